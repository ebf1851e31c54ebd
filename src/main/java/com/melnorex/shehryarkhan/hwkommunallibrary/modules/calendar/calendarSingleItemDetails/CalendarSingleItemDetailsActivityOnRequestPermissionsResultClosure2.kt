/*
 * Snackbar callback that only prints "onDismissed" when the snackbar is dismissed, whatever the
 * dismissal event, and does nothing else.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import com.google.android.material.snackbar.Snackbar

class CalendarSingleItemDetailsActivityOnRequestPermissionsResultClosure2 internal constructor() : Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar?, event: Int) {
            println("onDismissed")
        }
    }
