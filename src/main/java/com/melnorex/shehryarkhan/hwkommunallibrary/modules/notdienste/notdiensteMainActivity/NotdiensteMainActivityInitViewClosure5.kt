/*
 * Touch listener that asks the parent to stop intercepting touches for every event except
 * ACTION_UP, which hands interception back; returning false leaves the event to the view itself.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import android.view.MotionEvent
import android.view.View

class NotdiensteMainActivityInitViewClosure5 constructor() : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            v!!.parent.requestDisallowInterceptTouchEvent(false)
        } else {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }
}
