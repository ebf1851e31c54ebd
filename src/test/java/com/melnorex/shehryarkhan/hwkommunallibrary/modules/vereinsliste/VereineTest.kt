/*
 * Tests the club module end to end against the served club data: the paged list, the map markers,
 * the category and text filter, the info windows, the details screen with its call, mail, web and
 * contact intents, and the server error dialog. Each test starts VereinsMainActivity through
 * startList with a dashboard item, then waits on its loaded items or views before acting. The list
 * pages by scrolling to the bottom, while the markers arrive separately and cover every club.
 * Details are opened either from a row tap or from a hand-built intent that carries a club and the
 * tile. Screens opened by a test are closed after it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.MailTo
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView.VereinsFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails.VereinsSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

// Clubs as the dashboard opens them, against the stand-in server (stubs/data/vereine.json: 12 clubs, ids 1..12,
// in Sport (1), Musik & Kultur (2), Natur & Gemeinschaft (3); ten sit in Vellberg and cluster on the map,
// Großaltdorf's riding club (4) and Talheim's theatre group (8) stand alone). xxhdpi: a phone's screen.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class VereineTest {

    /**
     * The application context builds the hand-made intents and receives the contact permissions
     * that one test grants.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The dashboard item passed along when a details screen is started directly rather than from a
     * row.
     */
    private val tile = TestSupport.dashboardItem("verein", "/vereine?module=vereine", "Vereine")

    /**
     * Closes the screens started during a test, so that no activity or dialog carries over into
     * the next one.
     */
    @After
    fun closeScreens() = TestSupport.closeScreens()

    /**
     * The path decides what the list loads; a path that serves an HTML page instead of club data
     * leads to the server error dialog.
     */
    private fun startList(path: String = "/vereine?module=vereine"): VereinsMainActivity {
        val intent = Intent(app, VereinsMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("verein", path, "Vereine"))
        return TestSupport.start(VereinsMainActivity::class.java, intent)
    }

    /**
     * Entries may be null; a null appears as null here, so any comparison against a plain list of
     * ids fails until every entry is filled.
     */
    private fun ids(main: VereinsMainActivity) = main.vereinsItems.map { it?.id }

    /**
     * Markers are held apart from the paged list: after the first page the list has 10 clubs while
     * the map already has all 12.
     */
    private fun markerIds(main: VereinsMainActivity) = main.vereinsMarkerItems.map { it?.id }

    /**
     * Gives the root view of the map fragment with that id; requireView throws if the fragment has
     * no view yet.
     */
    private fun mapView(activity: FragmentActivity, mapId: Int) =
        (activity.supportFragmentManager.findFragmentById(mapId) as SupportMapFragment).requireView() as ViewGroup

    /**
     * Markers and the info window are found by their content description, such as a club's name or
     * GoogleMap.INFO_WINDOW, not by shown text.
     */
    private fun find(root: View, text: String) = TestSupport.find(root, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

    /**
     * Scrolling to the full height of the inner layout reaches the bottom of the page, which is
     * what asks for the next page.
     */
    private fun scrollToEnd(main: VereinsMainActivity) {
        val scroll = main.findViewById<View>(R.id.vereins_nestedScrollView)
        scroll.scrollTo(0, main.findViewById<View>(R.id.vereins_major_LinearLayout).height)
    }

    /**
     * Uses the child index as the position, so only rows already laid out can be tapped; the wait
     * makes sure the row exists.
     */
    private fun tapRow(main: VereinsMainActivity, position: Int) {
        val recycler = main.findViewById<RecyclerView>(R.id.vereins_RecyclerView)
        TestSupport.waitFor("rows") { recycler.childCount > position }
        TestSupport.tapRow(recycler, recycler.getChildAt(position))
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsTheFirstPageThenTheSecondThenSaysThereIsNoMore() {
        val main = startList()
        val recycler = main.findViewById<RecyclerView>(R.id.vereins_RecyclerView)
        TestSupport.waitFor("first page") { ids(main) == (1..10).toList() && recycler.childCount == 10 }
        val row = recycler.getChildAt(0)
        assertEquals("TSV Vellberg 1908 e.V.", row.findViewById<TextView>(R.id.vereins_item_title_textView).text.toString())
        assertEquals("Sportplatzweg 4 - 74541 Vellberg",
            row.findViewById<TextView>(R.id.vereins_item_location_textView).text.toString())
        val chips = row.findViewById<RecyclerView>(R.id.vereins_item_category_recyclerView)
        assertEquals("Sport", (chips.getChildAt(0) as TextView).text.toString())

        // The first scroll after 10 rows asks for clubs 11 and 12.
        scrollToEnd(main)
        // each page comes 1.5 s after the scroll (the list shows its loading row meanwhile)
        TestSupport.waitFor("second page", 20000) { ids(main) == (1..12).toList() && recycler.childCount == 12 }

        // Scrolls again on every check, since only a scroll past the last page brings the snackbar
        // with the "no more items" message.
        TestSupport.waitFor("no more items", 20000) {
            scrollToEnd(main)
            main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() ==
                MainConfig().noMoreItemSnackBarMessage
        }
        // Reaching the end adds nothing: the list still holds exactly clubs 1 to 12.
        assertEquals((1..12).toList(), ids(main))
    }

    @Test
    fun aCategoryAndASearchTextNarrowListAndMarkersUntilTheFilterIsCancelled() {
        val main = startList()
        val search = main.findViewById<ImageButton>(R.id.vereins_toolbar_search_imageView)
        // Waiting for the enabled search button makes sure the filter screen is opened only once
        // it can list the categories.
        TestSupport.waitFor("first page, markers and categories") {
            main.vereinsItems.size == 10 && main.vereinsMarkerItems.size == 12 && search.isEnabled
        }

        search.performClick()
        // Starts the filter screen from the intent the list screen handed out, so it receives the
        // same extras.
        val filter = TestSupport.start(VereinsFilterActivity::class.java, shadowOf(main).nextStartedActivity)
        val list = filter.findViewById<RecyclerView>(R.id.vereins_filter_recyclerView)
        TestSupport.waitFor("categories listed") { list.childCount == 3 }
        (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
            .first { it.text == "Musik & Kultur" }.performClick()
        // Fills the text field without submitting it; the text takes effect only with the finish
        // button below.
        filter.findViewById<SearchView>(R.id.vereins_filter_searchView).setQuery("Vellberg", false)
        filter.findViewById<Button>(R.id.vereins_toolbar_finish_textView).performClick()
        // Closes the filter screen so the list screen is in front again and applies the chosen
        // filter.
        TestSupport.closeLastScreen()

        // music and culture in Vellberg: Talheim's theatre group is left out, on the list and on the map
        TestSupport.waitFor("filtered list and markers") { ids(main) == listOf(5, 6, 7) && markerIds(main) == listOf(5, 6, 7) }
        val filterBar = main.findViewById<View>(R.id.vereins_filter_active_mode_relativeLayout)
        assertEquals(View.VISIBLE, filterBar.visibility)

        // Cancelling the filter should restore both the first page of the list and every marker,
        // and hide the filter bar again.
        main.findViewById<Button>(R.id.vereins_filter_active_mode_cancel_button).performClick()
        TestSupport.waitFor("whole list and map again") { ids(main) == (1..10).toList() && markerIds(main) == (1..12).toList() }
        assertEquals(View.GONE, filterBar.visibility)
    }

    @Test
    fun tappingAMarkerShowsItsInfoWindowWhoseTapOpensTheClubsDetails() {
        val main = startList()
        val map = mapView(main, R.id.vereins_map)
        // Talheim's theatre group is club 8, which stands alone on the map, so its marker is found
        // by its name and not hidden in a cluster.
        TestSupport.waitFor("markers on the map") { find(map, "Theatergruppe Talheim e.V.") != null }

        find(map, "Theatergruppe Talheim e.V.")!!.performClick()
        // The street is the last piece of the info window to be filled, so waiting for it means
        // the window is complete.
        TestSupport.waitFor("info window with the club's address") {
            find(map, GoogleMap.INFO_WINDOW)?.findViewById<TextView>(R.id.info_window_pop_up_marker_street_textView)
                ?.text?.toString() == "Dorfstraße 9"
        }
        val window = find(map, GoogleMap.INFO_WINDOW)!!
        assertEquals("Theatergruppe Talheim e.V.", text(window, R.id.info_window_pop_up_marker_title_textView))
        assertEquals("74541 Talheim", text(window, R.id.info_window_pop_up_marker_region_textView))

        // the details are fetched behind the info window; a tap before they are there fetches them again
        var intent: Intent? = null
        // Taps the info window again on each check until a screen is started, since an early tap
        // only starts fetching the details.
        TestSupport.waitFor("details started") {
            find(map, GoogleMap.INFO_WINDOW)!!.performClick()
            intent = shadowOf(main).nextStartedActivity
            intent != null
        }
        assertEquals(VereinsSingleItemDetailsActivity::class.java.name, intent!!.component?.className)
        // The club is passed as a Serializable, and its id and surname show that the tapped
        // marker's own club arrived.
        val club = intent!!.getSerializableExtra("VEREINS_ITEM") as VereinsItemsEntity
        assertEquals(8, club.id)
        assertEquals("Rüdinger", club.nachname)
        assertNotNull(intent!!.getSerializableExtra("DASHBOARD_ITEM"))
    }

    /**
     * Overload for the info window, which is a view rather than an activity.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Without a given list screen, a new one is started; passing one reuses it, so later steps can
     * page further on it.
     */
    private fun openDetailsFromRow(position: Int, main: VereinsMainActivity = startList()): VereinsSingleItemDetailsActivity {
        TestSupport.waitFor("first page") { main.vereinsItems.size == 10 }
        tapRow(main, position)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VereinsSingleItemDetailsActivity::class.java.name, intent.component?.className)
        return TestSupport.start(VereinsSingleItemDetailsActivity::class.java, intent)
    }

    @Test
    fun theDetailsShowTheClubAndHandOutCallEmailWebAndContact() {
        val details = openDetailsFromRow(0)
        assertEquals("TSV Vellberg 1908 e.V.", text(details, R.id.vereins_details_title_textView))
        assertEquals("Vorstand: Herr Markus Wieland", text(details, R.id.vereins_details_owner_textView))
        assertEquals("Sportplatzweg 4\n74541 Vellberg", text(details, R.id.vereins_details_location_textView))
        assertEquals("07907 8811", text(details, R.id.vereins_details_phone_textView))
        assertEquals("07907 8812", text(details, R.id.vereins_details_fax_textView))
        assertEquals("info@tsv-vellberg.example", text(details, R.id.vereins_details_email_textView))
        assertEquals("www.tsv-vellberg.example", text(details, R.id.vereins_details_web_textView))
        val chips = details.findViewById<RecyclerView>(R.id.vereins_details_category_recyclerView)
        TestSupport.waitFor("chips") { chips.childCount == 1 }
        assertEquals("Sport", (chips.getChildAt(0) as TextView).text.toString())
        // The club's description is loaded into the WebView as HTML data and not as a URL.
        val content = shadowOf(details.findViewById<WebView>(R.id.vereins_details_webView)).lastLoadDataWithBaseURL
        assertTrue(content.data.startsWith("<p>Fußball, Turnen, Tischtennis"))
        val map = mapView(details, R.id.vereins_details_map)
        TestSupport.waitFor("the club on the map") { find(map, "Sportplatzweg 4") != null }

        details.findViewById<View>(R.id.vereins_details_phone_btn_linearLayout).performClick()
        val call = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:07907 8811", call.data.toString())

        details.findViewById<View>(R.id.vereins_details_email_btn_linearLayout).performClick()
        val mail = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("info@tsv-vellberg.example", MailTo.parse(mail.data.toString()).to)

        details.findViewById<View>(R.id.vereins_details_web_btn_linearLayout).performClick()
        val web = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://www.tsv-vellberg.example", web.data.toString())

        // Both contact permissions are granted first; without them the tap asks a question
        // instead, as the test below shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        details.findViewById<View>(R.id.vereins_details_contact_btn_relativeLayout).performClick()
        val contact = shadowOf(details).nextStartedActivity
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.action)
        assertEquals("TSV Vellberg 1908 e.V.", contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
        assertEquals("Sportplatzweg 4\n74541 Vellberg", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL))
        // Phone and mail travel as ContentValues rows that are told apart only by their MIME type,
        // so each is picked by it.
        val data = contact.getParcelableArrayListExtra<ContentValues>(ContactsContract.Intents.Insert.DATA)!!
        assertEquals("07907 8811", data.first { it.getAsString(ContactsContract.Data.MIMETYPE) ==
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))
        assertEquals("info@tsv-vellberg.example", data.first { it.getAsString(ContactsContract.Data.MIMETYPE) ==
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }.getAsString(ContactsContract.CommonDataKinds.Email.DATA))
    }

    @Test
    fun theBoardLineLeavesOutAMissingSalutationAndDisappearsWithoutNames() {
        val main = startList()
        // The sixth row of the first page is the choir, whose board has no salutation, so the line
        // reads without "Herr" or "Frau".
        val choir = openDetailsFromRow(5, main)
        assertEquals("Vorstand: Ursula Fetzer", text(choir, R.id.vereins_details_owner_textView))

        // Club 12 is on the second page, so that page is loaded before index 11 is read.
        scrollToEnd(main)
        TestSupport.waitFor("second page") { main.vereinsItems.size == 12 }
        // the hiking club (12) names no board, address or contact
        val hikers = Intent(app, VereinsSingleItemDetailsActivity::class.java)
            .putExtra("VEREINS_ITEM", main.vereinsItems[11]).putExtra("DASHBOARD_ITEM", tile)
        val details = TestSupport.start(VereinsSingleItemDetailsActivity::class.java, hikers)
        assertEquals("", text(details, R.id.vereins_details_owner_textView))
        // The empty board line is closed by a zero height rather than hidden, while the missing
        // address hides its whole row.
        assertEquals(0, details.findViewById<View>(R.id.vereins_details_owner_linearLayout).layoutParams.height)
        assertEquals(View.GONE, details.findViewById<View>(R.id.vereins_details_location_linearLayout).visibility)
    }

    @Test
    fun addingToContactsWithoutPermissionAsksFirst() {
        val details = openDetailsFromRow(0)
        details.findViewById<View>(R.id.vereins_details_contact_btn_relativeLayout).performClick()
        TestSupport.waitFor("the question") { details.supportFragmentManager.findFragmentByTag("yesNoAlert") != null }
        // No screen is started until the question is answered.
        assertEquals(null, shadowOf(details).nextStartedActivity)
    }

    @Test
    fun aReplyThatIsAnHtmlPageShowsTheServerErrorDialog() {
        startList("/pages/wartung.html")
        TestSupport.waitFor("server error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(MainConfig().serverErrorTitle, dialog.title)
        assertEquals(MainConfig().serverErrorMessage, dialog.message)
    }
}
