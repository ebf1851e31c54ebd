/*
 * Drives the waste calendar screens end to end against the local server that TestSupport starts.
 * Follow-on screens are not run by the app: next() takes the intent the app queued, checks its
 * target class, and starts that screen through TestSupport so tearDown closes it. Rows are read
 * after forcing a layout 480 pixels wide. Waiting pumps the main looper until an adapter observer
 * or a condition fires. Expected dates are counted from today, as the rows' labels "Morgen" and
 * "In 8 Tagen" are.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallFilterActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallExportAppointmentActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallSingleItemDetails.AbfallSingleItemDetailsActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class AbfallkalenderTest {

    /**
     * Weekday labels, Monday first, indexed by java.time's dayOfWeek.value minus one. For example,
     * a Wednesday (value 3) reads index 2, "Mi.".
     */
    private val weekdays = listOf("Mo.", "Di.", "Mi.", "Do.", "Fr.", "Sa.", "So.")
    /**
     * The location text of the first row. district2 is the district chosen in the filter test.
     */
    private val district1 = "Vellberg, Stöckenburg, Talheim"
    private val district2 = "Großaltdorf, Kleinaltdorf, Lorenzenzimmern"

    // FileProvider keeps the roots of the first test's data folder in a static cache; every
    // Robolectric test has its own folder, so the cache is emptied around each test.
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * Closes the screens in reverse start order, then empties the FileProvider cache again, so the
     * next test builds roots for its own data folder.
     */
    @After
    fun tearDown() {
        TestSupport.closeScreens()
        forgetFileProviderRoots()
    }

    // The list as the dashboard opens it, with its first page and the filter lists loaded
    private fun startList(): AbfallMainActivity {
        // The tile's URL points at the server's /abfall path. The list reads the tile from the
        // DASHBOARD_ITEM extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), AbfallMainActivity::class.java)
            .putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem("abfallkalender", "/abfall?module=abfall", "Abfallkalender"))
        val list = TestSupport.start(AbfallMainActivity::class.java, intent)
        // An adapter alone is not enough. The enabled search icon is taken as the sign that the
        // filter lists have arrived, so the filter tests can open the filter screen right away.
        TestSupport.waitFor("the first page and the filter lists") {
            list.abfallRecyclerView.adapter != null && list.findViewById<View>(R.id.abfall_toolbar_search_imageView).isEnabled
        }
        return list
    }

    // Runs the action, then waits until the list's adapter has been told about the new items
    // (inserted at the top after a reload, or the whole set changed after a further page)
    private fun awaitNewItems(list: AbfallMainActivity, what: String, nextPage: Boolean = false, action: () -> Unit) {
        // The observer is registered before action runs, so no notification is missed. With
        // nextPage, only onChanged counts. Otherwise only an insert starting at position 0 counts:
        // a reload inserting 10 items at 0 sets told, while an append at position 10 does not.
        var told = false
        list.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { told = told || nextPage }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { told = told || (!nextPage && positionStart == 0) }
        })
        action()
        TestSupport.waitFor(what) { told }
    }

    /**
     * Takes the next started intent queued on the shadow, which removes it from the queue, and
     * fails if that intent targets another class.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return TestSupport.start(type, intent)
    }

    private fun rows(recycler: RecyclerView): List<View> {
        // Idling first applies any pending adapter updates. Measuring with an unspecified height
        // lets every item become a child, not only those a screen would show; for example, all 16
        // rows after the second page.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 480, recycler.measuredHeight)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun titles(list: AbfallMainActivity) = rows(list.abfallRecyclerView).map { text(it, R.id.abfall_item_title_textView) }

    private fun choose(activity: Activity, recyclerId: Int, vararg titles: String) {
        val recycler = activity.findViewById<RecyclerView>(recyclerId)
        // The rows are re-read for each title because a click may rebind the list. The rows must
        // be plain TextViews, and first{} throws if no row has the title. Clicking a chosen title
        // again deselects it, which aSecondExportCarriesOnlyTheNewChoice relies on.
        titles.forEach { title -> rows(recycler).first { (it as TextView).text == title }.performClick() }
    }

    /**
     * day(0) is today and day(1) is tomorrow, in the JVM's default zone.
     */
    private fun day(n: Long) = LocalDate.now().plusDays(n)

    /**
     * Looks up the yes/no dialog by its tag and reads the title from its arguments rather than
     * from a view. The result is null when no dialog is shown.
     */
    private fun alertTitle(activity: FragmentActivity): String? =
        (activity.supportFragmentManager.findFragmentByTag("yesNoAlert") as CustomAlertDialogFragment?)
            ?.arguments?.getString(CustomAlertDialogFragment.TITLE)

    private fun exportScreen(): AbfallExportAppointmentActivity {
        val list = startList()
        list.findViewById<View>(R.id.abfall_details_export_btn_relativeLayout).performClick()
        return next(list, AbfallExportAppointmentActivity::class.java)
    }

    private fun exportAndReadIcs(export: AbfallExportAppointmentActivity): String {
        export.findViewById<View>(R.id.abfall_export_termin_btn_relativeLayout).performClick()
        // The viewer intent may not be queued at once, so the looper is pumped until it is.
        // Peeking leaves the intent in the queue for nextStartedActivity below.
        TestSupport.waitFor("the calendar file to be opened") { shadowOf(export).peekNextStartedActivity() != null }
        val opened = shadowOf(export).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("text/calendar", opened.type)
        // An authority of the package name plus ".provider" shows the file is shared through
        // FileProvider, whose roots the @Before clears. The file itself is read straight from
        // filesDir.
        assertEquals("${export.packageName}.provider", opened.data!!.authority)
        return File(export.filesDir, "event_abfall.ics").readText()
    }

    /**
     * Each VEVENT block yields its DTSTART date, taken as the first 8 characters after the colon
     * so that any time part is dropped, paired with its SUMMARY. The text before the first
     * BEGIN:VEVENT is discarded.
     */
    private fun events(ics: String): List<Pair<String, String>> =
        ics.split("BEGIN:VEVENT").drop(1).map { event ->
            val lines = event.lines()
            lines.first { it.startsWith("DTSTART") }.substringAfter(":").take(8) to
                lines.first { it.startsWith("SUMMARY:") }.removePrefix("SUMMARY:")
        }

    @Test
    fun listShowsTheCollectionDatesAndLoadsTheSecondPageAtTheBottom() {
        val list = startList()
        val first = rows(list.abfallRecyclerView)
        // The first page holds 10 items. The second page adds 6 more, for 16 in all.
        assertEquals(10, first.size)
        val tomorrow = day(1)
        // dayOfWeek.value is 1 for Monday, hence the minus one.
        assertEquals(weekdays[tomorrow.dayOfWeek.value - 1], text(first[0], R.id.abfall_item_alphabet_day_textView))
        // The day of the month is zero-padded, so the 5th shows as 05.
        assertEquals("%02d".format(tomorrow.dayOfMonth), text(first[0], R.id.abfall_item_day_textView))
        assertEquals("Restmüll", text(first[0], R.id.abfall_item_title_textView))
        assertEquals("Morgen", text(first[0], R.id.abfall_item_calendar_textView))
        assertEquals(district1, text(first[0], R.id.abfall_item_location_textView))
        assertEquals("In 8 Tagen", text(first[2], R.id.abfall_item_calendar_textView))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.abfall_details_export_btn_relativeLayout).visibility)

        // Scrolling the outer scroll view far past its end loads the next page, which is reported
        // as a whole data set change.
        awaitNewItems(list, "the second page", nextPage = true) { list.scrollView.scrollTo(0, 100000) }
        val all = titles(list)
        assertEquals(16, all.size)
        // Indices 10 to 15 are the six items of the second page.
        assertEquals(listOf("Restmüll", "Restmüll", "Biomüll", "Biomüll", "Gelber Sack", "Gelber Sack"), all.subList(10, 16))
    }

    // Opens the filter screen from the list, chooses there and finishes; waits for the filtered list
    private fun filter(list: AbfallMainActivity, type: String, district: String? = null) {
        list.findViewById<View>(R.id.abfall_toolbar_search_imageView).performClick()
        val filter = next(list, AbfallFilterActivity::class.java)
        choose(filter, R.id.abfall_type_filter_recyclerView, type)
        district?.let { choose(filter, R.id.abfall_district_filter_recyclerView, it) }
        // The finish button ends the filter screen. The list reloads, and the reload is seen as an
        // insert at position 0.
        awaitNewItems(list, "the filtered list") { filter.findViewById<View>(R.id.abfall_toolbar_finish_textView).performClick() }
    }

    @Test
    fun filterByWasteTypeAndDistrictNarrowsTheList() {
        val list = startList()
        filter(list, "Gelber Sack", district2)
        val rows = rows(list.abfallRecyclerView)
        assertEquals(listOf("Gelber Sack", "Gelber Sack"), rows.map { text(it, R.id.abfall_item_title_textView) })
        assertEquals(listOf(district2, district2), rows.map { text(it, R.id.abfall_item_location_textView) })
        assertEquals("In 13 Tagen", text(rows[0], R.id.abfall_item_calendar_textView))
        // While a filter is active, the banner is shown and the export button is hidden.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.abfall_filter_active_mode_relativeLayout).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.abfall_details_export_btn_relativeLayout).visibility)
    }

    @Test
    fun cancellingTheFilterReloadsTheWholeList() {
        val list = startList()
        filter(list, "Biomüll")
        assertEquals(6, titles(list).size)

        // Cancelling reloads the unfiltered first page, which is again reported as an insert at
        // position 0.
        awaitNewItems(list, "the unfiltered first page") {
            list.findViewById<View>(R.id.abfall_filter_active_mode_cancel_button).performClick()
        }
        assertEquals(listOf("Restmüll", "Restmüll", "Biomüll"), titles(list).take(3))
        assertEquals(View.GONE, list.findViewById<View>(R.id.abfall_filter_active_mode_relativeLayout).visibility)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.abfall_details_export_btn_relativeLayout).visibility)
    }

    private fun openTomorrowsDetails(): AbfallSingleItemDetailsActivity {
        val list = startList()
        val row = rows(list.abfallRecyclerView)[0]
        // The row is tapped through the RecyclerView's touch dispatch, as a finger would tap it,
        // rather than with performClick on the row.
        TestSupport.tapRow(list.abfallRecyclerView, row)
        return next(list, AbfallSingleItemDetailsActivity::class.java)
    }

    @Test
    fun detailsSayMorgenForTomorrowsCollection() {
        val details = openTomorrowsDetails()
        assertEquals("Restmüll", details.findViewById<TextView>(R.id.abfall_details_title_textView).text.toString())
        assertEquals("Morgen", details.findViewById<TextView>(R.id.abfall_details_calendar_textView).text.toString())
        assertEquals(district1, details.findViewById<TextView>(R.id.abfall_details_location_textView).text.toString())
        assertEquals("%d.".format(day(1).dayOfMonth),
            details.findViewById<TextView>(R.id.abfall_details_date_textView).text.toString().substringBefore(" "))
        // The description is checked in the HTML last handed to loadDataWithBaseURL, because
        // Robolectric's WebView renders nothing.
        assertTrue(shadowOf(details.findViewById<android.webkit.WebView>(R.id.abfall_details_webView))
            .lastLoadDataWithBaseURL.data.contains("graue Tonne"))
    }

    @Test
    fun addToCalendarSendsAnAllDayInsertWithTheZoneId() {
        val details = openTomorrowsDetails()
        // The permissions are granted before the click, so the insert intent is started directly,
        // with no permission question.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        details.findViewById<View>(R.id.abfall_details_appointment_linearLayout).performClick()

        val insert = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Restmüll", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertTrue(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false))
        assertEquals("UTC", insert.getStringExtra(CalendarContract.Events.EVENT_TIMEZONE))
        // The begin is local midnight of tomorrow in the default zone, while the event zone sent
        // is UTC. The end is exactly 86,400,000 ms, or 24 hours, later.
        val begin = day(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(begin, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(begin + 86_400_000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }

    @Test
    fun exportWritesOneEventPerChosenAppointment() {
        val export = exportScreen()
        choose(export, R.id.abfall_type_export_termin_recyclerView, "Biomüll")
        choose(export, R.id.abfall_district_export_termin_recyclerView, district1)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        val ics = exportAndReadIcs(export)
        assertTrue(ics.startsWith("BEGIN:VCALENDAR") && ics.endsWith("END:VCALENDAR"))
        val basic = DateTimeFormatter.BASIC_ISO_DATE
        // Biomüll in district1 falls on days 8, 22 and 36 from today, two weeks apart, with one
        // event per date.
        assertEquals(listOf(8L, 22L, 36L).map { day(it).format(basic) to "Biomüll" }, events(ics))
        // each one a whole day: it ends as the next day begins
        assertEquals(listOf(9L, 23L, 37L).map { day(it).format(basic) }, ics.lines().filter { it.startsWith("DTEND") }.map { it.substringAfter(":") })
    }

    @Test
    fun exportWithNothingChosenOnlyAsksForAChoice() {
        val export = exportScreen()
        export.findViewById<View>(R.id.abfall_export_termin_btn_relativeLayout).performClick()
        // Idling lets the dialog fragment's transaction commit, so that alertTitle can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(MainConfig().alertExportTerminEmptyTitle, alertTitle(export))
        // With nothing chosen, no viewer intent is started and no file is written.
        assertNull(shadowOf(export).nextStartedActivity)
        assertTrue(!File(export.filesDir, "event_abfall.ics").exists())
    }

    @Test
    fun aSecondExportCarriesOnlyTheNewChoice() {
        val export = exportScreen()
        choose(export, R.id.abfall_type_export_termin_recyclerView, "Biomüll")
        // The permissions are not granted yet, so this first export only leads to the permission
        // question.
        export.findViewById<View>(R.id.abfall_export_termin_btn_relativeLayout).performClick()
        TestSupport.waitFor("the question for the calendar permission") { alertTitle(export) == MainConfig().alertEventServicesTitle }

        // Biomüll is clicked again and so deselected, which leaves only Gelber Sack chosen.
        choose(export, R.id.abfall_type_export_termin_recyclerView, "Gelber Sack", "Biomüll")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val ics = exportAndReadIcs(export)
        val basic = DateTimeFormatter.BASIC_ISO_DATE
        // Gelber Sack falls on days 12, 13, 40 and 41, and no Biomüll event from the first choice
        // remains.
        assertEquals(listOf(12L, 13L, 40L, 41L).map { day(it).format(basic) to "Gelber Sack" }, events(ics))
    }
}
