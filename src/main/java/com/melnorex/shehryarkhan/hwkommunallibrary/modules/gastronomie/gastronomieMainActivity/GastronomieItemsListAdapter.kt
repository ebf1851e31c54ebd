/*
 * Binds a list of entries into a RecyclerView nested in a scroll view and pages in more rows as
 * the user scrolls. A null entry becomes a loading row; every other entry becomes a card with its
 * name, address, optional distance to the user and a wrapping list of category labels.
 * Outer-scroll events compare the last fully visible row with the item count and fire the
 * registered ILoadMore once, then stay blocked until setLoaded is called. The distance row depends
 * on GlobalApplication's location flag and on coordinates that setLocationFlag and
 * getUserLocationStatus load from shared preferences. Category and progress-bar colors come from
 * the microsite entity when one is given, else from GlobalApplication.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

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
import androidx.core.widget.NestedScrollView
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

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * recyclerView must already have a LinearLayoutManager, because init casts it. scrollView is the
 * container whose scroll events drive pagination. The two dashboard entities are optional and only
 * steer the colors.
 */
class GastronomieItemsListAdapter(                                   //Init values
    scrollView:LockableNestedScrollView,
    recyclerView: RecyclerView,
    activity: Activity,
    gastronomieObject:List<GastronomieItemsEntity?>,
    dashboardItem: DashboardEntity? = null,
    dashboardMicrositeItem: MicrositelayoutEntity? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{


    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; the two
     * values must stay distinct.
     */
    private var VIEW_ITEMTYPE = 0
    private val VIEW_LOADINGTYPE = 1

    //Initialization of Variables
    internal var loadMore: ILoadMore? = null
    /**
     * True from the moment a load-more request fires until setLoaded is called; while it is true,
     * further scrolls trigger nothing.
     */
    internal var isLoading: Boolean = false
    /**
     * How many rows before the end the next page is requested.
     */
    internal var visibleThreshold = 5
    /**
     * Both values are recomputed on every scroll event and kept only for the threshold check.
     */
    internal var lastVisibleItem:Int = 0
    internal var totalItemCount:Int = 0

    private var distance:String = ""
    /**
     * Raw stored location text from shared preferences, parsed in onBindViewHolder; when it is
     * empty, binding falls back to GlobalApplication's coordinates.
     */
    private var userLatLng:String = ""
    private var userLocationFlag:Boolean = false
    /**
     * Binding an item that has a latitude overwrites this from GlobalApplication.userLocationFlag,
     * so the value set by setLocationFlag or getUserLocationStatus does not decide whether the
     * distance row shows.
     */
    internal var isLocationFlag:Boolean = false


    private var activity: Activity

    /**
     * list of gastronomie items; a null entry is shown as the loading row
     */
    private val gastronomieObject: List<GastronomieItemsEntity?>

    /**
     * dashboard (version 2) items supplying the colors
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    private var mainConfig: MainConfig = MainConfig()

    /**
     * Supplies the dp-to-pixel conversion and the distance text between two LatLng points.
     */
    private val helper:HelperDate= HelperDate()
    private val config: AppConfig = AppConfig()
    private var sharedPreference: SharedPreference

    init {
        this.activity = activity
        this.gastronomieObject = gastronomieObject
        this.dashboardItem = dashboardItem
        this.dashboardMicrositeItem = dashboardMicrositeItem

        //Linear layout manager is used in recycler view
        val linearLayoutManager:LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        //Shared Preference
        sharedPreference = SharedPreference(this.activity)
        //nest scroll
        scrollView.setOnScrollChangeListener(object : NestedScrollForPagination() {
            override fun onScroll() {

                println("onScroll jnvjrf")
                totalItemCount = linearLayoutManager!!.getItemCount()
                lastVisibleItem = linearLayoutManager!!.findLastCompletelyVisibleItemPosition()
                // Example: with 20 rows and position 15 as the last completely visible one, 20 <=
                // 15 + 5 holds and the next page is requested; at position 14 nothing happens.
                // isLoading is set even when no listener is registered, which also blocks later
                // checks until setLoaded runs.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null){
                        println("i am load more called ....")
                        loadMore!!.onLoadMore(lastVisibleItem)
                    }
                    isLoading = true
                }
            }
        } as NestedScrollView.OnScrollChangeListener)
    }

    /**
     * Loading placeholders (null entries) count as rows too.
     */
    override fun getItemCount(): Int {
        // Number of items
    return gastronomieObject.size

    }
    /**
     * The owner must call this after a page has been appended; otherwise pagination stays blocked
     * after the first request.
     */
    fun setLoaded() {
        isLoading = false
    }
    fun setLoadMore(iLoadMore: ILoadMore) {
         loadMore = iLoadMore
     }

    /**
     * Turning the flag off drops the stored coordinates, so binding falls back to
     * GlobalApplication's values; turning it on reloads them from shared preferences.
     */
    public fun setLocationFlag(value: Boolean) {
        isLocationFlag = value
        if (isLocationFlag == false){
            userLatLng = ""
        }else{
            getUserLocationStatus()
        }
    }

    /**
     * Copies the stored location and flag only if both preference keys exist and both fine and
     * coarse location permissions are granted. A denied permission clears userLatLng, while
     * missing keys leave the current values as they are.
     */
    public fun getUserLocationStatus() {
        println("getUserLocationStatus called")
        if (sharedPreference.getValueString("USER_LOCATION") != null && sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG) != null) {
            println("getValueString called ")
            if (ContextCompat.checkSelfPermission(activity,FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("FINE_LOCATION: called ")
                if (ContextCompat.checkSelfPermission(activity,COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    println("COURSE_LOCATION: called granted")
                    val userlatlng: String = sharedPreference.getValueString("USER_LOCATION")!!
                    val userlocationflag: String = sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG)!!
                    println("sharedPreference flag $userlocationflag")
                    println("sharedPreference location $userlatlng")
                    userLatLng = userlatlng
                    isLocationFlag = userlocationflag.toBoolean()
                    println("getValueString called else 15")

                }else{
                    println("getValueString called else 21")
                    userLatLng = ""
                }
                println("getValueString called else 32")
            }else{
                println("getValueString called else 34")
                userLatLng = ""
            }
            println("getValueString called else 44")
        }else{
            println("getValueString called else 45")
        }
        println("getValueString called else 57")
    }

    /**
     * Any view type other than VIEW_ITEMTYPE gets the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Here we inflate the corresponding
        // layout of the viewType and return the
        // corresponding ViewHolder

        if (viewType == VIEW_ITEMTYPE) {
            return GastronomieCustomViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.gastronomie_item,parent,false))
        }else {
            return GastronomieLoadingViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.loading_layout,parent,false))
        }
    }

    /**
     * A null entry at a position is what makes that row a loading row; every non-null entry is a
     * normal item.
     */
    override fun getItemViewType(position: Int): Int {
        return when (gastronomieObject.get(position)) {
            null -> {
                VIEW_LOADINGTYPE
            }
            else -> VIEW_ITEMTYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
// Here we use the information in the list
// we created to define the views
        if (holder is GastronomieCustomViewHolder) {
            // Non-null here, because only non-null entries get the item type and therefore a
            // GastronomieCustomViewHolder.
            val currentItemGastronomie = gastronomieObject.get(position)!!
            val Bezeichnung = currentItemGastronomie.bezeichnung
            var Strasse = currentItemGastronomie.strasse
            val Plz = currentItemGastronomie.plz
            val Ort = currentItemGastronomie.ort

            var lat = currentItemGastronomie.lat
            var lng = currentItemGastronomie.lng

            //Initialization view variables in custom view holder.
            val custom_holder = holder as GastronomieCustomViewHolder
            val bezeichnung_textView: TextView = custom_holder.view.findViewById(R.id.gastronomie_item_title_textView)
            val location_textView: TextView = custom_holder.view.findViewById(R.id.gastronomie_item_location_textView)
            val distance_textView: TextView = custom_holder.view.findViewById(R.id.gastronomie_item_distance_textView)
            val location_linear_layout: LinearLayout = custom_holder.view.findViewById(R.id.gastronomie_item_location_linearLayout)
            val distance_linear_layout: LinearLayout = custom_holder.view.findViewById(R.id.gastronomie_item_distance_linearLayout)

            val location_icon: ImageView = custom_holder.view.findViewById(R.id.gastronomie_item_map_pin_imageView)
            val distance_icon: ImageView = custom_holder.view.findViewById(R.id.gastronomie_item_distance_imageView)



            //setting text and icons of gastronomie item.
            if (Bezeichnung.length > 0){
                bezeichnung_textView.setText(Bezeichnung)
            }else{
                bezeichnung_textView.setText(Bezeichnung)
            }
            //hide the address row if street, zip and city are all empty
            if (Strasse.length == 0 && Plz.length == 0 && Ort.length == 0) {
                Log.e("fetchEmpty","ItemKickoutNoMore5678")
                location_textView.setText("")
                location_icon.getLayoutParams().height = 0
                location_icon.requestLayout()
                location_icon.setVisibility(View.GONE)

                location_linear_layout.getLayoutParams().height = -10
                location_linear_layout.requestLayout()
                location_linear_layout.setVisibility(View.GONE)

            }else{
                // Both branches reset height and visibility explicitly because rows are recycled.
                // Without this, a reused row could stay hidden from an earlier item that had no
                // address.
                location_linear_layout.setVisibility(View.VISIBLE)
                location_linear_layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
                location_linear_layout.requestLayout()
                // Example: street "A 1", zip "111" and city "B" give "A 1 - 111 B". If only some
                // parts are empty, the separators still appear.
                location_textView.setText(Strasse + " - " + Plz + " " + Ort)
                location_textView.requestLayout()
                // 15 dp converted to pixels for the current screen density.
                location_icon.getLayoutParams().height = helper.dpsToPixels(activity,15)
                location_icon.requestLayout()
                location_icon.setVisibility(View.VISIBLE)
            }
            //hide the distance row if lat is empty
            if (lat.length == 0) {
                distance_textView.setText("")
                distance_textView.requestLayout()

                distance_icon.getLayoutParams().height = 0
                distance_icon.requestLayout()
                distance_icon.setVisibility(View.GONE)

                distance_linear_layout.getLayoutParams().height = -10
                distance_linear_layout.requestLayout()
                distance_linear_layout.setVisibility(View.GONE)
            }else{
                // Reads the app-wide flag on every bind; it must be non-null here or the unwrap
                // throws.
                isLocationFlag = GlobalApplication.userLocationFlag!!
                if (isLocationFlag == false ){
                    distance_textView.setText("")
                    distance_textView.requestLayout()

                    distance_icon.getLayoutParams().height = 0
                    distance_icon.requestLayout()
                    distance_icon.setVisibility(View.GONE)

                    distance_linear_layout.getLayoutParams().height = -10
                    distance_linear_layout.requestLayout()
                    distance_linear_layout.setVisibility(View.GONE)
                }else{
                    var latitude:Double
                    var longitude:Double
                    println("userLatLngww   "+userLatLng)

                    // Without stored text, the user position comes from GlobalApplication, whose
                    // latitude and longitude must both be set by this point.
                    if (userLatLng.length == 0) {
                        latitude = GlobalApplication.userLatitude!!
                        longitude = GlobalApplication.userLongitude!!
                    } else {
                        var pairsList: MutableList<String> = mutableListOf()
                        // Collects each run of digits, a dot and optional further digits from the
                        // stored text; the first match is taken as latitude and the second as
                        // longitude. Example: "lat/lng: (50.5,7.25)" yields 50.5 and 7.25. Fewer
                        // than two matches makes the indexing below throw.
                        val pattern: Pattern = Pattern.compile("\\d+\\.\\d*")
                        val matcher: Matcher = pattern.matcher(userLatLng)
                        while (matcher.find()) {
                            println(matcher.group(0))
                            var pair:String =matcher.group(0)
                            pairsList.add(pair)
                        }
                        latitude = pairsList[0].toDouble()
                        longitude = pairsList[1].toDouble()
                    }
                    // cologne holds the user position and center holds the item position; both go
                    // to getDistanceBetween.
                    var cologne = LatLng(latitude, longitude)
                    var center = LatLng(lat.toDouble(), lng.toDouble())

                    println("userlatitude   "+ latitude)
                    println("userlatitude   "+ longitude)
                    println("gastronomie latitude   "+ lat.toDouble())
                    println("gastronomie latitude   "+ lng.toDouble())

                    distance_linear_layout.setVisibility(View.VISIBLE)
                    distance_linear_layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
                    distance_linear_layout.requestLayout()
                    distance_textView.setText(helper.getDistanceBetween(cologne, center) + " entfernt")
                    distance_textView.requestLayout()

                    distance_icon.getLayoutParams().height = helper.dpsToPixels(activity,15)
                    distance_icon.requestLayout()
                    distance_icon.setVisibility(View.VISIBLE)
                }
            }
            //Category Recycler view
            val category_recyclerView: RecyclerView = custom_holder.view.findViewById(R.id.gastronomie_item_category_recyclerView)
            // top padding above the category list
            category_recyclerView.setPadding(0, 25, 0, 0)
            //Flexbox Layout Manager used
            var layoutManager = FlexboxLayoutManager(custom_holder.view.context)
            // Rows wrap left to right with labels stretched, so categories flow onto new lines
            // instead of scrolling sideways.
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            layoutManager.alignItems = AlignItems.STRETCH

            println("Picasso gastronomieInnerItem.category" + currentItemGastronomie.kategorienEntity.size)

            // With a microsite entity, the category adapter receives it as well and uses its
            // colors; otherwise only dashboardItem is passed.
            if (dashboardMicrositeItem != null) {
                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("MicrositeItemFD","loading: ${dashboardMicrositeItem!!.categoryLabelTextColor} ${javaClass.name}")
                category_recyclerView.setAdapter(
                    GastronomieCategoryItemAdapter(currentItemGastronomie.kategorienEntity,
                        dashboardItem, dashboardMicrositeItem)
                )
            }else{
                Log.e("MicrositeItemNull", "categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}")
                category_recyclerView.setAdapter(
                    GastronomieCategoryItemAdapter(currentItemGastronomie.kategorienEntity,
                        dashboardItem)
                )
            }

            // A fresh adapter and layout manager are created on every bind, so a recycled row
            // never shows the previous item's categories.
            category_recyclerView.setLayoutManager(layoutManager)

        }else if (holder is GastronomieLoadingViewHolder) {
            //loading layout view holder
            val loadingViewHolder = holder as GastronomieLoadingViewHolder
            // The loading row never reports progress, so the bar only spins.
            loadingViewHolder.progressBar.setIndeterminate(true)

            if (dashboardMicrositeItem != null) {
                this.dashboardMicrositeItem = dashboardMicrositeItem
                Log.e("dashboardMicrositeItem is Micro loading","${dashboardMicrositeItem!!.progressBarTintColor}   ${javaClass.name}")

                // progressBarTintColor must be a string that Color.parseColor accepts, such as
                // "#RRGGBB"; anything else throws IllegalArgumentException.
                DrawableCompat.setTint(loadingViewHolder.progressBar.getIndeterminateDrawable(), Color.parseColor(dashboardMicrositeItem!!.progressBarTintColor))
            }else{
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null loading: ${javaClass.name}")
                // The same parsing rule applies to GlobalApplication.progressBarTintColorLayout;
                // SRC_IN keeps the drawable's shape and replaces only its color.
                loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(
                    GlobalApplication.progressBarTintColorLayout), PorterDuff.Mode.SRC_IN)
            }
        }

    }


    companion object {
        const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        /**
         * These are the permission names checked in getUserLocationStatus.
         */
        const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION

    }

}
