/*
 * Checks the news filter screen on its own: the url it broadcasts back to the list and the choice
 * it restores on the next visit. open starts NewsFilterActivity with three categories whose ids 1
 * to 3 end up in the url, plus the tile and its url; row waits until the three category rows are
 * laid out and picks one by its text. The test registers a receiver for NewsFilterUrlPass through
 * NotificationCenter before opening the screen, chooses a category and a search text, presses
 * finish and tears the screen down. It then reads the last broadcast and opens a second screen to
 * see what was kept.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// The news filter as the list opens it (its categories, tile and url in the extras): the url it hands
// back to the list, and the choice it keeps for the next visit.
@RunWith(RobolectricTestRunner::class)
class NewsFilterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val tile = TestSupport.dashboardItem("news", "/news?module=news", "News")

    private fun open(): ActivityController<NewsFilterActivity> {
        // The numbers are the category ids; choosing "Bauen & Verkehr" is why kategories[]=3
        // appears in the expected url.
        val categories = arrayListOf(NewsFilterSelectedDataModel("Aus dem Rathaus", 1),
            NewsFilterSelectedDataModel("Kultur & Freizeit", 2), NewsFilterSelectedDataModel("Bauen & Verkehr", 3))
        val intent = Intent(app, NewsFilterActivity::class.java)
            .putExtra("NEWS_FILTER_ITEMS", categories)
            .putExtra("NEWS_FILTER_DASHBOARD_ITEM", tile)
            .putExtra("NEWS_FILTER_BASE_URL", tile.url)
        return Robolectric.buildActivity(NewsFilterActivity::class.java, intent).setup()
    }

    private fun row(filter: NewsFilterActivity, title: String): CheckedTextView {
        val list = filter.findViewById<RecyclerView>(R.id.news_filter_recyclerView)
        // Rows appear only after binding, so the wait for all three comes before any lookup.
        TestSupport.waitFor("categories listed") { list.childCount == 3 }
        // first throws if no row has this title; the cast fails if a row is not a CheckedTextView.
        return (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }.first { it.text == title }
    }

    @Test
    fun aCategoryAndASearchTextMakeTheFilterUrlAndStayChosenForTheNextVisit() {
        val posted = ArrayList<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                posted.add(intent)
            }
        }
        // Registered before the first screen opens so no broadcast it sends is missed.
        NotificationCenter.addObserver(app, NotificationType.NewsFilterUrlPass, receiver)

        val first = open()
        row(first.get(), "Bauen & Verkehr").performClick()
        first.get().findViewById<SearchView>(R.id.news_filter_searchView).setQuery("Sperrung", false)
        first.get().findViewById<Button>(R.id.news_toolbar_finish_textView).performClick()
        first.pause().stop().destroy()
        // Idling the main looper delivers pending broadcasts before the receiver is removed on the
        // next line.
        shadowOf(Looper.getMainLooper()).idle()
        NotificationCenter.removeObserver(app, receiver)

        // The category part comes before volltext, both appended to AppConfig's news url for the
        // tile; last() ignores any earlier broadcasts.
        assertEquals(AppConfig().newsUrl(tile.url!!) + "&kategories[]=3&volltext=Sperrung",
            posted.last().getStringExtra("NEWS_FILTER_URL_PASS"))
        // The active state travels as the string "true", not as a boolean extra.
        assertEquals("true", posted.last().getStringExtra("NEWS_FILTER_ACTIVE_STATE"))

        // A fresh activity from a fresh intent, so the kept query and checked row must be stored
        // outside the first screen.
        val again = open().get()
        assertEquals("Sperrung", again.findViewById<SearchView>(R.id.news_filter_searchView).query.toString())
        assertTrue(row(again, "Bauen & Verkehr").isChecked)
        // The unchosen category stays unchecked, so the restore marks only the chosen id.
        assertTrue(!row(again, "Aus dem Rathaus").isChecked)
    }
}
