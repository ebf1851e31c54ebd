/*
 * Filter list click listener that just prints the clicked position to standard output.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.NewsFilterItemClickListener

/**
 * Provides "NewsFilterItemClickListener" for item click events in recyclerview.
 */
class GeoMapIFilterActivityInitViewClosure13 internal constructor(): NewsFilterItemClickListener {

    /**
     * The clicked view is ignored; only pos is printed, e.g. "onItemClick  3".
     */
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }

}
