/*
 * Draws one category label as a centred chip with rounded corners. The text colour comes from the
 * microsite entity when the holder has one, otherwise from the app-wide GlobalApplication setting.
 * A rounded fill in the calendar tint colour is applied only when a dashboard entity is present.
 * When the parent uses a flexbox layout, the chip stretches to share the spare width of its row.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.shape.MaterialShapeDrawable
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

class CalendarCategoryItemHolder(
    itemView: View, private var dashboardItem: DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) :
    RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.news_category_item_textView)


    /**
     * Despite its name, the parameter is the label text itself. Color.parseColor throws
     * IllegalArgumentException if the chosen colour string cannot be parsed, for example a string
     * such as blue-ish, while a string like #FF0000 parses.
     */
    internal fun bindTo(drawableRes: String) {
        textView.text = drawableRes
        MaterialShapeDrawable()
        val drawable = GradientDrawable()
        // The radius is in raw pixels, so the rounding looks smaller on denser screens.
        drawable.cornerRadius = 29F

        // Text color comes from the microsite layout if present, otherwise from the global layout settings
        dashboardMicrositeItem?.let {
            dashboardMicrositeItem = it
            Log.e("MicrositeItemFD", "categoryLabelTextColor: " + dashboardMicrositeItem!!.categoryLabelTextColor + " " + javaClass.name)
            textView.setTextColor(Color.parseColor(dashboardMicrositeItem!!.categoryLabelTextColor))
        } ?: run {
            Log.e("MicrositeItemNull", "categoryLabelTextColor: " + GlobalApplication.categoryLabelTextColorLayout)
            textView.setTextColor(Color.parseColor(GlobalApplication.categoryLabelTextColorLayout))
        }

        if (dashboardItem != null) {
            // This plain colour is replaced two lines later by the drawable, which keeps the same
            // tint and adds the rounded corners.
            textView.setBackgroundColor(Color.parseColor(GlobalApplication.calendarTintColor))
            drawable.setColor(Color.parseColor(GlobalApplication.calendarTintColor))
            textView.background = drawable
        } else {
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
        }

        textView.gravity = Gravity.CENTER
        // Let the label stretch to fill its row in a flexbox layout
        val layoutParams = textView.layoutParams
        // Only a FlexboxLayoutManager parent supplies these params; under any other layout manager
        // the chip keeps its natural width.
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexGrow = 1.0F
        }
    }


}
