/*
 * Shows a list of ServiceItems in a RecyclerView, where a null entry becomes a loading row with an
 * indeterminate progress bar and every other entry becomes a service row with a title, an
 * online-process badge and an arrow icon. The constructor attaches a scroll listener that calls
 * the ILoadMore callback when the end of the list comes near, and isLoading keeps it from firing
 * again until setLoaded is called. Colours come from the optional DashboardEntity tintcolor and
 * MicrositelayoutEntity progressBarTintColor, with GlobalApplication.progressBarTintColorLayout as
 * the loading-bar fallback. The RecyclerView must already have a LinearLayoutManager when the
 * adapter is built.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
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
 * The recyclerView parameter is used only in init to attach the scroll listener and is not kept as
 * a field.
 */
class ServicesBavarianItemsListAdapter(recyclerView: RecyclerView,private val activity: Activity, private val servicesObject: List<ServiceItems?>,private var dashboardItem: DashboardEntity? = null,private var dashboardMicrositeItem: MicrositelayoutEntity? = null ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var loadMore: ILoadMore? = null


    /**
     * Becomes true right after onLoadMore is triggered and stays true until setLoaded, so one
     * approach to the end triggers a single load.
     */
    internal var isLoading=false
    internal var lastVisibleItem=0
    internal var totalItemCount=0
    /**
     * With 20 items, a load is triggered once the last completely visible position reaches 15,
     * because 20 <= 15 + 5.
     */
    internal var visibleThreshold=5
    internal var firstVisibleItem=0

    val VIEW_ITEMTYPE = 0
    val VIEW_LOADINGTYPE = 1

    private var mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()


    /**
     * The caller must call this after its load finishes, otherwise the scroll listener never
     * triggers onLoadMore again.
     */
    fun setLoaded(){
        isLoading = false
    }

    fun setLoadMore(iLoadMore: ILoadMore){
        this.loadMore = iLoadMore
    }

    override fun getItemCount(): Int {
        return servicesObject.size
    }

    init {
        // The cast throws if the layout manager is null or is not a LinearLayoutManager, so the
        // manager has to be set before this adapter is constructed.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("onScrolled", "loadMore $dy")
                totalItemCount = linearLayoutManager.itemCount
                // This is RecyclerView.NO_POSITION (-1) when no item is completely visible, so
                // with 4 or fewer items the check 4 <= -1 + 5 still passes.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!isLoading && totalItemCount<=lastVisibleItem+visibleThreshold){
                    if (loadMore != null)
                        loadMore!!.onLoadMore(lastVisibleItem)
                    // Set even when no callback is registered, so checks stop until setLoaded is
                    // called.
                    isLoading = true
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType== VIEW_ITEMTYPE) {
            val view = LayoutInflater.from(activity).inflate(R.layout.services_item, parent, false)
            return CustomViewHolder(view)
        }
        else
        {
            val view = LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false)
            return LoadingViewHolder(view)
        }
    }

    /**
     * A caller shows the loading row by appending a null entry, and it replaces or removes that
     * entry when data arrives.
     */
    override fun getItemViewType(position: Int): Int {
        return if (servicesObject[position] == null) VIEW_LOADINGTYPE else VIEW_ITEMTYPE
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CustomViewHolder){
            //Here Binding the data from the model
            val items = this.servicesObject[position]
            // A CustomViewHolder is only bound at positions whose item is non-null, because
            // getItemViewType picks the loading type for null entries.
            holder.titleTextView.text=items!!.bezeichnung

            val givenValue = holder.categoryTextView

            // Both branches set text, alpha and margins because recycled holders keep whatever the
            // previously bound item left on the badge view.
            if (items.onlineprozess)
            {
                givenValue.text = this.mainConfig.servicesModuleOnlineProcessText
                givenValue.alpha = 1.0F
                val params = givenValue.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = helper.dpsToPixels(activity,28)
                params.topMargin = helper.pixelsToDps(activity,16)
                givenValue.layoutParams = params
                givenValue.requestLayout()

            }else{
                givenValue.text = ""
                givenValue.alpha = 0.0F
                val params = givenValue.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = helper.pixelsToDps(activity,0)
                params.topMargin = helper.pixelsToDps(activity,-30)
                givenValue.layoutParams = params
                givenValue.requestLayout()
            }
            //Check if the user has set the variable if yes then that will be used otherwise already set
            if(dashboardItem != null){
                val mdashboardItem = dashboardItem
                // Color.parseColor throws IllegalArgumentException if tintcolor is not a parseable
                // colour string.
                holder.arrowImageView.setColorFilter(Color.parseColor(mdashboardItem!!.tintcolor), PorterDuff.Mode.SRC_ATOP)

            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }

            if(dashboardMicrositeItem != null){
                val mdashboardMicrositeItem = dashboardMicrositeItem
                dashboardMicrositeItem = mdashboardMicrositeItem
                Log.e("MicrositeItemFD", "dashboardMicrositeItem is Micro: ${this::class.java.name}")

                // A blank background image name is only logged here and changes nothing in the
                // row.
                if(mdashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isEmpty() || mdashboardMicrositeItem!!.backgroundImageNameOnlyDetails == ""){
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.name}")
                }
            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }

        }else if (holder is LoadingViewHolder){
            holder.progressBar.isIndeterminate = true

            //Check if the user has set the variable if yes then that will be used otherwise already set
            if(dashboardMicrositeItem != null){
                val mdashboardMicrositeItem = dashboardMicrositeItem
                dashboardMicrositeItem = mdashboardMicrositeItem
                Log.e("MicrositeItemFD", "${mdashboardMicrositeItem!!.progressBarTintColor}   ${this::class.java.name}")
                //        Set the Loading Bar color by the microsite item color
                DrawableCompat.setTint(
                    holder.progressBar.indeterminateDrawable,
                    Color.parseColor(
                        mdashboardMicrositeItem!!.progressBarTintColor
                    )
                )

            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
                holder.progressBar.indeterminateDrawable.setColorFilter(
                    Color.parseColor(
                        GlobalApplication.progressBarTintColorLayout
                    ),
                    PorterDuff.Mode.SRC_IN)

            }

        }



    }


    /**
     * Its init runs once per created holder, not on every bind, so the badge background reflects
     * dashboardItem as it was when the holder was inflated.
     */
    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
//      Accessing the xml view for the use
        val titleTextView=itemView.findViewById<TextView>(R.id.services_items_title_textView)
        val categoryTextView=itemView.findViewById<TextView>(R.id.service_category_item_textView)
        val arrowImageView=itemView.findViewById<ImageView>(R.id.services_item_arrow_icon_image)


        init {
            categoryTextView.text = ""
            val shapeDrawable = MaterialShapeDrawable()
            val drawb = GradientDrawable()
            // GradientDrawable takes the corner radius in pixels, so the rounding does not scale
            // with screen density.
            drawb.cornerRadius = 29f
            //Check if the user has set the variable if yes then that will be used otherwise already set
            if(dashboardItem != null){
                val mdashboardItem = dashboardItem
                categoryTextView.setBackgroundColor(Color.parseColor(mdashboardItem?.tintcolor))
                drawb.setColor(Color.parseColor(mdashboardItem!!.tintcolor))
                // Replaces the plain colour background set just above with the rounded drawable in
                // the same tint.
                categoryTextView.background = drawb
            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")
            }
            // Centring is applied whether or not a dashboard item is present.
            categoryTextView.gravity = Gravity.CENTER
        }

    }
}
