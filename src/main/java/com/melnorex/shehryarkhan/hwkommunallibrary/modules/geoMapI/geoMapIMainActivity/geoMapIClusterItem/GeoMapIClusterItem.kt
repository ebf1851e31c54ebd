/*
 * Holds one marker for the Maps clustering utility; title, position and pop-up URL are fixed at
 * construction and handed back unchanged through the ClusterItem getters.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIClusterItem

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class GeoMapIClusterItem(val markerTitle: String = "",
                         val latLng: LatLng,
                         val popUpUrl: String
) : ClusterItem {

    override fun getTitle(): String {
        return markerTitle
    }

    /**
     * The snippet carries the pop-up URL, not display text.
     */
    override fun getSnippet(): String {
        return popUpUrl
    }

    override fun getPosition(): LatLng {
        return latLng
    }
}
