package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface

import android.view.View

// A tap on a row of a filter list.
interface NewsFilterItemClickListener {
    /**
     * pos is the tapped row's adapter position; v is the row's view.
     */
    fun onItemClick(v: View, pos: Int)
}
