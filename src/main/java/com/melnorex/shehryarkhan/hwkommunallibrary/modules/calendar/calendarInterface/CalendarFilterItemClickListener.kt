/*
 * Callback for a tap on a calendar filter item, given the tapped view and its list position.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarInterface

import android.view.View

interface CalendarFilterItemClickListener {
    fun onItemClick(v: View, pos: Int)
}
