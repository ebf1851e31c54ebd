/*
 * Defers a marker fetch: invoking it passes the stored URL to the activity's jsonFetchMarkerItems.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

internal class GeoMapIIMainActivityGeoMapIIFilterResponseReceiverOnReceiveClosure1x1(
    private val activity: GeoMapIIMainActivity,
    private val markerUrlString: String
) : () -> Unit{
    override fun invoke() {
        activity.jsonFetchMarkerItems(markerUrlString)
    }
}
