/*
 * RecyclerView adapter that shows one text label per category from a fixed list. The list and the
 * two optional dashboard entries are set once at construction. Each created holder receives both
 * entries, which decide its colors, and binding passes only the category's bezeichnung text to the
 * holder. The adapter keeps the list it is given and never modifies it, so the item count is
 * always that list's size.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

/**
 * Adapter showing the names of the given Vereine categories
 */
class VereinsCategoryItemAdapter(vereinsCategoryItemObject: List<VereinsKategorienEntity>, dashboardItem: DashboardEntity? = null, dashboardMicrositeItem: MicrositelayoutEntity? = null) :
    RecyclerView.Adapter<VereinsCategoryItemHolder>() {
    private val vereinsCategoryItemObject: List<VereinsKategorienEntity>
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var mainConfig: MainConfig? = null


    init {
        this.vereinsCategoryItemObject = vereinsCategoryItemObject
        this.dashboardItem = dashboardItem
        this.dashboardMicrositeItem = dashboardMicrositeItem
        this.mainConfig = MainConfig()

    }

    private val config = AppConfig()


    /**
     * Every row inflates the same news_category_item layout, unattached to the parent so
     * RecyclerView can add it itself. Holders receive the dashboard entries here, once, rather
     * than at each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VereinsCategoryItemHolder {
        return VereinsCategoryItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.news_category_item,
                parent, false
            ),
            this.dashboardItem,
            this.dashboardMicrositeItem
        )
    }

    /**
     * The position indexes straight into the list, so it must be below getItemCount. Only
     * bezeichnung reaches the holder.
     */
    override fun onBindViewHolder(holder: VereinsCategoryItemHolder, position: Int) {
        holder.bindTo(vereinsCategoryItemObject[position].bezeichnung)
    }

    override fun getItemCount() = vereinsCategoryItemObject.size

    companion object {

        private val CAT_IMAGE_IDS = arrayOf("testq", "test3crrcecwsececcer4", "testsdwq", "tessstq", "t3rcecececcer4", "testqeefef", "tq", "test3crcecececcer4", "testgdfq", "tesssstq", "test3cececcer4", "testqfgsdvsd")


    }
}
