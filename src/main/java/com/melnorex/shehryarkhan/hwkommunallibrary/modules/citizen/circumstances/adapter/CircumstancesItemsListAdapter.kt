/*
 * Renders a list of circumstances in a RecyclerView that mixes section header rows and item rows,
 * and feeds a fast-scroll letter index. getItemViewType picks the row type from the entity id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sets the title and colours
 * from the dashboard or microsite entity, falling back to GlobalApplication values. getSections
 * has to run before getPositionForSection, because it fills mSectionPositions and
 * sectionsTranslator, which the latter reads. Row count and bound content come from the
 * constructor list circumstancesObject.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.adapter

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
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.HelpersNew
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.adapter.SectionFastScroll

class CircumstancesItemsListAdapter(
    recyclerView: RecyclerView,
    private var activity: Activity,
    private val circumstancesObject: List<CircumstancesItemsEntity?>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer,
    SectionFastScroll {

    /**
     * Position in circumstancesObject of the first row for each distinct first letter, in list
     * order; it stays null until getSections runs, so an earlier getPositionForSection call
     * throws.
     */
    private var mSectionPositions: ArrayList<Int>? = null

    /**
     * Returned by getItemViewType; onCreateViewHolder tests only for VIEW_TYPE_SECTION, so every
     * other value inflates an item row.
     */
    val VIEW_TYPE_ITEM = 1
    val VIEW_TYPE_SECTION = 0

    /**
     * The 27 fast-scroll labels, one per character, which getSections turns into single-character
     * strings.
     */
    private val mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    /**
     * Maps an index into the 27 labels to an index into mSectionPositions; each getSections call
     * replaces it with the result of HelpersNew.sectionsHelper.
     */
    private var sectionsTranslator: HashMap<Int, Int> = HashMap()
    private var mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()

    private val helper = HelperDate()

    /**
     * Each assignment calls notifyDataSetChanged, so RecyclerView rebinds all visible rows, which
     * read from circumstancesObject.
     */
    var items: List<CircumstancesItemsEntity> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Only writes log entries about whether a microsite entity was supplied; the later rows do not
     * depend on anything set here.
     */
    init {

        if(dashboardMicrositeItem != null) {
            this.dashboardMicrositeItem = dashboardMicrositeItem
            Log.e(
                    "MicrositeItemFD",
                    "Cimaar: " + dashboardMicrositeItem!!.progressBarTintColor + "   " + this@CircumstancesItemsListAdapter.javaClass.name
            )
        } else {
            Log.e(
                    "MicrositeItemNull",
                    "dashboardMicrositeItem is null cimaar: " + this@CircumstancesItemsListAdapter.javaClass.name
            )

        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_SECTION) {
            return CircumstancesSectionViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.circumstances_main_section_item,
                    parent,
                    false
                )
            )
        }

        return CircumstancesCustomViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.circumstances_main_item,
                parent,
                false
            )
        )
    }

    /**
     * Null entries count as rows too, and binding them throws through the !! operators.
     */
    override fun getItemCount() = circumstancesObject.count()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CircumstancesCustomViewHolder -> {
                holder.view.findViewById<TextView>(R.id.circumstances_main_items_title_textView).text =
                    circumstancesObject[position]!!.bezeichnung

                // The arrow tint is applied only when dashboardItem is set, but the colour itself
                // comes from GlobalApplication.circumstancesTintColor; Color.parseColor throws
                // IllegalArgumentException for an unparsable string.
                if (dashboardItem != null) {
                    holder.view.findViewById<ImageView>(R.id.circumstances_main_item_arrow_icon_image)
                        .setColorFilter(
                            Color.parseColor(GlobalApplication.circumstancesTintColor),
                            PorterDuff.Mode.SRC_ATOP
                        )
                } else {
                    Log.e(
                        "MicrositeItemNull",
                        "dashboardMicrositeItem is null: " + this@CircumstancesItemsListAdapter.javaClass.name
                    )

                }

                if(dashboardMicrositeItem != null) {

                    this.dashboardMicrositeItem = dashboardMicrositeItem

                    Log.e(
                            "MicrositeItemFD",
                            "dashboardMicrositeItem is Micro: "+this@CircumstancesItemsListAdapter.javaClass.name
                    )

                    // The !! throws when the microsite entity has no background image name.
                    val backgroundImageNameOnlyDetails = dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!
                    // Only an empty name has a visible effect here, which is a log entry.
                    if(backgroundImageNameOnlyDetails.isNotEmpty() && dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != "") {
                    }
                    else
                    {
                        Log.e(
                                "dashboardMicrositeItem backgroundImageNameOnlyDetails",
                                "isEmpty check\n "+this@CircumstancesItemsListAdapter.javaClass.name
                        )

                    }

                } else {
                    Log.e(
                            "MicrositeItemNull",
                            "dashboardMicrositeItem is null: " + this@CircumstancesItemsListAdapter.javaClass.name
                    )

                }
            }
            is CircumstancesSectionViewHolder -> {
                // Section rows reuse bezeichnung as their header text.
                holder.view.findViewById<TextView>(R.id.circumstances_main_alphabet_title_textView)
                        .text = circumstancesObject[position]!!.bezeichnung

                // The microsite colour wins when present, otherwise
                // GlobalApplication.listSectionTextColorLayout is used; both pass through
                // ColorConfig().isValidColorHex before parseColor.
                if(dashboardMicrositeItem != null) {

                    holder.view.findViewById<TextView>(R.id.circumstances_main_alphabet_title_textView)
                            .setTextColor(Color.parseColor(ColorConfig().isValidColorHex(dashboardMicrositeItem!!.listSectionTextColor)))
                } else {
                    holder.view.findViewById<TextView>(R.id.circumstances_main_alphabet_title_textView)
                            .setTextColor(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout)))
                }


            }
        }
    }


    /**
     * Both holders keep only the inflated view, so onBindViewHolder looks up child views by id on
     * every bind.
     */
    class CircumstancesCustomViewHolder constructor(val view: View) :
        RecyclerView.ViewHolder(view)

    class CircumstancesSectionViewHolder constructor(val view: View) :
        RecyclerView.ViewHolder(view)

    /**
     * Any id other than the marker gives an item row; a null entry throws through !!.
     */
    override fun getItemViewType(position: Int): Int {
        val item = circumstancesObject[position]
        // Section header rows carry this marker id
        if (item!!.id == -178456663) {
            return VIEW_TYPE_SECTION
        }

        return VIEW_TYPE_ITEM
    }

    /**
     * The first pass records each distinct uppercased first letter and the position where it first
     * appears. For example, titles "Abfall", "Amt", "Bauen" give sections [A, B] and positions [0,
     * 2]. The returned array is always the fixed 27 labels, whatever the data.
     */
    override fun getSections(): Array<out Any> {
        val sections = ArrayList<String>(27)
        val indexer = ArrayList<String>()
        // Rebuilt on every call, so the positions match the list as of the last call.
        mSectionPositions = ArrayList()

        for (i in circumstancesObject.indices) {
            // An empty bezeichnung throws on index 0; characters outside A–Z still form their own
            // entries, and HelpersNew.sectionsHelper decides how they map to labels.
            val section = circumstancesObject[i]!!.bezeichnung[0].toString().uppercase()
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions!!.add(i)
            }
        }

        for (i in mSections.indices) {
            indexer.add(mSections[i].toString())
        }
        sectionsTranslator = HelpersNew.sectionsHelper(sections, indexer)
        return indexer.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Two lookups: label index to section index through sectionsTranslator, then to a list
        // position. With positions [0, 2] and a translator entry 1→1, label "B" scrolls to 2; a
        // missing translator entry throws through !!.
        return mSectionPositions!![sectionsTranslator[sectionIndex]!!]
    }

    override fun getSectionName(position: Int): String {
        val section = circumstancesObject[position]

        // The bubble label uses the same uppercased first character as getSections.
        return circumstancesObject[position]!!.bezeichnung[0].toString().uppercase()
    }

    override fun getSectionForPosition(position: Int): Int {
        // Every position reports section 0.
        return 0
    }
}
