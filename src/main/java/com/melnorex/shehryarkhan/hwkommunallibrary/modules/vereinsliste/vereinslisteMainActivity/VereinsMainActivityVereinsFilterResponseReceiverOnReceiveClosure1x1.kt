/*
 * Keeps a markers URL fixed at construction and, on each invocation, passes that same string to
 * activity.jsonFetchMarkerItems without rebuilding it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

internal class VereinsMainActivityVereinsFilterResponseReceiverOnReceiveClosure1x1 (private val activity: VereinsMainActivity, private val markerUrlString: String): () -> Unit {
    override fun invoke() {
        // Vereine Markers
        activity.jsonFetchMarkerItems(markerUrlString)
    }
}
