/*
 * Starts the gastronomy list screen from a dashboard tile intent, then checks the rows of the
 * first page and that scrolling to the bottom fetches a second page. The user's position is
 * written into GlobalApplication's static fields before the activity starts, so the distance text
 * is computed from it. Those fields outlive the test, which is why the @After hook clears them
 * again. Loading runs asynchronously, so every check first waits with TestSupport.waitFor on a
 * condition instead of asserting at once.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The gastronomy list as the dashboard's "gastronomie" tile starts it, against the stand-in server.
@RunWith(RobolectricTestRunner::class)
class GastronomieListTest {

    /**
     * Runs after each test so that a location set here does not carry over into later tests, which
     * share GlobalApplication's static state.
     */
    @After
    fun forgetUserLocation() = TestSupport.forgetUserLocation()

    private fun open(): GastronomieMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GastronomieMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("gastronomie", "/gastronomie?module=gastronomie", "Gastronomie"))
        // setup() drives the activity through create, start and resume before get() returns it, so
        // the list has begun loading by the time the test looks.
        return Robolectric.buildActivity(GastronomieMainActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the text of the TextView with this id inside the given row view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsTheFirstPageWithDistancesAndScrollingToItsEndLoadsTheSecond() {
        // the user stands at the town hall, a few metres from the Ochsen
        GlobalApplication.userLocationFlag = true
        // Set before open(), because the distances in the rows are computed from this position.
        GlobalApplication.userLatitude = 49.0860
        GlobalApplication.userLongitude = 9.8790
        val activity = open()
        val recycler = activity.findViewById<RecyclerView>(R.id.gastronomie_RecyclerView)
        // The first page is expected to hold exactly 10 items. The adapter count rises before any
        // rows are laid out, hence the second wait on childCount.
        TestSupport.waitFor("the first page") { recycler.adapter?.itemCount == 10 }
        TestSupport.waitFor("the rows") { recycler.childCount > 0 }
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out row,
        // and !! turns that into a test failure.
        val first = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Gasthof Ochsen", first.text(R.id.gastronomie_item_title_textView))
        assertEquals("Im Städtle 12 - 74541 Vellberg", first.text(R.id.gastronomie_item_location_textView))
        // Accepts any value from 20,0 to 29,9 m with a decimal comma, so small changes in rounding
        // do not break the check.
        assertTrue(first.text(R.id.gastronomie_item_distance_textView).matches(Regex("2\\d,\\d m entfernt")))
        val lamm = recycler.findViewHolderForAdapterPosition(7)!!.itemView
        assertEquals("Gasthaus Lamm", lamm.text(R.id.gastronomie_item_title_textView))
        // The farther place is shown in kilometres rather than metres.
        assertTrue(lamm.text(R.id.gastronomie_item_distance_textView).matches(Regex("\\d,\\d+ km entfernt")))

        val scroll = activity.findViewById<LockableNestedScrollView>(R.id.gastronomie_nestedScrollView)
        // Scrolling far past the content's end lands at the bottom, which is what triggers loading
        // the next page.
        scroll.scrollTo(0, 100000)
        // 13 = the 10 items of the first page plus 3 from the second.
        TestSupport.waitFor("the second page") { recycler.adapter?.itemCount == 13 }
        // Index 12 is the last item, which shows that the second page is appended after the first.
        assertEquals("Weinstube an der Stadtmauer", activity.gastronomieItems[12]!!.bezeichnung)
    }
}
