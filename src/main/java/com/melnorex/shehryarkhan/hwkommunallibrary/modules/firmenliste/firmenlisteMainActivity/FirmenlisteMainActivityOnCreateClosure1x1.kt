/*
 * Invoking it fetches marker items from the markers URL that the activity config builds from the
 * base URL.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

internal class FirmenlisteMainActivityOnCreateClosure1x1(private val activity: FirmenlisteMainActivity) : () -> Unit {

    override fun invoke() {
        activity.jsonFetchMarkerItems(activity.config.firmenMarkersUrl(activity.baseUrl))
    }
}
