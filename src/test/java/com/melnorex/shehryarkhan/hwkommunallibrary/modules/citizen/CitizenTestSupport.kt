package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import org.robolectric.Robolectric

// Starting the citizen and staff screens as their callers do, and tapping list rows
object CitizenTestSupport {

    // A screen as the dashboard opens it: the module's tile in DASHBOARD_ITEM, plus the extras given
    fun <T : Activity> start(screen: Class<T>, moduleType: String, path: String, vararg extras: Pair<String, String>): T {
        val intent = Intent(TestSupport.run { org.robolectric.RuntimeEnvironment.getApplication() }, screen)
        intent.putExtra("DASHBOARD_ITEM", TestSupport.dashboardItem(moduleType, path, "Bürgerservice"))
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    // Runs the looper until the list shows at least this many rows, laid out
    fun rows(recycler: RecyclerView, count: Int): RecyclerView {
        TestSupport.waitFor("$count rows") {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 480, 800)
            (recycler.adapter?.itemCount ?: 0) >= count
        }
        return recycler
    }

    // A tap on the row at this adapter position (DOWN and UP at its centre)
    fun tap(recycler: RecyclerView, position: Int) {
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
