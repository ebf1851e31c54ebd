/*
 * Captures the activity and a fixed marker URL, so the fetch can run later through a plain
 * invoke() call.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

internal class GeoMapIMainActivityGeoMapIFilterResponseReceiverOnReceiveClosure1x1 (private val activity: GeoMapIMainActivity, private val markerUrl: String): () -> Unit{
    override fun invoke() {
        activity.jsonFetchMarkerItems(markerUrl)
    }
}
