/*
 * Touches over a row go to a GestureDetector. A single tap-up calls onItemClick from
 * onInterceptTouchEvent, and a long press calls onItemLongClick from the detector's callback.
 * Interception always returns false, so the rows and the list still receive every event and
 * scrolling keeps working.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Turns taps and long presses on the rows of a RecyclerView into item clicks with the row's position.
class DashboardRecyclerItemClickListener(context: Context, recyclerView: RecyclerView, private val listener: OnItemClickListener) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View?, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
            }
        }
    })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val child = view.findChildViewUnder(e.x, e.y)
        // The detector is fed only while a row lies under the finger, so gestures that start over
        // empty space are never seen; it returns true only on onSingleTapUp.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            val position = view.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position)
            }
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
