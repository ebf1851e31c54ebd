/*
 * Robolectric tests of NewsMainActivity as the dashboard opens it: paging, filtering through
 * NewsFilterActivity, opening an article and an HTML reply. startList takes the tile's path, so
 * each test picks the server reply through that argument, and ids reads the loaded articles back
 * as ids. The paging test scrolls to the end of the first page to load the second and past the end
 * to get the no-more-items toast. The filter test runs the filter screen from the intent the list
 * recorded and waits for the list to reload. The error test points the tile at an HTML page and
 * checks the dialog texts from MainConfig.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsSingleItemDetailsView.NewsSingleItemDetailsActivity
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

// News as the dashboard opens it, against the stand-in server (stubs/data/news.json: 12 articles, ids
// 101..112 newest first). xxhdpi: a phone's screen, on which a whole row fits, as paging needs.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class NewsTest {

    // Robolectric creates no content providers by itself: Picasso.get() takes its context from this one
    @Before
    fun givePicassoItsContext() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun closeScreens() = TestSupport.closeScreens()

    /**
     * The default path is the news module; the error test passes an HTML page instead.
     */
    private fun startList(path: String = "/news?module=news"): NewsMainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("news", path, "News"))
        return TestSupport.start(NewsMainActivity::class.java, intent)
    }

    /**
     * newsItems may hold null entries, so the safe call maps them to null ids rather than
     * throwing.
     */
    private fun ids(activity: NewsMainActivity) = activity.newsItems.map { it?.id }

    @Test
    fun listShowsTheFirstPageThenTheSecond() {
        val activity = startList()
        val recycler = activity.findViewById<RecyclerView>(R.id.newsRecyclerView)
        // Both conditions are needed: the adapter count shows the page arrived, the child count
        // that row 0 is laid out for the reads below.
        TestSupport.waitFor("first page") { recycler.adapter?.itemCount == 10 && recycler.childCount > 0 }
        assertEquals((101..110).toList(), ids(activity))
        val row = recycler.getChildAt(0)
        assertEquals("Baugebiet „Hirtenäcker“ ist erschlossen",
            row.findViewById<TextView>(R.id.news_items_title_textView).text.toString())
        val chips = row.findViewById<RecyclerView>(R.id.news_item_category_recyclerView)
        // The article's categories are a nested list; its first chip holds the first category's
        // name.
        assertEquals("Bauen & Verkehr", (chips.getChildAt(0) as TextView).text.toString())

        // Position 9 is the last row of the first page; reaching it loads the next page, giving
        // 101..112 with no repeats.
        recycler.scrollToPosition(9)
        TestSupport.waitFor("second page") { ids(activity) == (101..112).toList() }

        // Scrolling past the last of the 12 shows MainConfig's no-more-items toast and leaves the
        // list unchanged.
        recycler.scrollToPosition(11)
        TestSupport.waitFor("no more items") { ShadowToast.getTextOfLatestToast() == MainConfig().noMoreItemText }
        assertEquals((101..112).toList(), ids(activity))
    }

    @Test
    fun aCategoryAndASearchTextNarrowTheListUntilTheFilterIsCancelled() {
        val main = startList()
        val search = main.findViewById<ImageButton>(R.id.news_toolbar_search_imageView)
        // The search button is disabled until the categories arrive, so the wait covers isEnabled
        // as well as the first page.
        TestSupport.waitFor("first page and categories") { main.newsItems.size == 10 && search.isEnabled }

        search.performClick()
        // The filter screen is started from the intent the list recorded, with the categories the
        // list passes.
        val filter = TestSupport.start(NewsFilterActivity::class.java, shadowOf(main).nextStartedActivity)
        checkedRow(filter, "Bauen & Verkehr").performClick()
        filter.findViewById<SearchView>(R.id.news_filter_searchView).setQuery("Sperrung", false)
        filter.findViewById<Button>(R.id.news_toolbar_finish_textView).performClick()
        // Closing the filter screen hands control back to the list, which then reloads with the
        // filter.
        TestSupport.closeLastScreen()

        // the Schloßstraße and the fibre works: the pool's closure (Kultur & Freizeit) is left out
        TestSupport.waitFor("filtered list") { ids(main) == listOf(102, 107) }
        val filterBar = main.findViewById<View>(R.id.news_filter_active_mode_relativeLayout)
        assertEquals(View.VISIBLE, filterBar.visibility)

        // Cancelling reloads only the first page, which is why 101..110 is expected rather than
        // all 12.
        main.findViewById<Button>(R.id.news_filter_active_mode_cancel_button).performClick()
        TestSupport.waitFor("whole list again") { ids(main) == (101..110).toList() }
        assertEquals(View.GONE, filterBar.visibility)
    }

    /**
     * Same lookup as in NewsFilterTest: wait for the three category rows, then match by text.
     */
    private fun checkedRow(filter: NewsFilterActivity, title: String): CheckedTextView {
        val list = filter.findViewById<RecyclerView>(R.id.news_filter_recyclerView)
        TestSupport.waitFor("categories listed") { list.childCount == 3 }
        return (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }.first { it.text == title }
    }

    @Test
    fun tappingAnArticleOpensItsDetails() {
        val main = startList()
        val recycler = main.findViewById<RecyclerView>(R.id.newsRecyclerView)
        // childCount > 1 because the row at index 1 is tapped next.
        TestSupport.waitFor("first page") { recycler.adapter?.itemCount == 10 && recycler.childCount > 1 }

        TestSupport.tapRow(recycler, recycler.getChildAt(1))

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsSingleItemDetailsActivity::class.java.name, intent.component?.className)
        // The details screen gets the article through the intent the list built, not by a new
        // request made by the test.
        val details = TestSupport.start(NewsSingleItemDetailsActivity::class.java, intent)
        assertEquals("Sperrung der Schloßstraße ab Montag",
            details.findViewById<TextView>(R.id.news_details_title_textView).text.toString())
        assertTrue(details.findViewById<TextView>(R.id.news_details_details_textView).text.startsWith("Wegen Kanalarbeiten"))
        // Robolectric records the last loadDataWithBaseURL call on the WebView; its data and mime
        // type show the article body is passed as HTML.
        val content = shadowOf(details.findViewById<WebView>(R.id.news_details_webView)).lastLoadDataWithBaseURL
        assertTrue(content.data.startsWith("<p>Ab Montag gilt eine <b>Sperrung</b> der Schloßstraße."))
        assertEquals("text/html", content.mimeType)
    }

    @Test
    fun aReplyThatIsAnHtmlPageShowsTheServerErrorDialog() {
        // The path returns an HTML page instead of JSON; the list answers with MainConfig's
        // server-error dialog.
        startList("/pages/wartung.html")
        TestSupport.waitFor("server error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(MainConfig().serverErrorTitle, dialog.title)
        assertEquals(MainConfig().serverErrorMessage, dialog.message)
    }
}
