package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

/**
 * Action to fill the marker list with data on initializing the main activity.
 */
class GastronomieMainActivityOnCreateClosure1x1(private val activity: GastronomieMainActivity): () -> Unit {
    override fun invoke() {
        activity.apply {
            // Builds the default marker URL from baseUrl and starts the fetch.
            val markerUrlString = config.gastronomieMarkersUrl(baseUrl)
            jsonFetchMarkerItems(markerUrlString)
        }
    }
}
