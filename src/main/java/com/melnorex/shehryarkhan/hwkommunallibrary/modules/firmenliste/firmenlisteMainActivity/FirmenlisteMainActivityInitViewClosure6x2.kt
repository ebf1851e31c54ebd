/*
 * When invoked, loads marker items from the markers URL that the activity's config derives from
 * its base URL.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

internal class FirmenlisteMainActivityInitViewClosure6x2(private val activity: FirmenlisteMainActivity) : () -> Unit {

    override fun invoke() {
        activity.jsonFetchMarkerItems(activity.config.firmenMarkersUrl(activity.baseUrl))
    }
}
