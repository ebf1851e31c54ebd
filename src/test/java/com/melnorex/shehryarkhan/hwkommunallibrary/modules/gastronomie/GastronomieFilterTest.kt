/*
 * Checks that the gastronomy filter narrows both the list and the map markers, and that cancelling
 * restores both. open waits until gastronomieItems holds the first page of ten and
 * gastronomieMarkerItems holds thirteen, so the markers cover more places than the first page.
 * openFilter clicks the search button once it is enabled and builds the filter activity from the
 * started intent. The tests then pick a category or type a search, press finish, and compare the
 * titles of the list and of the markers as sets.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView.GastronomieFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The filter as the gastronomy screen opens it (search button), and what the chosen categories or the
// search text do to the list and the map's markers.
@RunWith(RobolectricTestRunner::class)
class GastronomieFilterTest {

    /**
     * The five titles expected in both the list and the markers after the café category is chosen.
     */
    private val cafes = setOf("Café am Stadttor", "Konditorei Sonnenhof", "Eiscafé Venezia", "Café Kaffeeklatsch",
        "Backhaus-Café Stöckenburg")

    private fun open(): GastronomieMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GastronomieMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("gastronomie", "/gastronomie?module=gastronomie", "Gastronomie"))
        val activity = Robolectric.buildActivity(GastronomieMainActivity::class.java, intent).setup().get()
        TestSupport.waitFor("the list and markers") { activity.gastronomieItems.size == 10 && activity.gastronomieMarkerItems.size == 13 }
        return activity
    }

    // The search button, once the categories are in, opens the filter with them
    private fun openFilter(activity: GastronomieMainActivity): GastronomieFilterActivity {
        val search = activity.findViewById<ImageButton>(R.id.gastronomie_toolbar_search_imageView)
        TestSupport.waitFor("the categories") { search.isEnabled }
        search.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GastronomieFilterActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GastronomieFilterActivity::class.java, intent).setup().get()
    }

    /**
     * Titles as a set, so order does not count; the !! throws on a null entry.
     */
    private fun listed(activity: GastronomieMainActivity) = activity.gastronomieItems.map { it!!.bezeichnung }.toSet()

    private fun markers(activity: GastronomieMainActivity) = activity.gastronomieMarkerItems.map { it!!.bezeichnung }.toSet()

    @Test
    fun aCategoryNarrowsTheListAndTheMarkersAndShowsTheFilterBar() {
        val activity = open()
        val filter = openFilter(activity)
        val rows = filter.findViewById<RecyclerView>(R.id.gastronomie_filter_recyclerView)
        // Once the three rows are there, the one reading "Cafés" is clicked; single fails unless
        // exactly one row has that text.
        TestSupport.waitFor("the category rows") { rows.childCount == 3 }
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.single { it.text == "Cafés" }.performClick()
        filter.findViewById<Button>(R.id.gastronomie_toolbar_finish_textView).performClick()

        TestSupport.waitFor("the cafés") { listed(activity) == cafes && markers(activity) == cafes }
        val bar = activity.findViewById<View>(R.id.gastronomie_filter_active_mode_relativeLayout)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar's title is compared with filterActiveTitle from a new MainConfig rather than
        // with a literal, so the check follows the configured text.
        assertEquals(MainConfig().filterActiveTitle,
            activity.findViewById<TextView>(R.id.gastronomie_filter_active_mode_title_textView).text.toString())
    }

    @Test
    fun aSearchTextNarrowsTheListAndTheMarkersAndCancellingBringsAllBack() {
        val activity = open()
        val filter = openFilter(activity)
        // Passing false leaves the query unsubmitted; the finish button is what applies it.
        filter.findViewById<SearchView>(R.id.gastronomie_filter_searchView).setQuery("Krone", false)
        filter.findViewById<Button>(R.id.gastronomie_toolbar_finish_textView).performClick()
        TestSupport.waitFor("the search result") {
            listed(activity) == setOf("Landgasthof Krone") && markers(activity) == setOf("Landgasthof Krone")
        }

        activity.findViewById<Button>(R.id.gastronomie_filter_active_mode_cancel_button).performClick()
        // Cancelling has to bring back both sizes seen at the start, ten rows and thirteen
        // markers, and hide the bar.
        TestSupport.waitFor("the whole list again") { activity.gastronomieItems.size == 10 && activity.gastronomieMarkerItems.size == 13 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gastronomie_filter_active_mode_relativeLayout).visibility)
    }
}
