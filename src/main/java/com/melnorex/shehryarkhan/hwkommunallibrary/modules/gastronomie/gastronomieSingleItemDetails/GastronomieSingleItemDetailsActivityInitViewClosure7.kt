package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.view.MotionEvent
import android.view.View

/**
 This class Implements View.OnTouchListener.
 */
class GastronomieSingleItemDetailsActivityInitViewClosure7 internal constructor(): View.OnTouchListener {

    /**
     * Blocks the parent from stealing the gesture while a touch is in progress, so this view can
     * scroll its own content.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        //Checking the touch event
        when(event?.action)
        {
            // Only a finger lift hands touch handling back to the parent. Every other action keeps
            // it blocked.
            MotionEvent.ACTION_UP -> {

                //allow parent to intercept the events
                v!!.parent.requestDisallowInterceptTouchEvent(false)

            }
            else -> {
                //disallow parent to intercept the events
                v!!.parent.requestDisallowInterceptTouchEvent(true)
            }
        }

        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false

    }

}
