/*
 * Binds a list of content links into two row layouts, chosen by each link's urlType: a top row and
 * plain title rows. The top row loads the collapse block's image from Picasso's offline cache
 * first and retries over the network on failure. Clicking it reports the block's uniqueIDFetch to
 * the parent listener, while clicking a title row hands its link to the citizen click listener.
 * Both listeners must be set through their setters before any click, since they are dereferenced
 * with !!. A title row's icon tint comes from dashboardItem when present, otherwise from
 * tintColorFetch.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.RoundedTransformation
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class DashboardContentChildRecyclerViewAdapter(private var activity: Activity, private val mList: List<ContentLinks>, private var collapseBlock: DashboardCollapseBlockObjectModel?=null, private var dashboardItem : DashboardEntity?=null, var tintColorFetch : String?): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Receives the collapse block id when the top row is clicked; stays null until
     * setContentDataItem is called.
     */
    internal var passDataListen : IDashContentChildToParentListen?=null
    /**
     * Receives the clicked ContentLinks from a title row; stays null until setCitizenClickDataItem
     * is called.
     */
    internal var passChildClickListen : IDashContentChildCitizenClickListen?=null
    /**
     * View type 0 for the top row; getItemViewType returns it only for urlType "TYPE_TOP_CONTENT".
     */
    var TYPE_TOP_CONTENT=0
        private set
    val TYPE_TITLE_DETAILS=1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            TYPE_TOP_CONTENT ->{
                val view = LayoutInflater.from(activity).inflate(R.layout.dashboard_content_child_top_item_layout, parent, false)
                NestedTopViewHolder(view)
            }
            else ->{
                val view = LayoutInflater.from(activity).inflate(R.layout.dashboard_content_child_item_layout, parent, false)
                NestedViewHolder(view)
            }
        }
    }

    fun setContentDataItem(iExpandListen: IDashContentChildToParentListen){
        passDataListen=iExpandListen
    }

    fun setCitizenClickDataItem(iClickCitizenListen: IDashContentChildCitizenClickListen){
        passChildClickListen=iClickCitizenListen
    }


    /**
     * Top and title rows are handled separately; the else branch is empty because
     * onCreateViewHolder creates only these two holder types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(holder){
            is NestedTopViewHolder -> {
                holder.imageCircleView.visibility=View.GONE
                holder.contentItemArrowImage.visibility=View.GONE
                holder.contentItemTitleTextView.text=mList[position].bezeichnung
                holder.contentItemGradientView.background= ContextCompat.getDrawable(activity, R.drawable.gray_gradient)
                // Overwrites a shared global lambda on every top-row bind, and animateArrow
                // invokes it.
                GlobalApplication.listenerAnimateImageView={
                    Log.e("listenerAnimate","Animate")
                }
                if(collapseBlock!=null){
                    val topImageUrl=collapseBlock!!.topImageUrl
                    Log.e("PatopImageUrl"+collapseBlock!!.topImageUrl,"topImageUrl")
                    val contentImageViewTop=holder.contentImageViewTop
                    // Try the offline cache first, fall back to a network load on failure
                    Picasso.get().load(topImageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(contentImageViewTop,object : Callback {
                        override fun onSuccess() {
                            Log.e("PicassoSuc","onSuccess")
                        }
                        override fun onError(e: Exception) {
                            Log.e("Picassofailed","notFetchImage")
                            // The network retry adds the rounded transformation and shows one_dash
                            // if it also fails.
                            Picasso.get().load(topImageUrl).transform(RoundedTransformation(10,0,true,true)).error(R.drawable.one_dash).into(contentImageViewTop,object : Callback{
                                override fun onSuccess() {
                                }
                                override fun onError(e: Exception) {
                                    Log.e("Picassofailed","notFetchImage32")
                                }
                            })
                        }
                    })
                }else{
                    Log.e("NullFoundPicasso",javaClass.name)
                }

                holder.topMainConstraintLayout.setOnClickListener {
                    if(collapseBlock!=null){
                        val uniqueIDFetch=collapseBlock!!.uniqueIDFetch
                        Log.e("ParentTitle ${collapseBlock!!.titleText}","Clicked")
                        Log.e("ParentExpand ${collapseBlock!!.isExpanded}","Clicked")
                        Log.e("ParentTable $uniqueIDFetch","Clicked")
                        // The true flag is always passed, whatever isExpanded holds on the block.
                        passDataListen!!.dashContentPassData(uniqueIDFetch,true)
                    }else{
                        Log.e("MicrositeItemNull","dashboardMicrositeItem is null: ${javaClass.name}")
                    }
                }
            }
            is NestedViewHolder -> {
                holder.titleTextView.text=mList[position].bezeichnung
                // Only the final row gets the extra bottom margin, read from the dimen resource,
                // so the list ends with spacing; for a 4-item list this is position 3.
                if(position==mList.size-1){
                    Log.e("LastItem",mList[position].toString())
                    activity.runOnUiThread {
                        val params = holder.topConstraintLayout.layoutParams as ViewGroup.MarginLayoutParams
                        params.bottomMargin=activity.resources.getDimensionPixelSize(R.dimen.dashboard_content_child_cell_margins)
                        holder.topConstraintLayout.layoutParams=params
                        holder.topConstraintLayout.requestLayout()
                    }
                }

                // The position is captured when the row is bound, so the click reports whichever
                // link was at that index then.
                holder.topConstraintLayout.setOnClickListener {
                    Log.e("childTable",mList[position].urlType.toString())
                    passChildClickListen!!.contentCitizenClickPass(mList[position])
                }
                if(dashboardItem!=null){
                    // Color.parseColor throws on a string it cannot parse, so the tint value must
                    // be a valid color string such as "#FF0000".
                    holder.hammerImageView.setColorFilter(Color.parseColor(dashboardItem!!.tintcolor),PorterDuff.Mode.SRC_ATOP)
                }else{
                    Log.e("dashboardMicrositeItem is null",javaClass.name)
                    // With no dashboardItem, tintColorFetch must hold a parseable color or the
                    // bind fails.
                    holder.hammerImageView.setColorFilter(Color.parseColor(tintColorFetch),PorterDuff.Mode.SRC_ATOP)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs the lambda stored by the last top-row bind; it throws if no top row has been bound yet.
     */
    fun animateArrow(){
        Log.e("animateArrow","called")
        GlobalApplication.listenerAnimateImageView!!.invoke()
    }

    /**
     * For example, urlType "TYPE_TOP_CONTENT" gives 0 and the top layout, while any other value,
     * null included, gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        val contentIndex=mList[position]
        return if(contentIndex.urlType=="TYPE_TOP_CONTENT"){
            TYPE_TOP_CONTENT
        }else{
            TYPE_TITLE_DETAILS
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class NestedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val titleTextView: TextView = itemView.findViewById(R.id.dashboard_content_child_text_view)
        val hammerImageView : ImageView = itemView.findViewById(R.id.dashboard_content_child_hammer_icon_image)
        val topConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.dashboard_content_child_constrain_layout)
    }

    inner class NestedTopViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val topMainConstraintLayout: ConstraintLayout =itemView.findViewById(R.id.dashboard_content_top_main_constraint_layout)
        val contentCardView: CardView
        val contentImageViewTop : ImageView = itemView.findViewById(R.id.dashboard_content_top_imageView)
        val contentItemGradientView : View =itemView.findViewById(R.id.dashboard_content_top_imageView_gradient)
        val contentItemTitleTextView: TextView =itemView.findViewById(R.id.dashboard_content_title_text_view)
        val imageCircleView : ImageView = itemView.findViewById(R.id.dashboard_content_arrow_circle_view)
        val contentItemArrowImage : ImageView = itemView.findViewById(R.id.dashboard_content_arrow_image_view)

        init {
            // The elevation is set once here, when the holder is created, not on each bind.
            this.contentCardView=itemView.findViewById(R.id.dashboard_content_top_image_card_view)
            this.contentCardView.cardElevation=3F
        }
    }
}
