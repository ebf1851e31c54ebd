/*
 * Binds each CircumstancesItemsEntity's bezeichnung into a circumstances_main_item row, and tints
 * the row's arrow icon with the dashboard's tint colour when one is given. It also implements
 * SectionIndexer for fast scrolling over a fixed 27-label alphabet. getSections builds the state
 * that getPositionForSection reads: the first position of each distinct initial, and a translation
 * table from alphabet index to that list. So getSections must run before any position lookup. The
 * row count and all binding come from the constructor list circumstancesObject.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.HelpersNew
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.adapter.SectionFastScroll

import java.util.Locale

class CircumstancesBavarianItemsListAdapter(
    recyclerView: RecyclerView,
    private var activity: Activity,
    private val circumstancesObject: List<CircumstancesItemsEntity>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer, SectionFastScroll {

    /**
     * Null until getSections runs. It then holds, in list order, the index in circumstancesObject
     * of the first item for each distinct uppercase initial.
     */
    private var mSectionPositions:ArrayList<Int>? = null
    /**
     * Each of the 27 characters is one section label handed to the fast scroller.
     */
    private val mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    /**
     * Filled by getSections from HelpersNew.sectionsHelper. Keys are alphabet indices and values
     * are indices into mSectionPositions.
     */
    private var sectionsTranslator: HashMap<Int, Int> = HashMap<Int, Int>()
    private  var mainConfig: MainConfig = MainConfig()

    /**
     * Assigning this list calls notifyDataSetChanged. The row count and binding still read
     * circumstancesObject, not this list.
     */
    var items: List<CircumstancesItemsEntity> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    private val config:AppConfig = AppConfig()
    private val helper:HelperDate = HelperDate()

    /**
     * Only logs. When a microsite layout is given, it logs that layout's progressBarTintColor.
     */
    init {
        if(dashboardMicrositeItem != null){
            dashboardMicrositeItem?.let {
                this.dashboardMicrositeItem = it
            }
            Log.e("MicrositeItemFD", "Cimaar: ${dashboardMicrositeItem!!.progressBarTintColor}" + "   ${this.javaClass.name}")

        }else{
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null cimar: ${this.javaClass.name}")
        }
    }

    class CircumstancesCustomViewHolder(val view: View):RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * The parent is passed so layout params resolve. attachToRoot is false because
         * RecyclerView attaches the row itself.
         */
        val layoutInflater = LayoutInflater.from(activity).inflate(R.layout.circumstances_main_item, parent, false)
        return CircumstancesCustomViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        return circumstancesObject.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // onCreateViewHolder only creates CircumstancesCustomViewHolder, so every bound holder
        // takes this branch.
        if(holder is CircumstancesCustomViewHolder) {
            val circumstancesItem = circumstancesObject[position]
            holder.view.findViewById<TextView>(R.id.circumstances_main_items_title_textView).text = circumstancesItem.bezeichnung

            if (dashboardItem != null) {
                // Color.parseColor throws IllegalArgumentException if tintcolor is not a parsable
                // colour string. SRC_ATOP tints only the icon's opaque pixels.
                holder.view.findViewById<ImageView>(R.id.circumstances_main_item_arrow_icon_image).setColorFilter(
                    Color.parseColor(dashboardItem!!.tintcolor), PorterDuff.Mode.SRC_ATOP
                )
            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
            }

            if (dashboardMicrositeItem != null) {
                dashboardMicrositeItem?.let { microsite ->

                    this.dashboardMicrositeItem = microsite
                    Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this.javaClass.name}")

                    // The !! requires backgroundImageNameOnlyDetails to be non-null. This branch
                    // only logs when the value is empty.
                    if(microsite.backgroundImageNameOnlyDetails!!.isEmpty() ||
                        microsite.backgroundImageNameOnlyDetails == ""){
                        Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this.javaClass.name}")
                    }

                }


            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
            }



        }


    }

    //sectionIndexer override methods
    override fun getSections(): Array<out Any> {
        // The capacity of 27 matches the number of alphabet labels.
        val sections: MutableList<String> = ArrayList(27)
        val sectionsTranslatedIndex: ArrayList<String> = ArrayList()
        mSectionPositions = ArrayList()
        for (i in this.circumstancesObject.indices) {
            val o = circumstancesObject[i]
            // Requires a non-empty bezeichnung, because index 0 is read. For example, "apfel",
            // "Birne", "Ananas" gives sections ["A","B"] and mSectionPositions [0,1]. "Ananas" at
            // index 2 adds nothing, because "A" already exists.
            val section: String = o.bezeichnung[0].toString().uppercase(Locale.getDefault())
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions!!.add(i)
            }
        }

        // full alphabet used as the section list
        for (i in 0 until mSections.length) {
            sectionsTranslatedIndex.add(mSections[i].toString())
        }

        // maps each index of the alphabet list to an index of the sections actually present
        sectionsTranslator = HelpersNew.sectionsHelper(sections, sectionsTranslatedIndex)

        // The full alphabet is returned whether or not each letter occurs, so the scroller's
        // section indices always refer to positions in mSections.
        return sectionsTranslatedIndex.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Depends on getSections having filled both structures. With the example above, a
        // translator entry of 1 for sectionIndex 1 ("B") yields mSectionPositions[1] = 1. A
        // sectionIndex with no translator entry throws through !!.
        return mSectionPositions!![sectionsTranslator[sectionIndex]!!]
    }

    override fun getSectionName(position: Int): String {
        // Uses the same uppercase-initial rule as getSections, so the bubble label matches the
        // section the item was grouped under.
        return (circumstancesObject[position]).bezeichnung[0].toString().uppercase(Locale.getDefault())
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }
}
