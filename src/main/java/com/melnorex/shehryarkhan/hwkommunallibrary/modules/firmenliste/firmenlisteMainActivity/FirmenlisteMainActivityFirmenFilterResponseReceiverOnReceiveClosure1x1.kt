/*
 * Deferred action that, when invoked, loads marker items from the URL string it was constructed
 * with.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

internal class FirmenlisteMainActivityFirmenFilterResponseReceiverOnReceiveClosure1x1(private val activity: FirmenlisteMainActivity, private val markerUrlString: String) : () -> Unit {

    override fun invoke() {
        activity.jsonFetchMarkerItems(markerUrlString)
    }
}
