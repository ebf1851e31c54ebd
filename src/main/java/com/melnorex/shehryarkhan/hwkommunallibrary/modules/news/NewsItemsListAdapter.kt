/*
 * Binds a paged list of news entries to a RecyclerView, where null entries stand for loading rows
 * at the end of the list. The constructor attaches a scroll listener that calls the ILoadMore
 * callback once the last fully visible row comes near the end, and then blocks further calls until
 * the owner calls setLoaded. For each real entry, onBindViewHolder fills the date, title and
 * teaser text, builds a nested flexbox list of category chips, and loads the teaser image through
 * Picasso, trying the cache first and then the network. Colours come from the microsite entity
 * when one is given, or otherwise from values in GlobalApplication.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.RoundedTransformation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * The adapter keeps the given list reference and reads it on every count and bind. The passed
 * RecyclerView must already have a LinearLayoutManager, because the init block casts to that type.
 */
class NewsItemsListAdapter(recyclerView: RecyclerView, private var activity: Activity, private val newsObject: List<NewsItems?>,
                           private var dashboardItem: DashboardEntity? = null,
                           private var dashboardMicrositeItem: MicrositelayoutEntity? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mainConfig: MainConfig = MainConfig()

    private val config : AppConfig = AppConfig()

    /**
     * Turns each entry's numeric datum into the displayed date string during binding.
     */
    private val helper = HelperDate()

    /**
     * These two view type values link getItemViewType to onCreateViewHolder; any value other than
     * VIEW_ITEMTYPE inflates the loading layout.
     */
    val VIEW_ITEMTYPE = 0
    val VIEW_LOADINGTYPE = 1

    /**
     * Paging state shared by the scroll listener and setLoaded; isLoading stays true from one
     * trigger until the owner calls setLoaded.
     */
    internal var loadMore: ILoadMore? = null
    internal var isLoading: Boolean = false
    /**
     * A load fires when no more than this many positions lie beyond the last fully visible one.
     * For example, with 20 items it fires once position 15 is fully visible, because 20 <= 15 + 5,
     * but not at position 14, because 20 > 19.
     */
    internal var visibleThreshold = 5
    internal var lastVisibleItem: Int = 0
    internal var totalItemCount: Int = 0

    init {

        // The cast throws ClassCastException if the layout manager is missing or of another type.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This log is written on every scroll event, not only when a load starts.
                Log.e("onScrolled", "loadMore")

                totalItemCount = linearLayoutManager.itemCount
                // This returns RecyclerView.NO_POSITION (-1) when no row is fully visible, so the
                // check then becomes totalItemCount <= 4.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    loadMore?.onLoadMore(lastVisibleItem)
                    // The flag is set even when loadMore is null, so later triggers stay blocked
                    // until setLoaded is called.
                    isLoading = true
                }
            }

            // This override only calls the base class and adds no behaviour.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * The owner calls this after appending the new page, so that scrolling can trigger the next
     * load.
     */
    fun setLoaded() {
        isLoading = false
    }


    /**
     * Replaces any earlier callback; only the latest listener receives onLoadMore.
     */
    fun setLoadMore(iLoadMore: ILoadMore) {
        loadMore = iLoadMore
    }

    /**
     * The count includes null placeholder entries, each of which is shown as a loading row.
     */
    override fun getItemCount(): Int {
        return this.newsObject.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == VIEW_ITEMTYPE) {
            return CustomViewHolder(LayoutInflater.from(activity).inflate(R.layout.news_item, parent, false))

        } else {
            return LoadingViewHolder(LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {

        // A null entry selects the loading layout, which lets the owner show a spinner by
        // appending null before it fetches more data.
        return if (newsObject[position] == null) VIEW_LOADINGTYPE else VIEW_ITEMTYPE
    }

    /**
     * Populate dynamic data inside RecyclerView
     * by holder variable
     *
     * @param holder   ==> elementer, um xml -> kotlin zu transformieren
     * @param position ==> wahl von post-item
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // News rows only; this branch never runs for a null entry because getItemViewType gives
        // those the loading type.
        if (holder is CustomViewHolder) {

            // The non-null assertion holds because a CustomViewHolder is only created for
            // positions whose entry is non-null.
            val newsInnerItem = newsObject[position]!!

            val datumString = newsInnerItem.datum

            // datum must be a decimal number string; otherwise toLong throws
            // NumberFormatException.
            val changedDateString = helper.getDateTime(datumString.toLong())

            // The string resource is compared literally: "true" hides the date and collapses the
            // icon, "false" shows the formatted date, and any other value clears the text but
            // leaves the icon size unchanged.
            val hideNewsCellDateAndIcon=  activity.getString(R.string.newsCellDateAndIconHidden)

            if (hideNewsCellDateAndIcon == "true")
            {
                holder.view.findViewById<TextView>(R.id.news_items_date_textView).text = ""
                holder.view.findViewById<TextView>(R.id.news_items_date_textView).requestLayout()
                // The calendar icon is shrunk to 0 by 0 px instead of being set GONE, so
                // constraints that point to it still resolve.
                holder.view.findViewById<ImageView>(R.id.news_calendar_icon_image).layoutParams.height =0
                holder.view.findViewById<ImageView>(R.id.news_calendar_icon_image).layoutParams.width =0
                holder.view.findViewById<ImageView>(R.id.news_calendar_icon_image).requestLayout()

            }
            else  if (hideNewsCellDateAndIcon == "false")
            {
                holder.view.findViewById<TextView>(R.id.news_items_date_textView).text = changedDateString
            }
            else
            {
                holder.view.findViewById<TextView>(R.id.news_items_date_textView).text = ""
            }

            holder.view.findViewById<TextView>(R.id.news_items_title_textView).text= newsInnerItem.bezeichnung

            // An empty title gets a negative top padding of -30 px, so the empty TextView takes up
            // less vertical space.
            if (newsInnerItem.bezeichnung.isEmpty()){
                holder.view.findViewById<TextView>(R.id.news_items_title_textView).text = ""
                holder.view.findViewById<TextView>(R.id.news_items_title_textView).setPadding(0,-30,0,0)
                holder.view.findViewById<TextView>(R.id.news_items_title_textView).includeFontPadding = false
            }
            else{

                holder.view.findViewById<TextView>(R.id.news_items_title_textView).text = newsInnerItem.bezeichnung

                holder.view.findViewById<TextView>(R.id.news_items_title_textView).setPadding(0,20,0,0)
                holder.view.findViewById<TextView>(R.id.news_items_title_textView).includeFontPadding = false
            }

            // The teaser follows the same pattern: empty text pulls the view up by 30 px, while
            // present text gets 17 px of top padding and keeps the font padding.
            if (newsInnerItem.teasertext.isEmpty()){
                holder.view.findViewById<TextView>(R.id.news_items_details_textView).text =""
                holder.view.findViewById<TextView>(R.id.news_items_details_textView).setPadding(0,-30,0,0)
                holder.view.findViewById<TextView>(R.id.news_items_details_textView).includeFontPadding =false

            }
            else {

                holder.view.findViewById<TextView>(R.id.news_items_details_textView).text =newsInnerItem.teasertext
                holder.view.findViewById<TextView>(R.id.news_items_details_textView).setPadding(0,17,0,0)
                holder.view.findViewById<TextView>(R.id.news_items_details_textView).includeFontPadding =true
            }

            holder.view.findViewById<TextView>(R.id.news_items_date_textView).setPadding(0,-5,0,0)
            holder.view.findViewById<TextView>(R.id.news_items_date_textView).includeFontPadding =true


            //category recyclerview creation
            holder.view.findViewById<RecyclerView>(R.id.news_item_category_recyclerView).setPadding(0,25,0,0)

            // A new flexbox layout manager is made on every bind; it places the category chips
            // left to right, wraps them onto new lines, and starts them at the left edge.
            val headphonesLayoutManager = FlexboxLayoutManager(holder.view.context)
            headphonesLayoutManager.flexWrap = FlexWrap.WRAP

            headphonesLayoutManager.flexDirection = FlexDirection.ROW

            headphonesLayoutManager.justifyContent = JustifyContent.FLEX_START
            headphonesLayoutManager.alignItems = AlignItems.STRETCH


            println("Picasso newsInnerItem.newsCategorye" + newsInnerItem.kategorien.size)

            // With a microsite entity, the category adapter also receives it, so chip styling can
            // follow the microsite.
            if (dashboardMicrositeItem!= null)
            {
                Log.e("MicrositeItemFD", "loading: "  +"${(dashboardMicrositeItem)!!.categoryLabelTextColor} ${this::class.java.name}")
                holder.view.findViewById<RecyclerView>(R.id.news_item_category_recyclerView).adapter = NewsCategoryItemAdapter(newsInnerItem.kategorien,dashboardItem,dashboardMicrositeItem)
            }
            else{
                Log.e("MicrositeItemNull", "categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}")
                holder.view.findViewById<RecyclerView>(R.id.news_item_category_recyclerView).adapter = NewsCategoryItemAdapter(newsInnerItem.kategorien,dashboardItem)

            }
            // The layout manager is assigned after the adapter, and each bind replaces both.
            holder.view.findViewById<RecyclerView>(R.id.news_item_category_recyclerView).layoutManager = headphonesLayoutManager

            val layoutImage = holder.view.findViewById<ImageView>(R.id.news_items_topImage)

            val hideCirclesImageView = holder.view.findViewById<ImageView>(R.id.news_item_hide_corners_imageView)

            val imageBackground = holder.view.findViewById<ImageView>(R.id.news_item_background_image)

            // Software rendering is forced for the background image view only.
            imageBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            if (dashboardMicrositeItem!= null)
            {
                Log.e("MicrositeItemFD", " ${this::class.java.name}")

                // The double-bang throws if backgroundImageNameOnlyDetails is null. When the name
                // is empty, nothing is set, so a recycled row keeps its earlier background image.
                if (dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!.isNotEmpty()&& dashboardMicrositeItem!!.backgroundImageNameOnlyDetails != ""){
                    imageBackground.setImageResource(R.drawable.dummy_empty)
                } else {
                    Log.e("BackgroundIMGEMty", "dashboardMicrositeItem backgroundImageNameOnlyDetails: isEmpty check\n ${this::class.java.name}")
                }
            }
            else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")

                imageBackground.setImageResource(R.drawable.dummy_empty)
            }

            // Clipping to the outline makes the teaser image follow the shape of its view
            // background.
            layoutImage!!.clipToOutline = true

            //this to  show Empty texts no images
            if (newsInnerItem.teaserbild.isEmpty())
            {

                layoutImage!!.setImageResource(R.drawable.one_dash)
                layoutImage!!.setImageResource(0)
                // Of the three calls in a row, only this last one sets the image that stays, so
                // the view ends up transparent.
                layoutImage!!.setImageResource(android.R.color.transparent);

                // With no teaser image, both the image and the corner-cover view are collapsed to
                // zero height.
                layoutImage!!.layoutParams.height = 0
                layoutImage!!.requestLayout()
                hideCirclesImageView!!.layoutParams.height = 0
                hideCirclesImageView!!.requestLayout()

                val constraintLayout = holder.view.findViewById<ConstraintLayout>(R.id.news_items_constrain_layout)

                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)

                // ConstraintSet margins are in pixels: the calendar icon is placed 55 px below the
                // collapsed cover here, and 28 px below it when an image is shown.
                constraintSet.connect(R.id.news_calendar_icon_image, ConstraintSet.TOP, R.id.news_item_hide_corners_imageView, ConstraintSet.BOTTOM,55)

                // Cloning and then applying the set rewrites the constraints on every bind, so a
                // recycled row does not keep the spacing it had for an earlier entry.
                constraintSet.applyTo(holder.view.findViewById<ConstraintLayout>(R.id.news_items_constrain_layout))

            }
            else
            {

                // A row with an image gets a fixed 550 px image height and a 30 px corner cover;
                // these values are raw pixels, not dp.
                layoutImage!!.layoutParams.height = 550
                layoutImage!!.requestLayout()

                hideCirclesImageView!!.layoutParams.height = 30
                hideCirclesImageView!!.requestLayout()

                val constraintLayout = holder.view.findViewById<ConstraintLayout>(R.id.news_items_constrain_layout)

                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)

                constraintSet.connect(R.id.news_calendar_icon_image, ConstraintSet.TOP, R.id.news_item_hide_corners_imageView, ConstraintSet.BOTTOM,28)

                constraintSet.applyTo(holder.view.findViewById<ConstraintLayout>(R.id.news_items_constrain_layout))

                    // The first request uses NetworkPolicy.OFFLINE, so it succeeds only when the
                    // image is already in Picasso's cache.
                    Picasso.get()
                        .load(newsInnerItem.teaserbild)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .transform(RoundedTransformation(10, 0,true, true))
                        .into(layoutImage, object : Callback {
                            override fun onSuccess() {

                            }

                            override fun onError(e: Exception?) {
                                //Try again online if cache failed
                                println("Picasso Could not fetch image")

                                // After a cache miss, the retry may go to the network, and if it
                                // fails too, the one_dash drawable is shown.
                                Picasso.get()
                                    .load(newsInnerItem.teaserbild)
                                    .transform(RoundedTransformation(10, 0,true, true))
                                    .error(R.drawable.one_dash)
                                    .into(layoutImage, object : com.squareup.picasso.Callback {
                                        override fun onSuccess() {

                                        }

                                        override fun onError(e: Exception?) {
                                            println("Picasso Could not fetch image")
                                        }
                                    })
                            }
                        })

            }


        }
        else if (holder is LoadingViewHolder) {
            val loadingViewHolder = holder as LoadingViewHolder
            // The spinner is always indeterminate, so only its colour depends on the
            // configuration.
            loadingViewHolder.progressBar.isIndeterminate = true

            if (dashboardMicrositeItem!= null) {
                Log.e("MicrositeItemFD", "${(dashboardMicrositeItem)!!.progressBarTintColor}   ${this::class.java.name}")
                // Color.parseColor throws IllegalArgumentException when the tint string is not a
                // valid colour, for example one missing its leading '#'.
                DrawableCompat.setTint(loadingViewHolder.progressBar.indeterminateDrawable, Color.parseColor( (dashboardMicrositeItem)!!.progressBarTintColor))

            }
            else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this::class.java.name}")

                // SRC_IN keeps the drawable's shape and replaces its colour with the global tint.
                loadingViewHolder.progressBar.indeterminateDrawable.setColorFilter(Color.parseColor(
                    GlobalApplication.progressBarTintColorLayout),
                    PorterDuff.Mode.SRC_IN)
            }

        }
    }

    //get resource id by name, falls back to dummy_empty
    private fun getIdFromRes(defType: String, context: Context, name: String): Int{
        try{

            // getIdentifier returns 0 when no resource has this name and type in the app's
            // package.
            val id = context.getResources().getIdentifier(name, defType, context.getPackageName())

            if(id!=0){
                Log.e("found" , "getIdFromRes")

            }
            else{
                Log.e("NotFound", "getIdFromRes")
                return R.drawable.dummy_empty
            }
            return id

        }
        catch (e:RuntimeException){

            e.printStackTrace()
            Log.e("eefrfrfrf" , Unit.toString())
            // Any RuntimeException while looking up the name also falls back to the placeholder
            // drawable id.
            return R.drawable.dummy_empty // in case resource is not found
        }
    }
}
