/*
 * A touch listener that keeps a gesture away from a scrolling parent. Every event other than
 * ACTION_UP asks the parent not to intercept, and ACTION_UP releases that request.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.view.MotionEvent
import android.view.View

internal class GeoMapISingleItemDetailsActivityInitViewClosure7 : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // Keep the parent from intercepting touches until the gesture ends
        val action = event?.action
        if (action == null || action != MotionEvent.ACTION_UP) {
            view!!.parent.requestDisallowInterceptTouchEvent(true)
        } else {
            view!!.parent.requestDisallowInterceptTouchEvent(false)
        }

        // Returning false does not consume the event, so the view still handles the touch itself.
        return false
    }
}
