/*
 * Defers a marker fetch, and builds the URL from the activity's config and baseUrl only when
 * invoke runs.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

internal class GeoMapIMainActivityInitViewClosure3x2 (private val activity: GeoMapIMainActivity): () -> Unit{
    override fun invoke() {
        var markerUrl = activity.config.geoMapIMarkersUrl(activity.baseUrl)
        activity.jsonFetchMarkerItems(markerUrl)
    }
}
