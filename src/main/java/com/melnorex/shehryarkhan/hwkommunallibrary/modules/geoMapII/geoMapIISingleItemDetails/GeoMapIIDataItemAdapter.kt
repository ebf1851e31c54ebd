/*
 * Shows a list of GeoMapIIBilderEntity objects as rows inflated from data_recycler_item, handing
 * each whole entity to GeoMapIIDataItemHolder, which turns it into a link-styled label. The
 * optional dashboard entity is passed into every holder on creation, though binding depends only
 * on the entity at each position.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIBilderEntity

class GeoMapIIDataItemAdapter(
    private val geoMapIIDataItemObject: List<GeoMapIIBilderEntity>,
    private var dashboardItem: DashboardEntity? = null
) : RecyclerView.Adapter<GeoMapIIDataItemHolder>() {


    companion object {

        private val CAT_IMAGE_IDS = arrayOf(
                "testq",
                "test3crrcecwsececcer4",
                "testsdwq",
                "tessstq",
                "t3rcecececcer4",
                "testqeefef",
                "tq",
                "test3crcecececcer4",
                "testgdfq",
                "tesssstq",
                "test3cececcer4",
                "testqfgsdvsd"
        )
    }
    /**
     * Holders are created without a position, so nothing item-specific is set here, and all
     * per-row content is applied in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoMapIIDataItemHolder {

        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.data_recycler_item, parent, false)
        return GeoMapIIDataItemHolder(inflatedView,dashboardItem);
    }

    override fun onBindViewHolder(holder: GeoMapIIDataItemHolder, position: Int) {

        holder.bindTo(geoMapIIDataItemObject[position])
    }

    /**
     * The row count is read from the list on each call, so the list must not change size without
     * the adapter being notified.
     */
    override fun getItemCount(): Int {
        return geoMapIIDataItemObject.size
    }
}
