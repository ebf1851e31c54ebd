/*
 * Feeds a RecyclerView with service entries, where a null entry in the list is drawn as a loading
 * row with a progress bar. The constructor attaches a scroll listener that calls the registered
 * ILoadMore when the last fully visible row comes within visibleThreshold of the item count. It
 * then sets isLoading, which blocks further calls until setLoaded is invoked. Item rows show the
 * title and, for online-process entries, a label whose margins and visibility are reset on every
 * bind. Colours come from the microsite entity when one is given, otherwise from GlobalApplication
 * values, while a non-null dashboard entity switches on the services tint.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.MaterialShapeDrawable
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore

/**
 * servicesObject is the only data source: its size is the row count, and each position is read
 * from it directly in getItemViewType and onBindViewHolder.
 */
class ServicesItemsListAdapter(
    recyclerView:RecyclerView,
    private var activity: Activity,
    private val servicesObject: List<ServiceItems?>,
    private var dashboardItem: DashboardEntity?= null,
    private var dashboardMicrositeItem: MicrositelayoutEntity?=null
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mainConfig: MainConfig = MainConfig()
    private val config = AppConfig()
    private val helper=HelperDate()
    val VIEW_ITEMTYPE=0
    val VIEW_LOADINGTYPE=1
    internal var loadMore: ILoadMore?=null
    /**
     * Guards against repeated load requests while scrolling continues; it stays true until
     * setLoaded is called.
     */
    internal var isLoading:Boolean=false
    /**
     * Example: with 20 items the request fires once the last fully visible position reaches 15,
     * because 20 <= 15 + 5.
     */
    internal var visibleThreshold=5
    internal var lastVisibleItem:Int=0
    internal var totalItemCount:Int=0
    internal var firstVisibleItem:Int=0

    init {
        // The recyclerView must already have a LinearLayoutManager set, otherwise this cast throws
        // before the listener is attached.
        val linearLayoutManager=recyclerView!!.layoutManager as LinearLayoutManager
        recyclerView!!.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("onScrolled","loadMore "+dy)
                totalItemCount=linearLayoutManager.itemCount
                // findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // so the check becomes totalItemCount <= 4 and fires for short lists.
                lastVisibleItem=linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if(!isLoading && totalItemCount<=(lastVisibleItem+visibleThreshold)){
                    if(loadMore!=null)
                        loadMore!!.onLoadMore(lastVisibleItem)
                    // isLoading is set even when no ILoadMore is registered yet, so a scroll
                    // before setLoadMore suppresses later requests until setLoaded is called.
                    isLoading=true
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }
    /**
     * Call this after new entries have arrived so that the next scroll near the end can trigger
     * another load.
     */
    fun setLoaded(){
        isLoading =false
    }
    fun setLoadMore(iLoadMore: ILoadMore){
        this.loadMore=iLoadMore
    }
    override fun getItemCount(): Int {
        return servicesObject.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView: View
            // i is the view type from getItemViewType, and any value other than VIEW_ITEMTYPE
            // inflates the loading layout.
            if(i==VIEW_ITEMTYPE){
                itemView = LayoutInflater.from(activity).inflate(R.layout.services_item, viewGroup, false)
                return  CustomViewHolder(itemView)
            }
            else{
                itemView = LayoutInflater.from(activity).inflate(R.layout.loading_layout, viewGroup, false)
                return LoadingViewHolder(itemView)
            }

    }

    // A null entry stands for the loading row
    override fun getItemViewType(position: Int): Int {
       return if(servicesObject[position] ==null){
           VIEW_LOADINGTYPE
        }
        else{
            VIEW_ITEMTYPE
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {


        if (viewHolder is CustomViewHolder) {
            // Only non-null entries get the item view type, so the entry here is expected to be
            // non-null.
            val servicesObject = servicesObject[i]!!
            val holder = viewHolder as CustomViewHolder

            holder.titleTextView.text = servicesObject.bezeichnung
            val categoryTextView = holder.categoryTextView
            // A null onlineprozess counts as false and hides the label.
            if (servicesObject.onlineprozess == true) {
                categoryTextView.text = mainConfig.servicesModuleOnlineProcessText
                categoryTextView.alpha = 1f
                val params=categoryTextView.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = helper.dpsToPixels(activity!!,28)
                params.topMargin= helper.pixelsToDps(activity!!,16)
                categoryTextView.layoutParams = params
                categoryTextView.requestLayout()
            } else {
                // Holders are recycled, so this branch clears the text, alpha and margins an
                // earlier online row may have set. The negative top margin pulls the hidden label
                // up into the row.
                categoryTextView.text = ""
                categoryTextView.alpha = 0f
                val params=categoryTextView.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = helper.pixelsToDps(activity!!,0)
                params.topMargin= helper.pixelsToDps(activity!!,-30)
                categoryTextView.layoutParams = params
                categoryTextView.requestLayout()
            }
            // Only the presence of dashboardItem is checked. The arrow colour comes from
            // GlobalApplication, not from the entity.
            if (dashboardItem != null) {
                holder.arrowImageView.setColorFilter(
                    Color.parseColor(GlobalApplication.servicesTintColor), android.graphics.PorterDuff.Mode.SRC_ATOP)
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
            }
            if ((dashboardMicrositeItem != null)) {
                val micrositeItem = dashboardMicrositeItem!!
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: " + javaClass.name)
                // This check only logs and changes nothing in the row.
                if (micrositeItem.backgroundImageNameOnlyDetails!!.isEmpty() || micrositeItem.backgroundImageNameOnlyDetails == "") {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n " + javaClass.name)
                }
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
            }





        } else if (viewHolder is LoadingViewHolder) {
            viewHolder.progressBar!!.isIndeterminate = true

            if ((dashboardMicrositeItem != null)) {
                val micrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", micrositeItem!!.progressBarTintColor + "   " + javaClass.name)
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so progressBarTintColor must be a valid colour string.
                DrawableCompat.setTint(viewHolder.progressBar!!.indeterminateDrawable,
                    Color.parseColor(micrositeItem!!.progressBarTintColor))
            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
                // Without a microsite entity, the progress bar is tinted with the layout-wide
                // colour through a color filter instead.
                viewHolder.progressBar!!.indeterminateDrawable.setColorFilter(Color.parseColor(GlobalApplication.progressBarTintColorLayout), PorterDuff.Mode.SRC_IN)
            }

        }
    }

    /**
     * The holder is an inner class so that its init can read the adapter's entities. The styling
     * below runs once per created holder, not on each bind.
     */
    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView
        val categoryTextView: TextView
        val arrowImageView: ImageView



        init {

            titleTextView = itemView.findViewById<View>(R.id.services_items_title_textView) as TextView
            categoryTextView = itemView.findViewById<View>(R.id.service_category_item_textView) as TextView
            arrowImageView = itemView.findViewById<View>(R.id.services_item_arrow_icon_image) as ImageView

            categoryTextView.text = ""
            MaterialShapeDrawable()
            val shape = GradientDrawable()
            // GradientDrawable takes this radius in pixels, so it does not scale with screen
            // density.
            shape.cornerRadius = 29f
            if ((dashboardMicrositeItem != null)) {
                val micrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD", "categoryLabelTextColor: " + micrositeItem!!.categoryLabelTextColor + " " + javaClass.name)
                // The label text colour is taken from the microsite entity when present, otherwise
                // from GlobalApplication.
                categoryTextView.setTextColor(Color.parseColor(dashboardMicrositeItem!!.categoryLabelTextColor))
            } else {
                Log.e("MicrositeItemNull", "categoryLabelTextColor: " + GlobalApplication.categoryLabelTextColorLayout)
                categoryTextView.setTextColor(Color.parseColor(GlobalApplication.categoryLabelTextColorLayout))
            }
            if(dashboardItem!=null){
                categoryTextView.setBackgroundColor(Color.parseColor(GlobalApplication.servicesTintColor))
                shape.setColor(Color.parseColor(GlobalApplication.servicesTintColor))
                // The rounded shape assigned last becomes the label's background, filled with the
                // same services tint.
                categoryTextView.background=shape
            }
            else{
                Log.e("MicrositeItemNull",  "dashboardMicrositeItem is null: "+ javaClass.name)
            }
            // 17 is Gravity.CENTER, which centres the label text horizontally and vertically.
            categoryTextView.gravity =17

        }

    }
}
