package com.melnorex.shehryarkhan.hwkommunallibrary

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.GoogleApiAvailability
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import org.junit.Assert.fail
import java.time.Duration
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import townserver.TownServer

// Helpers of the tests: the stand-in server, a dashboard tile as the home screen hands it over,
// starting screens, tapping rows, and waiting for the app's background requests while the main looper runs.
object TestSupport {

    /**
     * The controllers of the screens start() created, in start order.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * The first read starts the server, and it serves the whole JVM run.
     */
    val baseUrl: String by lazy { TownServer.start() }

    // The tile of a module, as the dashboard passes it in DASHBOARD_ITEM
    fun dashboardItem(moduleType: String, path: String, title: String = moduleType): DashboardEntity {
        return DashboardEntity(title = title, navTitle = title, block = "square_left", moduleType = moduleType,
            id = 1, tintcolor = "#D00218", url = baseUrl + path, imagename = "dummy_empty",
            submodules = emptyList(), dividerLine = true)
    }

    // What a phone gives the app and Robolectric leaves out: a device id (ANDROID_ID), the content provider
    // of the manifest (Picasso's, which gives Picasso.get() its context), and Google Play services: the Play
    // services and Play Store packages, signed with Google's certificate as play-services-basement 18.1.0
    // knows it (its table zzm.zza), so that GoogleApiAvailability answers SUCCESS
    fun preparePhone() {
        val app = RuntimeEnvironment.getApplication()
        // A fixed device id, so every run sees the same one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1d2c3b4a596877")
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val table = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza").apply { isAccessible = true }
        val certificate = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf").apply { isAccessible = true }
        val google = Signature(certificate.invoke((table.get(null) as Array<*>)[0]) as ByteArray)
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            val info = PackageInfo()
            info.packageName = name
            // The version GoogleApiAvailability requires, so its version check passes.
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
            info.signatures = arrayOf(google)
            info.applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            shadowOf(app.packageManager).installPackage(info)
        }
    }

    // The app as the phone starts it: the manifest's launcher activity, or [intent] (a notification's tap)
    fun launchApp(intent: Intent? = null): MainActivityLibrary {
        // Read only to start the server before the activity sends its first requests.
        baseUrl
        preparePhone()
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(MainActivityLibrary::class.java,
            intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    }

    // A screen as its caller starts it, with the caller's intent; closeScreens() ends it after the test
    fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { started.add(it) }.setup().get()

    // Ends the screens that start() started, the last one first
    fun closeScreens() {
        // Screens that already finished themselves are skipped; destroying them twice would fail.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
    }

    // Ends the screen that start() started last (one that finishes itself, as a filter screen on "done")
    fun closeLastScreen() {
        // Throws when no screen is in the list.
        started.removeAt(started.lastIndex).pause().stop().destroy()
    }

    // The device location a map screen found lives in GlobalApplication's companion for the whole JVM: forgotten between tests
    fun forgetUserLocation() {
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    // The views below root that show this text, or with FIND_VIEWS_WITH_CONTENT_DESCRIPTION carry it as their
    // description (a map's markers and info window)
    fun viewsWith(root: View, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT): List<View> {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, flag)
        return found
    }

    fun find(root: View, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT): View? = viewsWith(root, text, flag).firstOrNull()

    // A tap on a row of a list, as the finger gives it: DOWN and UP at the row's centre
    fun tapRow(recycler: RecyclerView, row: View) {
        // The row's bounds are relative to the RecyclerView, which is the view that receives the
        // events.
        val x = (row.left + row.right) / 2f
        val y = (row.top + row.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // 50 ms between DOWN and UP counts as a tap, not a long press.
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    // Runs the main looper, its clock moving on, until the condition holds (requests run on OkHttp's threads)
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Runs due main-thread work and moves its clock on by 20 ms, so delayed posts and
            // animations advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // Gives OkHttp's threads time to post their answers to the main looper.
            Thread.sleep(20)
        }
        // Throws AssertionError, so the test fails with what it waited for.
        fail("timed out waiting for $what")
    }
}
