package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport.find
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

// What the tests of both geo maps do on a map screen: its markers, a marker's pop-up and details, a row tap
object GeoMapTestSupport {

    /**
     * The fragment's view, whose direct children are the markers and the info window.
     */
    fun mapView(activity: FragmentActivity, id: Int) =
        (activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment).requireView() as ViewGroup

    // Titles of the single markers on the map (cluster markers have none)
    fun markerTitles(map: ViewGroup) =
        (0 until map.childCount).mapNotNull { map.getChildAt(it).contentDescription?.toString() }
            .filter { it != GoogleMap.INFO_WINDOW }.toSet()

    /**
     * Fails at the !! when no view carries this title.
     */
    fun marker(map: ViewGroup, title: String) = find(map, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)!!

    // Each place's marker stands with its bottom centre on the place
    fun assertMarkersAt(activity: FragmentActivity, id: Int, places: Map<String, LatLng>) {
        // getMapAsync hands the map over later, so the callback is awaited before the projection
        // is used.
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { map = it }
        TestSupport.waitFor("the map") { map != null }
        val view = mapView(activity, id)
        for ((title, latLng) in places) {
            val marker = marker(view, title)
            val point = map!!.projection.toScreenLocation(latLng)
            // The left edge plus half the width is the marker's centre. A 1-pixel tolerance
            // absorbs the integer screen point.
            assertEquals(title, point.x.toFloat(), marker.translationX + marker.layoutParams.width / 2f, 1f)
            // The top plus the height is the marker's bottom edge.
            assertEquals(title, point.y.toFloat(), marker.translationY + marker.layoutParams.height, 1f)
        }
    }

    // Marker tap, the pop-up (with the marker's title) in the info window, then the info window's tap: the intent it starts
    fun detailsIntentFromMarker(activity: FragmentActivity, id: Int, title: String, popUpText: String): Intent {
        val map = mapView(activity, id)
        marker(map, title).performClick()
        TestSupport.waitFor("the pop-up") { find(map, popUpText) != null }
        val window = find(map, GoogleMap.INFO_WINDOW, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)!!
        assertEquals(title, window.findViewById<TextView>(R.id.info_window_pop_up_marker_with_image_title_textView).text.toString())
        // the details come after the pop-up; a tap before them asks for them again
        var intent: Intent? = null
        TestSupport.waitFor("the details") {
            // The info window is looked up again on every try rather than reused from before the
            // wait.
            find(map, GoogleMap.INFO_WINDOW, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)!!.performClick()
            intent = shadowOf(activity).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    // A tap on the row at this position
    fun tapRow(recycler: RecyclerView, position: Int) = TestSupport.tapRow(recycler, recycler.getChildAt(position))
}
