package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.NewsFilterItemClickListener

/**
 * Item click listener that only logs the clicked position
 */
class FirmenFilterActivityInitViewClosure13 internal constructor() : NewsFilterItemClickListener {
    /**
     * Only prints the position; it changes no selection and no adapter state.
     */
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }
}
