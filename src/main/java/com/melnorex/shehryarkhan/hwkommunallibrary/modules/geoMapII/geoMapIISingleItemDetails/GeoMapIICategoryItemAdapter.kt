/*
 * Feeds a list of GeoMapIIKategorienEntity objects into a RecyclerView, one row per entry, and
 * shows only each entry's bezeichnung text. Each row is inflated from news_category_item and
 * wrapped in a GeoMapIICategoryItemHolder. The holder receives the adapter's two optional
 * dashboard entities and decides the styling, so this adapter only maps positions to labels. The
 * adapter keeps the caller's list reference, so the row count follows that list's current size.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIISingleItemDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIKategorienEntity

class GeoMapIICategoryItemAdapter(
    private val geoMapIICategoryItemObject: List<GeoMapIIKategorienEntity>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) : RecyclerView.Adapter<GeoMapIICategoryItemHolder>() {
    private var mainConfig: MainConfig = MainConfig()
    private val config = AppConfig()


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
     * Both dashboard entities go to every holder when it is created, and holders are reused across
     * positions, so all rows share the same styling inputs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoMapIICategoryItemHolder {

        // attachToRoot is false so that RecyclerView adds the row itself, while parent is still
        // passed so the layout's params are resolved against it.
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.news_category_item, parent, false)
        return GeoMapIICategoryItemHolder(inflatedView,dashboardItem,dashboardMicrositeItem);
    }

    /**
     * The position indexes straight into the list, and RecyclerView asks only for positions below
     * getItemCount, so an empty list binds nothing.
     */
    override fun onBindViewHolder(holder: GeoMapIICategoryItemHolder, position: Int) {

        holder.bindTo(geoMapIICategoryItemObject[position].bezeichnung)
    }

    override fun getItemCount(): Int {
        return geoMapIICategoryItemObject.size
    }
}
