/*
 * Touch listener that stops the parent from intercepting a gesture until the finger-up event, then
 * lets it intercept again.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.view.MotionEvent
import android.view.View

class FirmenlisteMainActivityInitViewClosure5 internal constructor() : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_UP) {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        } else {
            v!!.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event unconsumed.
        return false
    }
}
