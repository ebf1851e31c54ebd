/*
 * When invoked, asks activity.config for the markers URL built from activity.baseUrl and passes it
 * to activity.jsonFetchMarkerItems.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

internal class VereinsMainActivityInitViewClosure6x2(private val activity: VereinsMainActivity) : () -> Unit {
    // Vereine Markers
    override fun invoke() {
        val markerUrlString = activity.config.vereinsMarkersUrl(activity.baseUrl)
        activity.jsonFetchMarkerItems(markerUrlString)
    }
}
