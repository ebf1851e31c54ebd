package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.assertMarkersAt
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.detailsIntentFromMarker
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport.find
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.mapView
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.marker
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.markerTitles
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.GeoMapTestSupport.tapRow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView.GeoMapIFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails.GeoMapISingleItemDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Geo map I (points of interest with category icons), as the dashboard's "geomap_v1" tile starts it, against the stand-in
@RunWith(RobolectricTestRunner::class)
class GeoMapITest {

    /**
     * Expected marker titles with their coordinates. The key set is also the exact set that
     * openMap waits for, so a place served but not listed here makes that wait time out.
     */
    private val places = mapOf(
        "Stöckenburg mit Martinskirche" to LatLng(49.0962, 9.8712),
        "Schloss Vellberg" to LatLng(49.0857, 9.8797),
        "Freibad Vellberg" to LatLng(49.0801, 9.8871),
        "Wanderparkplatz Bühlertal" to LatLng(49.0779, 9.8652),
        "Rathaus Vellberg" to LatLng(49.0889, 9.8839))

    private fun openMap(): GeoMapIMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GeoMapIMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("geomap_v1", "/geomap1?module=geomap1", "Stadtplan"))
        val activity = Robolectric.buildActivity(GeoMapIMainActivity::class.java, intent).setup().get()
        // Comparing with the full key set means that a missing marker and an extra one both keep
        // the wait going. markerTitles skips title-less views and the info window.
        TestSupport.waitFor("the markers") { markerTitles(mapView(activity, R.id.geo_map_i_map)) == places.keys }
        return activity
    }

    /**
     * Each call opens a fresh map activity. popUpText must appear in the pop-up before the info
     * window is tapped.
     */
    private fun details(title: String, popUpText: String): GeoMapISingleItemDetailsActivity {
        val intent = detailsIntentFromMarker(openMap(), R.id.geo_map_i_map, title, popUpText)
        return Robolectric.buildActivity(GeoMapISingleItemDetailsActivity::class.java, intent).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachPlaceHasAMarkerWithItsCategoryIconAtItsCoordinate() {
        val activity = openMap()
        val view = mapView(activity, R.id.geo_map_i_map)
        // the category icon, loaded and scaled to 80 x 130 (the default pin is 20 x 32)
        TestSupport.waitFor("the category icons") {
            // A height of 130 tells the scaled category icon apart from the default pin, whose
            // height is 32. The cast assumes that each marker is drawn as an ImageView.
            places.keys.all { (marker(view, it) as ImageView).drawable.intrinsicHeight == 130 }
        }
        // For each place, the marker's bottom centre must lie within 1 pixel of the point the
        // projection gives for its coordinate.
        assertMarkersAt(activity, R.id.geo_map_i_map, places)
    }

    @Test
    fun aMarkerTapShowsItsPopUpAndTheInfoWindowOpensTheDetails() {
        val intent = detailsIntentFromMarker(openMap(), R.id.geo_map_i_map, "Schloss Vellberg", "Renaissanceschloss mit Kasematten")
        assertEquals(GeoMapISingleItemDetailsActivity::class.java.name, intent.component!!.className)
        // The place arrives as a serializable extra under the GEOMAPI_ITEM key.
        val place = intent.getSerializableExtra(GeoMapIMainActivity.GEOMAPI_ITEM) as GeoMapIItemsEntity
        assertEquals(listOf("Sehenswürdigkeiten", "Öffentliche Einrichtungen"), place.kategorienEntity.map { it.bezeichnung })

        val details = Robolectric.buildActivity(GeoMapISingleItemDetailsActivity::class.java, intent).setup().get()
        val view = details.window.decorView
        // The action bar shows the tile's title "Stadtplan", not the place's name.
        assertEquals("Stadtplan", details.supportActionBar!!.title)
        assertEquals("Schloss Vellberg", view.text(R.id.geo_map_i_details_title_textView))
        val chips = details.findViewById<RecyclerView>(R.id.geo_map_i_details_category_recyclerView)
        // Reads the chips from the laid-out children, so only chips that have views are counted.
        assertEquals(listOf("Sehenswürdigkeiten", "Öffentliche Einrichtungen"),
            (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        assertEquals("Schlosshof", view.text(R.id.geo_map_i_details_images_titles_textView))
        // The shadow records the HTML passed to loadDataWithBaseURL, so the description can be
        // checked without rendering it.
        val description = shadowOf(details.findViewById<android.webkit.WebView>(R.id.geo_map_i_details_webView)).lastLoadDataWithBaseURL
        assertTrue(description.data.startsWith("<p>Das Renaissanceschloss im Städtle"))
        val documents = details.findViewById<RecyclerView>(R.id.geo_map_i_details_data_pdf_recyclerView)
        assertEquals(listOf("Stadtrundgang", "Führungen 2026"),
            (0 until documents.childCount).map { documents.getChildAt(it).text(R.id.data_recycler_item_textView).trim() })
        val detailsMap = mapView(details, R.id.geo_map_i_details_map)
        // The details map shows one marker, the place's own.
        TestSupport.waitFor("the place's marker") { markerTitles(detailsMap) == setOf("Schloss Vellberg") }
    }

    @Test
    fun aDocumentOpensInACustomTab() {
        val details = details("Stöckenburg mit Martinskirche", "Spätgotische Kirche hoch über dem Bühlertal")
        // Taps the first row of the document list.
        tapRow(details.findViewById(R.id.geo_map_i_details_data_pdf_recyclerView), 0)
        val tab = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        // The document's URL is expected under TestSupport.baseUrl.
        assertEquals(Uri.parse("${TestSupport.baseUrl}/pages/geomap1_kirchenfuehrung.pdf"), tab.data)
        // The EXTRA_SESSION extra marks the intent as a Custom Tabs launch rather than a plain
        // ACTION_VIEW.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun aTappedImageOpensFullScreen() {
        val details = details("Stöckenburg mit Martinskirche", "Spätgotische Kirche hoch über dem Bühlertal")
        // The slider's first child is taken as the pager, and the pager's first child as the first
        // image.
        val pager = details.findViewById<ViewGroup>(R.id.geo_map_i_details_images_slider).getChildAt(0) as ViewGroup
        pager.getChildAt(0).performClick()
        // getLatestDialog returns the most recently shown dialog; !! fails if no dialog opened.
        val viewer = ShadowDialog.getLatestDialog()!!
        assertTrue(viewer.isShowing)
        assertEquals("Martinskirche von Süden", viewer.window!!.decorView.text(R.id.upon_image_view_text))
    }

    @Test
    fun filteringByACategoryLeavesOnlyItsMarkers() {
        val activity = openMap()
        val searchButton = activity.findViewById<View>(R.id.geo_map_i_toolbar_search_imageView)
        // The search button is only enabled once the categories have loaded.
        TestSupport.waitFor("the categories") { searchButton.isEnabled }
        searchButton.performClick()
        // Robolectric does not launch started activities itself, so the filter activity is built
        // by hand from the intent the map started.
        val filter = Robolectric.buildActivity(GeoMapIFilterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Selects the category by its visible label.
        find(filter.window.decorView, "Freizeit")!!.performClick()
        filter.findViewById<View>(R.id.geo_map_i_toolbar_finish_textView).performClick()

        val view = mapView(activity, R.id.geo_map_i_map)
        TestSupport.waitFor("the filtered markers") {
            // Only the two places in that category remain on the map.
            markerTitles(view) == setOf("Freibad Vellberg", "Wanderparkplatz Bühlertal")
        }
        // The banner that marks an active filter is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.geo_map_i_filter_active_mode_relativeLayout).visibility)
    }
}
