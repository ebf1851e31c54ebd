/*
 * Tests the home screen from launch: the dashboard grid, the date and weather header, tiles that
 * open modules and microsites, a content tile whose links open service details, the settings'
 * Impressum, and two failure paths. start() checks that the package's launch intent names
 * MainActivityLibrary and launches it through TestSupport. home() then polls until the grid has
 * cells, the top header is fully opaque and the temperature has text. The helpers read screens by
 * collecting the text of visible TextViews depth first and find grid cells by title. Each opened
 * screen is built from the intent the last click recorded, after checking its class.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.MainActivityLibrary
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardSubModuleMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardSubTextModuleMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage.HomepageMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy.DatenPrivacyMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy.DatenPrivacyMicrositeActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo.SettingsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo.SettingsMicrositePrivacyListMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import townserver.TownServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

// The home screen as the app starts: the manifest's launcher activity in the real application, against
// the stand-in server (res/raw/dashboard_modules*.json, stubs/data/dashboard.json, weather.json, privacy.json).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class HomeTest {

    private fun start(): MainActivityLibrary {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launch intent is looked up first, so the test fails if the manifest names another
        // launcher activity.
        assertEquals(MainActivityLibrary::class.java.name, launch.component!!.className)
        return TestSupport.launchApp()
    }

    // The home screen once the grid is filled and shown and the weather has answered
    private fun home(): MainActivityLibrary {
        val activity = start()
        val temp = activity.findViewById<TextView>(R.id.dashboard_parent_module_header_temp_textView)
        // All three conditions must hold together. A filled grid alone does not mean that the
        // header or the weather reply is in place.
        TestSupport.waitFor("the home screen") {
            grid(activity).childCount > 0 && activity.findViewById<View>(R.id.dashboard_parent_module_main_top_relativelayout).alpha == 1f &&
                temp.text.isNotEmpty()
        }
        return activity
    }

    private fun grid(activity: Activity): RecyclerView = activity.findViewById(R.id.dashboard_parent_module_recyclerView)

    /**
     * Collects, depth first and in child order, the non-empty text of every TextView that is
     * itself visible and whose ancestors up to the given view are visible. GONE or INVISIBLE
     * subtrees are skipped whole, so the lists asserted below hold only what is shown.
     */
    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility == View.VISIBLE) {
            if (view is TextView && view.text.isNotEmpty()) into.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        }
        return into
    }

    /**
     * Returns only the attached children of the RecyclerView, the cells laid out so far, not every
     * adapter item.
     */
    private fun rows(recycler: RecyclerView) = (0 until recycler.childCount).map { recycler.getChildAt(it) }

    /**
     * Returns the first attached cell whose visible texts include the title; first throws if there
     * is none.
     */
    private fun row(recycler: RecyclerView, title: String) = rows(recycler).first { texts(it).contains(title) }

    // A tap on a cell of the grid; the screen it starts
    private fun tap(activity: Activity, recycler: RecyclerView, title: String): Intent {
        // The tap is a DOWN and UP on the cell found by its title. The intent is read from the
        // activity that owns the grid.
        TestSupport.tapRow(recycler, row(recycler, title))
        return shadowOf(activity).nextStartedActivity
    }

    // The text of a settings row, which takes its taps
    private fun entry(list: ListView, title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { texts(it) == listOf(title) }.findViewById(R.id.settings_item_textView)

    /**
     * Fails the test if the intent targets another class, then builds and resumes that screen.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun dashboardShowsTheTilesOfDashboardModulesWithTheServersContentTiles() {
        val activity = home()
        // Every visible text of the grid, in cell order. The module tiles come first, then the
        // microsite and content tiles.
        assertEquals(listOf("Aktuelles", "Veranstaltungen", "Abfallkalender", "Wetter", "Notdienste", "Mängelmelder",
            "Firmen", "Gastronomie", "Vereine", "Stadtplan", "Freizeitkarte", "Ansprechpartner", "Leistungen",
            "Lebenslagen", "Formulare", "Online-Dienste", "Verwaltung", "Leistungen Bayern", "Lebenslagen Bayern",
            "Homepage", "Themen", "Rathaus & Service", "Freizeit & Kultur", "Auf einen Blick", "Bürgerservice",
            "Leben in Vellberg"), texts(grid(activity)))
    }

    @Test
    fun headerShowsTodaysDateAndTheTemperature() {
        val activity = home()
        // The expected header is the weekday, day, month and year in German, all upper case, in
        // the same pattern the header must show.
        val today = SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMANY).format(Date()).uppercase(Locale.GERMANY)
        assertEquals(today, activity.findViewById<TextView>(R.id.dashboard_parent_module_header_date_textView).text.toString())
        assertEquals("3°c", activity.findViewById<TextView>(R.id.dashboard_parent_module_header_temp_textView).text.toString())
        assertEquals("N", activity.findViewById<TextView>(R.id.dashboard_parent_module_header_icon_textView).text.toString())
        // Once the weather has answered, both its progress bar and its refresh icon are gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dashboard_parent_module_header_weather_progressBar).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dashboard_parent_module_header_weather_refresh_imageView).visibility)
    }

    @Test
    fun aTileOpensItsModuleWithItsDashboardItem() {
        val activity = home()
        val news = tap(activity, grid(activity), "Aktuelles")
        assertEquals(NewsMainActivity::class.java.name, news.component!!.className)
        // A module tile travels as a serialized DashboardEntity under DASHBOARD_ITEM, with its URL
        // under the base URL.
        val tile = news.getSerializableExtra("DASHBOARD_ITEM") as DashboardEntity
        assertEquals("news", tile.moduleType)
        assertEquals(TestSupport.baseUrl + "/news?module=news", tile.url)

        // a module type without a screen of its own: the website
        val website = tap(activity, grid(activity), "Homepage")
        // The Homepage tile opens the website screen, whose URL is the start page under the base
        // URL.
        assertEquals(HomepageMainActivity::class.java.name, website.component!!.className)
        assertEquals(TestSupport.baseUrl + "/pages/start.html", (website.getSerializableExtra("DASHBOARD_ITEM") as DashboardEntity).url)
    }

    @Test
    fun aMicrositeTileOpensTheMicrositeWhichOpensItsSubmodules() {
        val activity = home()
        val intent = tap(activity, grid(activity), "Rathaus & Service")
        // Microsite tiles pass a MicrositelayoutEntity under DASHBOARD_MICROSITE_ITEM instead of a
        // DashboardEntity.
        assertEquals(17001, (intent.getSerializableExtra("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity).id)
        // a microsite with a header text
        val microsite = open(DashboardSubTextModuleMainActivity::class.java, intent)
        val subGrid = microsite.findViewById<RecyclerView>(R.id.dashboard_sub_text_module_recyclerView)
        // The microsite's own grid fills later, so the test polls it for children.
        TestSupport.waitFor("the microsite's tiles") { subGrid.childCount > 0 }
        assertEquals(listOf("Aktuelles aus dem Rathaus", "Abfallkalender", "Leistungen", "Homepage"), texts(subGrid))

        val waste = tap(microsite, subGrid, "Abfallkalender")
        assertEquals(AbfallMainActivity::class.java.name, waste.component!!.className)
        // A submodule opened from a microsite carries a tile titled after the microsite under
        // DASHBOARD_ITEM. It carries the submodule itself, with its own URL, under
        // DASHBOARD_SUB_SINGLE_ITEM.
        assertEquals("Rathaus & Service", (waste.getSerializableExtra("DASHBOARD_ITEM") as DashboardEntity).title)
        val submodule = waste.getSerializableExtra("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
        assertEquals(TestSupport.baseUrl + "/abfall?module=abfall", submodule.url)

        // a microsite with only a logo in its header
        val logoOnly = tap(activity, grid(activity), "Freizeit & Kultur")
        // A microsite with only a logo in its header opens DashboardSubModuleMainActivity rather
        // than the text-header screen.
        assertEquals(DashboardSubModuleMainActivity::class.java.name, logoOnly.component!!.className)
    }

    @Test
    fun aContentTileOpensAndItsServiceLinkOpensTheServiceDetails() {
        val activity = home()
        // The content tile is a RecyclerView nested inside the grid cell that shows Bürgerservice.
        val tile = row(grid(activity), "Bürgerservice").findViewById<RecyclerView>(R.id.dashboard_content_tile_recyclerView)
        tile.getChildAt(0).findViewById<View>(R.id.dashboard_content_top_main_constraint_layout).performClick()
        TestSupport.waitFor("the tile's links") {
            // The cell is looked up again on each poll until its nested list has 4 children: the
            // heading and three links.
            row(grid(activity), "Bürgerservice").findViewById<RecyclerView>(R.id.dashboard_content_tile_recyclerView).childCount == 4
        }
        val links = row(grid(activity), "Bürgerservice").findViewById<RecyclerView>(R.id.dashboard_content_tile_recyclerView)
        assertEquals(listOf("Bürgerservice", "Personalausweis beantragen", "Bürgerbüro", "Homepage der Stadt"), texts(links))

        row(links, "Personalausweis beantragen").findViewById<View>(R.id.dashboard_content_child_constrain_layout).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The service link passes its details URL with id 16 under the same extra that the
        // services list uses.
        assertEquals(TestSupport.baseUrl + "/services?action=details&id=16", intent.getStringExtra("SERVICES_SINGLE_ITEM_URL"))
        val details = open(ServiceDetailsMainActivity::class.java, intent)
        val list = details.findViewById<RecyclerView>(R.id.service_details_RecyclerView)
        TestSupport.waitFor("the service") { list.childCount > 0 }
        // The details screen, built from that intent, must show the service's full name once its
        // list has rows.
        assertTrue(texts(list).contains("Ausweis – Personalausweis beantragen"))
    }

    @Test
    fun settingsOpenImpressumWithTheServersText() {
        val activity = home()
        activity.findViewById<View>(R.id.dashboard_toolbar_setting_imageView).performClick()
        val settings = open(SettingsActivity::class.java, shadowOf(activity).nextStartedActivity)
        TestSupport.waitFor("the settings") { settings.findViewById<ListView>(R.id.settings_version_two_listView).childCount > 0 }
        val settingsList = settings.findViewById<ListView>(R.id.settings_version_two_listView)
        // Every adapter row is built with getView, so rows that are not attached are checked too,
        // the version included.
        assertEquals(listOf("Benachrichtigungen", "News", "Veranstaltungen", "Allgemein", "Datenschutz", "Impressum",
            "Version", "2.4.4"), (0 until settingsList.adapter.count).flatMap { texts(settingsList.adapter.getView(it, null, settingsList)) })

        // with microsites, Impressum first asks whose: the microsites' and the app's
        entry(settingsList, "Impressum").performClick()
        // With microsites present, Impressum first opens a list to choose whose Impressum to show:
        // one entry per microsite and one for the town.
        val whose = open(SettingsMicrositePrivacyListMainActivity::class.java, shadowOf(settings).nextStartedActivity)
        val whoseList = whose.findViewById<ListView>(R.id.settings_microsite_privacy_list_listView)
        TestSupport.waitFor("the list") { whoseList.childCount > 0 }
        assertEquals(listOf("Rathaus & Service", "Freizeit & Kultur", "Vellberg"), texts(whoseList))

        entry(whoseList, "Vellberg").performClick()
        val page = open(DatenPrivacyMicrositeActivity::class.java, shadowOf(whose).nextStartedActivity)
        val webView = page.findViewById<WebView>(R.id.daten_privacy_main_webView)
        // The page loads its HTML only after the reply, so the wait polls until
        // loadDataWithBaseURL has been called.
        TestSupport.waitFor("the Impressum") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.startsWith("<h1>Impressum</h1>") && html.contains("74541 Vellberg"))

        // without microsites, the settings open the app's own Impressum, the one they hold
        val own = Robolectric.buildActivity(DatenPrivacyMainActivity::class.java, Intent(settings, DatenPrivacyMainActivity::class.java)
            .putExtra(SettingsActivity.IMPRESSUM, MainConfig().impresum)).setup().get()
        // The page opened without the list must load exactly GlobalApplication.impressumUrl as its
        // data.
        assertEquals(GlobalApplication.impressumUrl, shadowOf(own.findViewById<WebView>(R.id.daten_privacy_main_webView)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun aFailingWeatherRequestShowsTheRefreshIcon() {
        // The value is discarded, and only the effect of reading baseUrl matters. That read
        // happens before the server is stopped.
        TestSupport.baseUrl
        // With the server down, the weather request fails. The server is started again in finally,
        // so later tests find it up even when an assertion here fails.
        TownServer.stop()
        try {
            val activity = start()
            val refresh = activity.findViewById<View>(R.id.dashboard_parent_module_header_weather_refresh_imageView)
            TestSupport.waitFor("the refresh icon") { refresh.visibility == View.VISIBLE }
            // After the failure the temperature stays empty and the spinner is gone, and only the
            // refresh icon shows.
            assertEquals("", activity.findViewById<TextView>(R.id.dashboard_parent_module_header_temp_textView).text.toString())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.dashboard_parent_module_header_weather_progressBar).visibility)
        } finally {
            TownServer.start()
        }
    }

    @Test
    fun theInternetErrorDialogStaysOpen() {
        val activity = home()
        activity.showInternetErrorDialog()
        // Moving the main looper's clock on by a second runs any delayed task due in that time.
        // The dialog under the tag yesNoAlert must still be showing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue((activity.supportFragmentManager.findFragmentByTag("yesNoAlert") as DialogFragment).dialog!!.isShowing)
    }
}
