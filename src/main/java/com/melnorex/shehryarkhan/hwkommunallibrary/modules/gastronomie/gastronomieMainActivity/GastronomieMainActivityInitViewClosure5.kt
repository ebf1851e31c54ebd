package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import android.view.MotionEvent
import android.view.View

/**
 * Keeps the parent from intercepting touch events until the finger is lifted.
 */
class GastronomieMainActivityInitViewClosure5 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Any action except ACTION_UP, including a null event, blocks parent interception.
        // Returning false leaves the event to the view itself.
        if(event?.action != MotionEvent.ACTION_UP) {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        } else {
            v!!.parent.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
