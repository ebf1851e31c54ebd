/*
 * Starts geo map II from a dashboard tile and waits until the map shows exactly the five expected
 * titles. It checks that every marker sits at its coordinate and is drawn as a bitmap, including
 * one whose colour name the app does not know. Through the shared GeoMapTestSupport helpers, it
 * taps a marker and its info window to reach the details and checks their contents. It also opens
 * a document in a custom tab, and runs a search that narrows the markers and is then cancelled.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.assertMarkersAt
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.detailsIntentFromMarker
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.mapView
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.marker
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.markerTitles
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.tapRow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView.GeoMapIIFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails.GeoMapIISingleItemDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Geo map II (markers drawn from Font-Awesome glyphs in the item's colour), as the dashboard's "geomap_v2" tile starts it
@RunWith(RobolectricTestRunner::class)
class GeoMapIITest {

    /**
     * Marker titles with coordinates. The key set doubles as the exact set of markers that openMap
     * and the cancel check wait for.
     */
    private val places = mapOf(
        "Stadtmauer und Oberes Tor" to LatLng(49.0861, 9.8786),
        "Evangelische Kirche Talheim" to LatLng(49.0712, 9.8598),
        "Naturdenkmal Dorflinde Eschenau" to LatLng(49.1010, 9.8950),
        "Tourist-Information" to LatLng(49.0902, 9.8762),
        "Badesee Bühlerwiesen" to LatLng(49.0795, 9.8960))

    private fun openMap(): GeoMapIIMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GeoMapIIMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("geomap_v2", "/geomap2?module=geomap2", "Freizeitkarte"))
        val activity = Robolectric.buildActivity(GeoMapIIMainActivity::class.java, intent).setup().get()
        // Both a missing and an extra marker keep this wait going.
        TestSupport.waitFor("the markers") { markerTitles(mapView(activity, R.id.geo_map_ii_map)) == places.keys }
        return activity
    }

    private fun details(title: String, popUpText: String): GeoMapIISingleItemDetailsActivity {
        val intent = detailsIntentFromMarker(openMap(), R.id.geo_map_ii_map, title, popUpText)
        // Fails early, with a clear message, if the info window leads to a class other than the
        // details activity.
        assertEquals(GeoMapIISingleItemDetailsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GeoMapIISingleItemDetailsActivity::class.java, intent).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachPlaceHasAGlyphMarkerAtItsCoordinateAlsoInAColourTheAppDoesNotKnow() {
        val activity = openMap()
        // Each marker's bottom centre must lie within 1 pixel of its projected coordinate.
        assertMarkersAt(activity, R.id.geo_map_ii_map, places)
        // the glyph view drawn to a bitmap, not the default pin ("Badesee": colour "türkis", unknown)
        val view = mapView(activity, R.id.geo_map_ii_map)
        // The title is the assertion message, so a failure names the place whose marker is not a
        // bitmap.
        for (title in places.keys) assertTrue(title, (marker(view, title) as ImageView).drawable is BitmapDrawable)
    }

    @Test
    fun aMarkerTapShowsItsPopUpAndTheInfoWindowOpensTheDetails() {
        val details = details("Naturdenkmal Dorflinde Eschenau", "Über 300 Jahre alte Linde")
        val view = details.window.decorView
        // The action bar shows the tile's title, "Freizeitkarte".
        assertEquals("Freizeitkarte", details.supportActionBar!!.title)
        assertEquals("Naturdenkmal Dorflinde Eschenau", view.text(R.id.geo_map_ii_details_title_textView))
        val chips = details.findViewById<RecyclerView>(R.id.geo_map_ii_details_category_recyclerView)
        // Only the first chip is checked; this place has the single category "Natur".
        assertEquals("Natur", (chips.getChildAt(0) as TextView).text.toString())
        assertEquals("Dorflinde im Sommer", view.text(R.id.geo_map_ii_details_images_titles_textView))
        val description = shadowOf(details.findViewById<android.webkit.WebView>(R.id.geo_map_ii_details_webView)).lastLoadDataWithBaseURL
        // The WebView must receive exactly this HTML fragment as its data.
        assertEquals("<p>Die über 300 Jahre alte Linde ist als Naturdenkmal geschützt.</p>", description.data)
        val detailsMap = mapView(details, R.id.geo_map_ii_details_map)
        TestSupport.waitFor("the place's marker") { markerTitles(detailsMap) == setOf("Naturdenkmal Dorflinde Eschenau") }
    }

    @Test
    fun aDocumentOpensInACustomTab() {
        val details = details("Tourist-Information", "Auskünfte, Stadtpläne und Wanderkarten")
        val documents = details.findViewById<RecyclerView>(R.id.geo_map_ii_details_data_pdf_recyclerView)
        // The first document row carries this name.
        assertEquals("Wanderkarte Vellberg", documents.getChildAt(0).text(R.id.data_recycler_item_textView).trim())
        // Tapping that row must start a custom tab for the PDF.
        tapRow(documents, 0)
        val tab = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        // The document's URL is expected under TestSupport.baseUrl.
        assertEquals(Uri.parse("${TestSupport.baseUrl}/pages/geomap2_wanderkarte.pdf"), tab.data)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun searchingLeavesOnlyTheMatchingMarkersAndCancellingBringsAllBack() {
        val activity = openMap()
        val searchButton = activity.findViewById<View>(R.id.geo_map_ii_toolbar_search_imageView)
        TestSupport.waitFor("the categories") { searchButton.isEnabled }
        searchButton.performClick()
        val filter = Robolectric.buildActivity(GeoMapIIFilterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // false only fills the search field without submitting it; the finish button below applies
        // the search.
        filter.findViewById<SearchView>(R.id.geo_map_ii_filter_searchView).setQuery("kirche", false)
        filter.findViewById<View>(R.id.geo_map_ii_toolbar_finish_textView).performClick()

        val view = mapView(activity, R.id.geo_map_ii_map)
        // The lower-case query matches the title with "Kirche", so the search is expected to
        // ignore case.
        TestSupport.waitFor("the search result") { markerTitles(view) == setOf("Evangelische Kirche Talheim") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.geo_map_ii_filter_active_mode_relativeLayout).visibility)

        // Cancelling the active filter must restore every marker and hide the banner.
        activity.findViewById<View>(R.id.geo_map_ii_filter_active_mode_cancel_button).performClick()
        TestSupport.waitFor("all markers again") { markerTitles(view) == places.keys }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.geo_map_ii_filter_active_mode_relativeLayout).visibility)
    }
}
