/*
 * Lists image-link entities in a RecyclerView as clickable HTML anchors. Each row is inflated from
 * the data recycler layout and gets the optional dashboard entity passed through to its holder. It
 * is bound with the whole entity so the holder can read both its url and its bezeichnung.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIBilderEntity

class GeoMapIDataItemAdapter(
        private val geoMapIDataItemObject: List<GeoMapIBilderEntity>,
        private var dashboardItem: DashboardEntity? = null
) : RecyclerView.Adapter<GeoMapIDataItemHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoMapIDataItemHolder {
        // attachToRoot is false so the row uses the parent's layout params while RecyclerView adds
        // it itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.data_recycler_item, parent, false)

        return GeoMapIDataItemHolder(itemView, dashboardItem)
    }

    override fun onBindViewHolder(holder: GeoMapIDataItemHolder, position: Int) {
        // The position is always below getItemCount(), so the index holds while the list matches
        // the count.
        holder.bindTo(geoMapIDataItemObject[position])
    }

    override fun getItemCount(): Int {
        return geoMapIDataItemObject.size
    }

    companion object {

        private val CAT_IMAGE_IDS = arrayOf(
                "testq", "test3crrcecwsececcer4", "testsdwq",
                "tessstq", "t3rcecececcer4", "testqeefef", "tq",
                "test3crcecececcer4", "testgdfq", "tesssstq", "test3cececcer4",
                "testqfgsdvsd")
    }

}
