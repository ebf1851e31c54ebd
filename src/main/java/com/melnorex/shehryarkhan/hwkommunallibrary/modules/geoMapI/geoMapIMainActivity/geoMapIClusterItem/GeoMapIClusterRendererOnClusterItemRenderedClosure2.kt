/*
 * Glide target that turns a loaded bitmap into a map marker's icon; the marker is fixed at
 * construction and changes only when a load finishes.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

class GeoMapIClusterRendererOnClusterItemRenderedClosure2 internal constructor(private val marker: Marker) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // scale the loaded image to the marker icon size
        val customImageMarker = Bitmap.createScaledBitmap(resource, 80,130,true)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(customImageMarker))
    }

    /**
     * Clearing leaves the marker's current icon in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
