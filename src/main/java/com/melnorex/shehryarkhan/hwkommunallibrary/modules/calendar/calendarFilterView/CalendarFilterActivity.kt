/*
 * Lets the user build a calendar filter from free search text, checked category items and a
 * from/till date range, then posts the resulting query URL through NotificationCenter. onCreate
 * binds the views and restores the items checked last time from Gson JSON in the default
 * SharedPreferences, marking matching entries in the list passed by the intent. Next it restores
 * the search text and both dates from the SharedPreference wrapper. The two date pickers share
 * four millisecond bounds, and every pick or clear moves them so each picker stays on its side of
 * the other's date. Finishing or going back builds the URL from checked ids, second timestamps and
 * the encoded search text, and onPause writes the state back for the next opening. Throughout, a
 * date label reading "--" means that date is unset, and the reset button is shown only while
 * search, items or a date is set.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class CalendarFilterActivity : BaseActivityOrientation() {

    private lateinit var titleToolBarTextView: TextView
    private lateinit var finishToolBarTextView: Button
    private lateinit var resetToolBarTextView: Button

    private lateinit var searchBarView: SearchView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var filterItemsRecyclerView: RecyclerView
    private lateinit var searchTitleTextView: TextView
    private lateinit var recyclerViewTitleTextView: TextView

    private lateinit var dateTitleTextView: TextView
    private lateinit var fromDateTitleTextView: TextView
    private lateinit var fromDateValueTextView: TextView

    private lateinit var tillDateTitleTextView: TextView
    private lateinit var tillDateValueTextView: TextView

    private lateinit var fromDateCrossImageView: ImageView
    private lateinit var tillDateCrossImageView: ImageView
    private lateinit var fromDateRelativeLayout: RelativeLayout
    private lateinit var tillDateRelativeLayout: RelativeLayout

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    /**
     * Epoch-millisecond bounds applied as DatePicker minDate/maxDate: the "1" pair limits the from
     * picker and the "2" pair limits the till picker. They are converted from second timestamps
     * through helper.getDateMilliSeconds.
     */
    private var minDateMilliSecondsPicker1: Long = 0
    private var maxDateMilliSecondsPicker1: Long = 0
    private var minDateMilliSecondsPicker2: Long = 0
    private var maxDateMilliSecondsPicker2: Long = 0


    /**
     * Count of checked items. Together with searchBarTextString and the two "--" labels it decides
     * whether reset is visible and whether finishing sends the bare URL.
     */
    private var checkedItemsFromViewCount = 0
    private var searchBarTextString: String = ""
    /**
     * Collects "kategories[]=id" fragments in finishedPressed. Only clearElements empties it.
     */
    private var selectedIdsInString: ArrayList<String> = ArrayList()
    private var combinedIdsString: String = ""
    private var combinedSearchText: String = ""
    /**
     * "date_from=...&date_to=..." in epoch seconds. When empty, jsonUrlPrepare adds no date part.
     */
    private var combinedTimestampString: String = ""
    /**
     * Chosen range in epoch seconds. A from value of 0 means nothing has been picked since the
     * last clear, and preAssignDefaultDateTimestamp tests exactly that.
     */
    private var selectedTimestampFrom: Long = 0
    private var selectedTimestampTill: Long = 0
    /**
     * Display strings of the picked dates. onPause saves a timestamp only when its string is
     * non-empty.
     */
    private var selectedFromDateString: String = ""
    private var selectedTillDateString: String = ""

    private lateinit var calendarFilterItemsAdapter: CalendarFilterItemsListAdapter
    /**
     * Items deserialized from the JSON saved under CALENDAR_FILTER_MODEL_ITEMS. They are separate
     * objects from calendarFilterItems and are matched to it by id.
     */
    private var retrieveCalendarSelectedItems : MutableList<CalendarFilterSelectedDataModel?> = arrayListOf()
    /**
     * Base calendar URL. jsonUrlPrepare appends to it in place, and clearElements rebuilds it from
     * baseUrl.
     */
    private var filterUrl: String = ""
    private lateinit var sharedPreference: SharedPreference

    private var baseUrl: String = ""
    private lateinit var dashboardItem: DashboardEntity
    /**
     * Full item list from the intent, shown by the adapter. Restored selections set isSelected on
     * these entries.
     */
    private var calendarFilterItems: MutableList<CalendarFilterSelectedDataModel?> = arrayListOf()

    /**
     * initView runs first because checkSharedPreferences writes into the views it binds.
     * checkSharedPreferences in turn needs sharedPreference, so it comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_filter_activity)
        initView()
        sharedPreference = SharedPreference(this)
        checkSharedPreferences()
    }


    /**
     * Reads three intent extras: the item list, the dashboard entity and the base URL. All three
     * must be present, because a missing extra gives null, and casting null to a non-null type
     * throws. It then wires listeners, styles the toolbar and search view, and builds the adapter
     * with the restored selections.
     */
    @SuppressLint("ClickableViewAccessibility", "LogConditional")
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.calendar_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.calendar_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.calendar_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.calendar_toolbar_title_textView)

        searchBarView = findViewById(R.id.calendar_filter_searchView)
        mainCoordinatorLayout = findViewById(R.id.calendar_filter_coordinator_layout)
        filterItemsRecyclerView = findViewById(R.id.calendar_filter_recyclerView)
        searchTitleTextView = findViewById(R.id.calendar_filter_search_view_title_textView)
        recyclerViewTitleTextView = findViewById(R.id.calendar_filter_list_view_title_textView)

        fromDateCrossImageView = findViewById(R.id.calendar_filter_from_date_cross_imageView)
        tillDateCrossImageView = findViewById(R.id.calendar_filter_till_date_cross_imageView)

        //  datepicker titles initialization
        dateTitleTextView = findViewById(R.id.calendar_filter_date_picker_view_title_textView)
        fromDateTitleTextView = findViewById(R.id.calendar_filter_from_date_title_TextView)
        fromDateValueTextView = findViewById(R.id.calendar_filter_from_date_value_TextView)

        tillDateTitleTextView = findViewById(R.id.calendar_filter_till_date_title_TextView)
        tillDateValueTextView = findViewById(R.id.calendar_filter_till_date_value_TextView)

        fromDateRelativeLayout = findViewById(R.id.calendar_filter_from_main_relativeLayout)
        tillDateRelativeLayout = findViewById(R.id.calendar_filter_till_main_relativeLayout)

        // Unchecked cast: the extra must really hold CalendarFilterSelectedDataModel entries, or a
        // ClassCastException appears later when an element is used.
        @Suppress("UNCHECKED_CAST")
        calendarFilterItems = intent.extras?.get("CALENDAR_FILTER_ITEMS") as MutableList<CalendarFilterSelectedDataModel?>
        dashboardItem = intent.extras?.get("CALENDAR_FILTER_DASHBOARD_ITEM") as DashboardEntity

        baseUrl = intent.extras?.get("CALENDAR_FILTER_BASE_URL") as String
        filterUrl = AppConfig().calendarUrl(baseUrl)


        // Tapping a section title does nothing but drop search focus and hide the keyboard, so
        // taps outside the field end editing.
        dateTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
            System.out.println("dateTitleTextView   ")
        }
        // Each date row first ends search editing, then opens its own picker, whose bounds come
        // from the matching min/max pair.
        fromDateRelativeLayout.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
            System.out.println("fromDateRelativeLayout   ")
            showDatePickerDialogFrom()
        }
        tillDateRelativeLayout.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
            System.out.println("tillDateRelativeLayout   ")
            showDatePickerDialogTill()
        }

        // The cross icons share the tint colour from GlobalApplication, parsed with
        // Color.parseColor, which throws on a string it cannot parse.
        fromDateCrossImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))
        fromDateCrossImageView.setOnClickListener {
            Log.e("super","fromCross")
            fromCrossPressed()
        }
        tillDateCrossImageView.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))
        tillDateCrossImageView.setOnClickListener {
            Log.e("super","tillCross")
            tillCrossPressed()
        }

        //  end datepicker titles initialization

        println("fffvv calendarFilterItems" + getArrayList(CALENDAR_FILTER_MODEL_ITEMS))
        // Restores the items saved in onPause. With nothing saved, getArrayList hands back the
        // current empty list.
        retrieveCalendarSelectedItems = getArrayList(CALENDAR_FILTER_MODEL_ITEMS)

        // Seeding the count with the restored items means finishing and the reset check treat them
        // as active before any tap.
        checkedItemsFromViewCount = retrieveCalendarSelectedItems.size

        for (i in 0 until retrieveCalendarSelectedItems.size) {
            println("retrieve       " + retrieveCalendarSelectedItems[i]?.isSelected +
                    retrieveCalendarSelectedItems[i]!!.title)
            // For each restored item, the first entry in calendarFilterItems with the same id gets
            // isSelected set. Restored items with no matching id are ignored.
            calendarFilterItems.firstOrNull {
                val retrievedItem = retrieveCalendarSelectedItems[i]
                retrievedItem != null && it!!.id == retrievedItem.id
            }?.isSelected = true
        }
        for (i in 0 until calendarFilterItems.size) {
            println("config.calendarFilterItemseeee" + (calendarFilterItems[i]?.title ?: "uijjjjj"))
        }
        // Clears focus and hides the soft keyboard so the screen opens without the search field
        // being edited.
        searchBarView.clearFocus()
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputManager.hideSoftInputFromWindow(
                mainCoordinatorLayout.windowToken,
                0
        )

        // Returning true consumes every touch that reaches the coordinator background, so it goes
        // to no other handler.
        findViewById<CoordinatorLayout>(R.id.calendar_filter_coordinator_layout).setOnTouchListener { _, _ ->
            println("hbvurebeiufc")
            true
        }

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }

        // Navigation icon acts like back, and onBackPressed also finishes the filter.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        setSupportActionBar(toolbar)
        // The action-bar title is emptied, so only the custom title TextView shows.
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            it.title = ""
        }

        finishToolBarTextView.textSize = 17F
        resetToolBarTextView.textSize = 17F

        titleToolBarTextView.textSize = 18F
        // Reset starts hidden; checkSharedPreferences later sets its visibility from the restored
        // state.
        resetToolBarTextView.visibility = View.GONE
        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.calendarTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.calendarTintColor))


        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        toolbar.navigationIcon?.setColorFilter(
                Color.parseColor(GlobalApplication.calendarTintColor), PorterDuff.Mode.SRC_ATOP
        )

        // Looks up SearchView internals by their framework ids. getIdentifier returns 0 when an id
        // is unknown, and the ?. calls then skip the styling.
        searchBarView.findViewById<View>(
                searchBarView.context.resources.getIdentifier("android:id/search_plate", null, null)
        )?.setBackgroundColor(Color.TRANSPARENT)


        searchBarView.findViewById<ImageView>(
                searchBarView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        )?.setColorFilter(Color.parseColor(GlobalApplication.calendarTintColor))

        searchBarView.findViewById<TextView>(
                searchBarView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        )?.setHintTextColor(Color.parseColor(mainConfig.colorSearchBarHintText))

        finishToolBarTextView.setOnClickListener {
            finishedPressed()
        }
        resetToolBarTextView.setOnClickListener {
            resetPressed()
        }

        searchTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
        }
        recyclerViewTitleTextView.setOnClickListener {
            searchBarView.clearFocus()
            hideKeyboard()
        }

        // Submit only drops focus. A text change stores the text and recomputes reset visibility,
        // and returning false leaves the SearchView's default handling in place.
        searchBarView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                println("onQueryTextSubmit")
                searchBarView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                println("onQueryTextChange   " + newText)
                searchBarTextString = newText
                // Reset hides only when there are no checked items, the text is empty and both
                // dates read "--"; anything else shows it.
                if(checkedItemsFromViewCount == 0 && newText == "") {
                    if (fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--") {
                        resetToolBarTextView.visibility = View.GONE
                    }else{
                        resetToolBarTextView.visibility = View.VISIBLE
                    }
                }else{
                    resetToolBarTextView.visibility = View.VISIBLE
                }
                return false
            }
        })

        // The callback runs after an item toggle and re-reads the count from adapter.checkedItems.
        // When the last item is unchecked with empty search and no dates, clearElements wipes the
        // saved filter and posts an inactive URL. The list is cast to non-null elements.
        calendarFilterItemsAdapter = CalendarFilterItemsListAdapter(this as Activity,calendarFilterItems as List<CalendarFilterSelectedDataModel>,dashboardItem,
        { categoryItem: CalendarFilterSelectedDataModel ->
            println("listenerjjjj" + categoryItem.title)
            searchBarView.clearFocus()
            hideKeyboard()

                // The adapter's checkedItems is the source of truth for the count, not this
                // activity's field.
                checkedItemsFromViewCount = calendarFilterItemsAdapter.checkedItems.size

                println("checkedItemsFromViewCount" + checkedItemsFromViewCount)


            if (checkedItemsFromViewCount == 0 && searchBarTextString == "") {
                if (fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--") {
                    resetToolBarTextView.visibility = View.GONE
                    clearElements()
                    return@CalendarFilterItemsListAdapter
                }
            }
            resetToolBarTextView.visibility = View.VISIBLE
        })


        // Loads the restored items into adapter.checkedItems, so finishing includes them without
        // re-tapping. The `!!` expects no null entries in the saved JSON.
        for (i in 0 until retrieveCalendarSelectedItems.size) {
            println("retrieve checkedItems      " + retrieveCalendarSelectedItems[i]?.isSelected +
                    retrieveCalendarSelectedItems[i]!!.title)
            calendarFilterItemsAdapter.checkedItems.add(retrieveCalendarSelectedItems[i]!!)
        }

        calendarFilterItemsAdapter.setItemClickListener(CalendarFilterActivityInitViewClosure17())

        // Vertical list of filter items backed by the adapter built above.
        filterItemsRecyclerView.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerView.adapter = calendarFilterItemsAdapter


        todayDateDefaultTimestamp()

    }



    /**
     * super finishes the activity, then finishedPressed still builds and posts the URL, so back
     * applies the filter just like the Done button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishedPressed()
    }

    /**
     * Builds and posts the filter URL, then closes. If nothing is set, the unmodified filterUrl is
     * posted with active "true". Otherwise search, ids and dates go through jsonUrlPrepare. For
     * example, checked ids 3 and 7 with search "a b" give "kategories[]=3&kategories[]=7" and
     * "volltext=a%20b".
     */
    private fun finishedPressed() {
        val userInfo: HashMap<String, String> = HashMap()
        if(searchBarTextString == "" && checkedItemsFromViewCount == 0){
            if (fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--") {
                userInfo[CALENDAR_FILTER_URL_PASS] = filterUrl
                userInfo[CALENDAR_FILTER_ACTIVE_STATE] = "true"
                NotificationCenter.postNotification(this, NotificationType.CalendarFilterUrlPass,userInfo)
                finish()
                return
            }
        }
        // Uri.encode percent-encodes the text. An empty search still produces "volltext=", which
        // is non-empty, so jsonUrlPrepare always appends a search part on this path.
        combinedSearchText = "volltext=${Uri.encode(searchBarTextString)}"


        for (i in 0 until calendarFilterItemsAdapter.checkedItems.size) {
            selectedIdsInString.add("kategories[]=${calendarFilterItemsAdapter.checkedItems[i]!!.id}")
            println("selectedIdsInString" + selectedIdsInString)
        }

        // The fragments are joined with "&" and no leading separator, because jsonUrlPrepare adds
        // it.
        combinedIdsString = selectedIdsInString.joinToString(separator = "&")
        println("combinedIdsString" + combinedIdsString)


        userInfo[CALENDAR_FILTER_URL_PASS] = jsonUrlPrepare()
        userInfo[CALENDAR_FILTER_ACTIVE_STATE] = "true"
        NotificationCenter.postNotification(this, NotificationType.CalendarFilterUrlPass,userInfo)
        finish()
    }

    /**
     * Clears search, unselects every item, wipes the saved filter and resets both picker ranges.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun resetPressed() {
        Log.e("resetPressed","eedeed")
        // Submitting an empty query fires onQueryTextChange, which can set reset VISIBLE while the
        // count is still non-zero. The 200 ms delayed hide below runs afterwards, so reset ends up
        // hidden.
        searchBarView.setQuery("", true)
        searchBarTextString = ""
        for (i in calendarFilterItems.indices) {
            calendarFilterItems[i]!!.isSelected = false
            Log.e("isSelected",(calendarFilterItems[i]?.isSelected ?: true).toString())
        }
        // notifyDataSetChanged redraws every row so the cleared isSelected flags show.
        calendarFilterItemsAdapter.notifyDataSetChanged()

        Handler().postDelayed({
            resetToolBarTextView.visibility = View.GONE
        }, 200)
        clearElements()
        resetThedatePickerLimits()
    }




    /**
     * Restores the search text, then from and till dates, from the SharedPreference wrapper, and
     * sets picker bounds to match. Saved dates must be decimal epoch seconds, since toLong throws
     * on anything else.
     */
    private fun checkSharedPreferences(){

        // setQuery with submit true fires the query listener, which copies the text into
        // searchBarTextString.
        if(sharedPreference.getValueString(CALENDAR_SEARCH_TEXT) != null){
            println("sharedPreference")
            val searchText = sharedPreference.getValueString(CALENDAR_SEARCH_TEXT)!!
            searchBarView.setQuery(searchText,true)
        }else{
            println("errrorf nullll")
        }

        if(sharedPreference.getValueString(CALENDAR_FILTER_FROM_DATE) != null){
            println("sharedPreference")
            val dateValue = sharedPreference.getValueString(CALENDAR_FILTER_FROM_DATE)!!.toLong()
            selectedTimestampFrom = dateValue
            println("dateValue  $dateValue")
            fromDateValueTextView.text = helper.getDateOnlyDatePicker(dateValue)
            // Built before the till value is read, so with no saved till it reads, for example,
            // "date_from=1700000000&date_to=0". The till branch rebuilds it when a till exists.
            combinedTimestampString = "date_from=$selectedTimestampFrom&date_to=$selectedTimestampTill"

            widthCrossShow(fromDateCrossImageView)

            // A restored from date becomes the earliest day the till picker allows; its latest day
            // is the helper's maximum.
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(dateValue)!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!

        }else{
            println("errrorf nullll")
            widthCrossHide(fromDateCrossImageView)
            fromDateValueTextView.text = "--"
            // With no from date, the from picker spans today up to the helper's maximum.
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        }

        if(sharedPreference.getValueString(CALENDAR_FILTER_TILL_DATE) != null){
            println("sharedPreference")
            val dateValue = sharedPreference.getValueString(CALENDAR_FILTER_TILL_DATE)!!.toLong()
            selectedTimestampTill = dateValue
            println("dateValue till  $dateValue")
            tillDateValueTextView.text = helper.getDateOnlyDatePicker(dateValue)
            combinedTimestampString = "date_from=$selectedTimestampFrom&date_to=$selectedTimestampTill"

            widthCrossShow(tillDateCrossImageView)

            // A restored till date becomes the latest day the from picker allows, with today as
            // its earliest.
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(dateValue)!!

        }else{
            println("errrorf nullll")
            tillDateValueTextView.text = "--"
            widthCrossHide(tillDateCrossImageView)
            // With no till date, the till picker spans today up to the helper's maximum.
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        }

        // Called last, after both labels are set, because the result depends on them reading "--"
        // or a date.
        checkValuesForResetBtn()

    }


    //    *****   Date Picker Logic related  *******  CalendarView *****//
    private fun widthCrossShow(imageView: ImageView) {
        // The cross is shown by giving it a 24 dp width in pixels. requestLayout is needed because
        // changing layoutParams alone does not re-measure the view.
        imageView.layoutParams.width = helper.dpsToPixels(this, 24)
        imageView.requestLayout()
    }


    private fun widthCrossHide(imageView: ImageView) {
        // Hiding sets the width to 0 and leaves visibility and click listener unchanged.
        imageView.layoutParams.width = helper.dpsToPixels(this, 0)
        imageView.requestLayout()
    }

    @SuppressLint("LogConditional")
    private fun fromCrossPressed(){

        widthCrossHide(fromDateCrossImageView)
        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!

        minDateMilliSecondsPicker2 = minDateMilliSecondsPicker1

        // Overrides the maximum set two lines up, so the from picker cannot pass the chosen till
        // date.
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill)!!

        // Set to now, not 0, so preAssignDefaultDateTimestamp will not replace the till date on
        // the next pick.
        selectedTimestampFrom = todayDateDefaultTimestamp()
        selectedFromDateString = ""
        fromDateValueTextView.text = "--"
        // The from label was just set to "--", so this branch depends only on whether a till date
        // remains.
        if(fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--"){
            Log.e("","zambeel")
            sharedPreference.removeValue(CALENDAR_FILTER_FROM_DATE)
            resetThedatePickerLimits()
            checkValuesForResetBtnOnlyDate()
            return

        }else{
            Log.e("","qafeel")
            // With a till date still set, the current time is saved as the from date and the URL
            // pair is rebuilt.
            sharedPreference.save(CALENDAR_FILTER_FROM_DATE,selectedTimestampFrom.toString())
            combinedTimestampString = "date_from=$selectedTimestampFrom&date_to=$selectedTimestampTill"
            checkValuesForResetBtnOnlyDate()
        }

    }
    @SuppressLint("LogConditional")
    private fun tillCrossPressed(){

        widthCrossHide(tillDateCrossImageView)
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!

        maxDateMilliSecondsPicker1 = maxDateMilliSecondsPicker2

        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom)!!

        // The till timestamp falls back to one year ahead rather than 0, so a remaining from date
        // still yields a full pair.
        selectedTimestampTill = tillDateDefaultTimestamp()
        selectedTillDateString = ""
        tillDateValueTextView.text = "--"

        if(fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--"){
            Log.e("","zambeel")
            sharedPreference.removeValue(CALENDAR_FILTER_TILL_DATE)
            resetThedatePickerLimits()
            checkValuesForResetBtnOnlyDate()
            return
        }else{
            Log.e("till","qafeel-till")
            sharedPreference.save(CALENDAR_FILTER_TILL_DATE,selectedTimestampTill.toString())
            combinedTimestampString = "date_from=$selectedTimestampFrom&date_to=$selectedTimestampTill"
            checkValuesForResetBtnOnlyDate()
        }

    }


    /**
     * Sets both pickers back to today through the helper's maximum, in milliseconds.
     */
    private fun resetThedatePickerLimits(){
        Log.e("caledr","resetThedatePickerLimits")

        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!

    }


    @SuppressLint("LogConditional")
    private fun checkValuesForResetBtnOnlyDate(){
        if (checkedItemsFromViewCount > 0 || searchBarTextString != "") {
            resetToolBarTextView.visibility = View.VISIBLE
        } else {
            if (fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--") {
                resetToolBarTextView.visibility = View.GONE
                clearElements()
            } else {
                resetToolBarTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens the from picker, bounded by the "1" pair. Picking a date stores the label, the epoch
     * seconds and the URL pair, and makes the picked day the till picker's minimum.
     */
    private fun showDatePickerDialogFrom(){
        // Initialize a Calendar instance
        val calendar = Calendar.getInstance()
        var correctDate = ""

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            // update calendar variable after selecting a date
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            Log.e("CaseFrom-COO","GroupFrom-COO-OKAY iS Pressed")
            // On the first pick after a clear, this fills both timestamps with defaults before the
            // picked value overwrites the from side.
            preAssignDefaultDateTimestamp()



            // Some locales already end the short month with a dot, giving "Okt.." from "MMM." in
            // this pattern. The double dot is collapsed to one.
            val dateFormate = "dd. MMM. yyyy"

            // Create SimpleDateFormat instance
            val inputDateFormat = SimpleDateFormat(dateFormate, Locale.getDefault())

            val formattedDate = inputDateFormat.format(calendar.time)
            if(formattedDate.contains("..")) {
                println("checkDotsWithDate.contains")
                correctDate = formattedDate.replace("..", ".")
            }else{
                correctDate = formattedDate
            }

            selectedFromDateString = correctDate
            fromDateValueTextView.text = correctDate
            widthCrossShow(fromDateCrossImageView)

            // Only year, month and day were set, so the calendar keeps the current time of day.
            // Dividing by 1000 turns milliseconds into seconds.
            var tsLong = calendar.time.time / 1000
            println("FromTime  $tsLong")
            selectedTimestampFrom = tsLong
            combinedTimestampString = "date_from=$selectedTimestampFrom&date_to=$selectedTimestampTill"
            checkValuesForResetBtn()
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom)!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!

        }

        // Create an instance of DatePickerDialog
        val datePickerDialog: DatePickerDialog
        // Reopening starts the dialog on the stored date. helper.getDateTime's text is split on
        // "." and needs at least three parts. A leading zero is stripped, so "07" and "03" become
        // 7 and 3. The month is passed as 2 because DatePickerDialog counts months from 0.
        if(fromDateValueTextView.text != "--"){
            Log.e("CaseFrom-BB","GroupFrom-BB")
            val date = helper.getDateTime(selectedTimestampFrom).toString()
            println("correctedIn  $date")
            val (day,month,year) = date.split(".")
            val x = day.first().toString()
            var dayI = day
            var monthI = month
            if(x == "0"){
                // replace removes every "0", but only when the first character is "0"; a
                // single-digit value like "05" has just that one.
                dayI = day.replace("0", "")
            }
            val mFirst = month.first().toString()
            if(mFirst == "0"){
                monthI = month.replace("0", "")
            }
            // corrected is only printed; the dialog uses dayI, monthI and year.
            val corrected = "$dayI$monthI$year"
            println(corrected)

            // open the picker on the previously selected date
            datePickerDialog = DatePickerDialog(this, R.style.DialogTheme, dateSetListener,
                    year.toInt(), monthI.toInt() - 1, dayI.toInt())
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker1
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker1

        }else{
            Log.e("CaseFrom-A","GroupFrom-A-FirstTimeCall")
            // set DatePickerDialog to point to today's date when it loads up
            datePickerDialog = DatePickerDialog(this, R.style.DialogTheme, dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            // First opening starts on today, still within the from picker's bounds.
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker1
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker1
        }

        // setBackgroundDrawableResource replaces the transparent drawable set just before, so the
        // dialog ends with the rounded-corner background.
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        datePickerDialog.window!!.setBackgroundDrawable(colorDrawable)

        datePickerDialog.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)

        datePickerDialog.show()
    }

    /**
     * Opens the till picker, bounded by the "2" pair. Picking a date stores the label, the epoch
     * seconds and the URL pair, and limits the from picker to today through the picked day.
     */
    private fun showDatePickerDialogTill(){
        // Initialize a Calendar instance
        val calendar = Calendar.getInstance()
        var correctDate = ""

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            // update calendar variable after selecting a date
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            Log.e("CaseTill-COO","GroupTill-COO-OKAY iS Pressed")
            // When from is still 0, the from side gets today's default, so the URL pair gets a
            // from value even if only till is picked.
            preAssignDefaultDateTimestamp()

            val dateFormate = "dd. MMM. yyyy"

            // Create SimpleDateFormat instance
            val inputDateFormat = SimpleDateFormat(dateFormate, Locale.getDefault())

            val formattedDate = inputDateFormat.format(calendar.time)
            if(formattedDate.contains("..")) {
                println("checkDotsWithDate.contains")
                correctDate = formattedDate.replace("..", ".")
            }else{
                correctDate = formattedDate
            }

            selectedTillDateString = correctDate
            tillDateValueTextView.text = correctDate
            widthCrossShow(tillDateCrossImageView)

            var tsLong = calendar.time.time / 1000
            println("TillTime  $tsLong")
            selectedTimestampTill = tsLong
            combinedTimestampString = "date_from=$selectedTimestampFrom&date_to=$selectedTimestampTill"
            checkValuesForResetBtn()

            // The from picker may then run from today up to the chosen till day.
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill)!!

        }

        // Create an instance of DatePickerDialog
        val datePickerDialog: DatePickerDialog
        // Same reopening logic as the from picker, reading selectedTimestampTill and applying the
        // "2" bounds.
        if(tillDateValueTextView.text != "--"){
            Log.e("CaseTill-BB","GroupTill-BB")
            val date = helper.getDateTime(selectedTimestampTill).toString()
            println("correctedIn  $date")
            val (day,month,year) = date.split(".")
            val x = day.first().toString()

            var dayI = day
            var monthI = month
            if(x == "0"){
                dayI = day.replace("0", "")
            }
            val mFirst = month.first().toString()
            if(mFirst == "0"){
                monthI = month.replace("0", "")
            }


            val corrected = "$dayI$monthI$year"
            println(corrected)
            // open the picker on the previously selected date
            datePickerDialog = DatePickerDialog(this, R.style.DialogTheme, dateSetListener,
                    year.toInt(), monthI.toInt() - 1, dayI.toInt())
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker2
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker2
        }else{
            Log.e("CaseTill-A","GroupTill-A-FirstTimeCall")

            // set DatePickerDialog to point to today's date when it loads up
            datePickerDialog = DatePickerDialog(this, R.style.DialogTheme, dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            // First opening points at today, within the till picker's own bounds.
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker2
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker2
        }

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        datePickerDialog.window!!.setBackgroundDrawable(colorDrawable)

        datePickerDialog.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)

        datePickerDialog.show()
    }

    /**
     * Runs only when from is 0, after startup or clearElements. It fills from with now and till
     * with one year ahead, and sets both display strings. The till string is now non-empty, so
     * onPause saves the default till timestamp even while its label still shows "--".
     */
    private fun preAssignDefaultDateTimestamp(){
        if(selectedTimestampFrom == 0L){
            selectedTimestampFrom = todayDateDefaultTimestamp()
            selectedTimestampTill = tillDateDefaultTimestamp()
            selectedFromDateString = helper.getDateOnlyDatePicker(todayDateDefaultTimestamp()).toString()
            selectedTillDateString = helper.getDateOnlyDatePicker(tillDateDefaultTimestamp()).toString()
        }
    }

    /**
     * Current time in epoch seconds, by integer division of milliseconds by 1000.
     */
    private fun todayDateDefaultTimestamp(): Long{
        val newTimestamp = Calendar.getInstance().time

        val tsLong = newTimestamp.time / 1000
        println("today  $tsLong")
        return tsLong
    }


    /**
     * The same moment one calendar year ahead, in seconds, so leap years are handled by
     * Calendar.add.
     */
    private fun tillDateDefaultTimestamp(): Long{
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR,1)

        val newTimestampPlusOneYear = calendar.time

        val tsLong = newTimestampPlusOneYear.time / 1000
        println("next year  $tsLong")
        return tsLong
    }


    /**
     * Reset is visible when items are checked or search text exists. Otherwise it is visible only
     * if at least one date label differs from "--".
     */
    private fun checkValuesForResetBtn(){
        if (checkedItemsFromViewCount > 0 || searchBarTextString != "") {
            resetToolBarTextView.visibility = View.VISIBLE
        } else {
            if (fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--") {
                resetToolBarTextView.visibility = View.GONE
            } else {
                resetToolBarTextView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Returns the filter to empty. It clears ids, counts, the adapter's checked set, dates, labels
     * and three saved keys, then posts the base URL with active "false". The saved search text key
     * is left as is.
     */
    private fun clearElements(){
        selectedIdsInString.clear()
        combinedIdsString = ""
        combinedSearchText = ""
        checkedItemsFromViewCount = 0
        // Rebuilding from baseUrl drops anything jsonUrlPrepare appended earlier.
        filterUrl  = config.calendarUrl(baseUrl)
        calendarFilterItemsAdapter.checkedItems.clear()
        retrieveCalendarSelectedItems.clear()
        sharedPreference.removeValue(CALENDAR_FILTER_MODEL_ITEMS)
        sharedPreference.removeValue(CALENDAR_FILTER_FROM_DATE)
        sharedPreference.removeValue(CALENDAR_FILTER_TILL_DATE)
        combinedTimestampString = ""
        selectedFromDateString = ""
        selectedTillDateString = ""
        Log.e("selectedTimestampFromeed","Zero")
        selectedTimestampFrom = 0L
        selectedTimestampTill = 0L

        fromDateValueTextView.text = "--"
        tillDateValueTextView.text = "--"
        widthCrossHide(fromDateCrossImageView)
        widthCrossHide(tillDateCrossImageView)


        val userInfo: HashMap<String, String> = HashMap()
        userInfo[CALENDAR_FILTER_URL_PASS] = filterUrl
        userInfo[CALENDAR_FILTER_ACTIVE_STATE] = "false"
        NotificationCenter.postNotification(this, NotificationType.CalendarFilterUrlPass,userInfo)
    }

    /**
     * Appends ids, dates and search to filterUrl in that order, each after "&". For base U that
     * gives "U&kategories[]=3&date_from=100&date_to=200&volltext=x". It mutates filterUrl, so
     * every call appends onto the result of the previous one.
     */
    @SuppressLint("LogConditional")
    private fun jsonUrlPrepare(): String{

        if(combinedIdsString.isNotEmpty()){
            filterUrl = "$filterUrl&$combinedIdsString"
        }
        if( combinedTimestampString.isNotEmpty()){
            filterUrl = "$filterUrl&$combinedTimestampString"
        }
        if(combinedSearchText.isNotEmpty()){
            filterUrl = "$filterUrl&$combinedSearchText"
        }
        return filterUrl
    }

    /**
     * Hides the soft keyboard using the coordinator's window token, with no flags.
     */
    private fun hideKeyboard(){
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputManager.hideSoftInputFromWindow(
                mainCoordinatorLayout.windowToken,
                0
        )
    }


    /**
     * Saves state for the next opening. Search text is always saved, even when empty. Dates are
     * saved only when their display strings are set. Checked items are stored as Gson JSON in the
     * default SharedPreferences, which getArrayList reads back.
     */
    override fun onPause() {
        super.onPause()
        println("onPause")
        sharedPreference.save(CALENDAR_SEARCH_TEXT,searchBarTextString)

        if(selectedFromDateString.isNotEmpty()){
            sharedPreference.save(CALENDAR_FILTER_FROM_DATE,selectedTimestampFrom.toString())
        }
        if(selectedTillDateString.isNotEmpty()){
            sharedPreference.save(CALENDAR_FILTER_TILL_DATE,selectedTimestampTill.toString())
        }


        val prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        val gson = Gson()
        val json = gson.toJson(calendarFilterItemsAdapter.checkedItems)
        prefsEditor.putString(CALENDAR_FILTER_MODEL_ITEMS, json)
        prefsEditor.apply()


    }

    /**
     * Screens started from here slide up over this one, which stays in place.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }


    /**
     * Closing slides this screen down while the screen below stays still.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("on destroy")
    }

    override fun onResume() {
        super.onResume()
        println("on onResume")
    }




    /**
     * Keys shared by the saved preferences and the notification userInfo. Receivers read the URL
     * from CALENDAR_FILTER_URL_PASS and "true"/"false" from CALENDAR_FILTER_ACTIVE_STATE.
     */
    companion object {
        const val CALENDAR_SEARCH_TEXT: String = "CALENDAR_SEARCH_TEXT"
        const val CALENDAR_FILTER_MODEL_ITEMS: String = "CALENDAR_FILTER_MODEL_ITEMS"
        const val CALENDAR_FILTER_URL_PASS: String = "CALENDAR_FILTER_URL_PASS"
        const val CALENDAR_FILTER_ACTIVE_STATE: String = "CALENDAR_FILTER_ACTIVE_STATE"
        const val CALENDAR_FILTER_FROM_DATE: String = "CALENDAR_FILTER_FROM_DATE"
        const val CALENDAR_FILTER_TILL_DATE: String = "CALENDAR_FILTER_TILL_DATE"
    }

    /**
     * Reads the JSON saved under key and deserializes it with the type from
     * CalendarFilterActivityGetArrayListTypeClosure. With nothing saved, it returns the
     * retrieveCalendarSelectedItems instance itself, not a copy.
     */
    private fun getArrayList(key: String?): MutableList<CalendarFilterSelectedDataModel?> {
        val prefsReader = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefsReader.getString(key, null)
        if (json != null) {
            println("json != null")
            return gson.fromJson(json, CalendarFilterActivityGetArrayListTypeClosure().type)
        }
        return retrieveCalendarSelectedItems

    }
}
