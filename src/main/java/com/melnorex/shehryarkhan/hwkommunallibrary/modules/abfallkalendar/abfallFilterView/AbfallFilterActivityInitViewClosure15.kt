/*
 * Implements AbfallFilterItemClickListener by printing the clicked position to standard output. It
 * ignores the view and changes no state.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.abfallInterface.AbfallFilterItemClickListener

class AbfallFilterActivityInitViewClosure15 internal constructor() : AbfallFilterItemClickListener {

    // Override onItemClick method which is inside
    // of AbfallFilterItemClickListener interface
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  " + pos)
    }
}
