package com.melnorex.shehryarkhan.hwkommunallibrary

import android.os.Looper
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import org.junit.Assert.fail
import java.time.Duration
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
