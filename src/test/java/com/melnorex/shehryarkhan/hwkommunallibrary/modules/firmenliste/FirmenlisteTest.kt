/*
 * Drives the company directory through Robolectric. Each test opens the list screen with a
 * dashboard item and waits for its first ten rows. It then works the rows, the map markers, the
 * filter screen or the details screen, each built with Robolectric.buildActivity from the intent
 * the list started. The helpers lay out the RecyclerView so view holders exist, and read
 * single-marker titles from the image views of the map fragment. The user location lives on
 * GlobalApplication rather than on an activity, so one test sets it and the @After hook clears it.
 * Started intents are taken with the shadow's nextStartedActivity, which hands each one out once.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport.find
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView.FirmenFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenSingleItemDetails.FirmenSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenlisteMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The company list with its map and filter, as the dashboard's "firma" tile starts it, against the stand-in
@RunWith(RobolectricTestRunner::class)
class FirmenlisteTest {

    /**
     * JUnit runs this after every test, so a location set on GlobalApplication by one test does
     * not carry into the distance texts of the next.
     */
    @After
    fun forgetUserLocation() = TestSupport.forgetUserLocation()

    /**
     * Starts the list the way a dashboard tile would, with the tile's title as the third argument
     * of dashboardItem; the details test later expects that title in the action bar. It returns
     * only after the wait sees ten rows, so callers can read the first page at once.
     */
    private fun openList(): FirmenlisteMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FirmenlisteMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("firma", "/firmen?module=firmen", "Firmenverzeichnis"))
        val activity = Robolectric.buildActivity(FirmenlisteMainActivity::class.java, intent).setup().get()
        TestSupport.waitFor("the first page") { recycler(activity).adapter?.itemCount == 10 }
        return activity
    }

    private fun recycler(activity: Activity) = activity.findViewById<RecyclerView>(R.id.firmen_RecyclerView)

    /**
     * Idles the main looper so posted adapter updates run, then measures and lays out the list at
     * a fixed 1080 by 5000 pixels. Without a layout pass no view holder is bound, and the !! on
     * findViewHolderForAdapterPosition throws; a position below the laid-out height would fail the
     * same way.
     */
    private fun row(activity: Activity, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = recycler(activity)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 5000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Calls row for each adapter position, laying the list out again each time, and keeps the
     * titles in adapter order so the result can be compared with an ordered list.
     */
    private fun titles(activity: Activity) =
        (0 until recycler(activity).adapter!!.itemCount).map { row(activity, it).text(R.id.firmen_item_title_textView) }

    /**
     * The root view of the map fragment, cast to ViewGroup so its marker children can be walked;
     * requireView throws if the fragment has no view yet.
     */
    private fun mapView(activity: FirmenlisteMainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.firmen_map) as SupportMapFragment).requireView() as ViewGroup

    // Titles of the single markers on the map (cluster markers have none)
    private fun markerTitles(activity: FirmenlisteMainActivity): Set<String> {
        // Only direct ImageView children count. mapNotNull drops those without a description and
        // toSet drops duplicates, so the tests compare markers as a set, regardless of order.
        val map = mapView(activity)
        return (0 until map.childCount).map { map.getChildAt(it) }.filterIsInstance<ImageView>()
            .mapNotNull { it.contentDescription?.toString() }.toSet()
    }

    // A tap on a row; the screen it starts
    private fun tapRow(activity: FirmenlisteMainActivity, position: Int): Intent {
        // The shadow's nextStartedActivity returns the intent the tap started and removes it, or
        // returns null when nothing was started.
        TestSupport.tapRow(recycler(activity), row(activity, position))
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * NestedScrollView clamps scrollTo to its scroll range, so scrolling by the child's full
     * height lands at the bottom; the paging test relies on reaching the bottom to load the next
     * page.
     */
    private fun scrollToTheEnd(activity: Activity) {
        val scrollView = activity.findViewById<NestedScrollView>(R.id.firmen_nestedScrollView)
        scrollView.scrollTo(0, scrollView.getChildAt(0).height)
    }

    // The filter screen from the search button, once the categories have come
    private fun openFilter(activity: FirmenlisteMainActivity): FirmenFilterActivity {
        // The click is held back until the button reports enabled, which the wait treats as the
        // categories having arrived.
        val searchButton = activity.findViewById<View>(R.id.firmen_toolbar_search_imageView)
        TestSupport.waitFor("the categories") { searchButton.isEnabled }
        searchButton.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The filter is built from the very intent the list started, so it gets whatever extras
        // the list put in; the assert makes a wrong target fail here rather than inside setup().
        assertEquals(FirmenFilterActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(FirmenFilterActivity::class.java, intent).setup().get()
    }

    /**
     * Builds the details screen from an intent the list started, so it reads the same extras as
     * the real navigation.
     */
    private fun details(intent: Intent) =
        Robolectric.buildActivity(FirmenSingleItemDetailsActivity::class.java, intent).setup().get()

    @Test
    fun listShowsTenCompaniesWithAddressAndDistanceAndScrollingLoadsTheNextPage() {
        // The location is set before the list opens; from this point the first row is expected to
        // show a distance of 0,0 m.
        GlobalApplication.userLocationFlag = true
        GlobalApplication.userLatitude = 49.0853
        GlobalApplication.userLongitude = 9.8801
        val activity = openList()
        val first = row(activity, 0)
        assertEquals("Schreinerei Kübler", first.text(R.id.firmen_item_title_textView))
        assertEquals("Im Städtle 12 - 74541 Vellberg", first.text(R.id.firmen_item_location_textView))
        assertEquals("0,0 m entfernt", first.text(R.id.firmen_item_distance_textView))
        assertEquals("Handwerk", (first.findViewById<RecyclerView>(R.id.firmen_item_category_recyclerView).getChildAt(0) as TextView).text)

        // The second page adds three companies to the first ten, so the count goes from 10 to 13,
        // and drop(10) leaves just the new titles in order.
        scrollToTheEnd(activity)
        TestSupport.waitFor("the second page") { recycler(activity).adapter!!.itemCount == 13 }
        assertEquals(listOf("Zimmerei Bauer", "Fahrschule Stöckenburg", "Kfz-Werkstatt Talheim"), titles(activity).drop(10))

        // a page without new companies: the list stays and says so
        scrollToTheEnd(activity)
        // The message is looked for anywhere in the window, not only in the list, and the count is
        // checked only after it has appeared.
        TestSupport.waitFor("the no-more-items message") {
            find(activity.window.decorView, "Es sind keine weiteren Einträge vorhanden.") != null
        }
        assertEquals(13, recycler(activity).adapter!!.itemCount)
    }

    @Test
    fun filteringByACategoryNarrowsTheListAndTheMarkers() {
        val activity = openList()
        // Waiting for a known marker first means the later marker check sees a change made by the
        // filter, not a map that had not been filled yet.
        TestSupport.waitFor("the markers") { "Kfz-Werkstatt Talheim" in markerTitles(activity) }
        val filter = openFilter(activity)
        // The category is picked by its visible text, and it only takes effect when the toolbar's
        // finish button is pressed.
        find(filter.window.decorView, "Dienstleistungen")!!.performClick()
        filter.findViewById<View>(R.id.firmen_toolbar_finish_textView).performClick()

        val services = listOf("Steuerbüro Ziegler", "Friseursalon Haarwerk", "Fahrschule Stöckenburg")
        // One wait holds both conditions, so it ends only when the list and the titled single
        // markers agree on the same three companies; the expected list also fixes the row order
        // checked below.
        TestSupport.waitFor("the filtered list and markers") {
            recycler(activity).adapter!!.itemCount == 3 && markerTitles(activity) == services.toSet()
        }
        assertEquals(services, titles(activity))
        // A visible filter bar marks that a filter is in force.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.firmen_filter_active_mode_relativeLayout).visibility)
    }

    @Test
    fun filteringByAWordOfTheDescriptionNarrowsTheListAndMarkersAndCancellingBringsAllBack() {
        val activity = openList()
        val filter = openFilter(activity)
        // Passing false fills the search field without submitting it; the search is applied by the
        // finish button, like a category choice.
        filter.findViewById<SearchView>(R.id.firmen_filter_searchView).setQuery("Holzrahmenbau", false)
        filter.findViewById<View>(R.id.firmen_toolbar_finish_textView).performClick()
        TestSupport.waitFor("the search result") {
            recycler(activity).adapter!!.itemCount == 1 && markerTitles(activity) == setOf("Zimmerei Bauer")
        }
        assertEquals(listOf("Zimmerei Bauer"), titles(activity))

        // The cancel button on the filter bar drops the search: the first page of ten comes back
        // with its usual first company, and the bar is hidden again.
        activity.findViewById<View>(R.id.firmen_filter_active_mode_cancel_button).performClick()
        TestSupport.waitFor("the whole list again") { recycler(activity).adapter!!.itemCount == 10 }
        assertEquals("Schreinerei Kübler", titles(activity)[0])
        assertEquals(View.GONE, activity.findViewById<View>(R.id.firmen_filter_active_mode_relativeLayout).visibility)
    }

    @Test
    fun aMarkerTapShowsItsPopUpAndTheInfoWindowOpensTheDetails() {
        val activity = openList()
        val map = mapView(activity)
        // The marker is found by its content description, which holds the company title, and is
        // clicked like any view.
        TestSupport.waitFor("the marker") { find(map, "Kfz-Werkstatt Talheim", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) != null }
        find(map, "Kfz-Werkstatt Talheim", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)!!.performClick()

        // The pop-up is recognised by the street text it shows; its title and region are then read
        // from the view that carries the info-window description.
        TestSupport.waitFor("the pop-up") { find(map, "Talstraße 30") != null }
        val window = find(map, GoogleMap.INFO_WINDOW, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)!!
        assertEquals("Kfz-Werkstatt Talheim", window.text(R.id.info_window_pop_up_marker_title_textView))
        assertEquals("74541 Vellberg-Talheim", window.text(R.id.info_window_pop_up_marker_region_textView))

        // the details come after the pop-up; a tap before them asks for them again
        var intent: Intent? = null
        // Each pass clicks the info window and takes whatever intent it started; intent stays null
        // until a click actually starts the details, and that ends the wait.
        TestSupport.waitFor("the details") {
            find(map, GoogleMap.INFO_WINDOW, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)!!.performClick()
            intent = shadowOf(activity).nextStartedActivity
            intent != null
        }
        assertEquals(FirmenSingleItemDetailsActivity::class.java.name, intent!!.component!!.className)
        // The company travels as a serializable extra under FIRMEN_ITEM; its phone number, and the
        // details screen built from the same intent, both show it is the tapped company.
        val company = intent!!.getSerializableExtra(FirmenlisteMainActivity.FIRMEN_ITEM) as FirmenItemsEntity
        assertEquals("07907 6655", company.telefon)
        assertEquals("Kfz-Werkstatt Talheim",
            details(intent!!).findViewById<TextView>(R.id.firmen_details_title_textView).text.toString())
    }

    @Test
    fun aListRowOpensTheDetailsWithTheCompanysTexts() {
        val activity = openList()
        val intent = tapRow(activity, 0)
        assertEquals(FirmenSingleItemDetailsActivity::class.java.name, intent.component!!.className)
        val details = details(intent)
        val view = details.window.decorView
        // The action bar shows the title of the dashboard item passed in openList, not the
        // company's name.
        assertEquals("Firmenverzeichnis", details.supportActionBar!!.title)
        assertEquals("Schreinerei Kübler", view.text(R.id.firmen_details_title_textView))
        assertEquals("Handwerk", (details.findViewById<RecyclerView>(R.id.firmen_details_category_recyclerView).getChildAt(0) as TextView).text)
        // The details put street and town on two lines, where the list row joins them with " - ".
        assertEquals("Im Städtle 12\n74541 Vellberg", view.text(R.id.firmen_details_location_textView))
        assertEquals("07907 94120", view.text(R.id.firmen_details_phone_textView))
        assertEquals("07907 94121", view.text(R.id.firmen_details_fax_textView))
        assertEquals("info@schreinerei-kuebler.example", view.text(R.id.firmen_details_email_textView))
        assertEquals("www.schreinerei-kuebler.example", view.text(R.id.firmen_details_web_textView))
        // The description goes into a WebView through loadDataWithBaseURL; Robolectric's shadow
        // keeps the last such call, so its HTML can be compared verbatim.
        val description = shadowOf(details.findViewById<android.webkit.WebView>(R.id.firmen_details_webView)).lastLoadDataWithBaseURL
        assertEquals("<p>Meisterbetrieb für Möbel nach Maß, Innenausbau und Fenster seit 1962.</p><p>Besuchen Sie unsere Ausstellung im Städtle.</p>", description.data)
        val map = (details.supportFragmentManager.findFragmentById(R.id.firmen_details_map) as SupportMapFragment).requireView()
        // The details map shows the company as a marker described by its street.
        TestSupport.waitFor("the company's marker") { find(map, "Im Städtle 12", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) != null }
    }

    @Test
    fun theDetailsHandOutTheCallEmailWebAndContactIntents() {
        val details = details(tapRow(openList(), 0))
        // Both contacts permissions are granted up front, so the contact button starts its intent
        // directly; the permission test below covers the case without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // Clicks the view and returns the intent it started, or null if none was started.
        fun tap(id: Int): Intent {
            details.findViewById<View>(id).performClick()
            return shadowOf(details).nextStartedActivity
        }
        val call = tap(R.id.firmen_details_phone_btn_linearLayout)
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The dial URI holds the number exactly as displayed, including its space.
        assertEquals("tel:07907 94120", call.data.toString())
        val email = tap(R.id.firmen_details_email_btn_linearLayout)
        assertEquals(Intent.ACTION_VIEW, email.action)
        assertEquals("mailto", email.data!!.scheme)
        // Only the part before "?" is compared, so any query parameters on the mailto URI do not
        // affect the check.
        assertEquals("info@schreinerei-kuebler.example", email.data!!.schemeSpecificPart.substringBefore('?'))
        val web = tap(R.id.firmen_details_web_btn_linearLayout)
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://www.schreinerei-kuebler.example", web.data.toString())
        val contact = tap(R.id.firmen_details_contact_btn_relativeLayout)
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.action)
        assertEquals("Schreinerei Kübler", contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
    }

    @Test
    fun aCompanyWithoutFaxAndWebShowsNeitherRowNorWebButton() {
        // Row 3 is a company with neither fax nor website: those two rows and the web button are
        // GONE, while the call and e-mail buttons stay visible.
        val details = details(tapRow(openList(), 3))
        assertEquals("Bäckerei Rößler", details.findViewById<TextView>(R.id.firmen_details_title_textView).text.toString())
        assertEquals(View.GONE, details.findViewById<View>(R.id.firmen_details_fax_linearLayout).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.firmen_details_web_linearLayout).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.firmen_details_web_btn_linearLayout).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.firmen_details_phone_btn_linearLayout).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.firmen_details_email_btn_linearLayout).visibility)
    }

    @Test
    fun addingAContactAsksForThePermissionFirstAndAddsItOnceGiven() {
        val details = details(tapRow(openList(), 0))
        // Without granted permissions the click opens a dialog instead of an activity; idling the
        // looper lets the dialog show before the null check.
        details.findViewById<View>(R.id.firmen_details_contact_btn_relativeLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(details).nextStartedActivity)
        val ask = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Weiter", ask.text.toString())
        // The positive button leads to the request for both contacts permissions, which the shadow
        // records in the order they were asked.
        ask.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(details).lastRequestedPermission
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        assertEquals(permissions.toList(), request.requestedPermissions.toList())

        // Robolectric does not answer a permission request by itself. The test grants both
        // permissions and calls onRequestPermissionsResult with the recorded request code, and
        // only then is the contact insert started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        details.onRequestPermissionsResult(request.requestCode, permissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(ContactsContract.Intents.Insert.ACTION, shadowOf(details).nextStartedActivity.action)
    }

    @Test
    fun withoutAnEmailAppTheDetailsSaySo() {
        val details = details(tapRow(openList(), 0))
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // with no mail app registered the e-mail button has to fall back to its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        details.findViewById<View>(R.id.firmen_details_email_btn_linearLayout).performClick()
        TestSupport.waitFor("the no-e-mail-app dialog") {
            ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Kein E-Mail-Programm") } != null
        }
    }
}
