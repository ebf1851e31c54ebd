/*
 * Shows a list of club entries in a RecyclerView: a null entry becomes a loading row with a tinted
 * spinner, and any other entry becomes a row with its title, address, an optional distance and a
 * flexbox grid of category labels. Paging is driven by the enclosing LockableNestedScrollView. On
 * a scroll near the end, the adapter calls the registered ILoadMore and then ignores further
 * scrolls until setLoaded clears isLoading. The distance uses either a location string read from
 * SharedPreference by getUserLocationStatus or the coordinates held in GlobalApplication. Each
 * bind of an entry with coordinates overwrites isLocationFlag from
 * GlobalApplication.userLocationFlag.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.NestedScrollForPagination
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import java.util.regex.Pattern

/**
 * The RecyclerView must already have a LinearLayoutManager, because init casts to it.
 * vereinsObject is only read here, so the caller changes the list and notifies the adapter.
 */
class VereinsItemsListAdapter(scrollView: LockableNestedScrollView, recyclerView: RecyclerView, private var activity: Activity,
                              private val vereinsObject: List<VereinsItemsEntity?>, private var dashboardItem: DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for real entries; getItemViewType returns this or VIEW_LOADINGTYPE, and
     * onCreateViewHolder picks the layout from it.
     */
    private var VIEW_ITEMTYPE = 0
    private var mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private val VIEW_LOADINGTYPE = 1
    /**
     * Loading starts once the last completely visible position plus this many rows reaches the
     * item count.
     */
    internal var visibleThreshold = 5
    internal var lastVisibleItem: Int = 0
    internal var totalItemCount: Int = 0
    /**
     * Set to true when a load is triggered, even without a listener, and reset only by setLoaded,
     * so at most one load is triggered per setLoaded call.
     */
    internal var isLoading: Boolean = false
    internal var loadMore: ILoadMore? = null
    private var distance = ""
    /**
     * Empty means onBindViewHolder falls back to GlobalApplication's coordinates; otherwise it is
     * parsed with a regex.
     */
    private var userLatLng = ""
    private var sharedPreference: SharedPreference

    internal var isLocationFlag = false
    private var userLocationFlag = false


    init {
        // Throws ClassCastException if the layout manager is not a LinearLayoutManager.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        sharedPreference = SharedPreference(activity)
        // Paging listens on the outer scroll view; the recycler's layout manager only supplies the
        // item count and visible positions.
        scrollView.setOnScrollChangeListener(object : NestedScrollForPagination() {
            override fun onScroll() {
                println("onScroll jnvjrf")

                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                // Example: with 20 items and position 15 the last completely visible one, 20 <= 15
                // + 5 holds and a load fires; at position 14 it does not.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null) {

                        println("i am load more called ....")
                        loadMore!!.onLoadMore(lastVisibleItem)
                    }
                    isLoading = true
                }
            }

        })
    }


    /**
     * Call after the new page has been delivered to allow the next trigger.
     */
    fun setLoaded() {
        isLoading = false
    }

    fun setLoadMore(iLoadMore: ILoadMore) {
        loadMore = iLoadMore
    }

    /**
     * false clears the stored location string, so binding falls back to GlobalApplication; true
     * reloads it from preferences, which may then overwrite isLocationFlag with the stored flag.
     */
    fun setLocationFlag(value: Boolean) {
        isLocationFlag = value
        if (isLocationFlag == false)
            userLatLng = ""
        else
            getUserLocationStatus()
    }

    /**
     * Acts only when both preference keys hold values; if either is missing nothing changes. The
     * stored location is used only when both the fine and the coarse permission are granted;
     * otherwise userLatLng is cleared. The flag becomes true only for the string "true", in any
     * letter case.
     */
    fun getUserLocationStatus() {
        println("getUserLocationStatus called")
        if (sharedPreference.getValueString("USER_LOCATION") != null && sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG) != null) {
            println("getValueString called ")
            if (ContextCompat.checkSelfPermission(activity, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("FINE_LOCATION: called ")
                if (ContextCompat.checkSelfPermission(activity, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    println("COURSE_LOCATION: called granted")
                    val location = sharedPreference.getValueString("USER_LOCATION")!!
                    val flag = sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG)!!
                    println("sharedPreference flag $flag")
                    println("sharedPreference location $location")
                    userLatLng = location
                    isLocationFlag = flag.toBoolean()
                    println("getValueString called else 15")

                } else {
                    println("getValueString called else 21")
                    userLatLng = ""
                }
                println("getValueString called else 32")
            } else {
                println("getValueString called else 34")
                userLatLng = ""
            }
            println("getValueString called else 44")
        } else{
            println("getValueString called else 45")
        }
        println("getValueString called else 57")
    }

    /**
     * Counts null placeholder entries too, since they are shown as loading rows.
     */
    override fun getItemCount(): Int {
        return vereinsObject.size

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_ITEMTYPE) {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.vereins_item, parent, false)
            return VereinsCustomViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false)
            return VereinsLoadingViewHolder(view)
        }

    }

    /**
     * A null entry stands for the loading row at the end of the list.
     */
    override fun getItemViewType(position: Int): Int {
        return if (vereinsObject.get(position) == null)
            VIEW_LOADINGTYPE
        else
            VIEW_ITEMTYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VereinsCustomViewHolder) {
            // A VereinsCustomViewHolder is only created for non-null entries, so the !! holds
            // while the list matches what the adapter was last notified of.
            var vereinsInnerItem = vereinsObject[position]!!
            val title = vereinsInnerItem.bezeichnung
            val street = vereinsInnerItem.strasse
            val postalCode = vereinsInnerItem.plz
            val city = vereinsInnerItem.ort
            val lat = vereinsInnerItem.lat
            val lng = vereinsInnerItem.lng


            val titleTextView = holder.view.findViewById<TextView>(R.id.vereins_item_title_textView)
            val locationTextView = holder.view.findViewById<TextView>(R.id.vereins_item_location_textView)
            val distanceTextView = holder.view.findViewById<TextView>(R.id.vereins_item_distance_textView)
            val locationLinearLayout = holder.view.findViewById<LinearLayout>(R.id.vereins_item_location_linearLayout)
            val distanceLinearLayout = holder.view.findViewById<LinearLayout>(R.id.vereins_item_distance_linearLayout)
            val mapPinImageView = holder.view.findViewById<ImageView>(R.id.vereins_item_map_pin_imageView)
            val distanceImageView = holder.view.findViewById<ImageView>(R.id.vereins_item_distance_imageView)


            if (title.isNotEmpty()) {
                titleTextView.text = title
            } else {
                titleTextView.text = title
            }


            // Rows are recycled, so both branches set visibility and size explicitly to undo what
            // a previous entry left behind. The address is hidden only when all three parts are
            // empty. Otherwise it reads, for example, "Hauptstr. 1 - 12345 Stadt", and empty parts
            // leave gaps in that text.
            if (street.isEmpty() && postalCode.isEmpty() && city.isEmpty()) {
                Log.e("fetchEmpty", "ItemKickoutNoMore5678")
                locationTextView.text = ""
                mapPinImageView.layoutParams.height = 0
                mapPinImageView.requestLayout()
                mapPinImageView.visibility = View.GONE
                locationLinearLayout.layoutParams.height = -10
                locationLinearLayout.requestLayout()
                locationLinearLayout.visibility = View.GONE
            } else {
                locationLinearLayout.visibility = View.VISIBLE
                locationLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                locationLinearLayout.requestLayout()
                locationTextView.text = "$street - $postalCode $city"
                locationTextView.requestLayout()
                // 15 dp converted to pixels by HelperDate.
                mapPinImageView.layoutParams.height = helper.dpsToPixels(activity, 15)
                mapPinImageView.requestLayout()
                mapPinImageView.visibility = View.VISIBLE
            }


            if (lat.isEmpty()) {
                distanceTextView.text = ""
                distanceTextView.requestLayout()
                distanceImageView.layoutParams.height = 0
                distanceImageView.requestLayout()
                distanceImageView.visibility = View.GONE
                distanceLinearLayout.layoutParams.height = -10
                distanceLinearLayout.requestLayout()
                distanceLinearLayout.visibility = View.GONE
            } else {
                // The global flag overrides any value set through setLocationFlag or
                // getUserLocationStatus, and !! throws if it is still null.
                userLocationFlag = GlobalApplication.userLocationFlag!!
                isLocationFlag = userLocationFlag
                if (!isLocationFlag) {
                    distanceTextView.text = ""
                    distanceTextView.requestLayout()
                    distanceImageView.layoutParams.height = 0
                    distanceImageView.requestLayout()
                    distanceImageView.visibility = View.GONE
                    distanceLinearLayout.layoutParams.height = -10
                    distanceLinearLayout.requestLayout()
                    distanceLinearLayout.visibility = View.GONE
                } else {
                    val latitude: Double
                    val longitude: Double
                    println("userLatLngww   $userLatLng")
                    // Without a stored location string, both GlobalApplication coordinates must be
                    // set, or !! throws.
                    if (userLatLng.isEmpty()) {
                         latitude =  GlobalApplication.userLatitude!!
                        longitude = GlobalApplication.userLongitude!!
                    }else{
                        // Pull the numeric latitude and longitude out of the stored location string
                        val userLatLngReg = ArrayList<String>()
                        // Takes the first two unsigned numbers that contain a dot as latitude and
                        // longitude, e.g. "lat/lng: (52.52,13.40)" gives 52.52 and 13.40. Fewer
                        // than two matches makes the index access throw.
                        val userLatLngPattern = Pattern.compile("\\d+\\.\\d*")
                        val userLatLngMatcher = userLatLngPattern.matcher(userLatLng)
                        while (userLatLngMatcher.find()) {
                            println(userLatLngMatcher.group(0))
                            val group = userLatLngMatcher.group(0)
                            userLatLngReg.add(group)

                        }
                         latitude = userLatLngReg[0].toDouble()
                         longitude = userLatLngReg[1].toDouble()
                    }
                    // The distance text is whatever HelperDate.getDistanceBetween returns for the
                    // two points, followed by " entfernt".
                    val userLatLngService = LatLng(latitude, longitude)
                    val vereinlatLngService = LatLng(lat.toDouble(), lng.toDouble())
                    println("userlatitude   $latitude")
                    println("userlatitude   $longitude")
                    println("vereins latitude   ${lat.toDouble()}")
                    println("vereins latitude   ${lng.toDouble()}")

                        distanceLinearLayout.visibility = View.VISIBLE
                        distanceLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        distanceLinearLayout.requestLayout()
                        distanceTextView.text = "${helper.getDistanceBetween(userLatLngService, vereinlatLngService)} entfernt"
                        distanceTextView.requestLayout()
                        distanceImageView.layoutParams.height = helper.dpsToPixels(activity, 15)
                        distanceImageView.requestLayout()
                        distanceImageView.visibility = View.VISIBLE

                }
            }



            // A new FlexboxLayoutManager and a new adapter are built on every bind. Labels flow
            // left to right, wrap onto new lines and start at the left edge. The top padding is 25
            // pixels, not dp.
            var categoryRecyclerView = holder.view.findViewById<RecyclerView>(R.id.vereins_item_category_recyclerView)
            categoryRecyclerView.setPadding(0, 25, 0, 0)
            val flexboxLayoutManager = FlexboxLayoutManager(holder.view.context)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            flexboxLayoutManager.alignItems = AlignItems.STRETCH
            println("Picasso vereinsInnerItem.category" + vereinsInnerItem.kategorienEntity.size)

            // With a microsite item, the adapter also receives it; otherwise the two-argument
            // constructor is used.
            if (dashboardMicrositeItem != null) {
                this.dashboardMicrositeItem = dashboardMicrositeItem!!
                Log.e("MicrositeItemFD","loading: "+dashboardMicrositeItem!!.categoryLabelTextColor +" "+javaClass.name)
                categoryRecyclerView.adapter = VereinsCategoryItemAdapter(
                        vereinsInnerItem.kategorienEntity,dashboardItem,dashboardMicrositeItem)
            } else{
                Log.e("MicrositeItemNull","categoryLabelTextColor: "+GlobalApplication.categoryLabelTextColorLayout)
                categoryRecyclerView.adapter = VereinsCategoryItemAdapter(
                        vereinsInnerItem.kategorienEntity,dashboardItem)
            }

            categoryRecyclerView.layoutManager = flexboxLayoutManager
        } else if (holder is VereinsLoadingViewHolder) {
            // The spinner colour comes from the microsite's progressBarTintColor, or else from
            // GlobalApplication.progressBarTintColorLayout. Color.parseColor throws
            // IllegalArgumentException if the string is not a colour it can parse, such as
            // "#RRGGBB".
            holder.progressBar.isIndeterminate = true
            if (dashboardMicrositeItem != null){
                this.dashboardMicrositeItem = dashboardMicrositeItem!!
                Log.e("dashboardMicrositeItem is Micro loading",dashboardMicrositeItem!!.progressBarTintColor +"   "+javaClass.name)
                DrawableCompat.setTint(holder.progressBar.indeterminateDrawable, Color.parseColor(dashboardMicrositeItem!!.progressBarTintColor))
            }else{
                Log.e("dashboardMicrositeItem is null loading",javaClass.name)
                holder.progressBar.indeterminateDrawable.setColorFilter(
                    Color.parseColor(GlobalApplication.progressBarTintColorLayout), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * FINE_LOCATION and COURSE_LOCATION are the permissions that getUserLocationStatus checks.
     */
    companion object {
        const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        const val LOCATION_PERMISSION_REQUEST_CODE = 1234
    }
}
