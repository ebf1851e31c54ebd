/*
 * Starts the gastronomy screen from a dashboard tile and finds one place's marker in the map
 * fragment's view hierarchy by its content description. It taps that marker and checks the texts
 * of the pop-up in the info window. It then keeps tapping the info window until the activity
 * starts the details screen, and checks the target class and the serialized extras of that intent.
 * Markers are child views carrying their title as content description, and the info window carries
 * GoogleMap.INFO_WINDOW.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails.GastronomieSingleItemDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The map of the gastronomy screen: a tapped marker shows its pop-up, and a tap on that opens the details.
// A phone's screen density, so that the map fits the markers at a zoom that keeps the outlying places apart.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class GastronomieMapTest {

    /**
     * Collects the views under root whose content description matches the text: a marker's title,
     * or GoogleMap.INFO_WINDOW for the pop-up.
     */
    private fun found(root: ViewGroup, text: String) = TestSupport.viewsWith(root, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

    @Test
    fun aTappedMarkerShowsItsPopUpAndTheInfoWindowOpensTheDetails() {
        // The tile is kept in a variable so that its url can be compared later with the one
        // forwarded to the details.
        val tile = TestSupport.dashboardItem("gastronomie", "/gastronomie?module=gastronomie", "Gastronomie")
        val intent = Intent(RuntimeEnvironment.getApplication(), GastronomieMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", tile)
        val activity = Robolectric.buildActivity(GastronomieMainActivity::class.java, intent).setup().get()
        val map = activity.supportFragmentManager.findFragmentById(R.id.gastronomie_map) as SupportMapFragment
        val root = map.requireView() as ViewGroup
        // Markers only appear once the places have loaded asynchronously.
        TestSupport.waitFor("the marker of Gasthaus Lamm") { found(root, "Gasthaus Lamm").isNotEmpty() }

        // single() fails if the title matches no marker or several.
        found(root, "Gasthaus Lamm").single().performClick()
        // The info window view can exist before the pop-up layout is inside it, so the wait
        // requires the title TextView and not just the window.
        TestSupport.waitFor("the pop-up") {
            found(root, GoogleMap.INFO_WINDOW).singleOrNull()?.findViewById<TextView>(R.id.info_window_pop_up_marker_title_textView) != null
        }
        val window = found(root, GoogleMap.INFO_WINDOW).single()
        assertEquals("Gasthaus Lamm", window.findViewById<TextView>(R.id.info_window_pop_up_marker_title_textView).text.toString())
        assertEquals("Dorfstraße 9", window.findViewById<TextView>(R.id.info_window_pop_up_marker_street_textView).text.toString())
        assertEquals("74541 Vellberg-Großaltdorf", window.findViewById<TextView>(R.id.info_window_pop_up_marker_region_textView).text.toString())

        // The intent is kept outside the lambda because nextStartedActivity consumes it, and each
        // call after that returns null.
        var started: Intent? = null
        // Each attempt taps again, because a tap that starts no activity leaves nothing to read.
        TestSupport.waitFor("the details to open") {
            found(root, GoogleMap.INFO_WINDOW).single().performClick()
            started = shadowOf(activity).nextStartedActivity
            started != null
        }
        assertEquals(GastronomieSingleItemDetailsActivity::class.java.name, started!!.component!!.className)
        val item = started!!.getSerializableExtra("GASTRONOMIE_ITEM") as GastronomieItemsEntity
        // The item's id and phone number show that the details receive the tapped place and not
        // some other item.
        assertEquals(208, item.id)
        assertEquals("07907 2190", item.telefon)
        // The details also receive the dashboard tile, checked here by its url.
        assertEquals(tile.url, (started!!.getSerializableExtra("DASHBOARD_ITEM") as DashboardEntity).url)
    }
}
