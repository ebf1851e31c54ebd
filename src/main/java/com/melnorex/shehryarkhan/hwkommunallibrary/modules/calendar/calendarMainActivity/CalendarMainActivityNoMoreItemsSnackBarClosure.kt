/*
 * A Snackbar callback that only prints a line on dismissal, whatever the dismiss event.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import com.google.android.material.snackbar.Snackbar

class CalendarMainActivityNoMoreItemsSnackBarClosure : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        println("onDismissed")
    }
}
