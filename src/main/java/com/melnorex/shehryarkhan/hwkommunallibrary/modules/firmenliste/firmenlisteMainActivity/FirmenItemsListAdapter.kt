/*
 * Feeds a RecyclerView of company entries from a list in which null entries stand for a loading
 * row, and requests more data when the surrounding scroll view nears the end of the list. The init
 * block hooks the scroll view and asks the ILoadMore listener for more rows once the last
 * completely visible row is within visibleThreshold of the item count. isLoading then blocks
 * further requests until setLoaded is called. Each company row shows a title, an address line, an
 * optional distance from the user and a wrapping list of category chips. The user position comes
 * from a stored preference string loaded through setLocationFlag and getUserLocationStatus, or
 * from GlobalApplication when that string is empty.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.Manifest
import android.app.Activity
import android.content.Context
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
 * The recyclerView must already have a LinearLayoutManager when this is constructed, because init
 * casts its manager. When dashboardMicrositeItem is given, it selects the category adapter variant
 * and the spinner colour; otherwise GlobalApplication colours are used.
 */
class FirmenItemsListAdapter(
    scrollView: LockableNestedScrollView,
    recyclerView: RecyclerView,
    private var activity: Activity,
    private val firmenObject: List<FirmenItemsEntity?>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for company rows: getItemViewType returns it for non-null entries, and
     * onCreateViewHolder inflates firmen_item for it.
     */
    private var VIEW_ITEMTYPE = 0
    /**
     * True from the moment a load is triggered until the owner calls setLoaded; while it is true,
     * scrolling never asks for more rows.
     */
    internal var isLoading = false
    internal var isLocationFlag = false
    internal var lastVisibleItem = 0
    internal var loadMore: ILoadMore? = null
    internal var totalItemCount = 0
    private  var userLocationFlag :Boolean = false
    private var mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()
    private val helper: HelperDate = HelperDate()
    /**
     * View type for null entries; onCreateViewHolder gives any type other than VIEW_ITEMTYPE the
     * loading layout.
     */
    private val VIEW_LOADINGTYPE = 1
    /**
     * How many rows may remain past the last fully visible one before the next page is requested.
     */
    internal var visibleThreshold = 5
    private var distance: String = ""
    /**
     * Stored user position text from preferences; an empty value makes onBindViewHolder fall back
     * to the GlobalApplication coordinates.
     */
    private var userLatLng: String = ""
    private var sharedPreference: SharedPreference


    companion object {
        const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    }


    init {

        val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        // A null layout manager, or one that is not linear, fails this cast, and construction
        // throws.
        val linearLayoutManager = layoutManager as LinearLayoutManager
        sharedPreference = SharedPreference(activity as Context)
        scrollView.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener, NestedScrollForPagination() {
            override fun onScroll() {
                println("onScroll jnvjrf")
                totalItemCount = linearLayoutManager.itemCount
                Log.e("onScrolled", "totalItemCount: " + totalItemCount)
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                // Example: with 20 items and last completely visible position 15, the test is 20
                // <= 15 + 5, so a load fires; at position 14 it does not.
                // findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null) {
                        Log.e("onScrolled", "loadMoreCalled")
                        loadMore!!.onLoadMore(lastVisibleItem)
                    }
                    // This is set even when no listener is registered, so paging stays off until
                    // setLoaded is called.
                    isLoading = true
                }
            }

        })
    }

    /**
     * The owner must call this after the new rows are in the list; otherwise onScroll never
     * requests another page.
     */
    fun setLoaded() {
        isLoading = false
    }

    fun setLoadMore(iLoadMore: ILoadMore) {
        loadMore = iLoadMore
    }

    /**
     * Turning the flag off clears the stored position so that rows use the GlobalApplication
     * coordinates; turning it on reloads the position from preferences. Whether distances show at
     * all is decided later in onBindViewHolder, which overwrites isLocationFlag from
     * GlobalApplication.userLocationFlag.
     */
    fun setLocationFlag(value: Boolean) {
        isLocationFlag = value
        if (!value) {
            userLatLng = ""
        }
        else {
            getUserLocationStatus()
        }

    }

    /**
     * Copies the USER_LOCATION preference into userLatLng only when both the position and the flag
     * preference exist and both fine and coarse location permissions are granted. If either
     * permission is missing, userLatLng is cleared; if either preference is missing, userLatLng is
     * left as it was. The flag value itself is only logged.
     */
    fun getUserLocationStatus() {
        println("getUserLocationStatus called")
        if (sharedPreference.getValueString("USER_LOCATION") != null && sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG) != null) {
            println("getValueString called ")
            if (ContextCompat.checkSelfPermission(activity as Context, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("FINE_LOCATION: called ")
                if (ContextCompat.checkSelfPermission(activity, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    println("COURSE_LOCATION: called granted")
                    val userLocation = sharedPreference.getValueString("USER_LOCATION")!!
                    val sharedPrefrenceFlag = sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG)!!
                    println("sharedPreference flag $sharedPrefrenceFlag")
                    println("sharedPreference location $userLocation")
                    userLatLng = userLocation
                    println("getValueString called else 15")
                }

                else {
                    println("getValueString called else 21")
                    userLatLng = ""
                }
                println("getValueString called else 32")
            }
            else {
                println("getValueString called else 34")
                userLatLng = ""
            }
            println("getValueString called else 44")
        } else {
            println("getValueString called else 45")
        }
        println("getValueString called else 57")
    }

    override fun getItemCount(): Int {
        // Null loading placeholders are counted too, so the loading row occupies a real adapter
        // position.
        return firmenObject.size
    }

    /**
     * Any viewType other than VIEW_ITEMTYPE produces a loading row holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var view: View
        if (viewType == VIEW_ITEMTYPE) {
            view = LayoutInflater.from(activity as Context).inflate(R.layout.firmen_item, parent, false)
            return FirmenCustomViewHolder(view)
        } else {
            view = LayoutInflater.from(activity as Context).inflate(R.layout.loading_layout, parent, false)
            return FirmenLoadingViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // null entries are placeholders for the loading row
        return if (firmenObject[position] == null) VIEW_LOADINGTYPE else VIEW_ITEMTYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FirmenCustomViewHolder) {
            // The !! holds because a FirmenCustomViewHolder is only created for positions whose
            // entry is non-null.
            val firmenInnerItem = firmenObject[position]!!
            val title = firmenInnerItem.bezeichnung
            val street = firmenInnerItem.strasse
            val plz = firmenInnerItem.plz
            val ort = firmenInnerItem.ort
            val lat = firmenInnerItem.lat
            val lng = firmenInnerItem.lng

            // getting view controller reference
            val firmenCustomViewHolder = holder as FirmenCustomViewHolder
            val firmenTitleTextView =
                firmenCustomViewHolder.view.findViewById<TextView>(R.id.firmen_item_title_textView)
            val firmenLocationTextView =
                firmenCustomViewHolder.view.findViewById<TextView>(R.id.firmen_item_location_textView)
            val firmenDistanceTextView =
                firmenCustomViewHolder.view.findViewById<TextView>(R.id.firmen_item_distance_textView)
            val firmenLocationLinearLayout =
                firmenCustomViewHolder.view.findViewById<LinearLayout>(R.id.firmen_item_location_linearLayout)
            val firmenDistanceLinearLayout =
                firmenCustomViewHolder.view.findViewById<LinearLayout>(R.id.firmen_item_distance_linearLayout)

            val firmenLocationPin =
                firmenCustomViewHolder.view.findViewById<ImageView>(R.id.firmen_item_map_pin_imageView)
            val firmenDistancePin =
                firmenCustomViewHolder.view.findViewById<ImageView>(R.id.firmen_item_distance_imageView)


            // Set title
            if (title.length > 0) {
                firmenTitleTextView.text = title
            } else {
                firmenTitleTextView.text = title
            }

            // The address line is hidden only when street, plz and ort are all empty. With street
            // "Hauptstr. 1", plz "12345" and ort "Musterstadt", it reads "Hauptstr. 1 - 12345
            // Musterstadt". Both branches set visibility, height and text because rows are
            // recycled and would otherwise keep the previous company's state.
            if (street.length == 0 && plz.length == 0 && ort.length == 0) {
                Log.e("fetchEmpty", "ItemKickoutNoMore5678")
                // remove location pin
                firmenLocationTextView.text = ""
                firmenLocationPin.layoutParams.height = 0
                firmenLocationPin.requestLayout()
                firmenLocationPin.visibility = View.GONE
                // remove entire location layout
                firmenLocationLinearLayout.layoutParams.height = -10
                firmenLocationLinearLayout.requestLayout()
                firmenLocationLinearLayout.visibility = View.GONE


            } else {
                //show location Linear layout
                firmenLocationLinearLayout.visibility = View.VISIBLE
                firmenLocationLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                firmenLocationLinearLayout.requestLayout()

                // show location string and pin
                firmenLocationTextView.text = "$street - $plz $ort"
                firmenLocationTextView.requestLayout()
                // Restores the 15 dp pin height, converted to pixels, that the empty branch may
                // have set to 0 on a recycled row.
                firmenLocationPin.layoutParams.height = helper.dpsToPixels(activity, 15)
                firmenLocationPin.requestLayout()
                firmenLocationPin.visibility = View.VISIBLE

            }

            // Only lat is tested. When it is non-empty, both lat and lng must parse as doubles, or
            // parseDouble throws NumberFormatException.
            if (lat.length == 0) {
                firmenDistanceTextView.text = ""
                firmenDistanceTextView.requestLayout()
                firmenDistancePin.layoutParams.height = 0
                firmenDistancePin.requestLayout()
                firmenDistancePin.visibility = View.GONE
                // remove location layout
                firmenDistanceLinearLayout.layoutParams.height = -10
                firmenDistanceLinearLayout.requestLayout()
                firmenDistanceLinearLayout.visibility = View.GONE

            } else {
                // This replaces whatever setLocationFlag stored, so the global flag alone decides
                // whether distances show; it must be non-null here.
                isLocationFlag = GlobalApplication.userLocationFlag!!
                if (!isLocationFlag) {
                    //remove distance
                    firmenDistanceTextView.text = ""
                    firmenDistanceTextView.requestLayout()
                    firmenDistancePin.layoutParams.height = 0
                    firmenDistancePin.requestLayout()
                    firmenDistancePin.visibility = View.GONE
                    // remove location layout
                    firmenDistanceLinearLayout.layoutParams.height = -10
                    firmenDistanceLinearLayout.requestLayout()
                    firmenDistanceLinearLayout.visibility = View.GONE

                } else {
                    //show location Linear layout
                    println("userLatLngww   $userLatLng")
                    var userLatitude = 0.0
                    var userLongitude = 0.0
                    // With no stored position, the global coordinates are used, and both must be
                    // non-null.
                    if (userLatLng.length == 0) {
                        // set distance
                        userLatitude = GlobalApplication.userLatitude!!
                        userLongitude = GlobalApplication.userLongitude!!
                    }
                    else {
                        val list: MutableList<String> = ArrayList()
                        // Collects each digits-dot-digits run in order, taking the first as
                        // latitude and the second as longitude. For example, "lat/lng:
                        // (48.137,11.575)" yields 48.137 and 11.575. The stored text needs at
                        // least two such matches for list[1] to exist.
                        val m: Matcher = Pattern.compile("\\d+\\.\\d*").matcher(userLatLng)
                        while (m.find()) {
                            println(m.group(0))
                            list.add(m.group(0))
                        }
                        userLatitude = list[0].toDouble()
                        userLongitude = list[1].toDouble()
                    }

                    val userLocation = LatLng(userLatitude, userLongitude)
                    val firmenLocation =
                        LatLng(java.lang.Double.parseDouble(lat), java.lang.Double.parseDouble(lng))
                    println("userlatitude   $userLatitude")
                    println("userlatitude   $userLongitude")
                    println("firmen latitude   " + java.lang.Double.parseDouble(lat))
                    println("firmen latitude   " + java.lang.Double.parseDouble(lng))
                    firmenDistanceLinearLayout.visibility = View.VISIBLE
                    firmenDistanceLinearLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    firmenDistanceLinearLayout.requestLayout()
                    // The text is the helper's formatted distance between the two points, followed
                    // by the word "entfernt".
                    firmenDistanceTextView.text =
                        helper.getDistanceBetween(userLocation, firmenLocation) + " " +
                                "entfernt"
                    firmenDistanceTextView.requestLayout()
                    firmenDistancePin.layoutParams.height = helper.dpsToPixels(activity, 15)
                    firmenDistancePin.requestLayout()
                    firmenDistancePin.visibility = View.VISIBLE

                }


            }


            val firmenInnerItemCategoryInnerItemRecyclerView =
                firmenCustomViewHolder.view.findViewById<RecyclerView>(R.id.firmen_item_category_recyclerView)
            // The top padding of 25 is in raw pixels, not dp.
            firmenInnerItemCategoryInnerItemRecyclerView.setPadding(0, 25, 0, 0)
            // A new Flexbox manager is built on every bind. It lays the category chips out in
            // left-aligned rows that wrap, with each chip stretched to its row's height.
            val layoutManager = FlexboxLayoutManager(firmenCustomViewHolder.view.context)
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            layoutManager.alignItems = AlignItems.STRETCH
            println("Picasso firmenInnerItem.category" + firmenInnerItem.kategorienEntity.size)

            // With microsite styling, the category adapter receives it as a third argument;
            // otherwise only dashboardItem is passed.
            if ( dashboardMicrositeItem != null) {
                dashboardMicrositeItem = dashboardMicrositeItem
                Log.e(
                    "MicrositeItemFD", "loading: " + dashboardMicrositeItem!!.categoryLabelTextColor + " " + javaClass.name
                )
                firmenInnerItemCategoryInnerItemRecyclerView.adapter =
                    FirmenCategoryItemAdapter(firmenInnerItem.kategorienEntity, dashboardItem, dashboardMicrositeItem)
            } else {
                Log.e("MicrositeItemNull", "categoryLabelTextColor: " + GlobalApplication.categoryLabelTextColorLayout)
                firmenInnerItemCategoryInnerItemRecyclerView.adapter =
                    FirmenCategoryItemAdapter(firmenInnerItem.kategorienEntity, dashboardItem)
            }
            firmenInnerItemCategoryInnerItemRecyclerView.layoutManager = layoutManager

        } else if (holder is FirmenLoadingViewHolder) {
            val firmenLoadingViewHolder = holder as FirmenLoadingViewHolder
            firmenLoadingViewHolder.progressBar.isIndeterminate = true
            // The microsite colour is applied with DrawableCompat.setTint; otherwise the global
            // colour is applied as an SRC_IN colour filter. Either colour string must be accepted
            // by Color.parseColor, which throws IllegalArgumentException otherwise.
            if ( dashboardMicrositeItem != null) {
                dashboardMicrositeItem = dashboardMicrositeItem

                Log.e("dashboardMicrositeItem is Micro loading", dashboardMicrositeItem!!.progressBarTintColor + "   " + javaClass.name)
                DrawableCompat.setTint(
                    firmenLoadingViewHolder.progressBar.indeterminateDrawable, Color.parseColor(
                        dashboardMicrositeItem!!.progressBarTintColor
                    )
                )

            } else {
                Log.e("MicrositeItemNull", "dashboardMicrositeItem is null loading: " + javaClass.name)

                firmenLoadingViewHolder.progressBar.indeterminateDrawable
                    .setColorFilter(
                        Color.parseColor(
                            GlobalApplication.progressBarTintColorLayout
                        ), PorterDuff.Mode.SRC_IN
                    )
            }
        }
    }


}
