/*
 * Blocks the touched view's parent from intercepting the gesture until the finger lifts, then
 * releases it; returning false leaves the event to the view itself.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails

import android.view.MotionEvent
import android.view.View

class FirmenSingleItemDetailsActivityInitViewClosure7 : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val action = event?.getAction()

        // A null event counts as a non-UP action, so the parent stays blocked.
        if (action==null || action != MotionEvent.ACTION_UP) {
            v!!.getParent().requestDisallowInterceptTouchEvent(true)
        } else {
            v!!.getParent().requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
