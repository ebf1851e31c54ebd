/*
 * Function object that builds the markers URL from the activity's base URL through its config and
 * passes it to jsonFetchMarkerItems.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

class NotdiensteMainActivityOnCreateClosure1x1 constructor(private val activity: NotdiensteMainActivity): () -> Unit {

    override fun invoke() {
        loadMarkers()
    }

    private fun loadMarkers() {

        val url = activity.config.notdiensteMarkersUrl(activity.baseUrl)
        activity.jsonFetchMarkerItems(url)

    }
}
