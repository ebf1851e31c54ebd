/*
 * Drives the life-situations screen under Robolectric from its dashboard tile to the details
 * screen of one entry. The test waits until the list holds its rows and checks the sectioning by
 * letter. It then sends raw touches to the letter bar at the list's right edge and taps the first
 * entry under the chosen letter. Each step relies on CitizenTestSupport having laid the list out
 * at 480 by 800, so that touch positions and visible items are defined.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.view.WildScrollRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CircumstancesTest {

    @After
    fun closeScreens() = TestSupport.closeScreens()

    @Test
    fun lifeSituationsAreSectionedAToZAndTheLetterBarScrollsToALetter() {
        val activity = CitizenTestSupport.start(CircumstancesMainActivity::class.java, CitizenTestSupport.tile("sbw_lebenslagen", "/circumstances?module=circumstances"))
        // The test waits for at least 31 rows, the letter headings included, before it reads the
        // activity's items.
        val list = CitizenTestSupport.rows(activity.findViewById<WildScrollRecyclerView>(R.id.circumstances_RecyclerView), 31)
        val rows = activity.circumstancesItems
        assertEquals(listOf("A", "Adressänderung nach Umzug", "Ausweise und Dokumente", "B"), rows.take(4).map { it.bezeichnung })
        // Rows carrying this id, joined by name, must spell the section letters in order, so
        // letters without entries, such as C or D, must have no heading.
        assertEquals("ABEFGHKPRSTUWZ", rows.filter { it.id == -178456663 }.joinToString("") { it.bezeichnung })

        // a touch on the letter H of the bar on the right: the list starts at section H, the popup shows H
        val y = list.paddingTop + (list.height - list.paddingTop - list.paddingBottom) / 27f * 7.5f
        // The y above splits the padded height into 27 equal slots and takes the middle of the
        // eighth, where H lies. With no padding and a height of 800 that is 800 / 27 * 7.5, about
        // 222. The x lies 2 pixels inside the right edge, at 478.
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.width - 2f, y, 0))
        // The scroll caused by the touch shows in findFirstVisibleItemPosition only after a layout
        // pass.
        CitizenTestSupport.layOut(list)
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals("H", rows[first].bezeichnung)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("H", (popup.contentView as TextView).text.toString())
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, list.width - 2f, y, 0))
        // Lifting the finger at the same point must dismiss the letter popup again.
        assertEquals(false, popup.isShowing)

        // first + 1 is the entry right below the H heading, and its click starts the details
        // screen with that entry's URL under the base URL.
        CitizenTestSupport.tap(list, first + 1)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CircumstancesDetailsMainActivity::class.java.name, next.component!!.className)
        assertEquals(TestSupport.baseUrl + "/circumstances?action=details&id=4", next.getStringExtra("CIRCUMSTANCES_SINGLE_ITEM_URL"))
    }
}
