/*
 * Styles one news category chip. It sets the chip's label and takes the text color from the
 * microsite entity, or from a global default when that entity is absent. Only when a dashboard
 * entity is present does it paint a rounded background in the global news tint. A flex grow factor
 * then lets the chips stretch to fill each line under FlexboxLayoutManager.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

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

/**
 * Both entities come from NewsCategoryItemAdapter and stay the same for every row this holder
 * binds.
 */
class NewsCategoryItemHolder(itemView: View,
                             private var dashboardItem: DashboardEntity?=null,
                             private var dashboardMicrositeItem: MicrositelayoutEntity?=null) :
        RecyclerView.ViewHolder(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.news_category_item_textView)

    /**
     * drawableRes holds the category's label text, not a resource id.
     */
    internal fun bindTo(drawableRes: String) {
        textView.text = drawableRes

        val shape = MaterialShapeDrawable()
        val shapee = GradientDrawable()
        // The radius is in pixels, not dp, so the rounding looks smaller on denser screens.
        shapee.cornerRadius = 29F
        if(dashboardMicrositeItem!=null){
            dashboardMicrositeItem = dashboardMicrositeItem
            Log.e("MicrositeItemFD","categoryLabelTextColor: ${dashboardMicrositeItem!!.categoryLabelTextColor} ${javaClass.name}")
            // Color.parseColor throws IllegalArgumentException on a string that is not a valid
            // color such as "#RRGGBB".
            textView.setTextColor(Color.parseColor(dashboardMicrositeItem!!.categoryLabelTextColor))

        }else{
            Log.e("MicrositeItemNull", "categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}")
            textView.setTextColor(Color.parseColor(GlobalApplication.categoryLabelTextColorLayout))
        }
        if(dashboardItem!=null){
            // The plain background set here is replaced two lines later by the rounded shape in
            // the same color.
            textView.setBackgroundColor(Color.parseColor(GlobalApplication.newsTintColor))
            shapee.setColor(Color.parseColor(GlobalApplication.newsTintColor))
            textView.background=shapee
        }else{
            Log.e("MicrositeItemNull","dashboardMicrositeItem is null: ${javaClass.name}")
        }
        textView.gravity = Gravity.CENTER  // horizontally and vertically
        val layoutParams = textView.layoutParams
        // This applies only when the row sits in a FlexboxLayoutManager; other layout params are
        // left unchanged.
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexGrow = 1.0f
        }
    }
}
