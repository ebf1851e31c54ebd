/*
 * Map marker data for the clustering library, exposing a title, a position and a popup URL through
 * the ClusterItem getters.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenClusterItemModel

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class FirmenClusterItem(
    markerTitle: String = "",
    latLng: LatLng,
    popUpUrl: String
) : ClusterItem {

    val markerTitle: String
    val latLng: LatLng
    val popUpUrl: String

    init {
        this.markerTitle = markerTitle
        this.latLng = latLng
        this.popUpUrl = popUpUrl
    }

    override fun getPosition(): LatLng {
        return latLng
    }

    override fun getTitle(): String {
        return markerTitle
    }

    /**
     * The snippet slot carries popUpUrl, so any code reading the snippet gets the URL rather than
     * descriptive text.
     */
    override fun getSnippet(): String {
        return popUpUrl
    }
}
