/*
 * Fills a RecyclerView with company categories, one inflated news_category_item row per entry.
 * Each row's FirmenCategoryItemHolder receives the dashboard and microsite entities given to the
 * adapter, and these decide the label colours. Binding passes only the entry's bezeichnung as
 * label text, and the item count is the list size, so an empty list shows no rows.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

class FirmenCategoryItemAdapter(private val firmenCategoryItemObject: List<FirmenKategorienEntity>, private var dashboardItem: DashboardEntity?=null, private var dashboardMicrositeItem: MicrositelayoutEntity?=null) : RecyclerView.Adapter<FirmenCategoryItemHolder>() {

    private var mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()
    companion object {
        private val CAT_IMAGE_IDS = arrayOf<String>("testq", "test3crrcecwsececcer4", "testsdwq", "tessstq", "t3rcecececcer4", "testqeefef", "tq", "test3crcecececcer4", "testgdfq", "tesssstq", "test3cececcer4", "testqfgsdvsd")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FirmenCategoryItemHolder {
        // Every holder gets the same two entities, so all rows share one colour scheme.
        return FirmenCategoryItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_category_item, parent, false),dashboardItem,dashboardMicrositeItem)
    }

    override fun onBindViewHolder(holder: FirmenCategoryItemHolder, position: Int) {
        // Only the text is passed here; the colours come from entities the holder already holds.
        holder.bindTo(firmenCategoryItemObject[position].bezeichnung)
    }

    override fun getItemCount(): Int {
        return firmenCategoryItemObject.size
    }
}
