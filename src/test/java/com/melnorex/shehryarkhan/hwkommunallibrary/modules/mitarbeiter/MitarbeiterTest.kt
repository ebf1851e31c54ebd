/*
 * Robolectric tests for the staff module: the list screen as a dashboard tile starts it, a round
 * trip through its search screen, and two detail screens whose call, e-mail and add-contact
 * buttons are checked only through the intents they start. staffList starts the list and waits for
 * its rows, and names reads the activity's item list back, so the tests compare data rather than
 * views. Robolectric records started activities without running them, so each test builds the next
 * screen itself from the intent the previous one recorded. assertContactIntents is shared by both
 * detail tests and looks up each button under either screen's ids.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.SearchView
import com.google.gson.Gson
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.CitizenTestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities.EmployeeDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterDetailsActivity.MitarbeiterDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.MitarbeiterFilterMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.MitarbeiterItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.MitarbeiterMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MitarbeiterTest {

    /**
     * JUnit runs this even when a test fails, so screens opened by a failed test are still closed.
     */
    @After
    fun closeScreens() = TestSupport.closeScreens()

    /**
     * A getter, so each read builds a fresh tile; the third detail test reads it once into
     * staffTile.
     */
    private val tile get() = CitizenTestSupport.tile("sbw_mitarbeiter", "/mitarbeiter?module=mitarbeiter")

    private fun staffList(): MitarbeiterMainActivity {
        val activity = CitizenTestSupport.start(MitarbeiterMainActivity::class.java, tile)
        // 20 is the number of list entries expected, headers included; the reset test waits for
        // mitarbeiterItems to reach the same size.
        CitizenTestSupport.rows(activity.findViewById(R.id.mitarbeiter_RecyclerView), 20)
        return activity
    }

    /**
     * Section headers are items too, and their nachname is just the letter, which is why the
     * expected list alternates "B", "Berger", "F" and so on.
     */
    private fun names(activity: MitarbeiterMainActivity) = activity.mitarbeiterItems.map { it.nachname }

    @Test
    fun staffAreListedBySurnameInSectionsAndOpenTheEmployeeScreen() {
        val activity = staffList()
        // take(8) checks only the first four sections, each a letter header followed by one
        // surname.
        assertEquals(listOf("B", "Berger", "F", "Fischer", "H", "Hofmann", "K", "Keller"), names(activity).take(8))
        // Index 7 is the last surname of that prefix; the expected url ends in id=2 rather than 7,
        // so the url is built from the item's id, not from its row position.
        CitizenTestSupport.tap(activity.findViewById(R.id.mitarbeiter_RecyclerView), 7)
        // nextStartedActivity hands back the recorded intent and clears it, so each later call
        // sees only the next start.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(EmployeeDetailsMainActivity::class.java.name, next.component!!.className)
        assertEquals(TestSupport.baseUrl + "/mitarbeiter?action=details&id=2", next.getStringExtra("EMPLOYEE_SINGLE_ITEM_URL"))
    }

    @Test
    fun searchNarrowsTheListAndResetBringsAllBack() {
        val activity = staffList()
        CitizenTestSupport.click(activity, R.id.mitarbeiter_toolbar_search_imageView)
        // The filter screen is built from the list's own intent so it gets the extras the list
        // passes.
        val searchScreen = Robolectric.buildActivity(MitarbeiterFilterMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val search = searchScreen.get()
        // submit is false, so the query only fills the field; the finish button is what carries it
        // back to the list.
        search.findViewById<SearchView>(R.id.mitarbeiter_filter_searchView).setQuery("Keller", false)
        CitizenTestSupport.click(search, R.id.mitarbeiter_toolbar_finish_textView, activity)
        // The search screen is torn down fully before the wait, as when the user leaves it.
        searchScreen.pause().stop().destroy()
        // The result keeps the "K" header along with the one matching name, so headers follow the
        // filtered entries.
        TestSupport.waitFor("the search result") { names(activity) == listOf("K", "Keller") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mitarbeiter_filter_active_mode_relativeLayout).visibility)

        CitizenTestSupport.click(activity, R.id.mitarbeiter_toolbar_search_imageView)
        // A new filter activity from a new intent still shows "Keller", so the query outlives the
        // previous search screen.
        val again = Robolectric.buildActivity(MitarbeiterFilterMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Keller", again.findViewById<SearchView>(R.id.mitarbeiter_filter_searchView).query.toString())
        CitizenTestSupport.click(again, R.id.mitarbeiter_toolbar_reset_textView, activity)
        // Reset restores the same 20 entries staffList waited for, and the filter bar goes back to
        // GONE.
        TestSupport.waitFor("all staff again") { activity.mitarbeiterItems.size == 20 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mitarbeiter_filter_active_mode_relativeLayout).visibility)
    }

    // Call, e-mail and add-to-contacts of a person: the intents carry the person's data
    private fun assertContactIntents(screen: android.app.Activity, phone: String, email: String, name: String, job: String) {
        // Contacts read and write are granted on the application before any button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // If a click starts nothing, nextStartedActivity is null and the test fails on the first
        // use of the result.
        fun press(view: View): Intent {
            view.performClick()
            return shadowOf(screen).nextStartedActivity
        }
        // findViewById returns null for an id not in this layout, so the staff-details id is tried
        // first and the employee-details id second; one helper then serves both screens.
        val call = press(screen.findViewById(R.id.mitarbeiter_details_phone_btn_linearLayout)
            ?: screen.findViewById(R.id.employee_details_phone_btn_linearLayout))
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:$phone", call.dataString)
        val mail = press(screen.findViewById(R.id.mitarbeiter_details_email_btn_linearLayout)
            ?: screen.findViewById(R.id.employee_details_email_btn_linearLayout))
        // Only the prefix is checked because the mailto URI may carry more after the address; the
        // actual string is the failure message.
        assertTrue(mail.dataString, mail.dataString!!.startsWith("mailto:$email"))
        val contact = press(screen.findViewById(R.id.mitarbeiter_details_contact_btn_relativeLayout)
            ?: screen.findViewById(R.id.employee_details_contact_btn_relativeLayout))
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.action)
        assertEquals(name, contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
        assertEquals(job, contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE))
        // The Insert DATA extra is a list of ContentValues rows; any() is used because the order
        // of the phone and e-mail rows is not fixed.
        val rows = contact.getParcelableArrayListExtra<ContentValues>(ContactsContract.Intents.Insert.DATA)!!
        assertTrue(rows.any { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) == phone })
        assertTrue(rows.any { it.getAsString(ContactsContract.CommonDataKinds.Email.DATA) == email })
    }

    @Test
    fun employeeScreenCallsMailsAndAddsTheContact() {
        // The employee screen is given the details url for id 1 and a navigation title, as the
        // list would pass them.
        val screen = CitizenTestSupport.start(EmployeeDetailsMainActivity::class.java, tile,
            "EMPLOYEE_SINGLE_ITEM_URL" to TestSupport.baseUrl + "/mitarbeiter?action=details&id=1",
            "NAVIGATION_TITLE" to "Mitarbeiter")
        // 6 is the number of detail rows expected; rows of types 3 and 2 must be among them.
        val rows = CitizenTestSupport.rows(screen.findViewById(R.id.employee_details_RecyclerView), 6)
        CitizenTestSupport.rowOfType(rows, 3)
        CitizenTestSupport.rowOfType(rows, 2)
        // the photo for the contact is fetched in the background
        TestSupport.waitFor("the contact photo") { runCatching { screen.byteArray }.isSuccess }
        assertContactIntents(screen, "07907 877-12", "anna.berger@vellberg.de", "Berger, Anna", "Sachbearbeiterin Bürgerbüro")
    }

    @Test
    fun staffDetailsScreenCallsMailsAndAddsTheContact() {
        // below framework 2.2 the staff list opens this screen with the person itself
        val staffTile = tile
        // The JSON is read relative to the working directory, and every {BASE} placeholder becomes
        // the test base url.
        val json = File("stubs/data/mitarbeiter.json").readText().replace("{BASE}", TestSupport.baseUrl)
        // first throws NoSuchElementException if the file holds no item with id 3.
        val person = Gson().fromJson(json, StaffFile::class.java).items.first { it.id == 3 }
        val intent = Intent(RuntimeEnvironment.getApplication(), MitarbeiterDetailsActivity::class.java)
        intent.putExtra("MITARBEITER_ITEM", person)
        intent.putExtra("DASHBOARD_ITEM", staffTile)
        val screen = Robolectric.buildActivity(MitarbeiterDetailsActivity::class.java, intent).setup().get()
        assertContactIntents(screen, "07907 877-0", "sabine.hofmann@vellberg.de", "Hofmann, Sabine", "Bürgermeisterin")
    }

    /**
     * Mirrors only the items array of the file; Gson skips any other top-level fields.
     */
    private class StaffFile(val items: List<MitarbeiterItemsEntity>)
}
