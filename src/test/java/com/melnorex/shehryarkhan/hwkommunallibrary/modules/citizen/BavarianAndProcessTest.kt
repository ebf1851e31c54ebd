/*
 * Checks three citizen-service screens: Bavarian services, Bavarian life situations and online
 * processes. Each test starts its screen from a dashboard tile through CitizenTestSupport and
 * waits for a given number of rows. It then reads row texts by adapter position, taps a row and
 * inspects the intent the screen starts. Only the services test goes on to build the details
 * screen from that intent. The others stop at the intent's target, its extras or, for a process,
 * its Custom Tab form. Screens are closed after every test.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.content.Intent
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.activities.BavarianCircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities.BavarianServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities.BavarianServiceMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities.ProcessMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BavarianAndProcessTest {

    // these screens observe alphabet and filter notifications that other citizen tests post
    @After
    fun closeScreens() = TestSupport.closeScreens()

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! then
     * throws. Callers therefore only read positions that rows() waited for.
     */
    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    // Leistungen Bayern: the letter A is listed, a tapped service opens its details screen with its title and online process
    @Test
    fun bavarianServicesOfLetterAAreListedAndATappedServiceShowsItsDetails() {
        // The tile's key and path pick the module whose list the screen loads.
        val activity = CitizenTestSupport.start(BavarianServiceMainActivity::class.java, CitizenTestSupport.tile("byp_leistungen", "/bavarianservices?module=bavarianservices"))
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.servicesBavarianRecyclerView), 5)
        assertEquals(5, list.adapter!!.itemCount)
        // The service named here sits at position 1, the row tapped next.
        assertEquals("Anmeldung einer Wohnung", text(list, 1, R.id.services_items_title_textView))

        CitizenTestSupport.tap(list, 1)
        val toDetails = shadowOf(activity).nextStartedActivity
        assertEquals(BavarianServiceDetailsMainActivity::class.java.name, toDetails.component!!.className)
        // The details URL is the base URL plus the details action and id 6, the tapped service's
        // id.
        assertEquals(TestSupport.baseUrl + "/bavarianservices?action=details&id=6", toDetails.getStringExtra("SERVICES_SINGLE_ITEM_URL"))
        // The details screen is built directly from the captured intent, so it gets the same URL
        // extra.
        val details = Robolectric.buildActivity(BavarianServiceDetailsMainActivity::class.java, toDetails).setup().get()
        val rows = CitizenTestSupport.rows(details.findViewById(R.id.services_bavarian_details_RecyclerView), 10)
        assertEquals("Dienstleistungen", details.supportActionBar!!.title)
        assertEquals("Anmeldung einer Wohnung", CitizenTestSupport.rowOfType(rows, 0).itemView
            .findViewById<TextView>(R.id.service_details_top_header_title_textView).text.toString())
        assertEquals("Online-Antrag: Anmeldung einer Wohnung", CitizenTestSupport.rowOfType(rows, 8).itemView
            .findViewById<TextView>(R.id.formula_items_title_textView).text.toString())
    }

    // Lebenslagen Bayern: all life situations of the data, in the server's order; a tapped one opens its details
    @Test
    fun bavarianLifeSituationsAreListedAsServedAndATappedOneOpensItsDetails() {
        val activity = CitizenTestSupport.start(BavarianCircumstancesMainActivity::class.java, CitizenTestSupport.tile("byp_lebenslagen", "/bavariancircumstances?module=bavariancircumstances"))
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.circumstances_bavarian_RecyclerView), 8)
        // The expected order is the server's order, not an alphabetical one.
        assertEquals(listOf("Umzug und Wohnen", "Ausweise und Dokumente", "Bauen und Grundstück", "Heirat und Lebenspartnerschaft",
            "Kinderbetreuung", "Gewerbe und Selbstständigkeit", "Wahlen", "Zuwanderung"),
            (0 until list.adapter!!.itemCount).map { text(list, it, R.id.circumstances_main_items_title_textView) })

        CitizenTestSupport.tap(list, 2)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CircumstancesDetailsMainActivity::class.java.name, next.component!!.className)
        // The third row opens details id 3, and the URL uses the Bavarian path, even though the
        // target is the general circumstances details screen.
        assertEquals(TestSupport.baseUrl + "/bavariancircumstances?action=details&id=3", next.getStringExtra("CIRCUMSTANCES_SINGLE_ITEM_URL"))
        // The navigation title travels as an extra, since the details screen is shared with the
        // non-Bavarian life situations.
        assertEquals("Lebenslagen", next.getStringExtra("NAVIGATION_TITLE"))
    }

    // Online-Dienste: topics with their processes; a topic row opens nothing, a process opens its link in a Custom Tab
    @Test
    fun onlineProcessesAreListedUnderTheirTopicAndATappedProcessOpensItsLinkInACustomTab() {
        val activity = CitizenTestSupport.start(ProcessMainActivity::class.java, CitizenTestSupport.tile("sbw_prozesse", "/processes?module=processes"))
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.processRecyclerView), 5)
        assertEquals("Anmelden und Ummelden", text(list, 0, R.id.formula_sub_items_title_textView))
        assertEquals("Meldebescheinigung online beantragen", text(list, 2, R.id.formula_child_items_title_textView))
        assertEquals("Ausweise", text(list, 3, R.id.formula_sub_items_title_textView))

        // A topic row starts no activity, so the queue of started intents stays empty.
        CitizenTestSupport.tap(list, 0)
        assertNull(shadowOf(activity).nextStartedActivity)
        CitizenTestSupport.tap(list, 2)
        // A Custom Tab shows up as an ACTION_VIEW intent for the process link, carrying the
        // session extra and the new-task flag, which the bitwise and tests.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(TestSupport.baseUrl + "/online/meldebescheinigung", browser.dataString)
        assertTrue(browser.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(browser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
