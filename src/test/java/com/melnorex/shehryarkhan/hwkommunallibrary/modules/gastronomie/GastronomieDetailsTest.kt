/*
 * Drives the gastronomy module under Robolectric, from the list screen to the details of one
 * place. openDetails builds the list activity from a dashboard item and waits for the first page
 * of ten rows. It then lays the RecyclerView out so those rows get view holders, taps the first
 * one, and builds the details activity from the exact intent the list tried to start. One test
 * reads the details screen's texts, category chips, HTML description, image slider, full-screen
 * viewer and map marker. The other taps the call, mail, web and contact buttons and checks each
 * intent handed to other apps.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.SliderLayout
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails.GastronomieSingleItemDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The details of a place, opened by a tap on its row in the gastronomy list.
@RunWith(RobolectricTestRunner::class)
class GastronomieDetailsTest {

    /**
     * Robolectric's application context, used to build the list intent and to grant the contact
     * permissions in the button test.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun openDetails(): GastronomieSingleItemDetailsActivity {
        val intent = Intent(app, GastronomieMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("gastronomie", "/gastronomie?module=gastronomie", "Gastronomie"))
        val list = Robolectric.buildActivity(GastronomieMainActivity::class.java, intent).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.gastronomie_RecyclerView)
        // The list fills asynchronously, so this blocks until the adapter reports a full first
        // page of 10 items; without it there would be no view holder at position 0.
        TestSupport.waitFor("the first page") { recycler.adapter?.itemCount == 10 }
        // Measuring and laying out at an exact 1080 by 5000 pixels makes the RecyclerView bind the
        // rows that fit, so findViewHolderForAdapterPosition(0) has a holder and the !! does not
        // throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 5000)
        TestSupport.tapRow(recycler, recycler.findViewHolderForAdapterPosition(0)!!.itemView)
        // nextStartedActivity removes and returns the intent the row tap started; nothing is
        // really launched, so the details screen is built from this intent and receives whatever
        // extras the list put on it.
        val started = shadowOf(list).nextStartedActivity
        assertEquals(GastronomieSingleItemDetailsActivity::class.java.name, started.component!!.className)
        // setup() takes the details activity through its lifecycle up to resumed, so its views are
        // filled when the tests read them.
        return Robolectric.buildActivity(GastronomieSingleItemDetailsActivity::class.java, started).setup().get()
    }

    /**
     * Reads a TextView of the details screen as a plain String, so assertEquals compares text
     * rather than CharSequence instances.
     */
    private fun GastronomieSingleItemDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks the view and returns the intent that click started; that is null if nothing started,
     * and callers then fail when reading its action or data.
     */
    private fun tap(details: GastronomieSingleItemDetailsActivity, id: Int): Intent {
        details.findViewById<View>(id).performClick()
        return shadowOf(details).nextStartedActivity
    }

    @Test
    fun detailsShowThePlacesTextsImagesAndMap() {
        val details = openDetails()
        assertEquals("Gasthof Ochsen", details.text(R.id.gastronomie_details_title_textView))
        val chips = details.findViewById<RecyclerView>(R.id.gastronomie_details_category_recyclerView)
        // The chips are bound asynchronously, so the test waits until exactly two child views
        // exist before reading their texts in order.
        TestSupport.waitFor("the category chips") { chips.childCount == 2 }
        assertEquals(listOf("Restaurants", "Gasthöfe & Hotels"), (0 until 2).map { (chips.getChildAt(it) as TextView).text.toString() })
        assertEquals("Im Städtle 12\n74541 Vellberg", details.text(R.id.gastronomie_details_location_textView))
        assertEquals("07907 2281", details.text(R.id.gastronomie_details_phone_textView))
        assertEquals("07907 2282", details.text(R.id.gastronomie_details_fax_textView))
        assertEquals("info@gasthof-ochsen.example", details.text(R.id.gastronomie_details_email_textView))
        assertEquals("www.gasthof-ochsen.example", details.text(R.id.gastronomie_details_web_textView))
        // The description reaches the WebView through loadDataWithBaseURL; the shadow keeps the
        // last data passed in, so the HTML markup itself can be matched as a substring.
        val html = shadowOf(details.findViewById<WebView>(R.id.gastronomie_details_webView)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Traditionsgasthof im <b>Städtle</b>"))

        // the slider with the place's two pictures and the first one's caption; a tapped picture opens full-screen
        val slider = details.findViewById<SliderLayout>(R.id.gastronomie_details_images_slider)
        // The slider's first child is taken as its ViewPager; an adapter count of 2 means both
        // pictures were handed to it.
        val pager = slider.getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Gasthof Ochsen – Außenansicht", details.text(R.id.gastronomie_details_images_titles_textView))
        // Selecting the second page must update the caption TextView straight away, because the
        // next line reads it without waiting.
        pager.currentItem = 1
        assertEquals("Gasthof Ochsen – Gastraum", details.text(R.id.gastronomie_details_images_titles_textView))
        // Pages are created after the selection changes, so the test waits until both exist before
        // clicking the one at child index 1.
        TestSupport.waitFor("the pages") { pager.childCount == 2 }
        pager.getChildAt(1).performClick()
        // getLatestDialog returns the most recently created dialog, which here has to be the
        // full-screen viewer opened by the click.
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        val caption = ArrayList<View>()
        // findViewsWithText walks the dialog's view tree; exactly one match means the viewer shows
        // the tapped picture's caption once.
        viewer.window!!.decorView.findViewsWithText(caption, "Gasthof Ochsen – Gastraum", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, caption.size)

        // the map with the place's marker
        val map = (details.supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment).requireView() as ViewGroup
        val marker = ArrayList<View>()
        TestSupport.waitFor("the place's marker") {
            // findViewsWithText appends to the same list on every poll, so the condition becomes
            // true as soon as any poll finds a view whose content description matches the
            // address's first line.
            map.findViewsWithText(marker, "Im Städtle 12", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            marker.isNotEmpty()
        }
    }

    @Test
    fun callEmailWebAndContactButtonsHandOutThePlacesData() {
        val details = openDetails()
        val call = tap(details, R.id.gastronomie_details_phone_btn_linearLayout)
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The number keeps its space in the tel: URI, and Uri.parse on the same string gives an
        // equal Uri.
        assertEquals(Uri.parse("tel:07907 2281"), call.data)

        val mail = tap(details, R.id.gastronomie_details_email_btn_linearLayout)
        assertEquals("mailto", mail.data!!.scheme)
        assertTrue(mail.data.toString().startsWith("mailto:info@gasthof-ochsen.example"))
        // the address alone: no placeholder subject or text
        assertEquals("mailto:info@gasthof-ochsen.example", mail.dataString)

        val web = tap(details, R.id.gastronomie_details_web_btn_linearLayout)
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Uri.parse("https://www.gasthof-ochsen.example"), web.data)

        // Both contact permissions are granted first, so the tap runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val contact = tap(details, R.id.gastronomie_details_contact_btn_relativeLayout)
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.action)
        assertEquals("Gasthof Ochsen", contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
        assertEquals("Im Städtle 12\n74541 Vellberg", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL))
        // DATA is a list of ContentValues rows; each check uses any, so the rows may come in any
        // order and further rows are allowed.
        val data = contact.getParcelableArrayListExtra<ContentValues>(ContactsContract.Intents.Insert.DATA)!!
        assertTrue(data.any { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) == "07907 2281" })
        assertTrue(data.any { it.getAsString(ContactsContract.CommonDataKinds.Email.DATA) == "info@gasthof-ochsen.example" })
        assertTrue(data.any { it.getAsString(ContactsContract.CommonDataKinds.Website.URL) == "www.gasthof-ochsen.example" })
    }
}
