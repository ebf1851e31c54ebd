/*
 * Holds one news article's text, image URL, date, id and categories. Each constructor argument
 * becomes a property that anyone can read but that only code in the same module can reassign.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

class NewsObjectModel(
    teaserText: String,
    titleTextNews: String,
    urlNewsImage: String,
    articleDate: String,
    contentText: String,
    id: Int,
    newsCategory: List<NewsCategoryModel>) {
    var teaserText = teaserText
        internal set
    var titleTextNews = titleTextNews
        internal set
    var urlNewsImage = urlNewsImage
        internal set
    var articleDate = articleDate
        internal set
    var contentText = contentText
        internal set
    var id = id
        internal set
    var newsCategory = newsCategory
        internal set


}
