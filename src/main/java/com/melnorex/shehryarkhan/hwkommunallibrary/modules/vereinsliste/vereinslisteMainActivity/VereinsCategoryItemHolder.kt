/*
 * Row holder that shows one category name as a centered label whose colors come from the dashboard
 * entries passed in at construction. Text color comes from the microsite entry when one is
 * present, otherwise from the app-wide GlobalApplication value. A rounded background in the
 * Vereine tint color is set only when a dashboard entry exists. All colors are strings parsed with
 * Color.parseColor, so a malformed or null value throws during binding.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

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

/**
 * Class to recycle views in the VereinsCategoryItemAdapter list.
 */
class VereinsCategoryItemHolder(itemView: View, dashboardItem: DashboardEntity? = null, dashboardMicrositeItem: MicrositelayoutEntity? = null) : RecyclerView.ViewHolder(itemView) {
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    /**
     * Looked up once per holder and reused on every rebind.
     */
    private val textView: TextView = itemView.findViewById(R.id.news_category_item_textView)


    init {

        this.dashboardItem = dashboardItem
        this.dashboardMicrositeItem = dashboardMicrositeItem

    }


    /**
     * Binds this view holder to the given category name
     *
     * @param drawableRes category name to show.
     */
    internal fun bindTo(drawableRes: String) {
        textView.text = drawableRes
        val gradientDrawable = GradientDrawable()
        // This drawable becomes the background only in the dashboardItem branch; otherwise it is
        // built and dropped.
        gradientDrawable.cornerRadius = 29f

        if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem?.let {
                Log.e("MicrositeItemFD", "categoryLabelTextColor: ${it.categoryLabelTextColor} ${this.javaClass.name}")
                textView.setTextColor(Color.parseColor(it.categoryLabelTextColor))
            }
        } else {
            Log.e("MicrositeItemNull", "categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}")
            textView.setTextColor(Color.parseColor(GlobalApplication.categoryLabelTextColorLayout))
        }
        if (dashboardItem != null) {
            // This plain background color is replaced two lines later by the rounded drawable,
            // which is filled with the same tint.
            textView.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
            gradientDrawable.setColor(Color.parseColor(GlobalApplication.vereinsTintColor))
            textView.background = gradientDrawable
        } else {
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
        }

        textView.gravity = Gravity.CENTER
        val layoutParams = textView.layoutParams
        // A flexGrow of 1 lets the label stretch to share leftover row space, but only when the
        // list uses a flexbox layout manager. Under other layout managers the params are left as
        // they are.
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            val flexboxLayoutParams = layoutParams as FlexboxLayoutManager.LayoutParams
            flexboxLayoutParams.flexGrow = 1.0f
        }
    }

}
