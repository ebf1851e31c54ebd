package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

/**
 * Action to fetch the marker items from the given URL after a filter response was received.
 */
class GastronomieMainActivityGastronomieFilterResponseReceiverOnReceiveClosure1x1(private val activity: GastronomieMainActivity, private val markerUrlString: String) : () -> Unit {
    /**
     * Uses the URL from the filter response instead of the default marker URL.
     */
    override fun invoke() {
        activity.apply {
            jsonFetchMarkerItems(markerUrlString)
        }
    }
}
