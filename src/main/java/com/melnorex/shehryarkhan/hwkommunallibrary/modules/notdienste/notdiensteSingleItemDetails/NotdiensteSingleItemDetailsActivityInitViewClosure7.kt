/*
 * Touch listener that claims the touched view's gesture from its parent's interception, and gives
 * that claim back once the gesture ends.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteSingleItemDetails

import android.view.MotionEvent
import android.view.View

class NotdiensteSingleItemDetailsActivityInitViewClosure7 internal constructor() : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Keep the parent from intercepting touches until the finger is lifted
        val action = event?.action
        // A null event counts as a non-lift action, so the parent stays blocked.
        if (action == null || action != MotionEvent.ACTION_UP) {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        } else {
            v!!.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
