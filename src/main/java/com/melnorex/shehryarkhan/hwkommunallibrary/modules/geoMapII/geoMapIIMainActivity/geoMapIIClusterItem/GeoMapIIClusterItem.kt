/*
 * Holds a title, a map position and a pop-up URL as a clustering item, so the maps clustering code
 * can place and label its marker.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.geoMapIIClusterItem

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class GeoMapIIClusterItem(val markerTitle: String = "", val latLng: LatLng, val popUpUrl: String) : ClusterItem {
    override fun getPosition(): LatLng {
        return latLng
    }

    override fun getTitle(): String {
        return markerTitle
    }

    /**
     * The snippet carries the pop-up URL, not descriptive text.
     */
    override fun getSnippet(): String {
        return popUpUrl
    }
}
