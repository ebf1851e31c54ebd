/*
 * Pairs an id with a title; both setters are visible only inside this module.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

class NewsCategoryModel(id: Int, title: String) {
    var id: Int
        internal set
    var title: String
        internal set

    init {
        this.id = id
        this.title = title
    }
}
