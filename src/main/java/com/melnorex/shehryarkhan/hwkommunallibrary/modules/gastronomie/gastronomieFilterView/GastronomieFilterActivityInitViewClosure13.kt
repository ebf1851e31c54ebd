/*
 * Click listener that only prints the tapped position to standard output. It changes no state and
 * passes nothing on.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.NewsFilterItemClickListener

class GastronomieFilterActivityInitViewClosure13 : NewsFilterItemClickListener {
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }
}
