/*
 * Touch listener that stops the parent view from intercepting a gesture until the finger lifts.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.view.MotionEvent
import android.view.View

class VereinsSingleItemDetailsActivityInitViewClosure7 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // A null event also blocks interception; returning false lets the view still handle each
        // event.
        when (event?.action) {
            MotionEvent.ACTION_UP -> v!!.parent.requestDisallowInterceptTouchEvent(false)
            else -> v!!.parent.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

}
