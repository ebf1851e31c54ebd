/*
 * Checks helpers that need only the Robolectric application: URL building in AppConfig, the
 * evaluation of screen-size expressions against the display metrics, and ColorConfig's hex colour
 * check with its fallback colour.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary

import org.robolectric.RuntimeEnvironment
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    /**
     * The cast fails unless Robolectric created the manifest's application class as
     * GlobalApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as GlobalApplication

    @Test
    fun urlsCarryPagingAndTheFiltersAppendedToThem() {
        val config = AppConfig()
        val base = "http://127.0.0.1:8765/news?module=news"
        // With paging, newsUrl puts action=list before start and amount. unlimitedUrl only appends
        // start and amount, so filter parameters already on the URL stay ahead of the paging.
        assertEquals("$base&action=list&start=10&amount=10", config.newsUrl(base, 10, 10))
        val filterUrl = config.newsUrl(base) + "&kategories[]=2&volltext=Markt"
        assertEquals("$filterUrl&start=0&amount=10", config.unlimitedUrl(filterUrl, 0, 10))
        assertEquals("$base&action=categories", config.newsFilterUrl(base))
        assertEquals("$base&action=markers", config.firmenMarkersUrl(base))
    }

    @Test
    fun screenDimensionExpressionsAreEvaluated() {
        val config = AppConfig()
        val metrics = app.resources.displayMetrics
        // SCREENHEIGHT stands for the height in pixels, so a height of 900 would give 200. A plain
        // number such as 120 is taken as it is.
        assertEquals(metrics.heightPixels / 4.5, config.getScreenDimension("SCREENHEIGHT / 4.5", app).toDouble(), 0.01)
        assertEquals(120.0, config.getScreenDimension("120", app).toDouble(), 0.0)
    }

    @Test
    fun invalidColoursFallBackToTheNoColourValue() {
        val fallback = AppConfig().noColorFoundColorHex
        assertEquals("#12AB34", ColorConfig().isValidColorHex("#12AB34"))
        assertEquals(fallback, ColorConfig().isValidColorHex("#ABC"))
        assertEquals(fallback, ColorConfig().isValidColorHex("rot"))
    }
}
