/*
 * Renders a list of entries as cards showing a title, a two-line address, an optional distance and
 * a "Von/Bis" time range, grouped under day headers for today, tomorrow and later days. Null
 * entries in the list become progress-bar rows instead of cards. The init block attaches a scroll
 * listener to the enclosing scroll view; when the end is near it calls loadMore and sets
 * isLoading, which stays set until setLoaded is called. Distances use either a location string
 * read from SharedPreference by getUserLocationStatus or the GlobalApplication coordinates.
 * Entries for which isYesterday does not return false collapse to zero size and are skipped when
 * placing day headers.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import android.Manifest
import android.annotation.SuppressLint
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

import androidx.annotation.NonNull
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.NestedScrollForPagination
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.ILoadMore
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * The RecyclerView must already have a LinearLayoutManager, because init casts to it. The adapter
 * only reads notdiensteObject, so the caller changes the backing list and notifies the adapter.
 */
class NotdiensteItemsListAdapter(
    scrollView: LockableNestedScrollView,
    recyclerView: RecyclerView,
    private var activity: Activity,
    private val notdiensteObject: List<NotdiensteItemsEntity?>,
    private var dashboardItem : DashboardEntity? = null, private var dashboardMicrositeItem: MicrositelayoutEntity? =null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Non-null entries get view type 0 and are bound as cards. Null entries get VIEW_LOADINGTYPE.
     */
    private var VIEW_ITEMTYPE = 0
    private var mainConfig= MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Blocks further load-more calls after one has fired. Only setLoaded clears it, so each batch
     * is requested once.
     */
    internal  var isLoading: Boolean=false

    private val VIEW_LOADINGTYPE = 1
    /**
     * Load more fires when totalItemCount <= lastVisibleItem + 5. With 20 items, a last fully
     * visible position of 15 triggers it (20 <= 20), while 14 does not (20 <= 19).
     */
    internal var visibleThreshold = 5
    internal  var lastVisibleItem: Int=0
    internal  var totalItemCount: Int=0
    internal var loadMore: ILoadMore? = null
    /**
     * For every entry that has a latitude, onBindViewHolder overwrites this from
     * GlobalApplication.userLocationFlag. A value set through setLocationFlag therefore lasts only
     * until the next such bind.
     */
    internal  var isLocationFlag: Boolean=false

    private var distance: String = ""
    /**
     * When empty, bind uses GlobalApplication.userLatitude/userLongitude. Otherwise bind parses
     * the coordinates out of this string.
     */
    private var userLatLng: String = ""
    private var userLocationFlag: Boolean = false
    private val removed: MutableList<NotdiensteItemsEntity?> = ArrayList()
    /**
     * A header sets its flag to false when shown, and setDateFlags resets all three. Whether a
     * header appears is decided by isFirstOfGroup.
     */
    private var todayFlag: Boolean = true
    private var tomorrowFlag: Boolean = true
    private var dayAfterFlag: Boolean = true
    private var sharedPreference: SharedPreference

    /**
     * Call after the requested batch has arrived so the scroll listener can trigger load more
     * again.
     */
    fun setLoaded() {
        isLoading=false
    }

    fun setDateFlags(){
        todayFlag = true
        tomorrowFlag = true
        dayAfterFlag = true
    }

    /**
     * Returns -1 for null rows and hidden rows, 0 for today, 1 for tomorrow and 2 for any other
     * day. Both dates are formatted as MM/dd/yyyy and converted back through the helper, so the
     * time of day drops out. For example, von at 23:30 today and "now" at 08:00 give the same
     * timestamp and group 0. This must stay consistent with the branch logic in onBindViewHolder.
     */
    private fun dayGroup(item: NotdiensteItemsEntity?): Int {
        if (item == null || helper.isYesterday(item.von.toLong()) != false) return -1
        val format = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val today = helper.getStringToTimestampFormat(format.format(calendar.time))
        calendar.add(Calendar.DATE, 1)
        val tomorrow = helper.getStringToTimestampFormat(format.format(calendar.time))
        // von is in seconds, so it is multiplied by 1000 for Date.
        val day = helper.getStringToTimestampFormat(format.format(Date(item.von * 1000L)))
        return if (day == today) 0 else if (day == tomorrow) 1 else 2
    }

    /**
     * Walks backwards and skips -1 entries. Returns true when the nearest earlier shown entry is
     * in another group, or when there is none. For groups [-1, 0, 0, 1], position 1 gets a header
     * (only a hidden row precedes it), position 2 does not, and position 3 does. With an unsorted
     * list such as [0, 1, 0], position 2 gets a second "today" header. Each call may rescan all
     * earlier entries.
     */
    private fun isFirstOfGroup(position: Int, group: Int): Boolean {
        var previous = position - 1
        while (previous >= 0) {
            val previousGroup = dayGroup(notdiensteObject[previous])
            if (previousGroup != -1) return previousGroup != group
            previous--
        }
        return true
    }

    fun setLoadMore(iLoadMore: ILoadMore) {
        this.loadMore = iLoadMore

    }

    /**
     * Passing false clears userLatLng, so distances fall back to the GlobalApplication
     * coordinates. Passing true reloads the stored location.
     */
    fun setLocationFlag(value: Boolean) {
        isLocationFlag =value
        if(!isLocationFlag){
            userLatLng = ""
        }else{
            getUserLocationStatus()
        }
    }

    /**
     * Changes the fields only when both preference keys are present. With both location
     * permissions granted, it copies the stored location and flag into the fields. Without either
     * permission it clears userLatLng. When a key is missing, the fields stay as they were.
     */
    fun getUserLocationStatus() {
        System.out.println("getUserLocationStatus called")
            if((sharedPreference).getValueString("USER_LOCATION")!=null&&(sharedPreference).getValueString(AppConfig.USER_LOCATION_FLAG)!=null) {
                System.out.println("getValueString called ")
                if (ContextCompat.checkSelfPermission(
                        activity,
                        FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    System.out.println("FINE_LOCATION: called ")
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            COURSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        System.out.println("COURSE_LOCATION: called granted")
                        // The !! relies on the null check above, which reads the same keys.
                        val userLocation =
                            (sharedPreference).getValueString("USER_LOCATION")!!
                        val userLocationFlag =
                            (sharedPreference).getValueString(AppConfig.USER_LOCATION_FLAG)!!

                        System.out.println("sharedPreference flag $userLocationFlag")
                        System.out.println("sharedPreference location $userLocation")
                        this.userLatLng = userLocation
                        // toBoolean gives true only for "true" in any letter case; any other text
                        // gives false.
                        this.isLocationFlag = userLocationFlag.toBoolean()
                        System.out.println("getValueString called else 15")
                    } else {
                        System.out.println("getValueString called else 21")
                        this.userLatLng = ""
                    }

                    System.out.println("getValueString called else 32")
                } else {
                    System.out.println("getValueString called else 34")
                    this.userLatLng = ""
                }

                System.out.println("getValueString called else 44")
            }else{
                System.out.println("getValueString called else 45")
            }

        System.out.println("getValueString called else 57")
    }

    override fun getItemCount(): Int {
        return notdiensteObject.size
    }

    companion object {
        const val LOCATION_PERMISSION_REQUEST_CODE: Int = 1234
        const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION

    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_ITEMTYPE) {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.notdienste_item, parent, false)
            NotdiensteCustomViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.loading_layout, parent, false)
            NotdiensteLoadingViewHolder(view)
        }
    }

    /**
     * A null entry marks the progress-bar row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (notdiensteObject[position] == null) VIEW_LOADINGTYPE else VIEW_ITEMTYPE

    }


    init {
        // Pagination is driven by the scroll view's scroll events. Each event reads the current
        // counts from the layout manager.
        val linearLayoutManager: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
        sharedPreference = SharedPreference(activity)
        scrollView.setOnScrollChangeListener(object : NestedScrollForPagination() {
            override fun onScroll() {
                System.out.println("onScroll jnvjrf")
                totalItemCount = linearLayoutManager.getItemCount()
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMore != null) {
                        System.out.println("i am load more called ....")
                        loadMore!!.onLoadMore(lastVisibleItem)
                    }
                    // This is set even when no loadMore listener is present, so pagination stays
                    // blocked until setLoaded is called.
                    isLoading = true
                }
            }
        })
    }

    @SuppressLint("WrongConstant", "ResourceType")
    override   fun onBindViewHolder(@NonNull holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is NotdiensteCustomViewHolder) {
            // The !! holds because getItemViewType sends null entries to the loading holder.
            val notdiensteItems: NotdiensteItemsEntity = notdiensteObject[position]!!

            val bezeichnung: String = notdiensteItems.bezeichnung
            val strasse: String = notdiensteItems.strasse
            val plz: String = notdiensteItems.plz
            val ort: String = notdiensteItems.ort
            val lat: String = notdiensteItems.lat
            val lng: String = notdiensteItems.lng
            val von: Int = notdiensteItems.von
            val bis: Int = notdiensteItems.bis

            val itemViewHolder = holder
            val titleTextView: TextView =  itemViewHolder.view.findViewById<TextView>(R.id.notdienste_item_title_textView)
            val locationTextView: TextView =  itemViewHolder.view.findViewById<TextView>(R.id.notdienste_item_location_textView)
            val distanceTextView: TextView =  itemViewHolder.view.findViewById<TextView>(R.id.notdienste_item_distance_textView)
            val timeTextView: TextView =  itemViewHolder.view.findViewById<TextView>(R.id.notdienste_item_time_textView)
            val mainTopLayout: ConstraintLayout =  itemViewHolder.view.findViewById<ConstraintLayout>(R.id.notdienste_item_main_top_constraintLayout)
            val locationLayout: LinearLayout =  itemViewHolder.view.findViewById<LinearLayout>(R.id.notdienste_item_location_linearLayout)
            val distanceLayout: LinearLayout =  itemViewHolder.view.findViewById<LinearLayout>(R.id.notdienste_item_distance_linearLayout)
            val mapPointerImageView: ImageView =  itemViewHolder.view.findViewById<ImageView>(R.id.notdienste_item_map_pin_imageView)
            val timeImageView: ImageView =  itemViewHolder.view.findViewById<ImageView>(R.id.notdienste_item_time_imageView)
            val timeLayout: LinearLayout =  itemViewHolder.view.findViewById<LinearLayout>(R.id.notdienste_item_time_linearLayout)
            val timeHeaderTextView: TextView =  itemViewHolder.view.findViewById<TextView>(R.id.notdienste_item_header_textView)

            // The header text color comes from the microsite entity when one was passed, otherwise
            // from the global list-section color. It is parsed after
            // ColorConfig().isValidColorHex.
            if(dashboardMicrositeItem!=null) {
                timeHeaderTextView.setTextColor(
                    Color.parseColor(
                        ColorConfig().isValidColorHex(
                            dashboardMicrositeItem!!.listSectionTextColor!!
                        )
                    )
                )
            }else{
                timeHeaderTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout!!)))
            }

            val distanceImage: ImageView =  itemViewHolder.view.findViewById<ImageView>(R.id.notdienste_item_distance_imageView)


            // Holders are recycled, so visible rows must restore WRAP_CONTENT/MATCH_PARENT and
            // VISIBLE. Otherwise a row previously collapsed to 0x0 would stay hidden.
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            if (helper.isYesterday(von.toLong()) == false) {

                params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                params.width = RecyclerView.LayoutParams.MATCH_PARENT
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.requestLayout()

                val date = Date(von * 1000L)
                val calendar3 = Calendar.getInstance()
                val calendar2 = Calendar.getInstance()
                val simpleDateFormat2 = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                val simpleDateFormat3 = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

                val todayDateString = simpleDateFormat2.format(calendar3.time)
                var todayTimestamp = helper.getStringToTimestampFormat(todayDateString)

                // calendar3 now holds tomorrow. The "later" branch advances it once more to the
                // day after tomorrow, while calendar2 stays at the current time for the today
                // header.
                calendar3.add(Calendar.DATE, 1)
                val tomorrowDateString = simpleDateFormat2.format(calendar3.time)
                var tomorrowTimestamp = helper.getStringToTimestampFormat(tomorrowDateString)

                val netDate: String = simpleDateFormat2.format(date)
                var netDateTimestamp = helper.getStringToTimestampFormat(netDate)

                // The day header is shown only on the first item of each group (today, tomorrow, later)
                if (todayTimestamp == netDateTimestamp) {
                    Log.e("I am equal", date.toString())

                    // The first item of the group shows "Heute (weekday, dd.MM.yyyy)". Later items
                    // of the same group get an empty header 16dp tall, which acts as a spacer.
                    if (isFirstOfGroup(position, 0)) {
                        timeHeaderTextView.text =
                            "Heute " + "(${helper.getOnlyDaySpell(todayTimestamp!!)}" + ", " + simpleDateFormat3.format(
                                calendar2.time
                            ) + ")"
                        todayFlag = false
                        timeHeaderTextView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        timeHeaderTextView.requestLayout()
                    } else {
                        timeHeaderTextView.text = ""
                        timeHeaderTextView.layoutParams.height = helper.dpsToPixels(activity,16)
                        timeHeaderTextView.requestLayout()
                    }
                } else if (tomorrowTimestamp == netDateTimestamp) {
                    Log.e("I am tomorrow", date.toString())

                    // Tomorrow and later headers get 6dp left and 16dp top/bottom padding. Their
                    // non-first items reset padding to zero, because a recycled holder may still
                    // carry header padding.
                    if (isFirstOfGroup(position, 1)) {
                        timeHeaderTextView.text =
                            "Morgen " + "(${helper.getOnlyDaySpell(tomorrowTimestamp!!)}" + ", " + simpleDateFormat3.format(
                                calendar3.time
                            ) + ")"
                        tomorrowFlag = false
                        timeHeaderTextView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        timeHeaderTextView.setPadding(helper.dpsToPixels(activity,6),helper.dpsToPixels(activity,16),0,helper.dpsToPixels(activity,16))
                        timeHeaderTextView.requestLayout()
                    } else {
                        timeHeaderTextView.text = ""
                        timeHeaderTextView.layoutParams.height = helper.dpsToPixels(activity,16)
                        timeHeaderTextView.setPadding(0,0,0,0)
                        timeHeaderTextView.requestLayout()
                    }
                } else {
                    // This branch covers any day other than today or tomorrow, but its header
                    // always shows the day after tomorrow.
                    calendar3.add(Calendar.DATE, 1)
                    val dayAfterDateString = simpleDateFormat2.format(calendar3.time)
                    var dayAfterTimestamp = helper.getStringToTimestampFormat(dayAfterDateString)

                    if (isFirstOfGroup(position, 2)) {
                        timeHeaderTextView.text =
                            "Ab " + "(${helper.getOnlyDaySpell(dayAfterTimestamp!!)}" + ", " + simpleDateFormat3.format(
                                calendar3.time
                            ) + ")"
                        dayAfterFlag = false
                        timeHeaderTextView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        timeHeaderTextView.setPadding(helper.dpsToPixels(activity,6),helper.dpsToPixels(activity,16),0,helper.dpsToPixels(activity,16))
                        timeHeaderTextView.requestLayout()
                    } else {
                        timeHeaderTextView.text = ""
                        timeHeaderTextView.layoutParams.height = helper.dpsToPixels(activity,16)
                        timeHeaderTextView.setPadding(0,0,0,0)
                        timeHeaderTextView.requestLayout()
                    }
                }

            } else {
                // These are entries for which isYesterday does not return false; dayGroup gives
                // them -1, so they never count toward header placement.
                holder.itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
                holder.itemView.requestLayout()
            }



            val thoroughfare: String = bezeichnung

            if (thoroughfare != null && thoroughfare.length > 0) {
                titleTextView.text = thoroughfare
            } else {
                titleTextView.text = thoroughfare
            }

            // Street on the first line, then postal code and town.
            locationTextView.text = strasse + " \n" + plz + " " + ort

            // An empty latitude hides the whole distance row and its icon.
            if(lat.length==0){

                distanceTextView.text = ""
                distanceTextView.requestLayout()

                distanceImage.layoutParams.height = 0
                distanceImage.requestLayout()
                distanceImage.visibility =View.GONE

                distanceLayout.layoutParams.height = -10
                distanceLayout.requestLayout()
                distanceLayout.visibility = View.GONE

            }else {
                    // The global flag is read on every bind, so turning location off elsewhere
                    // hides distances on the next bind.
                    isLocationFlag = GlobalApplication.userLocationFlag!!
                    if (!isLocationFlag) {

                        distanceTextView.text = ""
                        distanceTextView.requestLayout()

                        distanceImage.layoutParams.height = 0
                        distanceImage.requestLayout()
                        distanceImage.visibility = View.GONE

                        distanceLayout.layoutParams.height = -10
                        distanceLayout.requestLayout()
                        distanceLayout.visibility = View.GONE
                    } else {

                            System.out.println("userLatLngww   " + userLatLng)

                            var userLatitude: Double
                            var userLongitude: Double

                            if (this.userLatLng.length == 0) {
                                userLatitude = GlobalApplication.userLatitude!!
                                userLongitude = GlobalApplication.userLongitude!!
                            } else {
                                // Stored location string: first two decimal numbers are latitude and longitude
                                val coordinates = ArrayList<String>()
                                // The pattern matches only unsigned decimals, so a value such as
                                // -1.5 is read as 1.5. At least two matches are needed, or the
                                // index access below throws.
                                val m = Pattern.compile("\\d+\\.\\d*").matcher(this.userLatLng)
                                while (m.find()) {
                                    System.out.println(m.group(0))
                                    coordinates.add(m.group(0))
                                }

                                userLatitude = coordinates[0].toDouble()
                                userLongitude = coordinates[1].toDouble()
                            }

                        var userLatlog: LatLng = LatLng(userLatitude, userLongitude)

                        var notdienstlatlog: LatLng = LatLng(lat.toDouble(), lng.toDouble())
                        System.out.println("userlatitude   " + userLatitude)
                        System.out.println("userlatitude   " + userLongitude)
                        System.out.println("notdienste latitude   " + lat.toDouble())
                        System.out.println("notdienste latitude   " + lng.toDouble())
                        distanceLayout.visibility = View.VISIBLE
                        distanceLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        distanceLayout.requestLayout()
                        // The helper computes the distance and " entfernt" is appended to it.
                        distanceTextView.text =  helper.getDistanceBetween(userLatlog, notdienstlatlog).toString() + " entfernt"
                        distanceTextView.requestLayout()

                        distanceImage.layoutParams.height = helper.dpsToPixels(activity,15)
                        distanceImage.requestLayout()
                        distanceImage.visibility = View.VISIBLE
                    }
            }

            // von and bis are formatted by the helper as 24-hour times on separate lines.
            timeTextView.text = "Von: " + helper.getDate24HTime(von.toLong()) + " Uhr " + "\nBis: " + helper.getDate24HTime(bis.toLong()) + " Uhr"


        } else if (holder is NotdiensteLoadingViewHolder) {
            // The spinner is tinted with the global progress-bar color; parseColor throws if that
            // string is not a valid color.
            val loadingViewHolder = holder
            loadingViewHolder.progressBar.isIndeterminate = true
            loadingViewHolder.progressBar.indeterminateDrawable.setColorFilter(
                Color.parseColor((GlobalApplication.progressBarTintColorLayout)),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

}
