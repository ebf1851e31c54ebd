/*
 * Loads the default marker set when invoked, through the activity's jsonFetchMarkerItems.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

internal class GeoMapIIMainActivityInitViewClosure3x2(
    private val activity: GeoMapIIMainActivity
) : () -> Unit{
    override fun invoke() {
        // The URL is built at call time, so later baseUrl changes apply.
        val defaultMarkerUrlString = activity.config.geoMapIIMarkersUrl(activity.baseUrl)
        activity.jsonFetchMarkerItems(defaultMarkerUrlString)
    }
}
