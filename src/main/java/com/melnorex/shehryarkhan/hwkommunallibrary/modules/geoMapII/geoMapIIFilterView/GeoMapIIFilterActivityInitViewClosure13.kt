/*
 * Implements the news filter click callback by printing the clicked position to standard output.
 * It does nothing else with the view.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.NewsFilterItemClickListener

class GeoMapIIFilterActivityInitViewClosure13 internal constructor() : NewsFilterItemClickListener {
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }
}
