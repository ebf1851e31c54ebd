/*
 * Shows a list of category entities in a RecyclerView, one text chip per entry, with each row
 * inflated from the news category layout. The adapter holds the list and the two optional
 * dashboard entities. It passes both entities unchanged to every holder it creates. On bind it
 * gives the holder only the entry's bezeichnung string, so every colour and shape choice is made
 * in the holder.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapISingleItemDetails

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIKategorienEntity

/**
 * Both optional entities default to null. A null microsite entity makes the holder fall back to a
 * global text colour, and a null dashboard entity makes it skip the tinted background.
 */
class GeoMapICategoryItemAdapter(
        private val geoMapICategoryItemObject: List<GeoMapIKategorienEntity>,
        private var dashboardItem: DashboardEntity? = null,
        private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) : RecyclerView.Adapter<GeoMapICategoryItemHolder>() {

    private var mainConfig: MainConfig = MainConfig()
    private val config = AppConfig()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoMapICategoryItemHolder {
        // attachToRoot is false so the row takes the parent's layout params while RecyclerView
        // adds the view itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.news_category_item, parent, false)

        return GeoMapICategoryItemHolder(itemView, dashboardItem, dashboardMicrositeItem)
    }

    override fun onBindViewHolder(holder: GeoMapICategoryItemHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount(), so this direct index stays in
        // range as long as the list is not changed without notifying the adapter.
        holder.bindTo(geoMapICategoryItemObject[position].bezeichnung)
    }

    override fun getItemCount(): Int {
        return geoMapICategoryItemObject.size
    }

    companion object {

        private val CAT_IMAGE_IDS = arrayOf(
                "testq", "test3crrcecwsececcer4", "testsdwq",
                "tessstq", "t3rcecececcer4", "testqeefef", "tq",
                "test3crcecececcer4", "testgdfq", "tesssstq", "test3cececcer4",
                "testqfgsdvsd")
    }
}
