/*
 * Feeds a RecyclerView with one text chip per gastronomy category, where each row shows only that
 * category's bezeichnung. The optional dashboard and microsite entries given to the constructor
 * are passed unchanged into every holder, where they decide the text and background colours. Rows
 * are inflated from the news category item layout, so these chips share that layout with the news
 * category list.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

class GastronomieCategoryItemAdapter(
        private val gastronomieCategoryItemObject: List<GastronomieKategorienEntity>,
        private var dashboardItem: DashboardEntity? = null,
        private var dashboardMicrositeItem: MicrositelayoutEntity? = null):
        RecyclerView.Adapter<GastronomieCategoryItemHolder>() {
    private var mainConfig = MainConfig()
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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GastronomieCategoryItemHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.news_category_item, parent, false)
        // Copies the two var properties into locals, so each holder keeps the entries that were
        // set when it was created.
        val dashboardItem = dashboardItem
        val dashboardMicrositeItem = dashboardMicrositeItem
        return GastronomieCategoryItemHolder(view, dashboardItem, dashboardMicrositeItem)
    }

    /**
     * Binds only the name; position stays within 0 until the list size because getItemCount
     * reports that size, as long as the list does not shrink after it was handed over.
     */
    override fun onBindViewHolder(holder: GastronomieCategoryItemHolder, position: Int) {
        holder.bindTo(gastronomieCategoryItemObject[position].bezeichnung)
    }

    // Return the size of your itemsData (invoked by the layout manager)
    override fun getItemCount(): Int {
        return gastronomieCategoryItemObject.size
    }
}
