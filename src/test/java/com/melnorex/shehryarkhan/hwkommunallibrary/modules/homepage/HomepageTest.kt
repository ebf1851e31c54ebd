/*
 * Exercises the website screen, which loads a dashboard tile's page into a WebView and offers a
 * back, forward, reload and open-in-browser menu. loaded() stands in for a finished page load: it
 * adds a history entry and then calls onPageFinished on the client the screen installed.
 * followLink() reports the start page loaded, has that client handle the page's first link, and
 * reports the link loaded. A test must report a load before using the menu, because the toolbar
 * icon stays disabled until one has finished. openMenu() clicks that icon, idles the main looper
 * so the dialog fragment is committed, and looks it up by its "dialog" tag.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.HomepageMenuCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Robolectric's WebView loads nothing itself: the tests play the WebView's part (history entry, onPageFinished,
// shouldOverrideUrlLoading for a tapped link) against the client the screen installs.
@RunWith(RobolectricTestRunner::class)
class HomepageTest {

    /**
     * A getter, so the URL is built from TestSupport.baseUrl on each access rather than captured
     * when the test instance is created.
     */
    private val startUrl get() = TestSupport.baseUrl + "/pages/start.html"

    // The website screen as the dashboard's "website" tile starts it
    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), HomepageMainActivity::class.java)
        .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("website", "/pages/start.html", "Webseite"))) =
        Robolectric.buildActivity(HomepageMainActivity::class.java, intent).setup().get()

    // What the WebView does once a page has loaded
    private fun loaded(activity: HomepageMainActivity, url: String) {
        // The history entry comes first so the WebView's back and forward state already includes
        // the page when onPageFinished runs and the screen reads it.
        shadowOf(activity.webView).pushEntryToHistory(url)
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, url)
    }

    // The first link of the start page, as the stand-in serves it, resolved as the WebView resolves it
    private fun firstLink(): String {
        // Fetches the start page over HTTP, takes the first href attribute, and resolves it
        // against startUrl; a relative href such as x.html becomes baseUrl + "/pages/x.html". The
        // !! fails if the page has no link.
        val html = URL(startUrl).readText()
        return URL(URL(startUrl), Regex("href=\"([^\"]+)\"").find(html)!!.groupValues[1]).toString()
    }

    private fun openMenu(activity: HomepageMainActivity): HomepageMenuCustomDialog {
        activity.findViewById<ImageView>(R.id.homepage_main_toolbar_favorite_imageView).performClick()
        // Showing the dialog fragment is a posted transaction; idling the main looper runs it so
        // findFragmentByTag can see the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("dialog") as HomepageMenuCustomDialog
    }

    private fun HomepageMenuCustomDialog.button(id: Int) = requireView().findViewById<ImageView>(id)

    private fun followLink(activity: HomepageMainActivity): String {
        loaded(activity, startUrl)
        val link = firstLink()
        // true means the client keeps the link in the WebView itself, and the shadow's
        // lastLoadedUrl proves it called loadUrl with that link.
        assertTrue(shadowOf(activity.webView).webViewClient.shouldOverrideUrlLoading(activity.webView, link))
        assertEquals(link, shadowOf(activity.webView).lastLoadedUrl)
        loaded(activity, link)
        return link
    }

    @Test
    fun loadsTheTileUrlAndOffersTheMenuOncePageHasLoaded() {
        val activity = open()
        assertEquals(startUrl, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("Webseite", activity.supportActionBar!!.title)
        val menu = activity.findViewById<ImageView>(R.id.homepage_main_toolbar_favorite_imageView)
        // Before any page has finished, the menu icon is disabled.
        assertFalse(menu.isEnabled)
        loaded(activity, startUrl)
        assertTrue(menu.isEnabled)
    }

    @Test
    fun micrositeSubmoduleLoadsTheSubmoduleUrl() {
        // A microsite parent with an empty module name; the extras below add a submodule with its
        // own full URL and the microsite layout entity.
        val parent = TestSupport.dashboardItem("", "/pages/start.html", "Rathaus").apply { microsite = true }
        val sub = SubmodulesEntity(block = "square_left", title = "Öffnungszeiten", navTitle = "Öffnungszeiten",
            moduleType = "website", subTintcolor = "#0A5CA8", url = TestSupport.baseUrl + "/pages/rathaus.html")
        val activity = open(Intent(RuntimeEnvironment.getApplication(), HomepageMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", parent).putExtra("DASHBOARD_SUB_SINGLE_ITEM", sub)
            .putExtra("DASHBOARD_MICROSITE_ITEM", MicrositelayoutEntity(17001, "Rathaus")))
        // The submodule's URL wins over the parent's path, and its title replaces the parent's in
        // the action bar.
        assertEquals(sub.url, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("Öffnungszeiten", activity.supportActionBar!!.title)
    }

    @Test
    fun followingLinkThenBackReturnsToFirstPageAndForwardAndReloadWork() {
        val activity = open()
        val link = followLink(activity)

        var menu = openMenu(activity)
        // the menu wears the configured dialog colour
        assertEquals(Color.parseColor(MainConfig().customDialogBackgroundColor), (menu.requireView().background as ColorDrawable).color)
        // After one followed link, back is possible and forward is not.
        assertTrue(menu.button(R.id.homepage_menu_left_imageView).isEnabled)
        assertFalse(menu.button(R.id.homepage_menu_right_imageView).isEnabled)
        menu.button(R.id.homepage_menu_left_imageView).performClick()
        // Back moves within the shadow's history synchronously, so the WebView's url is the start
        // page at once.
        assertEquals(startUrl, activity.webView.url)
        // Advancing the main looper by 100 ms runs the pending work that closes the menu; after
        // that no dialog fragment is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertNull(activity.supportFragmentManager.findFragmentByTag("dialog"))

        // Going back fires no onPageFinished here, so it is reported by hand before the menu is
        // reopened and reads the new position.
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, startUrl)
        menu = openMenu(activity)
        // On the first page back is disabled and forward leads to the followed link again.
        assertFalse(menu.button(R.id.homepage_menu_left_imageView).isEnabled)
        menu.button(R.id.homepage_menu_right_imageView).performClick()
        assertEquals(link, activity.webView.url)

        menu.button(R.id.homepage_menu_reload_imageView).performClick()
        // The shadow counts reload calls; exactly one means the button reloads once and loads
        // nothing else.
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
    }

    @Test
    fun openInBrowserHandsOutTheCurrentPage() {
        val activity = open()
        val link = followLink(activity)
        openMenu(activity).requireView().findViewById<TextView>(R.id.homepage_menu_open_google_textView).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The intent carries the page being shown, the followed link, not the tile's start URL.
        assertEquals(Uri.parse(link), intent.data)
    }

    @Test
    fun phoneMailAndPdfLinksLeaveThePageToOtherApps() {
        val activity = open()
        loaded(activity, startUrl)
        val client = shadowOf(activity.webView).webViewClient
        // Each URL is paired with the action of the intent it must start: tel gives a dial intent,
        // mailto gives ACTION_SEND, and a PDF link gives ACTION_VIEW.
        val cases = listOf(
            "tel:0790700000" to Intent.ACTION_DIAL,
            "mailto:rathaus@localhost?subject=Anfrage" to Intent.ACTION_SEND,
            TestSupport.baseUrl + "/pages/satzung.pdf" to Intent.ACTION_VIEW)
        for ((url, action) in cases) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, url))
            // The URL is the failure message, so a mismatch names its case; each tap also removes
            // its intent from the queue before the next case.
            assertEquals(url, action, shadowOf(activity).nextStartedActivity.action)
        }
        // None of these URLs was loaded into the WebView; the last load is still the start page.
        assertEquals(startUrl, shadowOf(activity.webView).lastLoadedUrl)
    }
}
