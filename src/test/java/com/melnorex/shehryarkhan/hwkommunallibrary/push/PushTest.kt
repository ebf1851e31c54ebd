/*
 * Tests push registration and push handling through the launcher and application, using TownServer
 * as the push server. TownServer.pushRegistrations is a shared list of raw JSON registration
 * bodies that lasts across tests, so the registration test first waits for it to stop growing and
 * then clears it. The other two tests each build a push through MyFirebaseMessagingService and
 * take the resulting notification's tap intent. They launch the app with that intent and check
 * what it opens: the news article, or the not-found alert. The de-rDE qualifier makes the app use
 * its German texts, which the alert title assertion relies on.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.push

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melnorex.shehryarkhan.hwkommunallibrary.MainActivityLibrary
import com.melnorex.shehryarkhan.hwkommunallibrary.MyFirebaseMessagingService
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsSingleItemDetailsView.NewsSingleItemDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import townserver.TownServer

// Push through the real launcher and application against the stand-in push server (TownServer's /push)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class PushTest {

    /**
     * JUnit creates a new instance for each test method, so each test reads the application
     * Robolectric set up for it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Turns one module's category map into id-to-boolean pairs, e.g. {"1":true,"2":false} becomes
     * mapOf("1" to true, "2" to false). A missing module or key makes the call throw, which fails
     * the test.
     */
    private fun categories(all: JsonObject, module: String, key: String) =
        all.getAsJsonObject(module).getAsJsonObject(key).entrySet().associate { it.key to it.value.asBoolean }

    @Test
    fun firstLaunchRegistersTheDeviceWithEveryModulesCategoriesAndTheNextLaunchDoesNot() {
        // earlier tests' launches may still be registering (the stand-in outlives a test): wait for 6 quiet seconds
        var count = -1
        var since = 0L
        TestSupport.waitFor("no registration under way", 60000) {
            val now = TownServer.pushRegistrations.size
            // Any change in the count restarts the clock. For example, sizes 0, 1, 1, … restart
            // the clock when the count reaches 1, and the wait passes only 6000 ms after the last
            // change.
            if (now != count) { count = now; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 6000
        }
        // Cleared only after the list has gone quiet, so index 0 below is this launch's
        // registration.
        TownServer.pushRegistrations.clear()
        TestSupport.launchApp()
        TestSupport.waitFor("the registration") { TownServer.pushRegistrations.isNotEmpty() }
        val registration = JsonParser.parseString(TownServer.pushRegistrations[0]).asJsonObject
        assertEquals("5e1d2c3b4a596877", registration["device_id"].asString)
        assertEquals("android", registration["platform"].asString)
        assertEquals("2", registration["framework_version"].asString)
        val push = registration.getAsJsonObject("settings").getAsJsonArray("push")[0].asJsonObject
        // Every category id of a module is expected to be switched on.
        val all = mapOf("1" to true, "2" to true, "3" to true)
        // Each module's push map must hold exactly these two keys. Categories are checked for only
        // one key per module.
        assertEquals(setOf("vbNews01", "vbRsNews"), push.getAsJsonObject("News").keySet())
        assertEquals(all, categories(push, "News", "vbRsNews"))
        assertEquals(setOf("vbVera01", "vbFkVera"), push.getAsJsonObject("Veranstaltungen").keySet())
        assertEquals(all, categories(push, "Veranstaltungen", "vbVera01"))

        // the next start: its requests would be answered within a few seconds
        TestSupport.launchApp()
        // This is a fixed 4 s window, not a wait for a condition. A registration sent later than
        // that would not be seen by the assertion.
        val end = System.currentTimeMillis() + 4000
        TestSupport.waitFor("the second start's first seconds") { System.currentTimeMillis() > end }
        // The single entry is the first launch's registration, so the second launch must not have
        // registered again.
        assertEquals(1, TownServer.pushRegistrations.size)
    }

    // A push as the push service delivers it to the app's service; its notification
    private fun receive(itemUrl: String): Notification {
        // The push data travels as intent extras. item_url names the news item that the tap should
        // open.
        val message = Intent(app, MyFirebaseMessagingService::class.java)
            .putExtra("title", "Vellberg").putExtra("body", "Neue Meldung")
            .putExtra("module_name", "hwnews").putExtra("item_url", itemUrl)
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1)
        // Takes the newest notification on the shadow NotificationManager as the one this push
        // made. If none was posted, last() throws NoSuchElementException.
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
    }

    // The notification's tap: the intent that opens the launcher
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun aReceivedNewsPushOnceTappedOpensItsArticleEvenAfterALaterPush() {
        val first = receive(TestSupport.baseUrl + "/news?module=news&action=details&id=102")
        Thread.sleep(5) // a later push (a notification's id is the millisecond it is posted in)
        receive(TestSupport.baseUrl + "/news?module=news&action=details&id=101")
        // The older of the two notifications is tapped, so opening item 102 shows that the later
        // push did not take over the first one's target.
        val tap = tap(first)
        assertEquals(MainActivityLibrary::class.java.name, tap.component!!.className)
        val launcher = TestSupport.launchApp(tap)
        // the launcher also asks for permissions (intents without a component)
        var article: Intent? = null
        TestSupport.waitFor("the article") {
            // Drains every activity started so far on each poll, stopping when nextStartedActivity
            // returns null. If no article intent appears in this round, the elvis keeps the one
            // found earlier.
            article = generateSequence { shadowOf(launcher).nextStartedActivity }
                .firstOrNull { it.component?.className == NewsSingleItemDetailsActivity::class.java.name } ?: article
            article != null
        }
        // The id comes from the first push's item_url (id=102).
        assertEquals(102, (article!!.getSerializableExtra("news_item") as NewsItems).id)
    }

    @Test
    fun aPushForAnItemTheServerDoesNotHaveShowsThePushNotFoundDialog() {
        // Item 999 is one the server does not have, so the launcher has no article to open.
        TestSupport.launchApp(tap(receive(TestSupport.baseUrl + "/news?module=news&action=details&id=999")))
        // the launcher shows other dialogs too (its progress): keep the alert once it shows
        var dialog: AlertDialog? = null
        // getLatestAlertDialog can return null or a different dialog between polls. The elvis
        // keeps the last alert seen, and the wait ends once that alert is showing.
        TestSupport.waitFor("the dialog") { dialog = ShadowAlertDialog.getLatestAlertDialog() ?: dialog; dialog?.isShowing == true }
        // The title is German because of the class's de-rDE qualifier.
        assertEquals("News nicht gefunden", shadowOf(dialog).title.toString())
    }
}
