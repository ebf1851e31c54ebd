/*
 * Styles one category label as a rounded, tinted chip and stretches it to fill its line when it
 * sits in a Flexbox-managed list. The text color comes from the microsite entity when one was
 * given, and otherwise from the GlobalApplication layout value. The tinted rounded background is
 * applied only when a dashboard entity was given, so without one the label keeps the background
 * from its layout.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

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

class GeoMapIICategoryItemHolder(
    itemView: View,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The view is looked up once per holder and reused on every rebind.
     */
    private val textView: TextView = itemView.findViewById(R.id.news_category_item_textView)
    /**
     * drawableRes holds the label text, not a resource id. Each color string read here goes
     * through Color.parseColor, so it must be a form that method accepts, such as #RRGGBB, or
     * binding throws.
     */
    internal fun bindTo(drawableRes: String) {
        textView.text = drawableRes
        GradientDrawable().apply {
            // The radius is in pixels, so the visible corner size changes with screen density
            // rather than staying fixed in dp.
            cornerRadius = 29f
            if(dashboardMicrositeItem!=null){
                dashboardMicrositeItem=dashboardMicrositeItem!!
                Log.e("MicrositeItemFD","categoryLabelTextColor: ${dashboardMicrositeItem!!.categoryLabelTextColor} ${this@GeoMapIICategoryItemHolder.javaClass.name}")
                textView.setTextColor(Color.parseColor(dashboardMicrositeItem!!.categoryLabelTextColor))
            }else{
                Log.e("MicrositeItemNull","categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}")
                textView.setTextColor(Color.parseColor(GlobalApplication.categoryLabelTextColorLayout))
            }
            if(dashboardItem!=null){
                textView.setBackgroundColor(Color.parseColor(GlobalApplication.geomapTwoTintColor))
                this.setColor(Color.parseColor(GlobalApplication.geomapTwoTintColor))
                // Assigning the drawable after setColor gives the label the tint with rounded
                // corners, and it replaces the plain color set just before.
                textView.background = this
            }else {
                Log.e("MicrositeItemNull","dashboardMicrositeItem is null: ${this@GeoMapIICategoryItemHolder.javaClass.name}")
            }
        }
        textView.gravity = Gravity.CENTER
        var flexBox = textView.layoutParams
        // Only Flexbox layout params have flexGrow, so with any other layout manager the label
        // keeps its natural size. A grow of 1 lets the labels in one Flexbox line share the
        // leftover width.
        if(flexBox is FlexboxLayoutManager.LayoutParams) {
            flexBox.flexGrow = 1F
        }
    }
}
