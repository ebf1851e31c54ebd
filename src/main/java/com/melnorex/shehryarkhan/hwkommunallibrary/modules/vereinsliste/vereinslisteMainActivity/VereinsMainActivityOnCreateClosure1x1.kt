/*
 * Invoked as a no-argument function, it derives the markers URL from activity.baseUrl through
 * activity.config and starts activity.jsonFetchMarkerItems with it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

internal class VereinsMainActivityOnCreateClosure1x1(private val activity: VereinsMainActivity) : () -> Unit {
    override fun invoke() {
        // Vereine Markers
        val markerUrlString = activity.config.vereinsMarkersUrl(activity.baseUrl)
        activity.jsonFetchMarkerItems(markerUrlString)
    }
}
