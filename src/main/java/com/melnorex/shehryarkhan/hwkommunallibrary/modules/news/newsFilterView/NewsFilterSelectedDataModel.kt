/*
 * Models a selectable filter entry; isSelected is declared in the class body, so equality and
 * hashCode ignore it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView

import java.io.Serializable

data class NewsFilterSelectedDataModel(
    var title: String,
    var id:Int): Serializable {
    var isSelected:Boolean = false
}
