/*
 * Filter item click listener that only prints the tapped position and takes no other action.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView

import android.view.View

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarInterface.CalendarFilterItemClickListener

class CalendarFilterActivityInitViewClosure17 : CalendarFilterItemClickListener {
    override fun onItemClick(v: View, pos: Int) {
        println("onItemClick  $pos")
    }
}
