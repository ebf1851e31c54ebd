package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import androidx.core.widget.NestedScrollView

// Scroll listener for lists inside a NestedScrollView: calls onScroll() when the user scrolls
// down to the bottom of the content, so the list can load its next page
abstract class NestedScrollForPagination : NestedScrollView.OnScrollChangeListener {

    abstract fun onScroll()

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY <= oldScrollY || v.childCount == 0) {
            return
        }
        val content = v.getChildAt(v.childCount - 1)
        val distanceToBottom = content.bottom + v.paddingBottom - (v.height + scrollY)
        val threshold = (BOTTOM_THRESHOLD_DP * v.resources.displayMetrics.density).toInt()
        if (distanceToBottom <= threshold) {
            onScroll()
        }
    }

    companion object {
        // How close to the bottom (in dp) the next page is requested
        private const val BOTTOM_THRESHOLD_DP = 50
    }
}
