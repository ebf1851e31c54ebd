package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Starting the citizen and staff screens as their callers do, and tapping list rows
object CitizenTestSupport {

    // The module's tile, as the dashboard passes it in DASHBOARD_ITEM
    fun tile(moduleType: String, path: String): DashboardEntity {
        // Every citizen tile gets the same title; the tests only vary the module type and path.
        return TestSupport.dashboardItem(moduleType, path, "Bürgerservice")
    }

    // A screen as the dashboard opens it: the module's tile in DASHBOARD_ITEM, plus the extras given
    fun <T : Activity> start(screen: Class<T>, tile: DashboardEntity, vararg extras: Pair<String, String>): T {
        // On a device Picasso's provider (from its library manifest) hands it the app context at start
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
        intent.putExtra("DASHBOARD_ITEM", tile)
        // Extras are added after DASHBOARD_ITEM, so an extra of that name would replace the tile.
        extras.forEach { intent.putExtra(it.first, it.second) }
        return TestSupport.start(screen, intent)
    }

    // Runs the looper until the list holds at least this many rows, then lays them out
    fun rows(recycler: RecyclerView, count: Int): RecyclerView {
        // The adapter may be attached only with the first reply, so a missing adapter counts as 0
        // rows.
        TestSupport.waitFor("$count rows") { (recycler.adapter?.itemCount ?: 0) >= count }
        layOut(recycler)
        return recycler
    }

    // The screens fill their lists on OkHttp's threads and tell the adapter later on the main thread.
    // A click that empties a list (directly, or through a notification to another screen) is therefore
    // laid out at once, before the next reply comes in: the click, the looper's due tasks, a layout pass.
    fun click(activity: Activity, id: Int, screen: Activity = activity) {
        activity.findViewById<View>(id).performClick()
        // Runs the notifications already posted to the main thread, so the layout below shows
        // their result.
        shadowOf(Looper.getMainLooper()).idle()
        layOut(screen.window.decorView)
    }

    fun layOut(view: View) {
        // A fixed 480 x 800 frame gives every test the same rows. Rows below 800 pixels are not
        // bound, so findViewHolderForAdapterPosition returns null for them; rowOfType scrolls for
        // that reason.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
    }

    // A tap on the row at this adapter position (DOWN and UP at its centre); laid out like click()
    fun tap(recycler: RecyclerView, position: Int, screen: Activity? = null) {
        // The row must be laid out on screen, or the !! fails.
        TestSupport.tapRow(recycler, recycler.findViewHolderForAdapterPosition(position)!!.itemView)
        // Only with a screen given is the tap followed by the looper and a layout of that screen,
        // as in click().
        if (screen != null) {
            shadowOf(Looper.getMainLooper()).idle()
            layOut(screen.window.decorView)
        }
    }

    // The first row of this view type: scrolled to, laid out
    fun rowOfType(recycler: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
        val adapter = recycler.adapter!!
        // Throws NoSuchElementException when no row has this view type.
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == viewType }
        recycler.scrollToPosition(position)
        layOut(recycler)
        return recycler.findViewHolderForAdapterPosition(position)!!
    }
}
