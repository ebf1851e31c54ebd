/*
 * Touch listener that sets the parent's intercept flag on each event, so the parent cannot take
 * over the gesture.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import android.view.MotionEvent
import android.view.View

// Keeps the parent from intercepting touches until the finger is lifted
internal class MaengelmeldungsMainActivityInitViewClosure9() : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event or ACTION_CANCEL also takes this branch. A null view throws.
        if (event?.action != MotionEvent.ACTION_UP) {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        } else {
            v!!.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false
    }
}
