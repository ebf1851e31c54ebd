package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

/**
 * Action to fill the marker list with data when the initView is invoked.
 */
class GastronomieMainActivityInitViewClosure6x2(private val activity: GastronomieMainActivity): () -> Unit {
    override fun invoke() {
        activity.apply {
            // The default marker URL is derived from baseUrl, as on create.
            val urlString = config.gastronomieMarkersUrl(baseUrl)

            jsonFetchMarkerItems(urlString)
        }
    }
}
