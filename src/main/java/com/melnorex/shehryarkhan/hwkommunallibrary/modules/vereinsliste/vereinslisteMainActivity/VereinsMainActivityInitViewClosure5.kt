package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * The parent may not intercept touches while a gesture is in progress. On ACTION_UP it may
 * intercept again.
 */
@SuppressLint("ClickableViewAccessibility")
class VereinsMainActivityInitViewClosure5 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                //Allow ScrollView to intercept touch events once again.
                v!!.parent.requestDisallowInterceptTouchEvent(false)
            }

            else -> {
                //handle scroll view just like any other view
                v!!.parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false
    }
}
