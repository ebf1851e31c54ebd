/*
 * Shows organisation entries in a RecyclerView, each row with a title, an expand button and a
 * nested RecyclerView of its children built by ChildAdapterOrganization. onBindViewHolder colours
 * the row and restores its expanded or collapsed state from expandedListParent. A click on the row
 * flips that state, and the same list is read on the next bind, so the state survives row
 * recycling. A second click target starts OrganisationDetailsMainActivity with the dashboard
 * items. dashboardItem must be non-null before any row is bound or opened.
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
 * The colour strings must be valid for Color.parseColor, which throws IllegalArgumentException
 * otherwise; only mainTextcolor is parsed here, and the other two go to the child adapter.
 */
class ParentAdapterOrganization(
    private val parentItemList: List<OrganisationMainChild>,
    private var activity: Activity,
    private var secondaryTintcolor: String,
    private var mainTextcolor: String,
    private var secondaryTextcolor: String,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * One flag per row, all false at start; false shows the children and true hides them.
     * Constructor properties are set before this initializer, so itemCount already equals
     * parentItemList.size, and the list is never resized afterwards.
     */
    private val expandedListParent = MutableList(itemCount) { false }
    private val mainConfig = MainConfig()
    lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.organisation_tree_parent_item_layout, parent, false)
        return ParentViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val parentItem = parentItemList[position]
        context = holder.itemView.context
        if (holder is ParentViewHolder) {


            holder.parentTitleTextView.text = parentItem.title
            holder.parentTitleTextView.setTextColor(Color.parseColor(mainTextcolor))
            holder.parentExpandButton.setColorFilter(
                Color.parseColor(mainTextcolor), PorterDuff.Mode.SRC_ATOP
            )

            holder.arrowImageView.setColorFilter(
                Color.parseColor(mainTextcolor), PorterDuff.Mode.SRC_ATOP
            )





            // children must be non-null, or this throws NullPointerException before any expand
            // logic runs.
            val childItemList = parentItem.children!!
            val childRecylerView = holder.childRecyclerView
            val parentExpandButton = holder.parentExpandButton


            // setting color credentials in tree
            if(dashboardItem!=null){
                // organisationTintColor is parsed as a colour, so GlobalApplication must hold a
                // valid colour string before such a row is bound.
                holder.topMainLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.organisationTintColor))
            }else{
                Log.e("MicrositeItemNull","dashboardMicrositeItem is null: "+javaClass.name)
            }


            Log.d("tag123",expandedListParent.toString())
            // Both branches set visibility and icon, because a recycled holder may still show
            // another row's state; for example, a stored true for position 3 gives GONE with the
            // plus icon.
            var isExpandParent = expandedListParent[position]
            if (isExpandParent) {
                childRecylerView.visibility = View.GONE

                parentExpandButton.setImageResource(R.drawable.ic_plus_organisation)
            } else {
                childRecylerView.visibility = View.VISIBLE
                parentExpandButton.setImageResource(R.drawable.ic_minus_organisation)
            }
            if (childItemList.isEmpty()) {
                parentExpandButton.visibility = View.INVISIBLE
                // A childless row gets a hidden, zero-width button so the title takes its space,
                // and loses its click listener so a recycled holder keeps no stale toggle.
                parentExpandButton.layoutParams.width = 0
                parentExpandButton.requestLayout()
                holder.parentTextViewBox.setOnClickListener(null)
            } else {
                parentExpandButton.visibility = View.VISIBLE
                // Restores the width captured when the holder was created, undoing a zero set
                // while this holder showed a childless row.
                parentExpandButton.layoutParams.width = holder.parentExpandButtonWidth
                parentExpandButton.requestLayout()
                // The listener captures this bind's position and flag; a tap flips the flag, saves
                // it to expandedListParent so later binds agree, then applies the same view
                // changes as above.
                holder.parentTextViewBox.setOnClickListener {
                    isExpandParent = !isExpandParent
                    expandedListParent[position] = isExpandParent
                    if (isExpandParent) {
                        childRecylerView.visibility = View.GONE

                        parentExpandButton.setImageResource(R.drawable.ic_plus_organisation)
                    } else {
                        childRecylerView.visibility = View.VISIBLE

                        parentExpandButton.setImageResource(R.drawable.ic_minus_organisation)
                    }
                }
            }




            // A new layout manager and child adapter are built on every bind, so the nested list
            // always shows this parent's children.
            childRecylerView.layoutManager = LinearLayoutManager(context)
            // dashboardItem is dereferenced with !!, so it must be non-null here; only microsite
            // dashboards pass the microsite and sub-module items down.
            if(dashboardItem!!.microsite){
                childRecylerView.adapter = ChildAdapterOrganization(
                    childItemList,
                    activity,
                    secondaryTintcolor,
                    mainTextcolor,
                    secondaryTextcolor,
                    dashboardItem,
                    dashboardMicrositeItem,
                    dashboardSubSingleItem
                )
            }else{
                childRecylerView.adapter = ChildAdapterOrganization(
                    childItemList,
                    activity,
                    secondaryTintcolor,
                    mainTextcolor,
                    secondaryTextcolor,
                    dashboardItem
                )
            }


            // opening the details view
            holder.parentNewScreenButton.setOnClickListener{

                Log.e("Vlic",
                    "detailzOrganisation")
                organisationDetailsScreen(parentItem)
            }
        }
    }


    /**
     * Puts the MainConfig title, the URL if present and the dashboard items into the Intent, sets
     * the global title from the sub-module item or else from dashboardItem, then starts the
     * activity.
     */
    private fun organisationDetailsScreen(childItemInner:OrganisationMainChild) {
        val intent= Intent(activity, OrganisationDetailsMainActivity::class.java)

        val mainTitle = mainConfig.titleOrganisations!!
        intent.putExtra("NAVIGATION_TITLE", mainTitle)

        // An empty url adds no ORGANISATION_FETCH_URL extra.
        if (childItemInner.url.isNotEmpty()){
            val url = childItemInner.url
            intent.putExtra("ORGANISATION_FETCH_URL", url as Serializable)
        }
        if(dashboardSubSingleItem!=null){
            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM",dashboardSubSingleItem)
            GlobalApplication.organisationGlobalTitle = dashboardSubSingleItem!!.navTitle
        } else{
            GlobalApplication.organisationGlobalTitle = dashboardItem!!.navTitle
        }
        intent.putExtra("DASHBOARD_ITEM",dashboardItem!!)
        if(dashboardMicrositeItem!=null){
            intent.putExtra("DASHBOARD_MICROSITE_ITEM",dashboardMicrositeItem)
        }else{
            Log.e("microsite is null"," "+javaClass.name)
        }

        activity.startActivity(intent)
    }
    override fun getItemCount(): Int = parentItemList.size
    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentTitleTextView: TextView = itemView.findViewById(R.id.parentTitleTextView)
        val parentTextViewBox:RelativeLayout = itemView.findViewById(R.id.parent_title_text_view_box)
        val parentNewScreenButton:TextView = itemView.findViewById(R.id.organisation_main_opacity_textView)
        val childRecyclerView: RecyclerView = itemView.findViewById(R.id.rvChild)
        val parentExpandButton: ImageView = itemView.findViewById(R.id.ivExpandedParent)
        /**
         * Read once at creation, before any bind can set the width to 0, so it keeps the layout's
         * original width for later restores.
         */
        val parentExpandButtonWidth: Int = parentExpandButton.layoutParams.width
        val topMainLinearLayout: LinearLayout = itemView.findViewById(R.id.organisation_tree_root_top_linearLayout)
        val arrowImageView: ImageView = itemView.findViewById(R.id.organisation_item_parent_arrow_imageView)
    }
}
