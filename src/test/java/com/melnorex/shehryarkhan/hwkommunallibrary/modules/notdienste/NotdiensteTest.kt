/*
 * Tests the Notdienste screen under Robolectric: a list of services grouped by day, a map of
 * today's services, marker popups, a details screen and distances from the device. openList builds
 * the list from a dashboard item, waits for the adapter and lays the RecyclerView out tall enough
 * to bind all eight rows. The stored user location is cleared before and after every test, because
 * the list uses it for distances and it would otherwise carry over from one test to the next.
 * Expected dates and headers are built from LocalDate.now(), so the checks hold on any day the
 * tests run.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteSingleItemDetails.NotdiensteSingleItemDetailsActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test builds its own activities; only the stored user location is shared, and the hooks
 * below reset it.
 */
@RunWith(RobolectricTestRunner::class)
class NotdiensteTest {

    /**
     * Runs both before and after each test, so no test starts or ends with a stored location.
     */
    @Before
    @After
    fun forgetLocation() = TestSupport.forgetUserLocation()

    // The Notdienste screen as the dashboard's "apothekennotdienst" tile starts it, its list loaded
    private fun openList(): Pair<NotdiensteMainActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), NotdiensteMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("apothekennotdienst", "/notdienste?module=notdienste", "Notdienste"))
        val activity = Robolectric.buildActivity(NotdiensteMainActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.notdienste_RecyclerView)
        // Waits only for an adapter to be set; the item count is checked by the tests themselves.
        TestSupport.waitFor("the services") { recycler.adapter != null }
        // 8000 pixels of exact height leaves room for all eight rows, so every position has a view
        // holder for row().
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        return activity to recycler
    }

    /**
     * The !! fails if the position was not laid out, which is why openList lays the list out so
     * tall.
     */
    private fun row(recycler: RecyclerView, position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Builds the bracketed part of a day header: the full weekday name in the default locale, a
     * comma, then the date as dd.MM.yyyy; the tests put "Heute", "Morgen" or "Ab" in front.
     */
    private fun header(day: LocalDate) = "(" + day.format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault())) +
        ", " + day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + ")"

    /**
     * A date as dd.MM.yyyy followed by the given time string unchanged, as the time texts show it.
     */
    private fun time(day: LocalDate, hhmm: String) = day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " " + hhmm

    private fun mapRoot(activity: FragmentActivity, id: Int) =
        (activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment).requireView() as ViewGroup

    /**
     * Markers and the info window are matched by content description, so this returns every view
     * in the map whose description equals the given text.
     */
    private fun viewsWith(root: ViewGroup, description: String) = TestSupport.viewsWith(root, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

    @Test
    fun listShowsTheDayHeadersAndTheServices() {
        val (_, recycler) = openList()
        // Eight items, the hidden first row included.
        assertEquals(8, recycler.adapter!!.itemCount)
        val today = LocalDate.now()

        // the service that began yesterday is hidden
        assertEquals(View.GONE, row(recycler, 0).visibility)

        // Row 1 is the first visible service and carries today's header.
        val first = row(recycler, 1)
        assertEquals("Heute " + header(today), first.text(R.id.notdienste_item_header_textView))
        assertEquals("Apotheke im Städtle", first.text(R.id.notdienste_item_title_textView))
        assertEquals("Im Städtle 14 \n74541 Vellberg", first.text(R.id.notdienste_item_location_textView))
        // The expected text keeps the space before each line break and the end on the next day, as
        // the list formats it.
        assertEquals("Von: ${time(today, "08:30")} Uhr \nBis: ${time(today.plusDays(1), "08:30")} Uhr",
            first.text(R.id.notdienste_item_time_textView))
        // without the user's location no distance
        assertEquals(View.GONE, first.findViewById<View>(R.id.notdienste_item_distance_linearLayout).visibility)

        // the header stands only over the first service of each group
        assertEquals("", row(recycler, 2).text(R.id.notdienste_item_header_textView))
        // Row 3 is still in today's group, so only its title is checked.
        assertEquals("Zahnärztlicher Notdienst Dr. Seitz", row(recycler, 3).text(R.id.notdienste_item_title_textView))
        assertEquals("Morgen " + header(today.plusDays(1)), row(recycler, 4).text(R.id.notdienste_item_header_textView))
        assertEquals("Rosen-Apotheke", row(recycler, 4).text(R.id.notdienste_item_title_textView))
        assertEquals("", row(recycler, 5).text(R.id.notdienste_item_header_textView))
        // "Ab" heads the group of the day after tomorrow, and the rows after it share that header.
        assertEquals("Ab " + header(today.plusDays(2)), row(recycler, 6).text(R.id.notdienste_item_header_textView))
        assertEquals("Löwen-Apotheke", row(recycler, 6).text(R.id.notdienste_item_title_textView))
        assertEquals("", row(recycler, 7).text(R.id.notdienste_item_header_textView))
        assertEquals("Kreuz-Apotheke", row(recycler, 7).text(R.id.notdienste_item_title_textView))
    }

    @Test
    fun mapHoldsAMarkerForEachOfTodaysServices() {
        val (activity, _) = openList()
        val root = mapRoot(activity, R.id.notdienste_map)
        val today = listOf("Apotheke im Städtle", "Bühler-Apotheke", "Zahnärztlicher Notdienst Dr. Seitz")
        // Waits until each of today's three services has exactly one marker; the next checks
        // confirm that services of other days get none.
        TestSupport.waitFor("today's markers") { today.all { viewsWith(root, it).size == 1 } }
        assertTrue(viewsWith(root, "Hohenlohe-Apotheke").isEmpty())
        assertTrue(viewsWith(root, "Rosen-Apotheke").isEmpty())
        assertTrue(viewsWith(root, "Kreuz-Apotheke").isEmpty())
    }

    @Test
    fun tappingAMarkerShowsItsPopupAndTappingThatOpensTheDetails() {
        val (activity, _) = openList()
        val root = mapRoot(activity, R.id.notdienste_map)
        TestSupport.waitFor("the marker") { viewsWith(root, "Bühler-Apotheke").size == 1 }
        // Clicking the marker view makes the map open its info window.
        viewsWith(root, "Bühler-Apotheke").single().performClick()

        // the loading window first, then the popup's contents
        TestSupport.waitFor("the popup") {
            // While the popup is loading, the window lacks the title view, so the wait ends only
            // once the filled layout is inflated.
            viewsWith(root, GoogleMap.INFO_WINDOW).singleOrNull()
                ?.findViewById<TextView>(R.id.info_window_pop_up_marker_title_textView) != null
        }
        val window = viewsWith(root, GoogleMap.INFO_WINDOW).single()
        assertEquals("Bühler-Apotheke", window.text(R.id.info_window_pop_up_marker_title_textView))
        assertEquals("Hauptstraße 21", window.text(R.id.info_window_pop_up_marker_street_textView))
        assertEquals("74423 Obersontheim", window.text(R.id.info_window_pop_up_marker_region_textView))

        // the details load after the popup; a tap before they are there loads them again
        var started: Intent? = null
        TestSupport.waitFor("the details screen") {
            // Each poll clicks again and removes any started intent, so a click before the details
            // arrive is simply repeated.
            viewsWith(root, GoogleMap.INFO_WINDOW).single().performClick()
            started = shadowOf(activity).nextStartedActivity
            started != null
        }
        assertEquals(NotdiensteSingleItemDetailsActivity::class.java.name, started!!.component!!.className)
        // The service travels as a serializable extra; its id and phone number show it is the
        // tapped marker's service.
        val item = started!!.getSerializableExtra(NotdiensteMainActivity.NOTDIENSTE_ITEM) as NotdiensteItemsEntity
        assertEquals(3, item.id)
        assertEquals("07973 5310", item.telefon)
        // The dashboard item is passed on to the details screen as well.
        assertTrue(started!!.hasExtra("DASHBOARD_ITEM"))

        // another marker's window, tapped before its own details are there, does not open the first one's
        viewsWith(root, "Apotheke im Städtle").single().performClick()
        // Clicked at once, before this marker's own details can have loaded.
        viewsWith(root, GoogleMap.INFO_WINDOW).single().performClick()
        val next = shadowOf(activity).nextStartedActivity
        // Passes when nothing started or when the started service is not id 3, so the earlier
        // marker's details are never reused.
        assertTrue(next == null || (next.getSerializableExtra(NotdiensteMainActivity.NOTDIENSTE_ITEM) as NotdiensteItemsEntity).id != 3)
    }

    @Test
    fun detailsFromTheListShowTheServiceAndItsCallDialsTheNumber() {
        val (activity, recycler) = openList()
        // Row 1 is the first visible row, so its service is the one the details screen must show.
        TestSupport.tapRow(recycler, row(recycler, 1))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NotdiensteSingleItemDetailsActivity::class.java.name, intent.component!!.className)

        val details = Robolectric.buildActivity(NotdiensteSingleItemDetailsActivity::class.java, intent).setup().get()
        val view = details.window.decorView
        val today = LocalDate.now()
        // The action bar shows the dashboard item's title.
        assertEquals("Notdienste", details.supportActionBar!!.title)
        assertEquals("Apotheke im Städtle", view.text(R.id.notdienste_details_title_textView))
        // Unlike the list row, the details text has no space before the line break.
        assertEquals("Im Städtle 14\n74541 Vellberg", view.text(R.id.notdienste_details_location_textView))
        assertEquals("Von: ${time(today, "08:30")} Uhr \nBis: ${time(today.plusDays(1), "08:30")} Uhr",
            view.text(R.id.notdienste_details_time_textView))
        assertEquals("07907 2233", view.text(R.id.notdienste_details_phone_textView))
        val root = mapRoot(details, R.id.notdienste_details_map)
        // The details map's marker is matched by the first line of the address.
        TestSupport.waitFor("the marker") { viewsWith(root, "Im Städtle 14").size == 1 }

        // On this screen the contact button dials the service's number.
        details.findViewById<View>(R.id.notdienste_details_contact_btn_relativeLayout).performClick()
        val dial = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:07907 2233"), dial.data)
    }

    @Test
    fun withTheDeviceLocationTheListShowsDistances() {
        val app = RuntimeEnvironment.getApplication()
        // With location permissions granted, a GPS fix stamped with the current time is simulated,
        // so the screen has a recent location to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 49.0860
            longitude = 9.8790
            time = System.currentTimeMillis()
        })

        // "find me" on the map takes the device location
        val (activity, _) = openList()
        // The map must be ready before "find me" is used; the click reads the device location and
        // sets the flag in GlobalApplication.
        TestSupport.waitFor("the map") { viewsWith(mapRoot(activity, R.id.notdienste_map), "Bühler-Apotheke").size == 1 }
        activity.findViewById<View>(R.id.notdienste_map_find_me_button_imageView).performClick()
        TestSupport.waitFor("the location") { GlobalApplication.userLocationFlag == true }

        // A second list screen is built so that it sees the stored location from the start; rows 1
        // to 7 skip the hidden row 0.
        val (_, recycler) = openList()
        val rows = (1 until 8).map { row(recycler, it) }
        for (r in rows) {
            // Every visible row now shows its distance block, which stays hidden when no location
            // is stored.
            assertEquals(View.VISIBLE, r.findViewById<View>(R.id.notdienste_item_distance_linearLayout).visibility)
        }
        // each day's services are sorted by their distance
        assertEquals(listOf("Apotheke im Städtle", "Zahnärztlicher Notdienst Dr. Seitz", "Bühler-Apotheke",
            "Apotheke Sulzdorf", "Rosen-Apotheke", "Kreuz-Apotheke", "Löwen-Apotheke"),
            rows.map { it.text(R.id.notdienste_item_title_textView) })
        // The expected texts use a decimal comma: metres with one decimal for row 0 and kilometres
        // with two decimals for row 2.
        assertEquals("169,0 m entfernt", rows[0].text(R.id.notdienste_item_distance_textView))
        assertEquals("3,61 km entfernt", rows[2].text(R.id.notdienste_item_distance_textView))
    }
}
