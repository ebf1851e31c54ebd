/*
 * Implements NewsFilterItemClickListener by only printing the clicked position to standard output;
 * the clicked view is ignored.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.NewsFilterItemClickListener

class NewsFilterActivityInitViewClosure12: NewsFilterItemClickListener {
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }
}
