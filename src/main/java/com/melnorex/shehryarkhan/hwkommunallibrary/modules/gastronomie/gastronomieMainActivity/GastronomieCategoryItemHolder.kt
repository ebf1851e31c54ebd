/*
 * Styles one category label. Its text colour comes from the microsite layout when one was given
 * and from a global setting otherwise. A rounded background in the global gastronomy tint is added
 * only when a dashboard entry exists. Both colour strings go through Color.parseColor, which
 * throws IllegalArgumentException on an unknown colour, so a badly configured colour makes the
 * bind fail. Under a FlexboxLayoutManager the label is set to grow, so the chips in a row share
 * its leftover space.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

class GastronomieCategoryItemHolder(itemView: View,private var dashboardItem: DashboardEntity? = null,
        private var dashboardMicrositeItem: MicrositelayoutEntity? = null) :
        RecyclerView.ViewHolder(itemView) {
    private val textView: TextView
    init {
        textView = itemView.findViewById(R.id.news_category_item_textView)
    }

    /**
     * The argument is shown directly as the label text; it is not looked up as a resource.
     */
    internal fun bindTo(drawableRes: String) {
        textView.text = drawableRes
        val gd = GradientDrawable()
        // GradientDrawable takes the radius in pixels, so the same value looks less rounded on
        // denser screens.
        gd.cornerRadius = 29.toFloat()
        if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem = dashboardMicrositeItem

            Log.e(
                    "MicrositeItemFD", "categoryLabelTextColor: "
                    + (dashboardMicrositeItem as MicrositelayoutEntity).categoryLabelTextColor
                    + " " + this.javaClass.name
            )
            textView
                    .setTextColor(
                            Color.parseColor((dashboardMicrositeItem as MicrositelayoutEntity).categoryLabelTextColor)
                    )
        } else {
            Log.e(
                    "MicrositeItemNull", "categoryLabelTextColor: "
                    + GlobalApplication.categoryLabelTextColorLayout
            )
            textView
                    .setTextColor(Color.parseColor(GlobalApplication.categoryLabelTextColorLayout))
        }

        // Without a dashboard entry the label keeps whatever background the inflated layout gave
        // it.
        if (dashboardItem != null) {
            textView.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
            gd.setColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
            // This replaces the plain colour set two lines above, so only the rounded drawable gd,
            // which carries the same tint, stays visible.
            textView.background = gd
        }else
        {
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + this.javaClass.name)
        }

        textView.gravity = Gravity.CENTER
        val layoutParams = textView.layoutParams

        // Only FlexboxLayoutManager's params have flexGrow; under any other layout manager the
        // label keeps that manager's own sizing.
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            val flexboxLp = layoutParams as FlexboxLayoutManager.LayoutParams?
            flexboxLp!!.flexGrow = 1.0f
        }
    }
}
