/*
 * Renders one GeoMapIIBilderEntity as an HTML anchor inside a TextView, using the entity's url as
 * the target and its bezeichnung as the visible text.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIBilderEntity

class GeoMapIIDataItemHolder(
    itemView: View,
    private var dashboardItem: DashboardEntity? = null
) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.data_recycler_item_textView)

    internal fun bindTo(geoMapDataItem: GeoMapIIBilderEntity) {
        textView.isClickable = true
        // Single quotes delimit href, and the spaces around the name become part of the anchor
        // text: url x and name Y give <a href='x'> Y </a>.
        var htmLink = "<a href='${geoMapDataItem.url}'> ${geoMapDataItem.bezeichnung} </a>"
        textView.text = Html.fromHtml(htmLink)
    }
}
