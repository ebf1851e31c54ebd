package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface

// A tap on a row of a details list, with the row's title and details.
interface IClickItemListen {
    /**
     * position is the tapped row's index in the list.
     */
    fun onItemClickDash(position: Int, title: String, details: String)
}
