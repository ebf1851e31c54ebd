/*
 * Renders one level of an organisation tree as a RecyclerView list. Every row shows a child's
 * title, a nested list of that child's own children, a control to collapse that list and a control
 * to open a details screen. getItemViewType picks the end layout for the final row and the middle
 * layout for the rest, and onCreateViewHolder inflates the matching holder. onBindViewHolder
 * stores the row's context and then hands off to codeBindViewHolder, which fills either holder
 * kind through shared local references. Collapse state lives in falseList, indexed by adapter
 * position, and nested rows use GrandChildAdapterOrganization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationMainChild
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity

import java.io.Serializable

class ChildAdapterOrganization(private val newItemList: List<OrganisationMainChild>,
                               private var activity: Activity,
                               private var secondaryTintcolor: String,
                               private var mainTextcolor: String,
                               private var secondaryTextcolor: String,
                               private var dashboardItem: DashboardEntity? = null,
                               private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
                               private var dashboardSubSingleItem: SubmodulesEntity? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Set from the bound row's view in onBindViewHolder. codeBindViewHolder reads it to build the
     * nested list's LinearLayoutManager, so nothing may read it before the first bind.
     */
    lateinit var context: Context

    /**
     * Holds one collapse flag per adapter position, where true means collapsed. itemCount already
     * reads newItemList at this point, so the list gets one false per item and every row starts
     * expanded. For example, three children give [false, false, false].
     */
    private val falseList = ArrayList<Boolean>().apply {
        for (i in 1..itemCount) {
            add(false)
        }
    }

    private val config = AppConfig()
    private val helper = HelperDate()
    private val mainConfig = MainConfig()


    /**
     * Holds the views of a non-final row in the middle layout. These include the lower vertical
     * stand and the horizontal connector text, which continue the tree line past this row.
     */
    private class MiddleDealHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.parentTitleTextView)
        val parentTextViewBox : RelativeLayout = itemView.findViewById(R.id.parent_title_text_view_box)
        val parentNewScreenButton : TextView = itemView.findViewById(R.id.organisation_main_opacity_textView)
        val parentRecyclerView: RecyclerView = itemView.findViewById(R.id.rvParent)
        val expandButton: ImageView = itemView.findViewById(R.id.ivExpandedRoot)
        val viewVertical : View = itemView.findViewById(R.id.viewVertical)
        val viewVerticalBottom : View = itemView.findViewById(R.id.secondViewTypeStand)
        val designXMinus : TextView = itemView.findViewById(R.id.organisation_tree_minus_design_textView)
        val designYStart: LinearLayout = itemView.findViewById(R.id.organisation_tree_design_y_start_linearLayout)
    }

    /**
     * Holds the views of the final row in the end layout. It has no lower stand, and its
     * horizontal connector is a plain View.
     */
    private class LastDealHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewVertical : View = itemView.findViewById(R.id.viewVertical)
        val titleTextView: TextView = itemView.findViewById(R.id.parentTitleTextView)
        val parentTextViewBox : RelativeLayout = itemView.findViewById(R.id.parent_title_text_view_box)
        val parentNewScreenButton : TextView = itemView.findViewById(R.id.organisation_main_opacity_textView)
        val parentRecyclerView: RecyclerView = itemView.findViewById(R.id.rvParent)
        val expandButton: ImageView = itemView.findViewById(R.id.ivExpandedRoot)
        val designXMinusLast : View = itemView.findViewById(R.id.view5)
        val designYStartLast: LinearLayout = itemView.findViewById(R.id.organisation_tree_design_y_start_linearLayout)

    }

    companion object {

        /**
         * These are the row kinds returned by getItemViewType. codeBindViewHolder compares against
         * the literal 2, so changing these values needs a matching change there.
         */
        private const val VIEW_TYPE_DEAL_MIDDLE_ITEM = 2
        private const val VIEW_TYPE_DEAL_LAST_ITEM = 3
    }

    /**
     * Only the last position gets the end layout. With four children, position 3 returns
     * VIEW_TYPE_DEAL_LAST_ITEM and positions 0 to 2 return VIEW_TYPE_DEAL_MIDDLE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            VIEW_TYPE_DEAL_LAST_ITEM
        } else {
            VIEW_TYPE_DEAL_MIDDLE_ITEM
        }
    }



    /**
     * Binds either holder kind by copying its views into shared nullable locals, then runs the
     * common steps once: the first-row margin, the collapse state, the nested list or the empty
     * case, and the details click. The type must match the holder's real class, or the cast fails.
     */
    private fun codeBindViewHolder(position: Int, item: OrganisationMainChild, type : Int , holder: RecyclerView.ViewHolder){
        var titleTextView: TextView? = null
        var parentTextViewBox: RelativeLayout? = null
        var parentNewScreenButton : TextView? = null
        var parentRecyclerView: RecyclerView? = null
        var expandButton : ImageView? = null
        var viewVertical : View? = null
        var designYStart : LinearLayout? = null

        // Children must be non-null here, or the !! throws. An empty list is allowed and is
        // handled further down.
        val childItemInner = item.children!!
        // true means the nested list is collapsed
        var expanded = falseList[position]

        var typeStandOut : View? = null

        if(type==2){
            val dealMiddleHolder = holder as MiddleDealHolder

            titleTextView = dealMiddleHolder.titleTextView
            titleTextView.text = item.title

            parentRecyclerView = dealMiddleHolder.parentRecyclerView
            expandButton = dealMiddleHolder.expandButton
            parentTextViewBox = dealMiddleHolder.parentTextViewBox
            parentNewScreenButton = titleTextView
            parentNewScreenButton = dealMiddleHolder.parentNewScreenButton
            viewVertical = dealMiddleHolder.viewVertical

            typeStandOut = dealMiddleHolder.viewVerticalBottom

            designYStart =dealMiddleHolder.designYStart
            // The vertical start bar takes the caller's secondary tint. Color.parseColor throws
            // IllegalArgumentException on a color string it cannot parse.
            designYStart.setBackgroundColor(Color.parseColor(secondaryTintcolor))

            // The tree lines and expand icon get the shared organisation tint only when a
            // dashboard item was passed. Otherwise they keep their layout colors, and the code
            // only writes a log entry.
            when{
                dashboardItem != null->{
                    viewVertical.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    typeStandOut.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    dealMiddleHolder.designXMinus.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    dealMiddleHolder.expandButton.setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), android.graphics.PorterDuff.Mode.SRC_ATOP)
                }
                else->{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")
                }


            }
        }else{
            val dealMiddleHolder = holder as LastDealHolder

            titleTextView = dealMiddleHolder.titleTextView
            titleTextView.text = item.title

            parentRecyclerView = dealMiddleHolder.parentRecyclerView
            expandButton = dealMiddleHolder.expandButton
            parentTextViewBox = dealMiddleHolder.parentTextViewBox
            parentNewScreenButton = titleTextView
            parentNewScreenButton = dealMiddleHolder.parentNewScreenButton
            viewVertical = dealMiddleHolder.viewVertical

            designYStart =dealMiddleHolder.designYStartLast
            designYStart.setBackgroundColor(Color.parseColor(secondaryTintcolor))

            // This follows the same tint rule as the middle row, minus the lower stand that the
            // end layout lacks.
            when{
                dashboardItem!= null->{
                    viewVertical.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    dealMiddleHolder.designXMinusLast.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    dealMiddleHolder.expandButton.setColorFilter(Color.parseColor(GlobalApplication.organisationTintColor), android.graphics.PorterDuff.Mode.SRC_ATOP)
                }
                else->{
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")
                }

            }
        }

        if(position == 0){
            val params = viewVertical.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(12,25,10,0)

            viewVertical.layoutParams = params
        }



        // The stored collapse state is reapplied on every bind, because a recycled holder may
        // still show another row's state. Collapsed hides the nested list and shows the plus icon.
        if (expanded) {
            parentRecyclerView.visibility = View.GONE
            expandButton.setImageResource(R.drawable.ic_plus_organisation)
        } else {
            parentRecyclerView.visibility = View.VISIBLE
            expandButton.setImageResource(R.drawable.ic_minus_organisation)
        }

        // With no children, the button is hidden and its width is set to 0. The original width
        // goes into the tag only once, so repeated empty binds don't overwrite it with 0. The
        // nested adapter and the click listener are also cleared, so a recycled row keeps no stale
        // behaviour.
        if (childItemInner.isEmpty()){
            expandButton.visibility = View.INVISIBLE
            val params = expandButton.layoutParams
            if (expandButton.tag == null) expandButton.tag = params.width
            params.width = 0
            expandButton.requestLayout()
            parentRecyclerView.adapter = null
            parentTextViewBox.setOnClickListener(null)
        }
        else {
            // A row with children restores any width saved by an earlier empty bind of this
            // recycled holder.
            expandButton.visibility = View.VISIBLE
            (expandButton.tag as? Int)?.let {
                expandButton.layoutParams.width = it
                expandButton.requestLayout()
            }

            parentRecyclerView.layoutManager = LinearLayoutManager(context)

            // Microsite dashboards also pass the microsite and sub-module items to the nested
            // adapter. All other cases pass only the dashboard item.
            if (dashboardItem?.microsite == true){
                parentRecyclerView.adapter = GrandChildAdapterOrganization(
                    childItemInner, activity, dashboardItem,
                    dashboardMicrositeItem, dashboardSubSingleItem)

            }else{
                parentRecyclerView.adapter = GrandChildAdapterOrganization(childItemInner, activity, dashboardItem)
            }

            // The listener captures expanded and position from this bind. It flips the flag and
            // writes it back to falseList, so the state lasts after the row scrolls away. For
            // example, a first tap on row 1 sets falseList[1] to true and collapses that row.
            parentTextViewBox.setOnClickListener {
                expanded = !expanded
                falseList[position] = expanded

                if (expanded) {
                    parentRecyclerView.visibility = View.GONE
                    expandButton.setImageResource(R.drawable.ic_plus_organisation)
                } else {
                    parentRecyclerView.visibility = View.VISIBLE
                    expandButton.setImageResource(R.drawable.ic_minus_organisation)
                }
            }
        }

        // Tapping the overlay text opens this child's detail screen, whether or not the child has
        // children.
        parentNewScreenButton.setOnClickListener {
            Log.e("Vlic", "detailzOrganisation")
            organisationDetailsScreen(item)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val child = newItemList[position]
        // The context is refreshed on every bind, before codeBindViewHolder needs it.
        context = holder.itemView.context

        // Dispatch uses the holder's own view type, which onCreateViewHolder tied to the holder
        // class, so each cast matches.
        when (holder.itemViewType) {
            VIEW_TYPE_DEAL_MIDDLE_ITEM -> {

                codeBindViewHolder(position, child, VIEW_TYPE_DEAL_MIDDLE_ITEM, holder as MiddleDealHolder)
            }
            VIEW_TYPE_DEAL_LAST_ITEM -> {

                codeBindViewHolder(position, child, VIEW_TYPE_DEAL_LAST_ITEM, holder as LastDealHolder)
            }

        }

    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Type 2 inflates the middle layout, and any other type, including 3, gets the end layout.
        // Each branch returns directly.
        val viewHolder = when (viewType) {
            VIEW_TYPE_DEAL_MIDDLE_ITEM ->{
                val viewDealItemLast =
                    (LayoutInflater.from(parent.context))
                        .inflate(R.layout.organisation_tree_child_item_layout_middle, parent, false)

                return MiddleDealHolder(viewDealItemLast)
            }
            else ->{
                val viewService =
                    (LayoutInflater.from(parent.context))
                        .inflate(R.layout.organisation_tree_child_item_layout_end, parent, false)
                return LastDealHolder(viewService)
            }
        }

        return viewHolder
    }

    /**
     * Builds the intent for OrganisationDetailsMainActivity from this adapter's dashboard items
     * and the tapped child's URL. It also sets the shared global title as a side effect before
     * starting the activity.
     */
    private fun organisationDetailsScreen(
        childItemInner: OrganisationMainChild
    ) {
        val intent = Intent(activity, OrganisationDetailsMainActivity::class.java)
        // The configured title is cast to String, so a null or non-String value throws here.
        val title = mainConfig.titleOrganisations as String
        intent.putExtra("NAVIGATION_TITLE", title)

        // The fetch URL is added only when it is non-empty, so the details screen gets no URL
        // extra for other children.
        if (childItemInner.url.isNotEmpty()) {
            intent.putExtra("ORGANISATION_FETCH_URL", childItemInner.url as Serializable)
        }

        // The sub-module item takes priority for the global title. The dashboard item's nav title
        // is used only when no sub-module item was given, and the title is left unchanged when
        // both are null.
        if (dashboardSubSingleItem != null) {
            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
            GlobalApplication.organisationGlobalTitle = dashboardSubSingleItem!!.navTitle

        } else {
            dashboardItem?.let { GlobalApplication.organisationGlobalTitle = it.navTitle }
        }
        // The dashboard item is always added, possibly as null.
        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable?)
        // The microsite item is added only when one is present.
        if (dashboardMicrositeItem != null) {
            intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
        } else {
            Log.e("microsite is null", " ${javaClass.name}")
        }

        activity.startActivity(intent)

    }



    /**
     * This count drives both the view-type choice and the size of falseList.
     */
    override fun getItemCount(): Int = newItemList.size
}
