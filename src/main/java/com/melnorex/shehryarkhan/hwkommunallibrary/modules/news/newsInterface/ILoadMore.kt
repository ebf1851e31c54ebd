package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface

// Asks the screen of a paged list for its next page.
interface ILoadMore {
    /**
     * position is the index at which the next page is asked for.
     */
    fun onLoadMore(position: Int)
}
