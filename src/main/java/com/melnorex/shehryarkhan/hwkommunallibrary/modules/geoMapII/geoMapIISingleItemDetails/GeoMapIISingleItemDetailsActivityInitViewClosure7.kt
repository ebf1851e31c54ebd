package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.view.MotionEvent
import android.view.View

class GeoMapIISingleItemDetailsActivityInitViewClosure7 internal constructor() : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Let the parent intercept touches again only once the finger is lifted
        if (event?.action == MotionEvent.ACTION_UP) {
            v!!.parent.requestDisallowInterceptTouchEvent(false)
        } else {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        }

        // Returning false leaves the event to the view's own handling. The listener only toggles
        // the parent's interception.
        return false
    }
}
