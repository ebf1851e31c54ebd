package com.melnorex.shehryarkhan.hwkommunallibrary

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.GoogleApiAvailability
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import org.junit.Assert.fail
import java.time.Duration
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import townserver.TownServer

// Helpers of the tests: the stand-in server, a dashboard tile as the home screen hands it over,
// and waiting for the app's background requests while the main looper runs.
object TestSupport {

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
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1d2c3b4a596877")
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val table = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza").apply { isAccessible = true }
        val certificate = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf").apply { isAccessible = true }
        val google = Signature(certificate.invoke((table.get(null) as Array<*>)[0]) as ByteArray)
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            val info = PackageInfo()
            info.packageName = name
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
            info.signatures = arrayOf(google)
            info.applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            shadowOf(app.packageManager).installPackage(info)
        }
    }

    // The app as the phone starts it: the manifest's launcher activity, or [intent] (a notification's tap)
    fun launchApp(intent: Intent? = null): MainActivityLibrary {
        baseUrl
        preparePhone()
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(MainActivityLibrary::class.java,
            intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    }

    // Runs the main looper, its clock moving on, until the condition holds (requests run on OkHttp's threads)
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
