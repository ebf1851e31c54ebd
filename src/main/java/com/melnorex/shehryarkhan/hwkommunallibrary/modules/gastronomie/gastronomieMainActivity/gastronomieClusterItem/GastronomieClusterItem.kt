/*
 * Wraps one map point as an item for the Google Maps Android clustering library, which reads
 * position, title and snippet through these overrides. The snippet slot carries the pop-up URL.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieClusterItem

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class GastronomieClusterItem(val markerTitle: String = "", val latLng: LatLng, val popUpUrl: String) :
    ClusterItem {
    override fun getPosition(): LatLng {
        return latLng
    }

    override fun getTitle(): String {
        return markerTitle
    }

    /**
     * The snippet returns the pop-up URL rather than display text.
     */
    override fun getSnippet(): String {
        return popUpUrl
    }
}
