/*
 * Both touch handling and interception are blocked while locked, so a drag reaches the child views
 * instead of moving the scroll view; setScrollingEnabled can flip the flag at any time.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

// NestedScrollView whose scrolling can be switched off, e.g. while a map inside it is enlarged
class LockableNestedScrollView : NestedScrollView {

    private var scrollable = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setScrollingEnabled(enabled: Boolean) {
        scrollable = enabled
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // This short-circuits: when locked, the event is reported as not handled and super never
        // sees it, so no fling or drag state builds up.
        return scrollable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onInterceptTouchEvent(ev)
    }
}
