/*
 * Touch listener that asks the parent not to intercept touches for every action except ACTION_UP,
 * so the touched view keeps the gesture until release; returning false leaves normal handling
 * intact.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.view.MotionEvent
import android.view.View

class CalendarSingleItemDetailsActivityInitViewClosure8 internal constructor() : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                v!!.parent.requestDisallowInterceptTouchEvent(false)
            }

            else -> {
                v!!.parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return false
    }
}
