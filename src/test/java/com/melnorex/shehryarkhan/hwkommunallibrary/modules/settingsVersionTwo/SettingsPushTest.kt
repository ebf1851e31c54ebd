package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import townserver.TownServer

// The push categories in the settings, opened as the user opens them: home screen -> settings -> "News" or "Veranstaltungen"
// (res/raw/dashboard_modules.json: the tiles vbNews01/vbVera01 and, in the microsites, vbRsNews/vbFkVera;
// the categories of stubs/data/news.json and calendar.json).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class SettingsPushTest {

    /**
     * Collects the non-empty texts of a view tree depth-first, in layout order. Switch extends
     * TextView, so it is excluded explicitly.
     */
    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView && view !is Switch && view.text.isNotEmpty()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    // Home screen -> settings -> the row [entry]: the push screen it opens, once its categories are shown
    private fun <T : Activity> pushScreen(entry: String, type: Class<T>, recyclerId: Int, rows: Int): Pair<T, RecyclerView> {
        val home = TestSupport.launchApp()
        val grid = home.findViewById<RecyclerView>(R.id.dashboard_parent_module_recyclerView)
        TestSupport.waitFor("the home screen") { grid.childCount > 0 }
        home.findViewById<View>(R.id.dashboard_toolbar_setting_imageView).performClick()
        // Settings is built from the very intent the toolbar button started, so it gets whatever
        // extras the home screen put on it.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = settings.findViewById<ListView>(R.id.settings_version_two_listView)
        TestSupport.waitFor("the settings") { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it) == listOf(entry) }
            .findViewById<View>(R.id.settings_item_textView).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        val sections = screen.findViewById<RecyclerView>(recyclerId)
        // With rows = 8, both sections are fully bound: two headers plus three categories each.
        TestSupport.waitFor("the categories") { texts(sections).size == rows }
        return Pair(screen, sections)
    }

    // Switches off the second category of the second section, leaves the screen and returns the push node
    // [node] of the body that reaches the push server with that category off
    private fun switchOffAndLeave(screen: Activity, sections: RecyclerView, node: String, key: String): JSONObject {
        // Child 1 of the outer recycler is the second section, and child 1 of its inner recycler
        // is its second category, which is key "2" in the body.
        val switch = sections.getChildAt(1).findViewById<RecyclerView>(R.id.child_recycler_view).getChildAt(1)
            .findViewById<Switch>(R.id.notification_version_two_child_switch)
        assertTrue(switch.isChecked)
        // Cleared just before the tap, so a match below comes from a body sent after it.
        TownServer.pushRegistrations.clear()
        switch.performClick()
        screen.onBackPressed()
        // the home screen's first-launch registrations (all categories on) may also arrive
        val sent = { body: String ->
            JSONObject(body).optJSONObject("settings")?.optJSONArray("push")?.optJSONObject(0)?.optJSONObject(node)
        }
        // optBoolean defaults to true, so a body that lacks the tile or the category counts as
        // unchanged; only an explicit false matches.
        val changed = { body: String -> sent(body)?.optJSONObject(key)?.optBoolean("2", true) == false }
        // Searches a snapshot of the list, which may still grow while the check runs.
        TestSupport.waitFor("the changed choice") { TownServer.pushRegistrations.toTypedArray().any(changed) }
        return sent(TownServer.pushRegistrations.toTypedArray().first(changed))!!
    }

    @Test
    fun switchingANewsCategoryOffSendsTheChangedChoiceOnLeaving() {
        val (screen, sections) = pushScreen("News", SettingsPushNewsActivity::class.java, R.id.notification_settings_news_recyclerView, 8)
        assertEquals(listOf("RATHAUS & SERVICE", "Aus dem Rathaus", "Kultur & Freizeit", "Bauen & Verkehr",
            "VELLBERG", "Aus dem Rathaus", "Kultur & Freizeit", "Bauen & Verkehr"), texts(sections))
        val news = switchOffAndLeave(screen, sections, "News", "vbNews01")
        // Only the tile whose category was switched carries the false; the other tile in the same
        // node keeps all three on.
        assertEquals("{\"1\":true,\"2\":false,\"3\":true}", news.getJSONObject("vbNews01").toString())
        assertEquals("{\"1\":true,\"2\":true,\"3\":true}", news.getJSONObject("vbRsNews").toString())
    }

    // The events screen is a class of its own, and the settings send its choice in a branch of their own
    @Test
    fun switchingAnEventCategoryOffSendsTheChangedChoiceOnLeaving() {
        val (screen, sections) = pushScreen("Veranstaltungen", SettingsPushVeranstaltungActivity::class.java,
            R.id.notification_settings_veranstaltung_recyclerView, 8)
        assertEquals(listOf("FREIZEIT & KULTUR", "Kultur & Musik", "Sport & Freizeit", "Märkte & Feste",
            "VELLBERG", "Kultur & Musik", "Sport & Freizeit", "Märkte & Feste"), texts(sections))
        val events = switchOffAndLeave(screen, sections, "Veranstaltungen", "vbVera01")
        assertEquals("{\"1\":true,\"2\":false,\"3\":true}", events.getJSONObject("vbVera01").toString())
        assertEquals("{\"1\":true,\"2\":true,\"3\":true}", events.getJSONObject("vbFkVera").toString())
    }
}
