/*
 * Camera callback that zooms the activity's map in one level once an animation finishes;
 * cancellation does nothing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

class FirmenlisteMainActivitySetClusterManagerClickListenerClosure1x1 internal constructor(private val activity: FirmenlisteMainActivity) : GoogleMap.CancelableCallback {

    override fun onCancel() {
    }

    override fun onFinish() {
        println("setClusterManagerClickListener finished")
        // Running here chains this zoom after the first animation.
        activity.mMap!!.animateCamera(CameraUpdateFactory.zoomIn())
    }
}
