/*
 * A stand-alone version of the touch filter built inline in DatenPrivacyMainActivity: it consumes
 * multi-finger events and pins each single-finger move, cancel or up to the x of its ACTION_DOWN,
 * which leaves only vertical motion.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy

import android.view.MotionEvent
import android.view.View

class DatenPrivacyMicrositeActivityWebViewSettingsSetUpClosure : View.OnTouchListener {

    /**
     * Stays 0 until the first ACTION_DOWN arrives.
     */
    internal var m_downX = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return if (event.pointerCount > 1) {
            //Multi touch detected
            true
        } else when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // save the x
                m_downX = event.x
                false
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // set x so that it doesn't move
                event.setLocation(m_downX, event.y)
                false
            }
            else -> false
        }
    }
}
