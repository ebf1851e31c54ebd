/*
 * Tests the weather module: the forecast list, the details screen for today and for a forecast
 * day, and recovery by a pull to refresh after a failed first load. openList starts
 * WeatherMainActivity as the dashboard tile does, waits until the list has an adapter, and then
 * measures and lays out the list so that rows can be read by position. Tapping a row starts
 * WeatherDetailsActivity with an extra that tells today apart from a forecast day. Dates and
 * weekdays are computed from the current day and the default locale, so the expected titles follow
 * the day the test runs.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherDetailsActivity.WeatherDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.WeatherMainActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import townserver.TownServer

@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    // The weather list as the dashboard's "wetter" tile starts it, loaded from the stand-in
    private fun openList(): Pair<WeatherMainActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), WeatherMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("wetter", "/weather?module=weather", "Wetter"))
        val activity = Robolectric.buildActivity(WeatherMainActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.weather_RecyclerView)
        // The adapter is set only once the forecast has arrived, so its presence shows that the
        // data is there.
        TestSupport.waitFor("the forecast") { recycler.adapter != null }
        // Without this layout pass no rows would be bound, and row() would fail on its !!.
        layOut(recycler)
        return activity to recycler
    }

    /**
     * Lays the list out at an exact 1080 by 5000 pixels, which is tall enough for the rows the
     * tests read to be bound at once.
     */
    private fun layOut(recycler: RecyclerView) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 5000)
    }

    /**
     * Throws if the row at that position is not laid out.
     */
    private fun row(recycler: RecyclerView, position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun date(day: LocalDate) = day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

    /**
     * Uses the default locale, so the expected weekday is in the same language as the one the app
     * shows.
     */
    private fun weekday(day: LocalDate) = day.format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault()))

    /**
     * Gives the resource id the shown drawable was created from, so the chosen weather picture can
     * be compared to an R.drawable id.
     */
    private fun imageRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * A height of 0 is how the details screen closes a row it has no value for.
     */
    private fun height(activity: Activity, id: Int) = activity.findViewById<View>(id).layoutParams.height

    @Test
    fun listShowsTodaysValuesAndTheForecastDays() {
        val (_, recycler) = openList()
        // Seven rows: today followed by the forecast days.
        assertEquals(7, recycler.adapter!!.itemCount)

        val today = row(recycler, 0)
        assertEquals("3°C", today.text(R.id.weather_item_temp_textView))
        // Today's title takes the current date, so the test keeps passing on any day.
        assertEquals("Heute, ${date(LocalDate.now())}", today.text(R.id.weather_item_title_textView))
        assertEquals("Bedeckt", today.text(R.id.weather_item_details_textView))
        assertEquals("88%", today.text(R.id.weather_item_humidity_temp_textView))

        val dayAfterTomorrow = LocalDate.now().plusDays(2)
        // The row index counts days from today, so row 2 is the day after tomorrow.
        val fog = row(recycler, 2)
        assertEquals("M", fog.text(R.id.weather_item_icon_textView))
        assertEquals("1°C", fog.text(R.id.weather_item_temp_textView))
        assertEquals("${weekday(dayAfterTomorrow)}, ${date(dayAfterTomorrow)}", fog.text(R.id.weather_item_title_textView))
        assertEquals("Nebel", fog.text(R.id.weather_item_details_textView))
        assertEquals("-1°C", fog.text(R.id.weather_item_low_temp_textView))
        assertEquals("2°C", fog.text(R.id.weather_item_high_temp_textView))
        assertEquals("97%", fog.text(R.id.weather_item_humidity_temp_textView))
    }

    @Test
    fun tappingTodayOpensTheDetailsWithTheCurrentValuesAndSunTimes() {
        val (activity, recycler) = openList()
        TestSupport.tapRow(recycler, row(recycler, 0))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WeatherDetailsActivity::class.java.name, intent.component!!.className)
        // The extra stored under WEATHER_ITEM_FIRST tells the details screen which kind of row was
        // tapped; for today it holds the constant itself.
        assertEquals(WeatherMainActivity.WEATHER_ITEM_FIRST, intent.getStringExtra(WeatherMainActivity.WEATHER_ITEM_FIRST))

        val details = Robolectric.buildActivity(WeatherDetailsActivity::class.java, intent).setup().get()
        assertEquals("Heute, ${date(LocalDate.now())}", details.supportActionBar!!.title)
        // Today's picture is chosen from the current conditions.
        assertEquals(R.drawable.n_bewoelkt, imageRes(details.findViewById(R.id.weather_details_top_imageView)))
        val view = details.window.decorView
        assertEquals("3°C", view.text(R.id.weather_details_top_temp_textView))
        assertEquals("08:06 Uhr", view.text(R.id.weather_details_sunrise_value_textView))
        assertEquals("16:32 Uhr", view.text(R.id.weather_details_sunset_value_textView))
        assertEquals("0°C", view.text(R.id.weather_details_low_temp_value_textView))
        assertEquals("4°C", view.text(R.id.weather_details_high_temp_value_textView))
        assertEquals("1016 hPa", view.text(R.id.weather_details_pressure_value_textView))
        assertEquals("schwacher Wind - 9 km/h", view.text(R.id.weather_details_wind_value_textView))
        assertEquals("Südwest", view.text(R.id.weather_details_wind_stock_value_textView))
        // no rain and no snow today: both rows are closed
        assertEquals(0, height(details, R.id.weather_details_rain_linearLayout))
        assertEquals(0, height(details, R.id.weather_details_snow_linearLayout))
    }

    @Test
    fun tappingAForecastDayOpensTheDetailsWithThatDaysValues() {
        val (activity, recycler) = openList()
        TestSupport.tapRow(recycler, row(recycler, 1))
        val intent = shadowOf(activity).nextStartedActivity
        // A forecast row sends WEATHER_ITEM_ELSE under the same key.
        assertEquals(WeatherMainActivity.WEATHER_ITEM_ELSE, intent.getStringExtra(WeatherMainActivity.WEATHER_ITEM_FIRST))

        val details = Robolectric.buildActivity(WeatherDetailsActivity::class.java, intent).setup().get()
        val tomorrow = LocalDate.now().plusDays(1)
        assertEquals("${weekday(tomorrow)}, ${date(tomorrow)}", details.supportActionBar!!.title)
        assertEquals(R.drawable.q_leichter_regen, imageRes(details.findViewById(R.id.weather_details_top_imageView)))
        val view = details.window.decorView
        // A forecast day shows its low and high as a range in place of a single current
        // temperature.
        assertEquals("2 - 6°C", view.text(R.id.weather_details_top_temp_textView))
        assertEquals("Leichter Regen", view.text(R.id.weather_details_top_details_textView))
        assertEquals("92%", view.text(R.id.weather_details_humidity_value_textView))
        assertEquals("1009 hPa", view.text(R.id.weather_details_pressure_value_textView))
        assertEquals("bedeckt", view.text(R.id.weather_details_cloud_value_textView))
        assertEquals("mäßiger Wind - 17 km/h", view.text(R.id.weather_details_wind_value_textView))
        // sun times are only known for today; rain without snow keeps only the rain row
        assertEquals(0, height(details, R.id.weather_details_sunrise_linearLayout))
        assertEquals(0, height(details, R.id.weather_details_sunset_linearLayout))
        assertEquals("1.4 mm", view.text(R.id.weather_details_rain_value_textView))
        assertEquals(0, height(details, R.id.weather_details_snow_linearLayout))
        assertTrue(height(details, R.id.weather_details_rain_linearLayout) > 0)
    }

    @Test
    fun pullingToRefreshAfterAFailedFirstLoadShowsTheForecast() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WeatherMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("wetter", "/weather?module=weather", "Wetter"))
        // With the server stopped, the first load fails and the screen shows its question dialog.
        TownServer.stop()
        val activity = try {
            Robolectric.buildActivity(WeatherMainActivity::class.java, intent).setup().get().also { activity ->
                TestSupport.waitFor("the error dialog") { activity.supportFragmentManager.findFragmentByTag("yesNoAlert") != null }
            }
        } finally {
            // Starting the server again in finally keeps it running for the refresh below and for
            // later tests, even if the wait fails.
            TownServer.start()
        }
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, which runs the activity's own refresh as a pull would.
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.weather_swipeContainer)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val recycler = activity.findViewById<RecyclerView>(R.id.weather_RecyclerView)
        TestSupport.waitFor("the forecast") { recycler.adapter != null }
        // The refresh fills the same list that the failed load left empty, with all seven rows.
        assertEquals(7, recycler.adapter!!.itemCount)
    }
}
