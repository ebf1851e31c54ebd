/*
 * A Glide target that turns a loaded bitmap into the icon of the map marker it was built with.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

class GeoMapISingleItemDetailsActivityLoadMarkerIconClosure2(private val marker: Marker) : CustomTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap,
                                 transition: Transition<in Bitmap>?) {
        // Scales to a fixed 80 by 130 pixels whatever the source's aspect ratio; filter true
        // smooths the result.
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, 80, 130, true)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap))
    }

    /**
     * Left empty, so clearing the request leaves the marker's current icon in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
