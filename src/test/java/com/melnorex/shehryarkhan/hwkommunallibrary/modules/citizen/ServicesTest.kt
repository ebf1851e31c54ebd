/*
 * Tests the services list: paging within a letter, picking another letter through the alphabet
 * screen, and narrowing a letter with the filter screen. The picker and filter screens are built
 * from the intent that the list recorded. Their results reach the list through the main looper and
 * later replies, so each check polls with TestSupport.waitFor until the list model has the
 * expected size. The model's entries are nullable, so counts that must ignore nulls go through
 * filterNotNull.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.AlphabetMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceFilterMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServicesMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @After
    fun closeScreens() = TestSupport.closeScreens()

    // The list asks for more every time it is laid out at its end: a reply under way when a test ends would
    // show its toast in the next test's start, so the replies under way are taken in first
    @After
    fun takeInTheRepliesUnderWay() {
        // Half a second gives replies still under way on background threads time to post to the
        // main looper. idle then runs those posts inside this test.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun letterAIsListedPageByPageAndAnotherLetterIsPicked() {
        val activity = CitizenTestSupport.start(ServicesMainActivity::class.java, CitizenTestSupport.tile("sbw_leistungen", "/services?module=services"))
        // The test waits for the first 15 rows of letter A before it reads the model.
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.servicesRecyclerView), 15)
        assertEquals("Abfallentsorgung – Sperrmüll anmelden", activity.serviceObjectModel[0]!!.bezeichnung)
        // Scrolling to the last loaded row, position 14, makes the list ask for the next page. The
        // wait then expects 18 rows, 15 plus 3.
        list.scrollToPosition(14)
        CitizenTestSupport.rows(list, 18)
        assertEquals(18, activity.serviceObjectModel.filterNotNull().size)
        // the next page is empty: the end of the list is told once
        TestSupport.waitFor("no more items") { ShadowToast.getTextOfLatestToast() == MainConfig().noMoreItemText }

        CitizenTestSupport.click(activity, R.id.services_main_alphabet_linearLayout)
        // The alphabet picker is built from the intent that the click on the letter bar recorded.
        val picker = Robolectric.buildActivity(AlphabetMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val letters: RecyclerView = CitizenTestSupport.rows(picker.findViewById(R.id.service_alphabet_recyclerView), 10)
        // Passing the list's activity makes the tap idle the looper and lay that screen out, so
        // the letter at position 1 reaches the list.
        CitizenTestSupport.tap(letters, 1, activity)
        // Letter B holds 4 services, so the model's size shows that the new letter has replaced A.
        TestSupport.waitFor("letter B") { activity.serviceObjectModel.size == 4 }
        assertEquals("B", activity.findViewById<TextView>(R.id.services_active_alphabet_title_textView).text)
        assertEquals("Baugenehmigung beantragen", activity.serviceObjectModel[0]!!.bezeichnung)
    }

    @Test
    fun onlineAndTextFilterNarrowsTheLetterAndCancelRestoresIt() {
        val activity = CitizenTestSupport.start(ServicesMainActivity::class.java, CitizenTestSupport.tile("sbw_leistungen", "/services?module=services"))
        CitizenTestSupport.rows(activity.findViewById(R.id.servicesRecyclerView), 15)
        val search = activity.findViewById<View>(R.id.services_toolbar_search_imageView)
        // The search icon is enabled only later, so the test waits for it before clicking.
        TestSupport.waitFor("search enabled") { search.isEnabled }
        search.performClick()
        val filter = Robolectric.buildActivity(ServiceFilterMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        filter.findViewById<CheckBox>(R.id.service_filter_online_checkBox).performClick()
        filter.findViewById<SearchView>(R.id.service_filter_searchView).setQuery("Melderegister", false)
        // The online checkbox and the query are set before Finish. Passing the list's activity
        // lays that screen out after the looper has run.
        CitizenTestSupport.click(filter, R.id.service_toolbar_finish_textView, activity)

        // The online filter and the text Melderegister together leave a single service.
        TestSupport.waitFor("filtered list") { activity.serviceObjectModel.size == 1 }
        assertEquals("Auskunft aus dem Melderegister", activity.serviceObjectModel[0]!!.bezeichnung)
        val filterBar = activity.findViewById<View>(R.id.services_filter_active_mode_relativeLayout)
        assertEquals(View.VISIBLE, filterBar.visibility)

        CitizenTestSupport.click(activity, R.id.services_filter_active_mode_cancel_button)
        // Cancel reloads the whole letter: 15 or more non-null entries mean the first page is
        // back, and the filter bar must be gone.
        TestSupport.waitFor("whole letter again") { activity.serviceObjectModel.filterNotNull().size >= 15 }
        assertEquals(View.GONE, filterBar.visibility)
    }
}
