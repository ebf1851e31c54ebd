/*
 * Shows a list of calendar categories in a RecyclerView, with one label row per category. Each row
 * is inflated from the news category item layout. Each row's holder gets the adapter's two
 * optional dashboard entities, which it uses to choose its text and background colours. Binding
 * passes only the category's label text, so the id is not used for display.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

class CalendarCategoryItemAdapter(
    private val calendarCategoryItemObject: List<CalendarCategory>, private var dashboardItem: DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? = null) :
    RecyclerView.Adapter<CalendarCategoryItemHolder>() {
    private var mainConfig = MainConfig()
    private val config = AppConfig()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarCategoryItemHolder {
        // Every holder gets the same dashboard and microsite entities, so all rows share one
        // colour scheme; attachToRoot is false because RecyclerView attaches the view itself.
        return CalendarCategoryItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_category_item, parent, false),dashboardItem, dashboardMicrositeItem)
    }

    override fun onBindViewHolder(holder: CalendarCategoryItemHolder, position: Int) {

        // The position can index the list directly because getItemCount reports exactly the list's
        // size.
        holder.bindTo(calendarCategoryItemObject[position].bezeichnung.toString())
    }


    override fun getItemCount(): Int {
        return calendarCategoryItemObject.size
    }

    companion object {
        private val CAT_IMAGE_IDS = arrayOf(
            "testq", "test3crrcecwsececcer4", "testsdwq", "tessstq",
            "t3rcecececcer4", "testqeefef", "tq", "test3crcecececcer4", "testgdfq", "tesssstq", "test3cececcer4",
            "testqfgsdvsd"
        )
    }

}
