/*
 * Shows a list of top-level organisation entries as rows that can be expanded, and each row holds
 * a nested RecyclerView that ParentAdapterOrganization fills with that entry's children. Tapping a
 * row's title box shows or hides its children and swaps a plus or minus icon. The collapsed state
 * is kept in one set of positions that every row shares. Tapping the row's detail text opens
 * OrganisationDetailsMainActivity with the entry's URL and the dashboard entities as extras. The
 * colours arrive as strings and are parsed again on every bind.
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationMainParent
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity

import java.io.Serializable

/**
 * Binding needs dashboardItem to be non-null, because onBindViewHolder and
 * organisationDetailsScreen both dereference it with !!.
 */
class RootAdapterOrganization(
    private val rootItemList: List<OrganisationMainParent>,
    recyclerView:RecyclerView,private var activity: Activity,
    private var secondaryTintcolor: String,
    private var mainTextcolor: String,
    private var secondaryTextcolor: String,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,
    private var dashboardSubSingleItem: SubmodulesEntity? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds adapter positions, not item identities, so the state stays with the index. Rows start
     * expanded because the set starts empty.
     */
    private val collapsedRootPositions = mutableSetOf<Int>()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Set from the holder's view on each bind, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contextRootAdapter: Context
    private val mainConfig = MainConfig()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate( R.layout.organisation_tree_root_item_layout, parent, false)
        return RootViewHolder(itemView)
    }



    /**
     * Each entry's children must be non-null. Each colour string must be something
     * Color.parseColor accepts, such as "#RRGGBB", or the bind throws IllegalArgumentException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val parentItem = rootItemList[position]
        contextRootAdapter =holder.itemView.context
        if (holder is RootViewHolder) {
            holder.titleTextViewRoot.text = parentItem.title
            holder.titleTextViewRoot.setTextColor(Color.parseColor(secondaryTextcolor))
            val childItemList = parentItem.children
            val expandButton = holder.expandButtonRoot
            val recyclerView = holder.parentRecyclerView
            holder.topMainLinearLayout.setBackgroundColor(Color.parseColor(secondaryTintcolor))
            holder.expandButtonRoot.setColorFilter(Color.parseColor(secondaryTextcolor), PorterDuff.Mode.SRC_ATOP)
            holder.arrowImageView.setColorFilter(Color.parseColor(secondaryTextcolor), PorterDuff.Mode.SRC_ATOP)

            // An entry with no children gets its expand icon hidden and shrunk to zero width, so
            // it takes no space in the row.
            if(childItemList!!.isEmpty()){
                expandButton.visibility = View.INVISIBLE
                expandButton.layoutParams.width = 0
                expandButton.requestLayout()
            }


            recyclerView.layoutManager = LinearLayoutManager(contextRootAdapter)
            // The microsite flag decides whether the child adapter also gets the microsite and
            // submodule entities or only the dashboard item.
            if(dashboardItem!!.microsite){
                recyclerView.adapter = ParentAdapterOrganization(childItemList,activity,secondaryTintcolor,mainTextcolor,secondaryTextcolor,
                    dashboardItem, dashboardMicrositeItem, dashboardSubSingleItem)}
            else{
                recyclerView.adapter = ParentAdapterOrganization(childItemList,activity,secondaryTintcolor,mainTextcolor,secondaryTextcolor, dashboardItem)
            }

            // Holders are recycled and may have shown another position, so visibility and icon are
            // reset from the set on every bind.
            if (position in collapsedRootPositions) {
                    recyclerView.visibility = View.GONE
                    expandButton.setImageResource(R.drawable.ic_plus_organisation)
                } else {
                    recyclerView.visibility = View.VISIBLE
                    expandButton.setImageResource(R.drawable.ic_minus_organisation)
                }


                        // Both branches set visibility, width and listener because of holder
                        // reuse. A holder that last showed an empty entry has width 0 and no
                        // listener. Without the else branch, a non-empty entry bound into it would
                        // stay without an expand icon or toggle.
                        if(childItemList!!.isEmpty()){
                            expandButton.visibility = View.INVISIBLE
                            expandButton.layoutParams.width = 0
                            expandButton.requestLayout()
                            holder.rootTextViewBox.setOnClickListener(null)

                        }
                        else{
                            expandButton.visibility = View.VISIBLE
                            // This restores the width the holder read from the inflated layout
                            // before any bind had changed it.
                            expandButton.layoutParams.width = holder.expandButtonRootWidth
                            expandButton.requestLayout()
                            holder.rootTextViewBox.setOnClickListener {
                                // remove returns true only if the position was collapsed, so
                                // isCollapsed comes out false and the row expands. For example, if
                                // position 3 is not in the set, the first tap adds 3 and hides the
                                // list behind a plus icon, and the next tap removes 3 and shows it
                                // again. The position is captured at bind time.
                                val isCollapsed = !collapsedRootPositions.remove(position)
                                if (isCollapsed) collapsedRootPositions.add(position)
                                if (isCollapsed) {
                                    recyclerView.visibility = View.GONE
                                    expandButton.setImageResource(R.drawable.ic_plus_organisation)
                                } else {
                                    recyclerView.visibility = View.VISIBLE
                                    expandButton.setImageResource(R.drawable.ic_minus_organisation)
                                }
                            }
                        }

            holder.newScreenButtonRoot.setOnClickListener {
                organisationDetailsScreen(parentItem)
                Log.e("Vlic", "detailzOrganisation")

            }

        }
    }

    /**
     * Fills the intent in a fixed order: the navigation title, then the URL only when it is
     * non-empty, then the global organisation title, then the dashboard item, then the microsite
     * item only when present. After that it starts the activity.
     * GlobalApplication.organisationGlobalTitle is set before startActivity, so the new screen can
     * read it from there.
     */
    private fun organisationDetailsScreen(childItemInner: OrganisationMainParent) {

        var intent = Intent(activity, OrganisationDetailsMainActivity::class.java)
        var navigationTitle = mainConfig.titleOrganisations as String
        intent.putExtra("NAVIGATION_TITLE", navigationTitle)



        if (childItemInner.url.isNotEmpty()) {
            val url = childItemInner.url
            intent.putExtra("ORGANISATION_FETCH_URL", url as Serializable)

        }


        // The submodule's navTitle takes priority over the dashboard's navTitle whenever a
        // submodule item was passed in.
        if (dashboardSubSingleItem != null) {
            intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
            GlobalApplication.organisationGlobalTitle = dashboardSubSingleItem!!.navTitle

        } else {

            GlobalApplication.organisationGlobalTitle = dashboardItem!!.navTitle


        }


        // Always attached. The cast throws if dashboardItem is null.
        intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

        if (dashboardMicrositeItem != null) {
            intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
        } else {
            Log.e("microsite is null", " " + javaClass.name)
        }

        activity.startActivity(intent)

    }


    override fun getItemCount(): Int {
        return rootItemList.size
    }

    class RootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextViewRoot: TextView = itemView.findViewById(R.id.rootTitleTextView)
        val expandButtonRoot: ImageView = itemView.findViewById(R.id.ivExpandedRoot)
        /**
         * Read once when the holder is created, before any bind sets the width to 0, so it keeps
         * the layout's original width.
         */
        val expandButtonRootWidth: Int = expandButtonRoot.layoutParams.width
        val rootTextViewBox:RelativeLayout = itemView.findViewById(R.id.root_title_text_view_box)
        val newScreenButtonRoot: TextView = itemView.findViewById(R.id.organisation_main_opacity_textView)
        val parentRecyclerView: RecyclerView = itemView.findViewById(R.id.rvParent)
        val topMainLinearLayout: LinearLayout = itemView.findViewById(R.id.organisation_tree_root_top_linearLayout)
        val arrowImageView: ImageView = itemView.findViewById(R.id.organisation_item_parent_arrow_imageView)
    }
}
