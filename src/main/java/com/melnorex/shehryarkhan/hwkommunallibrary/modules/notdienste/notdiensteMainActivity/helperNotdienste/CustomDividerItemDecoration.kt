/*
 * getItemOffsets reserves room below (vertical) or to the right of (horizontal) each row that
 * hasDivider accepts. onDraw paints the drawable into that same room for each attached child. Both
 * go through hasDivider, so reserved space and drawing stay in step. Any orientation other than
 * DividerItemDecoration.VERTICAL is treated as horizontal.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.helperNotdienste

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R

// A divider between the rows of the list (like DividerItemDecoration), left out under rows
// the adapter has hidden (past services) and under the last row.
class CustomDividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * The drawable's intrinsic height or width sets the divider's thickness.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.item_divider_shape)!!

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Adding translationY keeps the divider on its row while item animations move the
                // row.
                val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            } else {
                val left = child.right + params.rightMargin + Math.round(child.translationX)
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            divider.draw(canvas)
        }
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // A row whose adapter position is unknown, such as one being removed, gets no divider, and
        // neither does the last row: with 5 rows, only positions 0 to 3 get one.
        return view.visibility != View.GONE && position != RecyclerView.NO_POSITION && position < count - 1
    }
}
