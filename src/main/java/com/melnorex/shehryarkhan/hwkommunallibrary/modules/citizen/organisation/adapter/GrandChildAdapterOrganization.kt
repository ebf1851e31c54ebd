/*
 * Renders one level of an organisation tree as a RecyclerView list. Each row shows a title, an
 * expand/collapse icon and a nested RecyclerView, and that nested list holds a new instance of
 * this same adapter for the row's children, so the tree nests one level per adapter. The last row
 * uses its own layout and holder; all other rows share the "middle" ones. Each row's collapsed
 * state is kept in falseList by adapter position, so it survives when a recycled holder is bound
 * again. Tapping a row's details text opens OrganisationDetailsMainActivity with that row's URL
 * and the dashboard entities this adapter was built with.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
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

/**
 * The three dashboard entities are optional in the constructor, but codeBindViewHolder
 * dereferences dashboardItem for any row with children, and organisationDetailsScreen does so when
 * dashboardSubSingleItem is null, so callers must supply it.
 */
class GrandChildAdapterOrganization(
    private val newItemList: List<OrganisationMainChild>,
    private var activity: Activity,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds one flag per row, where true means collapsed (nested list hidden) and false means
     * expanded. Every row starts expanded, and the list is sized once from the list passed in at
     * construction.
     */
    private val falseList: MutableList<Boolean> = MutableList(itemCount) { false }

    private val config = AppConfig()
    private val helper = HelperDate()
    private val mainConfig = MainConfig()
    /**
     * Assigned on every bind from the holder's view. codeBindViewHolder uses it to build the
     * nested LinearLayoutManager, so it must not be read before the first bind.
     */
    lateinit var context: Context

    companion object {
        private const val VIEW_TYPE_DEAL_MIDDLE_ITEM = 2
        private const val VIEW_TYPE_DEAL_LAST_ITEM = 3
    }


    /**
     * Only the final position gets the last-row type. For example, with 3 items, positions 0 and 1
     * return 2 and position 2 returns 3, while a single-item list gives its only row the last-row
     * layout.
     */
    override fun getItemViewType(position: Int): Int {

        return if (position == itemCount - 1)
            VIEW_TYPE_DEAL_LAST_ITEM
        else
            VIEW_TYPE_DEAL_MIDDLE_ITEM

    }

    /**
     * Pulls the shared views out of either holder type, then applies the same collapse,
     * expand-icon, nested-adapter and click logic to both. Requires item.children to be non-null.
     */
    private fun codeBindViewHolder(position: Int, item: OrganisationMainChild, type: Int, holder: RecyclerView.ViewHolder) {
        val children = item.children!!
        // Local copy of the stored flag; the click listener captures it and writes each change
        // back to falseList so later binds see the new state.
        var isExpandParent = falseList[position]

        val parentRecyclerView: RecyclerView
        val expandButton: ImageView
        val titleTextView: TextView
        val parentTextViewBox: RelativeLayout
        val parentNewScreenButton: TextView
        val viewVertical: View
        val viewVerticalBottom: View




        // Both branches must assign every local view before use. The last-row holder has no bottom
        // line, so viewVerticalBottom is only set and tinted in the middle branch.
        when (type) {
            VIEW_TYPE_DEAL_MIDDLE_ITEM -> {
                val midHolder = holder as MiddleDealHolder

                midHolder.titleTextView.text = item.title
                parentRecyclerView = midHolder.parentRecyclerView
                expandButton = midHolder.expandButton
                parentTextViewBox = midHolder.parentTextViewBox
                titleTextView = midHolder.titleTextView
                parentNewScreenButton = midHolder.parentNewScreenButton
                viewVertical = midHolder.viewVertical
                viewVerticalBottom = midHolder.viewVerticalBottom

                // Tinting uses the colour string in GlobalApplication.organisationTintColor, which
                // Color.parseColor must be able to parse. When dashboardItem is null, no tint is
                // applied and the layout's own colours remain.
                if (dashboardItem != null) {
                    viewVertical.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    viewVerticalBottom.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    midHolder.designXMinus.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))

                    midHolder.expandButton.setColorFilter(
                        Color.parseColor(GlobalApplication.organisationTintColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )

                } else {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")
                }


            }
            else -> {
                val endHolder = holder as LastDealHolder
                endHolder.titleTextView.text = item.title
                parentRecyclerView = endHolder.parentRecyclerView
                expandButton = endHolder.expandButton
                parentTextViewBox = endHolder.parentTextViewBox
                titleTextView = endHolder.titleTextView
                parentNewScreenButton = endHolder.parentNewScreenButton
                viewVertical = endHolder.viewVertical

                if (dashboardItem != null) {
                    viewVertical.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
                    endHolder.designXMinusLast.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))


                    endHolder.expandButton.setColorFilter(
                        Color.parseColor(GlobalApplication.organisationTintColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP
                    )

                } else {
                    Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${javaClass.name}")
                }

            }
        }

        // Only the first row gets the extra top and side margins on its vertical line.
        if(position == 0){

            val params = viewVertical.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(12,+ 25, 10, 0)
            viewVertical.layoutParams = params
        }
        // Restores the saved state on every bind, because a recycled holder may still show another
        // row's state.
        if (isExpandParent) {
            parentRecyclerView.visibility = View.GONE
            expandButton.setImageResource(R.drawable.ic_plus_organisation)
        } else {
            parentRecyclerView.visibility = View.VISIBLE
            expandButton.setImageResource(R.drawable.ic_minus_organisation)
        }



        // Stores the icon's layout width the first time this view is bound. A childless row later
        // sets the width to 0, and a recycled holder needs the stored value to restore it.
        if (expandButton.getTag(R.id.ivExpandedRoot) == null) {
            expandButton.setTag(R.id.ivExpandedRoot, expandButton.layoutParams.width)
        }
        // A childless row hides the icon, takes away its width, drops any nested adapter and
        // clears the tap listener, because a recycled holder may still carry these from a row that
        // had children.
        if (children.isEmpty()) {
            expandButton.visibility = View.INVISIBLE
            expandButton.layoutParams.width = 0
            expandButton.requestLayout()
            parentRecyclerView.adapter = null
            parentTextViewBox.setOnClickListener(null)

        } else {
            expandButton.visibility =
                View.VISIBLE
            // Restores the width saved in the tag so that a holder shrunk by a childless row shows
            // its icon again.
            expandButton.layoutParams.width = expandButton.getTag(R.id.ivExpandedRoot) as Int
            expandButton.requestLayout()

            parentRecyclerView.layoutManager = LinearLayoutManager(context)
            // Microsite dashboards pass all three entities down to the child level; otherwise only
            // dashboardItem is passed, so deeper levels have no microsite or sub-item to add to
            // the details intent.
            parentRecyclerView.adapter = if (dashboardItem!!.microsite) {
                GrandChildAdapterOrganization(children,activity, dashboardItem, dashboardMicrositeItem,dashboardSubSingleItem)
            } else {
                GrandChildAdapterOrganization(children,activity, dashboardItem)
            }


            // Toggle the nested list when the title box is tapped
            parentTextViewBox.setOnClickListener {
                // Flips the state and saves it by position, then applies the same visibility and
                // icon mapping used when the row is bound.
                isExpandParent = !isExpandParent
                falseList[position] = isExpandParent

                if (isExpandParent) {
                    parentRecyclerView.visibility = View.GONE
                    expandButton.setImageResource(R.drawable.ic_plus_organisation)
                } else {
                    parentRecyclerView.visibility = View.VISIBLE
                    expandButton.setImageResource(R.drawable.ic_minus_organisation)
                }
            }

        }


        // Set on every row, with or without children, so every row can open its details screen.
        parentNewScreenButton.setOnClickListener {
            Log.e("Vlic","detailzOrganisation")
            organisationDetailsScreen(item)
        }

    }

    /**
     * Dispatches on the holder's view type, which onCreateViewHolder tied to the matching holder
     * class, so each cast matches. Context is set before codeBindViewHolder needs it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = newItemList[position]
        context = holder.itemView.context


        when (holder.itemViewType) {
            VIEW_TYPE_DEAL_MIDDLE_ITEM -> {
                codeBindViewHolder(position, item, VIEW_TYPE_DEAL_MIDDLE_ITEM, holder as MiddleDealHolder)
            }

            VIEW_TYPE_DEAL_LAST_ITEM -> {
                codeBindViewHolder(position, item, VIEW_TYPE_DEAL_LAST_ITEM, holder as LastDealHolder)
            }

        }

    }

    /**
     * Any view type other than the middle one is inflated with the end layout and wrapped in
     * LastDealHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            VIEW_TYPE_DEAL_MIDDLE_ITEM -> {

                val itemView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.organisation_tree_grand_child_item_layout_start,
                        parent,
                        false
                    )

                return MiddleDealHolder(itemView)
            }

            else -> {

                val itemView =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.organisation_tree_grand_child_item_layout_end,
                        parent,
                        false
                    )
                return LastDealHolder(itemView)
            }

        }


    }

    /**
     * Builds the details intent from this row and the constructor's dashboard entities, and also
     * writes the navigation title to GlobalApplication before the activity starts.
     */
    private fun organisationDetailsScreen(childItemInner: OrganisationMainChild) {

        val intent = Intent(activity, OrganisationDetailsMainActivity::class.java)
        intent.putExtra("NAVIGATION_TITLE", mainConfig.titleOrganisations as String)


        // Rows with an empty URL send no fetch URL extra at all.
        if (childItemInner.url.isNotEmpty()) {
            intent.putExtra(
                "ORGANISATION_FETCH_URL", childItemInner.url as Serializable
            )
        }

        // The title saved globally comes from the sub-item when there is one, and from
        // dashboardItem otherwise.
        if (dashboardSubSingleItem != null) {
            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
            GlobalApplication.organisationGlobalTitle = dashboardSubSingleItem!!.navTitle
        } else {
            GlobalApplication.organisationGlobalTitle = dashboardItem!!.navTitle
        }

        // Added with no null check, so a null dashboardItem is passed as a null extra.
        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)


        if (dashboardMicrositeItem != null) {
            intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
        } else {
            Log.e("microsite is null", " ${javaClass.name}")
        }

        activity.startActivity(intent)


    }


    override fun getItemCount(): Int {
        return newItemList.size
    }

    /**
     * Finds its views once by id from the start layout; codeBindViewHolder reads and reuses them
     * on each bind.
     */
    private class MiddleDealHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dealProductImage: LinearLayout
        val titleTextView: TextView
        val parentTextViewBox: RelativeLayout
        val parentNewScreenButton: TextView
        val parentRecyclerView: RecyclerView
        val expandButton: ImageView
        val viewVertical: View
        val viewVerticalBottom: View
        val designXMinus: TextView


        init {
            dealProductImage = itemView.findViewById(R.id.dealProductImage)
            titleTextView = itemView.findViewById(R.id.parentTitleTextView)
            parentTextViewBox = itemView.findViewById(R.id.parent_title_text_view_box)
            parentNewScreenButton = itemView.findViewById(R.id.organisation_main_opacity_textView)
            parentRecyclerView = itemView.findViewById(R.id.rvParent)
            expandButton = itemView.findViewById(R.id.ivExpandedRoot)
            viewVertical = itemView.findViewById(R.id.viewVertical)
            viewVerticalBottom = itemView.findViewById(R.id.secondViewTypeStand)
            designXMinus = itemView.findViewById(R.id.organisation_tree_minus_design_textView)
        }
    }

    /**
     * Holder for the end layout. It has no bottom vertical line, and its horizontal connector is
     * found under the id view5.
     */
    private class LastDealHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dealProductImage: LinearLayout
        val viewVertical: View
        val titleTextView: TextView
        val parentTextViewBox: RelativeLayout
        val parentNewScreenButton: TextView
        val parentRecyclerView: RecyclerView
        val expandButton: ImageView
        val designXMinusLast: View



        init {
            dealProductImage = itemView.findViewById(R.id.dealProductImage)
            viewVertical = itemView.findViewById(R.id.viewVertical)
            titleTextView = itemView.findViewById(R.id.parentTitleTextView)
            parentTextViewBox = itemView.findViewById(R.id.parent_title_text_view_box)
            parentNewScreenButton = itemView.findViewById(R.id.organisation_main_opacity_textView)
            parentRecyclerView = itemView.findViewById(R.id.rvParent)
            expandButton = itemView.findViewById(R.id.ivExpandedRoot)
            designXMinusLast  = itemView.findViewById( R.id.view5)
        }
    }


}
