/*
 * Smoothly scrolls the passed recyclerView to an adapter position with a LinearSmoothScroller
 * whose snap mode and speed come from the arguments.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.smoothSnapToPosition(recyclerView: RecyclerView, activity: Activity, position: Int, scrollSpeedPerPixel: Float = 150f, snapMode: Int = LinearSmoothScroller.SNAP_TO_ANY) {
    val smoothScroller = object : LinearSmoothScroller(activity) {
        override fun getVerticalSnapPreference(): Int {
            return snapMode
        }

        override fun getHorizontalSnapPreference(): Int {
            return snapMode
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Returns milliseconds per pixel: the default 150 at 480 dpi gives 0.3125 ms, and
            // larger values scroll slower.
            return scrollSpeedPerPixel / displayMetrics.densityDpi
        }
    }
    smoothScroller.targetPosition = position
    Log.e("smoothSnapToPos", "Snapping to position: $position with snap mode: $snapMode")
    // With no layout manager attached, the ?. call skips the scroll.
    recyclerView.layoutManager?.startSmoothScroll(smoothScroller)

}
