/*
 * Drives the event list, its filter screen and an event's details screen under Robolectric, and
 * checks what each screen shows and which screen or intent it starts next. Every test begins with
 * startList, which waits until the first page of events and the filter's categories have loaded.
 * Helpers then lay out rows, open the screen started last through next, pick dates in the date
 * dialog, or tap through to the details. Dates are built from today with day and millis, so the
 * assertions follow the data's relative event dates instead of fixed days. closeScreens runs after
 * every test.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.SliderLayout
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView.CalendarFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails.CalendarSingleItemDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

// Events as the dashboard's "veranstaltungen" tile opens them, against the stand-in server
// (stubs/data/calendar.json: 14 events, ids 201..214 soonest first, 201 in a day's time).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class CalendarTest {

    /**
     * Short German weekday labels indexed from Monday, matching DayOfWeek.value minus one; for
     * example a Wednesday (value 3) picks index 2, "Mi.".
     */
    private val weekdays = listOf("Mo.", "Di.", "Mi.", "Do.", "Fr.", "Sa.", "So.")

    @After
    fun closeScreens() = TestSupport.closeScreens()

    /**
     * Takes the intent the screen started last (Robolectric removes it from the queue) and fails
     * unless it names type. It then starts that screen with the same intent, so its extras reach
     * the new screen; the !! fails on an intent without a component.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return TestSupport.start(type, intent)
    }

    // The list as the dashboard opens it, with its first page and the filter's categories loaded
    private fun startList(): CalendarMainActivity {
        // The extra is the dashboard tile, with its key, its path and the title that later becomes
        // the details screen's action bar title.
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("veranstaltungen", "/calendar?module=calendar", "Veranstaltungen"))
        val list = TestSupport.start(CalendarMainActivity::class.java, intent)
        val search = list.findViewById<View>(R.id.calendar_toolbar_search_imageView)
        // Ten items is the first page; startList's callers only see all fourteen after scrolling
        // to position 9.
        TestSupport.waitFor("first page and categories") { list.calendarItems.size == 10 && search.isEnabled }
        return list
    }

    /**
     * The mapped ids are nullable because the items are; any null item makes a comparison with a
     * plain id list fail.
     */
    private fun ids(list: CalendarMainActivity) = list.calendarItems.map { it?.id }

    // Every row laid out, as on a screen tall enough for all of them
    private fun rows(list: CalendarMainActivity): List<View> {
        // Running the main looper first lets pending adapter changes reach the recycler before it
        // is measured.
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = list.calendarRecyclerView
        // The width is fixed at 1080 px and the height is left unspecified. Because all rows are
        // laid out from the top, a child's index equals its adapter position.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Today in the default zone plus n days; day(0) is today and day(1) is tomorrow.
     */
    private fun day(n: Long) = LocalDate.now().plusDays(n)

    /**
     * For example, millis(1, "19:00") is tomorrow at 19:00 local time in epoch milliseconds, the
     * form the calendar insert intent carries.
     */
    private fun millis(n: Long, time: String) =
        day(n).atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun listShowsTheEventsThenTheSecondPage() {
        val list = startList()
        val first = rows(list)[0]
        val tomorrow = day(1)
        // Index is dayOfWeek.value (1 for Monday to 7 for Sunday) minus one.
        assertEquals(weekdays[tomorrow.dayOfWeek.value - 1], text(first, R.id.calendar_item_alphabet_day_textView))
        assertEquals("%02d".format(tomorrow.dayOfMonth), text(first, R.id.calendar_item_day_textView))
        // The month label is the locale's short month name with dots removed and upper-cased, so
        // an abbreviation like "Sep." becomes "SEP".
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("MMM", Locale.getDefault())).replace(".", "").uppercase(),
            text(first, R.id.calendar_item_month_textView))
        assertEquals("Orgelkonzert in der Stöckenburgkirche", text(first, R.id.calendar_item_title_textView))
        assertEquals("Stöckenburgkirche St. Martin\nStöckenburg 1\n74541 Vellberg", text(first, R.id.calendar_item_location_textView))
        assertEquals("Evangelische Kirchengemeinde Vellberg", text(first, R.id.calendar_item_city_textView))
        val chips = first.findViewById<RecyclerView>(R.id.calendar_item_category_recyclerView)
        assertEquals("Kultur & Musik", (chips.getChildAt(0) as TextView).text.toString())

        // Scrolling to the last loaded position, 9, makes the list ask for the next page; the wait
        // ends once all fourteen ids 201..214 are held in order.
        list.calendarRecyclerView.scrollToPosition(9)
        TestSupport.waitFor("second page") { ids(list) == (201..214).toList() }
        // Position 10 is the first row of the second page.
        assertEquals("Sommerkonzert des Musikvereins", text(rows(list)[10], R.id.calendar_item_title_textView))

        // Reaching the end again asks for a further page; the list answers with the no-more-items
        // toast and keeps its fourteen items unchanged.
        list.calendarRecyclerView.scrollToPosition(13)
        TestSupport.waitFor("no more events") { ShadowToast.getTextOfLatestToast() == MainConfig().noMoreItemText }
        assertEquals((201..214).toList(), ids(list))
    }

    // Opens the filter screen from the list's search button
    private fun openFilter(list: CalendarMainActivity): CalendarFilterActivity {
        // The search button is enabled only once startList's wait has passed, so this tap is never
        // a no-op here.
        list.findViewById<View>(R.id.calendar_toolbar_search_imageView).performClick()
        return next(list, CalendarFilterActivity::class.java)
    }

    /**
     * The finish tap applies the chosen filter; the filter screen is then closed through
     * TestSupport before the list is checked.
     */
    private fun finish(filter: CalendarFilterActivity) {
        filter.findViewById<View>(R.id.calendar_toolbar_finish_textView).performClick()
        TestSupport.closeLastScreen()
    }

    @Test
    fun aCategoryNarrowsTheListUntilTheFilterIsCancelled() {
        val list = startList()
        val filter = openFilter(list)
        val categories = filter.findViewById<RecyclerView>(R.id.calendar_filter_recyclerView)
        // The three categories must be laid out as children before one can be found by its text
        // and tapped.
        TestSupport.waitFor("categories listed") { categories.childCount == 3 }
        (0 until 3).map { categories.getChildAt(it) as CheckedTextView }.first { it.text == "Sport & Freizeit" }.performClick()
        finish(filter)

        // Only the four events carrying that category remain.
        TestSupport.waitFor("filtered list") { ids(list) == listOf(205, 207, 209, 212) }
        val filterBar = list.findViewById<View>(R.id.calendar_filter_active_mode_relativeLayout)
        assertEquals(View.VISIBLE, filterBar.visibility)

        list.findViewById<View>(R.id.calendar_filter_active_mode_cancel_button).performClick()
        // Cancelling reloads the unfiltered first page, ids 201..210, not the fourteen items seen
        // after paging.
        TestSupport.waitFor("whole list again") { ids(list) == (201..210).toList() }
        assertEquals(View.GONE, filterBar.visibility)
    }

    /**
     * Tapping the from or till row opens a date dialog. DatePickerDialog months are zero-based, so
     * March (monthValue 3) is passed as 2. Confirming and then idling stores the date before the
     * next pick.
     */
    private fun pickDate(filter: CalendarFilterActivity, layoutId: Int, date: LocalDate) {
        filter.findViewById<View>(layoutId).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDateRangeNarrowsTheListToTheEventsOfThoseDays() {
        val list = startList()
        val filter = openFilter(list)
        // The range runs from five to seven days ahead, both days included.
        pickDate(filter, R.id.calendar_filter_from_main_relativeLayout, day(5))
        pickDate(filter, R.id.calendar_filter_till_main_relativeLayout, day(7))
        finish(filter)

        // the hiking day, the theatre evening and the football tournament
        TestSupport.waitFor("events of those days") { ids(list) == listOf(205, 206, 207) }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.calendar_filter_active_mode_relativeLayout).visibility)
    }

    // Taps the list's row (a finger's DOWN and UP) and opens the details it starts
    private fun openDetails(position: Int): CalendarSingleItemDetailsActivity {
        // Each call starts a fresh list, so a test that opens two details screens also opens two
        // lists.
        val list = startList()
        val row = rows(list)[position]
        // Because rows() lays out every row, position is the adapter position of the tapped event.
        TestSupport.tapRow(list.calendarRecyclerView, row)
        return next(list, CalendarSingleItemDetailsActivity::class.java)
    }

    @Test
    fun detailsShowTheEventsTextsImagesAndItsPlaceOnTheMap() {
        val details = openDetails(0)
        val view = details.window.decorView
        // The action bar shows the tile's title handed over from the list.
        assertEquals("Veranstaltungen", details.supportActionBar!!.title)
        // The details screen spells out the full weekday name in the default locale.
        assertEquals(day(1).format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault())), text(view, R.id.calendar_details_day_textView))
        assertEquals("Orgelkonzert in der Stöckenburgkirche", text(view, R.id.calendar_details_title_textView))
        // The trailing space is part of the text the screen builds.
        assertEquals("Von 19:00 Uhr bis 21:00 Uhr ", text(view, R.id.calendar_details_timing_textView))
        assertEquals("Stöckenburgkirche St. Martin\nStöckenburg 1\n74541 Vellberg", text(view, R.id.calendar_details_location_textView))
        assertEquals("Evangelische Kirchengemeinde Vellberg", text(view, R.id.calendar_details_city_textView))
        val chips = details.findViewById<RecyclerView>(R.id.calendar_details_category_recyclerView)
        assertEquals("Kultur & Musik", (chips.getChildAt(0) as TextView).text.toString())
        // The description is loaded as HTML, so its markup is checked in the data last passed to
        // the WebView.
        val html = shadowOf(details.findViewById<WebView>(R.id.calendar_details_webView)).lastLoadDataWithBaseURL
        assertTrue(html.data.contains("Werke von <b>Bach</b>"))

        // two images, the first one's caption below them; a tap shows it full screen with its caption
        val pager = details.findViewById<SliderLayout>(R.id.calendar_details_images_slider).getChildAt(0) as ViewPager
        // The slider's first child is the ViewPager holding one page per image.
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Die Orgel der Stöckenburgkirche", text(view, R.id.calendar_details_images_titles_textView))
        // Tapping the first page opens a dialog showing that image with its caption.
        pager.getChildAt(0).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        assertEquals("Die Orgel der Stöckenburgkirche", viewer.findViewById<TextView>(R.id.upon_image_view_text).text.toString())

        val map = details.supportFragmentManager.findFragmentById(R.id.calendar_details_map) as SupportMapFragment
        val markers = ArrayList<View>()
        // The map loads asynchronously, so the wait repeats the search. The marker is found by its
        // content description, which equals the full location text.
        TestSupport.waitFor("the event's marker") {
            (map.requireView() as ViewGroup).findViewsWithText(markers, "Stöckenburgkirche St. Martin\nStöckenburg 1\n74541 Vellberg",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            markers.isNotEmpty()
        }
    }

    /**
     * Used only once the permissions are granted, so the tap starts the insert intent directly
     * with no dialog in between.
     */
    private fun addToCalendar(details: CalendarSingleItemDetailsActivity): Intent {
        details.findViewById<View>(R.id.calendar_details_appointment_linearLayout).performClick()
        val insert = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(Events.CONTENT_URI, insert.data)
        return insert
    }

    @Test
    fun addToCalendarAsksForThePermissionThenHandsOverTheEventsTitleAndTimes() {
        val details = openDetails(0)
        // Without the calendar permissions, the tap first shows an explanation dialog; its
        // positive button then requests both permissions.
        details.findViewById<View>(R.id.calendar_details_appointment_linearLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(details).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), asked.requestedPermissions.toList())

        // Granting on the application and delivering the result by hand makes the screen continue
        // as if the user had allowed both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val insert = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Orgelkonzert in der Stöckenburgkirche", insert.getStringExtra(Events.TITLE))
        // The line breaks of the location become single spaces in the calendar entry.
        assertEquals("Stöckenburgkirche St. Martin Stöckenburg 1 74541 Vellberg", insert.getStringExtra(Events.EVENT_LOCATION))
        // The event runs tomorrow from 19:00 to 21:00, matching the timing text shown on the
        // details screen.
        assertEquals(millis(1, "19:00"), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(millis(1, "21:00"), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        assertFalse(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false))
    }

    @Test
    fun aFullDayEventGoesInForTheWholeDayAndOneWithOnlyAStartTimeTillTheEndOfItsDay() {
        // Granting up front lets addToCalendar get the insert intent without the permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Row 4 is event 205, the hiking day, which has no times and is shown as all-day.
        val hike = openDetails(4)
        assertEquals("Ganztägig", text(hike.window.decorView, R.id.calendar_details_timing_textView))
        val allDay = addToCalendar(hike)
        assertEquals("Wandertag des Schwäbischen Albvereins", allDay.getStringExtra(Events.TITLE))
        assertTrue(allDay.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false))
        // An all-day event is handed over from midnight of its day to midnight of the next day.
        assertEquals(millis(5, "00:00"), allDay.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(millis(6, "00:00"), allDay.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))

        // the flea market gives its start time as its end time too, and has no place on the map
        val fleaMarket = openDetails(3)
        // With no place, the map container is made INVISIBLE rather than GONE, so it keeps its
        // space.
        assertEquals(View.INVISIBLE, fleaMarket.findViewById<View>(R.id.calendar_details_map_main_relativeLayout).visibility)
        val fromTime = addToCalendar(fleaMarket)
        assertEquals("Kinderflohmarkt in der Stadthalle", fromTime.getStringExtra(Events.TITLE))
        assertFalse(fromTime.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false))
        assertEquals(millis(4, "10:00"), fromTime.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        // Since its start time equals its end time, the end becomes one millisecond before the
        // next midnight, 23:59:59.999 on day 4.
        assertEquals(millis(5, "00:00") - 1, fromTime.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }
}
