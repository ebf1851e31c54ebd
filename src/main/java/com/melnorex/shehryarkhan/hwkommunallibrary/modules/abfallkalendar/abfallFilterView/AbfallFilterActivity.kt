/*
 * Lets the user narrow a waste-calendar list by type entries, district entries and a from/till
 * date range, then builds a filter URL, posts it through NotificationCenter and closes. onCreate
 * reads both full item lists, a dashboard item and a base URL from the intent extras. initView
 * restores earlier selections from the default SharedPreferences as Gson JSON and marks the
 * matching list items as selected. checkSharedPreferences then restores the stored dates through
 * the SharedPreference wrapper. The checked counts, the two date labels and the epoch-second
 * timestamps are shared state: they decide whether reset is shown and what finishedPressed appends
 * to the URL, and onPause writes selections back so the next opening starts from them.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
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
import java.util.Calendar
import java.util.Locale

/**
 * Screen state lives partly in view text and partly in fields. The date labels compared against
 * emptyBracketsDateValue decide "no date chosen", not the timestamps, so labels and timestamps
 * must be changed together.
 */
class AbfallFilterActivity : BaseActivityOrientation() {

    //RecyclerViews
    private lateinit var filterItemsRecyclerViewType: RecyclerView
    /**
     * Holds the district entries; it is filled by abfallDistrictFilterItemsAdapter at the end of
     * initView, just as the type list above is.
     */
    private lateinit var filterItemsRecyclerViewDistrict: RecyclerView

    //CoordinatorLayouts
    private lateinit var mainCoordinatorLayout: CoordinatorLayout

    //Buttons
    private lateinit var finishToolBarTextView: Button
    /**
     * Starts hidden. It is shown whenever any type or district item is checked or either date
     * label holds a real date, and hidden again once all four are empty.
     */
    private lateinit var resetToolBarTextView: Button

    //TextViews
    private lateinit var recyclerViewTypeTitleTextView: TextView
    private lateinit var dateTitleTextView: TextView
    private lateinit var fromDateTitleTextView: TextView
    /**
     * Shows either a formatted date or emptyBracketsDateValue. The reset checks and
     * finishedPressed compare this text directly, so the placeholder must be written exactly.
     */
    private lateinit var fromDateValueTextView: TextView
    private lateinit var tillDateTitleTextView: TextView
    /**
     * Mirrors fromDateValueTextView for the end of the range and is compared the same way.
     */
    private lateinit var tillDateValueTextView: TextView

    //ToolBar Textview
    private lateinit var titleToolBarTextView: TextView

    //RelativeLayouts
    private lateinit var fromDateRelativeLayout: RelativeLayout
    /**
     * Tapping this layout opens the till date picker; tapping fromDateRelativeLayout opens the
     * from picker.
     */
    private lateinit var tillDateRelativeLayout: RelativeLayout

    //ImageView
    private lateinit var fromDateCrossImageView: ImageView
    /**
     * The cross icons are never toggled with visibility. widthCrossShow and widthCrossHide switch
     * their layout width between 24 dp and 0 instead.
     */
    private lateinit var tillDateCrossImageView: ImageView

    //Necessary
    private val mainConfig  = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Created in onCreate only after initView has run. Code reached during initView must therefore
     * not touch it, while click callbacks that run later may.
     */
    private lateinit var sharedPreference: SharedPreference

    //Variables checked IDs
    private var selectedIdsInString : ArrayList<String> = ArrayList()
    private var combinedIdsString : String = ""
    /**
     * Number of checked type items. It starts as the count restored from preferences and is reset
     * from the adapter's checkedItems after every click.
     */
    private var checkedItemsFromViewCount : Int = 0
    private var selectedIdsInStringDistrict : ArrayList<String> = ArrayList()
    private var combinedIdsStringDistrict : String = ""
    private var checkedItemsFromViewCountDistrict : Int = 0

    /**
     * Epoch seconds. A value of 0 means no date has been picked yet, which
     * preAssignDefaultDateTimestamp tests for.
     */
    private var selectedTimestampFrom: Long = 0
    private var selectedTimestampTill: Long = 0
    /**
     * Built as "date_from=<from>&date_to=<till>". For example, from 1700000000 and till 1731536000
     * give "date_from=1700000000&date_to=1731536000".
     */
    private var combinedTimestampString: String = ""

    /**
     * Formatted date text. onPause saves a timestamp to preferences only when its matching string
     * is not empty.
     */
    private var selectedFromDateString: String = ""
    private var selectedTillDateString: String = ""

    /**
     * Date-picker bounds in milliseconds. The Picker1 pair limits the from dialog and the Picker2
     * pair limits the till dialog. Choosing one end moves the other dialog's bound, so the till
     * date cannot come before the from date and the from date cannot come after the till date.
     */
    private var minDateMilliSecondsPicker1: Long = 0
    private var maxDateMilliSecondsPicker1: Long = 0
    private var minDateMilliSecondsPicker2: Long = 0
    private var maxDateMilliSecondsPicker2: Long = 0

    /**
     * Placeholder shown when a date is not set. It also serves as the "empty" marker in every
     * reset and finish check.
     */
    private var emptyBracketsDateValue = "--"
    private lateinit var dashboardItem : DashboardEntity
    /**
     * Selections restored from preferences in initView. Their ids mark items in the full lists,
     * and the objects themselves are copied into each adapter's checkedItems.
     */
    private var retrieveAbfallTypeSelectedItems: MutableList<AbfallTypeFilterSelectedDataModel?> = mutableListOf()
    private var retrieveAbfallDistrictSelectedItems: MutableList<AbfallDistrictFilterSelectedDataModel?> = mutableListOf()

    private lateinit var abfallTypeFilterItemsAdapter: AbfallTypeFilterItemsListAdapter
    private lateinit var abfallDistrictFilterItemsAdapter: AbfallDistrictFilterItemsListAdapter
    /**
     * Full item lists taken from the intent. Their isSelected flags are set on restore and cleared
     * by resetPressed.
     */
    private var abfallTypeFilterItems: MutableList<AbfallTypeFilterSelectedDataModel?> = mutableListOf()
    private var abfallDistrictFilterItems: MutableList<AbfallDistrictFilterSelectedDataModel?> = mutableListOf()

    /**
     * Starts as abfallkalenderUrl(baseUrl). jsonUrlPrepare appends query parts to it in place, and
     * clearElements rebuilds it from baseUrl.
     */
    private var filterUrl: String = ""
    private var baseUrl: String = ""


    /**
     * These keys serve both as preference keys and as keys in the HashMap posted to
     * NotificationCenter.
     */
    companion object {
        const val ABFALL_FILTER_MODEL_ITEMS = "ABFALL_FILTER_MODEL_ITEMS"
        const val ABFALL_FILTER_URL_PASS = "ABFALL_FILTER_URL_PASS"
        const val ABFALL_FILTER_ACTIVE_STATE = "ABFALL_FILTER_ACTIVE_STATE"
        const val ABFALL_FILTER_MODEL_ITEMS_DISTRICT = "ABFALL_FILTER_MODEL_ITEMS_DISTRICT"

        const val ABFALL_FILTER_FROM_DATE = "ABFALL_FILTER_FROM_DATE"
        const val ABFALL_FILTER_TILL_DATE = "ABFALL_FILTER_TILL_DATE"
    }



    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abfall_filter_activity)
        // The caller must supply all four extras. A missing one yields null from extras?.get, and
        // the cast to a non-null type then throws.
        abfallTypeFilterItems = this.intent.extras?.get("ABFALL_TYPE_FILTER_ITEMS") as MutableList<AbfallTypeFilterSelectedDataModel?>
        abfallDistrictFilterItems = this.intent.extras?.get("ABFALL_DISTRICT_FILTER_ITEMS") as MutableList<AbfallDistrictFilterSelectedDataModel?>
        dashboardItem = this.intent.extras?.get("ABFALL_FILTER_DASHBOARD_ITEM") as DashboardEntity
        baseUrl = this.intent.extras?.get("ABFALL_FILTER_BASE_URL") as String
        // Builds the unfiltered URL that finishedPressed posts when nothing is selected and that
        // jsonUrlPrepare extends otherwise.
        filterUrl = AppConfig().abfallkalenderUrl(baseUrl)
        // initView must come first, because checkSharedPreferences writes to the date labels and
        // cross icons and toggles the reset button, all of which initView binds.
        initView()
        sharedPreference = SharedPreference(this)
        checkSharedPreferences()
    }



    /**
     * Binds every view, restores saved list selections, wires toolbar and date listeners, and
     * builds both adapters. The adapter callbacks keep the checked counts and reset visibility in
     * sync.
     */
    @SuppressLint("RestrictedApi")
    private fun initView() {
        //Toolbar
        val toolbar: Toolbar = findViewById(R.id.abfall_filter_toolbar)
        finishToolBarTextView = findViewById(R.id.abfall_toolbar_finish_textView)
        resetToolBarTextView = findViewById(R.id.abfall_toolbar_reset_textView)
        titleToolBarTextView = findViewById(R.id.abfall_toolbar_title_textView)

        //Coordinator Layouts
        mainCoordinatorLayout = findViewById(R.id.abfall_filter_coordinator_layout)

        //RecyclerViews
        filterItemsRecyclerViewType = findViewById(R.id.abfall_type_filter_recyclerView)
        filterItemsRecyclerViewDistrict = findViewById(R.id.abfall_district_filter_recyclerView)

        //TextViews
        recyclerViewTypeTitleTextView = findViewById(R.id.abfall_filter_list_view_title_textView)
        dateTitleTextView = findViewById(R.id.abfall_filter_date_picker_view_title_textView)
        fromDateTitleTextView = findViewById(R.id.abfall_filter_from_date_title_TextView)
        fromDateValueTextView = findViewById(R.id.abfall_filter_from_date_value_TextView)
        tillDateTitleTextView = findViewById(R.id.abfall_filter_till_date_title_TextView)
        tillDateValueTextView = findViewById(R.id.abfall_filter_till_date_value_TextView)

        //RelativeLayouts
        fromDateRelativeLayout = findViewById(R.id.abfall_filter_from_main_relativeLayout)
        tillDateRelativeLayout = findViewById(R.id.abfall_filter_till_main_relativeLayout)

        //ImageView
        fromDateCrossImageView = findViewById(R.id.abfall_filter_from_date_cross_imageView)
        tillDateCrossImageView = findViewById(R.id.abfall_filter_till_date_cross_imageView)

        dateTitleTextView.setOnClickListener {
            println("dateTitleTextView   ")
        }
        fromDateRelativeLayout.setOnClickListener{
            println("fromDateRelativeLayout   ")
            showDatePickerDialogFrom()
        }

        tillDateRelativeLayout.setOnClickListener{
            println("tillDateRelativeLayout   ")
            showDatePickerDialogTill()
        }

        // parseColor throws IllegalArgumentException if GlobalApplication.abfallTintColor is not a
        // valid color string, and the same tint is applied to the toolbar and buttons below.
        fromDateCrossImageView.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor))
        fromDateCrossImageView.setOnClickListener{
            Log.e("super", "fromCross")
            fromCrossPressed()
        }
        tillDateCrossImageView.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor))
        tillDateCrossImageView.setOnClickListener{
            Log.e("super", "tillCross")
            tillCrossPressed()
        }

        /**objects related to Recycler Views*/
        println("fffvv abfallTypeFilterItems"+getArrayList(ABFALL_FILTER_MODEL_ITEMS))
        // getArrayList returns the stored JSON list, or falls back to this same field, which is
        // still empty on first opening.
        retrieveAbfallTypeSelectedItems = getArrayList(ABFALL_FILTER_MODEL_ITEMS)
        // Seeds the type count so the reset checks already see restored selections before any
        // click.
        checkedItemsFromViewCount = retrieveAbfallTypeSelectedItems.count()


        println("fffvv getArrayListDistrict"+getArrayListDistrict(ABFALL_FILTER_MODEL_ITEMS_DISTRICT))
        retrieveAbfallDistrictSelectedItems = getArrayListDistrict(ABFALL_FILTER_MODEL_ITEMS_DISTRICT)
        checkedItemsFromViewCountDistrict = retrieveAbfallDistrictSelectedItems.count()


        // Marks the item with the same id in the full list as selected. An id with no match is
        // skipped by the safe call, but a null element in either list makes the !! throw.
        retrieveAbfallTypeSelectedItems.forEachIndexed { _, model ->
            println("retrieve       "+ model?.isSelected + model!!.title )
            abfallTypeFilterItems.find {it!!.id == model.id}?.isSelected = true
        }
        // Same id matching for districts; the flags set here are what the adapters render as
        // pre-checked.
        retrieveAbfallDistrictSelectedItems.forEachIndexed { _, model ->
            println("retrieve District     "+ model?.isSelected + model!!.title )
            abfallDistrictFilterItems.find {it!!.id == model.id}?.isSelected = true
        }

        abfallDistrictFilterItems.forEachIndexed { _, model ->
            println("config.abfallDistrictFilterItems"+(model?.title ?: "uijjjjj"))
        }
        abfallTypeFilterItems.forEachIndexed { _, model ->
            println("config.abfallFilterItemseeee"+(model?.title ?: "uijjjjj"))
        }


        // Installs the toolbar as the action bar and routes its navigation icon to onBackPressed,
        // which also posts the filter. The default title is blanked so only titleToolBarTextView
        // shows.
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            setSupportActionBar(toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            it.title = ""
        }

        //Buttons text size in Toolbar
        finishToolBarTextView.textSize = 17f
        resetToolBarTextView.textSize = 17f
        titleToolBarTextView.textSize = 18f
        //Hiding Reset Button On start of view
        resetToolBarTextView.visibility = View.GONE
        toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor), PorterDuff.Mode.SRC_ATOP)

        finishToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.abfallTintColor))
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.abfallTintColor))
        finishToolBarTextView.setOnClickListener{
            finishedPressed()
        }
        resetToolBarTextView.setOnClickListener{
            resetPressed()
        }
        // Receives only the non-null items. After each click the callback recounts the checked
        // items. When nothing at all is selected, it hides reset and calls clearElements, which
        // also posts an inactive filter.
        abfallTypeFilterItemsAdapter = AbfallTypeFilterItemsListAdapter(this, abfallTypeFilterItems.filterNotNull(),dashboardItem){
            it ->
            println("listenerjjjj" +it.title)
            checkedItemsFromViewCount = abfallTypeFilterItemsAdapter.checkedItems.count()
            println("checkedItemsFromViewCount" +checkedItemsFromViewCount)
            //This will hide the reset button
            if(checkedItemsFromViewCount == 0 && checkedItemsFromViewCountDistrict == 0 && fromDateValueTextView.text == emptyBracketsDateValue && tillDateValueTextView.text == emptyBracketsDateValue) {
                resetToolBarTextView.visibility  = View.GONE
                clearElements()
            }
            //This will show the reset button
            else {
                resetToolBarTextView.visibility  = View.VISIBLE

            }
        }
        // Same callback logic for districts, with the count stored in
        // checkedItemsFromViewCountDistrict.
        abfallDistrictFilterItemsAdapter = AbfallDistrictFilterItemsListAdapter(this, abfallDistrictFilterItems.filterNotNull(),dashboardItem){
            it ->
            println("listenerjjjj" +it.title)
            checkedItemsFromViewCountDistrict = abfallDistrictFilterItemsAdapter.checkedItems.count()
            println("checkedItemsFromViewCountDistrict" +checkedItemsFromViewCountDistrict)
            //This will hide the reset button
            if(checkedItemsFromViewCount == 0 && checkedItemsFromViewCountDistrict == 0 && fromDateValueTextView.text == emptyBracketsDateValue && tillDateValueTextView.text == emptyBracketsDateValue) {
                resetToolBarTextView.visibility  = View.GONE
                clearElements()
            }
            //This will show the reset button
            else {
                resetToolBarTextView.visibility  = View.VISIBLE

            }
        }
        // Copies the restored objects into the adapter's checkedItems so that later counts and the
        // URL built in finishedPressed include them without a fresh click.
        retrieveAbfallTypeSelectedItems.forEachIndexed { index, model1 ->
            println("retrieve checkedItems      "+ model1?.isSelected + model1!!.title )
            abfallTypeFilterItemsAdapter.checkedItems.add(retrieveAbfallTypeSelectedItems[index]!!)
        }
        abfallTypeFilterItemsAdapter.setItemClickListener(AbfallFilterActivityInitViewClosure15())
        retrieveAbfallDistrictSelectedItems.forEachIndexed { index, model1 ->
            println("retrieve checkedItems  District   "+ model1?.isSelected + model1!!.title )
            abfallDistrictFilterItemsAdapter.checkedItems.add(retrieveAbfallDistrictSelectedItems[index]!!)
        }
        abfallDistrictFilterItemsAdapter.setItemClickListener(AbfallFilterActivityInitViewClosure16())
        // Each RecyclerView gets its own vertical LinearLayoutManager before its adapter is
        // attached.
        filterItemsRecyclerViewType.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerViewType.adapter = abfallTypeFilterItemsAdapter
        filterItemsRecyclerViewDistrict.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerViewDistrict.adapter = abfallDistrictFilterItemsAdapter
        todayDateDefaultTimestamp()
        /**end here*/
    }
    /**
     * Calls super first, then finishedPressed, so leaving by back or by toolbar navigation still
     * posts the current filter and calls finish.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishedPressed()
    }
    /**
     * Posts the filter URL with active state "true" and closes. It posts the bare base URL when no
     * item and no date is chosen, and otherwise the URL extended by jsonUrlPrepare.
     */
    private fun finishedPressed() {
        val bundle = HashMap<String, String>()
        // This shortcut is taken only when both counts are 0 and both labels show
        // emptyBracketsDateValue. Any single date or checked item falls through to URL building.
        if (checkedItemsFromViewCount == 0 && checkedItemsFromViewCountDistrict == 0)
        {
            if(fromDateValueTextView.text == emptyBracketsDateValue){
                if(tillDateValueTextView.text == emptyBracketsDateValue){
                    bundle[ABFALL_FILTER_URL_PASS] = filterUrl
                    bundle[ABFALL_FILTER_ACTIVE_STATE] = "true"
                    NotificationCenter.postNotification(this, NotificationType.AbfallFilterUrlPass, bundle )
                    finish()
                    return
                }
            }
        }

        // Adds one part per checked id to selectedIdsInString. For example, ids 3 and 7 give
        // "kategories[]=3&kategories[]=7" after the join.
        abfallTypeFilterItemsAdapter.checkedItems.forEachIndexed { _, model ->
            selectedIdsInString.add("kategories[]="+model!!.id)
            println("selectedIdsInString" +selectedIdsInString)
        }
        combinedIdsString = selectedIdsInString.joinToString("&")
        println("combinedIdsString" +combinedIdsString)


        // Districts use the key "kategories2[]". For example, ids 4 and 9 give
        // "kategories2[]=4&kategories2[]=9".
        abfallDistrictFilterItemsAdapter.checkedItems.forEachIndexed { _, model ->
            selectedIdsInStringDistrict.add("kategories2[]="+model!!.id)
            println("selectedIdsInStringDistrict" +selectedIdsInStringDistrict)
        }
        combinedIdsStringDistrict = selectedIdsInStringDistrict.joinToString("&")
        println("combinedIdsStringDistrict" +combinedIdsStringDistrict)
        // jsonUrlPrepare appends the id strings and combinedTimestampString to filterUrl.
        bundle[ABFALL_FILTER_URL_PASS] = jsonUrlPrepare()
        bundle[ABFALL_FILTER_ACTIVE_STATE] = "true"
        NotificationCenter.postNotification(this, NotificationType.AbfallFilterUrlPass, bundle )
        finish()
    }
    /**
     * Clears every isSelected flag and redraws both lists. It then wipes the counts, stored
     * preferences and dates through clearElements and restores the default picker bounds.
     */
    private fun resetPressed() {
         // The !! throws if the full list contains a null element.
         abfallTypeFilterItems.forEachIndexed() { index, selected ->
             selected!!.isSelected = false
             println("isSelected" + (abfallTypeFilterItems[index]?.isSelected ?: true))
         }
        abfallTypeFilterItemsAdapter.notifyDataSetChanged()


        abfallDistrictFilterItems.forEachIndexed() { index, selected ->
            selected!!.isSelected = false
            println("isSelectedDistrict" + (abfallDistrictFilterItems[index]?.isSelected ?: true))
        }
        abfallDistrictFilterItemsAdapter.notifyDataSetChanged()


        /**Hides the reset button after a short delay**/
        val handler = Handler()
        handler.postDelayed(Runnable {
            resetToolBarTextView.visibility = View.GONE
        }, 200)

        clearElements()
        resetThedatePickerLimits()
    }
    /**
     * Restores the stored from and till timestamps into labels, cross icons and picker bounds.
     * With no stored value it shows the placeholder and uses the default bounds of today to the
     * helper's maximum date.
     */
    private fun checkSharedPreferences()
    {
        if( sharedPreference.getValueString(ABFALL_FILTER_FROM_DATE) != null){
            println("sharedPreference")
            // toLong throws NumberFormatException if the stored string is not a number.
            selectedTimestampFrom = sharedPreference.getValueString(ABFALL_FILTER_FROM_DATE)!!.toLong()
            println("dateValue  "+selectedTimestampFrom)
            fromDateValueTextView.text = helper.getDateOnlyDatePicker(selectedTimestampFrom)
            // selectedTimestampTill is still 0 at this point, for example
            // "date_from=1700000000&date_to=0". The till branch below rebuilds the string when a
            // till date is stored.
            combinedTimestampString = "date_from="+selectedTimestampFrom+"&date_to="+selectedTimestampTill
           widthCrossShow(fromDateCrossImageView)
            // A stored from date becomes the earliest day the till dialog allows.
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom)!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        }
        else{
            println("errrorf nullll")
            widthCrossHide(fromDateCrossImageView)
            fromDateValueTextView.text = emptyBracketsDateValue
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        }
        // A stored till date caps the from dialog at that day, while the from dialog's minimum
        // stays today.
        if( sharedPreference.getValueString(ABFALL_FILTER_TILL_DATE) != null){
            println("sharedPreference")
            selectedTimestampTill = sharedPreference.getValueString(ABFALL_FILTER_TILL_DATE)!!.toLong()
            println("dateValue till  "+selectedTimestampTill)
            tillDateValueTextView.text =helper.getDateOnlyDatePicker(selectedTimestampTill)
            combinedTimestampString = "date_from="+selectedTimestampFrom+"&date_to="+selectedTimestampTill
            widthCrossShow(tillDateCrossImageView)
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill)!!
        }else{
            println("errrorf nullll")
            tillDateValueTextView.text =emptyBracketsDateValue
            widthCrossHide(tillDateCrossImageView)
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        }
        // Shows reset if any restored selection or date is present. Unlike
        // checkValuesForResetBtnOnlyDate, it never calls clearElements.
        checkValuesForResetBtn()
    }
    /**
     * Puts both pickers back to the range from today to helper.tillMaxDateTimestampDatePicker().
     */
    private fun resetThedatePickerLimits(){
        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
    }

    /**
     * Widens the cross to 24 dp converted to pixels. requestLayout is needed for the changed
     * layout width to take effect.
     */
    private fun widthCrossShow(imageView: ImageView) {
        imageView.layoutParams.width = helper.dpsToPixels(this, 24)
        imageView.requestLayout()
    }

    private fun widthCrossHide(imageView: ImageView) {
        imageView.layoutParams.width = helper.dpsToPixels(this, 0)
        imageView.requestLayout()
    }

    /**
     * Clears the from date. It hides the cross, shows "--" and sets selectedTimestampFrom to the
     * current time rather than 0.
     */
    private fun fromCrossPressed() {
        widthCrossHide(fromDateCrossImageView)
        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        minDateMilliSecondsPicker2 = minDateMilliSecondsPicker1
        // This overrides the maximum set two lines up, so the from dialog's maximum becomes the
        // current till timestamp.
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill)!!
        selectedTimestampFrom = todayDateDefaultTimestamp()
        selectedFromDateString = ""
        fromDateValueTextView.text = "--"
        // The literal "--" equals emptyBracketsDateValue. When both labels are empty, the stored
        // from date is removed and the bounds are reset instead of saved.
        if(fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--"){
            Log.e("","zambeel")
            sharedPreference.removeValue(ABFALL_FILTER_FROM_DATE)
            resetThedatePickerLimits()
            checkValuesForResetBtnOnlyDate()
            return
        }
        Log.e("","qafeel")

        // With a till date still set, the current time is stored as the from date.
        // checkSharedPreferences will therefore show today's date as the from date on the next
        // opening.
        sharedPreference.save(ABFALL_FILTER_FROM_DATE,selectedTimestampFrom.toString())
       combinedTimestampString = "date_from="+selectedTimestampFrom+"&date_to="+selectedTimestampTill
        checkValuesForResetBtnOnlyDate()
    }

    /**
     * Clears the till date. selectedTimestampTill becomes one year from now, not 0, so
     * combinedTimestampString still holds a till value.
     */
    private fun tillCrossPressed() {
        widthCrossHide(tillDateCrossImageView)
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        maxDateMilliSecondsPicker2 = maxDateMilliSecondsPicker1
        // The till dialog may not start before the current from timestamp.
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom)!!
        selectedTimestampTill = tillDateDefaultTimestamp()
        selectedTillDateString = ""
        tillDateValueTextView.text = "--"
        if(fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--"){
            Log.e("","zambeel")
            sharedPreference.removeValue(ABFALL_FILTER_TILL_DATE)
            resetThedatePickerLimits()
            checkValuesForResetBtnOnlyDate()
            return
        }
        Log.e("","qafeel")
        sharedPreference.save(ABFALL_FILTER_TILL_DATE,selectedTimestampTill.toString())
        combinedTimestampString = "date_from="+selectedTimestampFrom+"&date_to="+selectedTimestampTill
        checkValuesForResetBtnOnlyDate()
    }

    /**
     * Like checkValuesForResetBtn, but when nothing is selected it also calls clearElements, which
     * removes stored data and posts an inactive filter.
     */
    private fun checkValuesForResetBtnOnlyDate() {
        if(checkedItemsFromViewCount == 0 && checkedItemsFromViewCountDistrict == 0 && fromDateValueTextView.text == "--" && tillDateValueTextView.text == "--")
        {
            resetToolBarTextView.visibility  = View.GONE
            clearElements()
        }
        //This will show the reset button
        else {
            resetToolBarTextView.visibility = View.VISIBLE
        }

    }
    /**
     * Opens the from picker within the Picker1 bounds, starting at the shown date if one is set
     * and at today otherwise. The listener stores the chosen day and tightens the till dialog's
     * minimum.
     */
    private fun showDatePickerDialogFrom() {
        val c = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = monthOfYear
            c[Calendar.DAY_OF_MONTH] = dayOfMonth
            // Fills both timestamps when from is still 0. For example, if no date is set, till
            // becomes now plus one year, and from is then overwritten by the chosen day below.
            preAssignDefaultDateTimestamp()
            // In locales whose short month name already ends with a dot, this pattern yields "..",
            // which the check below collapses to a single ".".
            val myFormat = "dd. MMM. yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
            //Formatted Date
            var formattedDate = sdf.format(c.time)
            val checkDotsWithDate = formattedDate
            if (checkDotsWithDate.contains("..")) {
                println("checkDotsWithDate.contains")
                formattedDate = checkDotsWithDate.replace("..", ".")
            }
            selectedFromDateString = formattedDate
            fromDateValueTextView.text = formattedDate
            widthCrossShow(fromDateCrossImageView)


            // c keeps the current time of day, so the timestamp is the chosen day at the current
            // clock time.
            val milliTime = c.time.time   // it will give milliseconds from 1970
            // Integer division drops the milliseconds; for example, 1700000000123 ms becomes
            // 1700000000 s.
            val tillTime = milliTime / 1000  // it will give seconds from 1970
            println("FromTime  "+tillTime)
            selectedTimestampFrom = tillTime
            combinedTimestampString = "date_from="+selectedTimestampFrom+"&date_to="+selectedTimestampTill
            checkValuesForResetBtn()
            // The chosen from day becomes the till dialog's earliest allowed date.
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom)!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!

        }

        val datePickerDialog  : DatePickerDialog
        if(fromDateValueTextView.text != emptyBracketsDateValue) {
            val correctedIn  = helper.getDateTime(selectedTimestampFrom)
            println("correctedIn  "+correctedIn.toString())
            // Expects helper.getDateTime to give day.month.year separated by dots. Fewer than
            // three parts makes the index access throw.
            val wholeDateString = correctedIn.toString().split(".")
            var date = wholeDateString[0]
            var month = wholeDateString[1]
            val year = wholeDateString[2]
       // Runs only when the first character is "0", then removes every "0". For example, "05"
       // becomes "5", while "10" is left untouched because it does not start with "0".
       if ((date.first().toString()) == "0") {
                date = date.replace("0", "")
            }

            if ((month.first().toString()) == "0") {
                month = month.replace("0", "")
            }
            // dateString1 is only printed and takes no part in the dialog.
            val dateString1 = date + month + year
            println(dateString1)

            // The month is decremented because DatePickerDialog months are zero-based; for
            // example, "3" opens March as 2.
            datePickerDialog =  DatePickerDialog(
                this,R.style.DialogTheme,
                dateSetListener,
                // set DatePickerDialog to point to the selected date when it loads up
                year.toInt(),
                month.toInt()-1,
                date.toInt()
            )
            // DatePicker bounds are in milliseconds, matching the values getDateMilliSeconds
            // returns.
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker1
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker1
        }
        else{
             datePickerDialog = DatePickerDialog(
                this,R.style.DialogTheme,
                dateSetListener,
                // set DatePickerDialog to point to today's date when it loads up
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker1
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker1
        }

        // The transparent drawable is replaced by the rounded background resource set right after
        // it.
        val dialogColor = ColorDrawable(Color.TRANSPARENT)
        datePickerDialog.window!!.setBackgroundDrawable(dialogColor)
        datePickerDialog.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)
        datePickerDialog.show()
    }
    /**
     * Mirror of the from picker for the till date. It uses the Picker2 bounds and, on selection,
     * caps the from dialog at the chosen day.
     */
    private fun showDatePickerDialogTill() {
        val c = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = monthOfYear
            c[Calendar.DAY_OF_MONTH] = dayOfMonth
            // If from is still 0, from becomes now and till becomes now plus one year, and the
            // chosen till day then overwrites till.
            preAssignDefaultDateTimestamp()
            val myFormat = "dd. MMM. yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
            //Formatted Date
            var formattedDate = sdf.format(c.time)
            val checkDotsWithDate = formattedDate
            if (checkDotsWithDate.contains("..")) {
                println("checkDotsWithDate.contains")
                formattedDate = checkDotsWithDate.replace("..", ".")
            }
            selectedTillDateString = formattedDate
            tillDateValueTextView.text = formattedDate
            widthCrossShow(tillDateCrossImageView)

            val milliTime = c.time.time   // it will give milliseconds from 1970
            val tillTime = milliTime / 1000  // it will give seconds from 1970
            println("TillTime  "+tillTime)
            selectedTimestampTill = tillTime
            combinedTimestampString = "date_from="+selectedTimestampFrom+"&date_to="+selectedTimestampTill
            checkValuesForResetBtn()
            // Once a till day is chosen, the from dialog spans today to that day.
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill)!!
        }


        val datePickerDialog  : DatePickerDialog
        if(tillDateValueTextView.text != emptyBracketsDateValue) {
            val correctedIn  = helper.getDateTime(selectedTimestampTill)
            println("correctedIn  "+correctedIn.toString())
            val wholeDateString = correctedIn.toString().split(".")
            var date = wholeDateString[0]
            var month = wholeDateString[1]
            val year = wholeDateString[2]

            if ((date.first().toString()) == "0") {
                date = date.replace("0", "")
            }

            if ((month.first().toString()) == "0") {
                month = month.replace("0", "")
            }

            val dateString1 = date + month + year
            println(dateString1)

            datePickerDialog =  DatePickerDialog(
                this,R.style.DialogTheme,
                dateSetListener,
                // set DatePickerDialog to point to the selected date when it loads up
                year.toInt(),
                month.toInt()-1,
                date.toInt()
            )
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker2
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker2
        }
        else{
             datePickerDialog = DatePickerDialog(
                this,R.style.DialogTheme,
                dateSetListener,
                // set DatePickerDialog to point to today's date when it loads up
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.datePicker.minDate = minDateMilliSecondsPicker2
            datePickerDialog.datePicker.maxDate = maxDateMilliSecondsPicker2
        }
        val dialogColor = ColorDrawable(Color.TRANSPARENT)
        datePickerDialog.window!!.setBackgroundDrawable(dialogColor)
        datePickerDialog.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)
        datePickerDialog.show()
    }
    /**
     * Gives both timestamps and date strings a default only when no from date exists yet. A from
     * value of 0 therefore acts as the "never picked" marker.
     */
    private fun preAssignDefaultDateTimestamp() {
        if(selectedTimestampFrom == 0L) {
            selectedTimestampFrom = todayDateDefaultTimestamp()
            selectedTimestampTill = tillDateDefaultTimestamp()
            selectedFromDateString = (helper.getDateOnlyDatePicker(todayDateDefaultTimestamp())).toString()
            selectedTillDateString = (helper.getDateOnlyDatePicker(tillDateDefaultTimestamp())).toString()
        }
    }

    /**
     * Returns the current time in epoch seconds, including the time of day.
     */
    private fun todayDateDefaultTimestamp(): Long {
        val today = Calendar.getInstance().time //getting date
        val todayMilliTime = today.time   // it will give milliseconds from 1970
        val todayTillTime = todayMilliTime / 1000  // it will give seconds from 1970

        println("today  "+todayTillTime)
        return todayTillTime
    }
    /**
     * Adds one calendar year; Calendar.add turns Feb 29 into Feb 28 of the next year.
     */
    private fun tillDateDefaultTimestamp(): Long {
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 1)
        val nextYearCurrent = nextYear.time
        val nextYearCurrentMilliTime = nextYearCurrent.time   // it will give milliseconds from 1970
        val nextYearCurrentTillTime = nextYearCurrentMilliTime / 1000  // it will give seconds from 1970
        println("next year  "+nextYearCurrentTillTime)
        return nextYearCurrentTillTime
    }

    /**
     * Only toggles reset visibility from the two counts and the two labels; no state is cleared
     * here.
     */
    private fun checkValuesForResetBtn() {
        if(checkedItemsFromViewCount == 0 && checkedItemsFromViewCountDistrict == 0 && fromDateValueTextView.text == emptyBracketsDateValue && tillDateValueTextView.text == emptyBracketsDateValue)
        {
            resetToolBarTextView.visibility  = View.GONE
        }
        //This will show the reset button
        else {
            resetToolBarTextView.visibility  = View.VISIBLE

        }
    }

    /**
     * Returns the screen to "no filter": it empties ids, counts, adapter checked lists and dates,
     * removes all four stored keys, rebuilds filterUrl from baseUrl and posts it with active state
     * "false".
     */
    private fun clearElements(){
        selectedIdsInString.clear()
        combinedIdsString = ""
        checkedItemsFromViewCount = 0
        selectedIdsInStringDistrict.clear()
        combinedIdsStringDistrict = ""
        checkedItemsFromViewCountDistrict = 0
        // Resets the URL so a later jsonUrlPrepare appends to a fresh base and not to earlier
        // filter parts.
        filterUrl = config.abfallkalenderUrl(baseUrl)
        abfallTypeFilterItemsAdapter.checkedItems.clear()
        abfallDistrictFilterItemsAdapter.checkedItems.clear()
        retrieveAbfallTypeSelectedItems.clear()
        retrieveAbfallDistrictSelectedItems.clear()
        sharedPreference.removeValue(ABFALL_FILTER_MODEL_ITEMS)
        sharedPreference.removeValue(ABFALL_FILTER_MODEL_ITEMS_DISTRICT)
        sharedPreference.removeValue(ABFALL_FILTER_FROM_DATE)
        sharedPreference.removeValue(ABFALL_FILTER_TILL_DATE)
        combinedTimestampString = ""
        selectedFromDateString = ""
        selectedTillDateString = ""
        selectedTimestampFrom = 0
        selectedTimestampTill = 0
        fromDateValueTextView.text = emptyBracketsDateValue
        tillDateValueTextView.text = emptyBracketsDateValue
        widthCrossHide(fromDateCrossImageView)
        widthCrossHide(tillDateCrossImageView)

        // Posting here tells listeners that the filter is off, even though the screen stays open.
        val bundle = HashMap<String, String>()
        bundle[ABFALL_FILTER_URL_PASS] = filterUrl
        bundle[ABFALL_FILTER_ACTIVE_STATE] = "false"
        NotificationCenter.postNotification(this, NotificationType.AbfallFilterUrlPass, bundle )
    }
    /**
     * Appends each non-empty part with "&". For example, base "X", types "kategories[]=3", no
     * districts and dates "date_from=1&date_to=2" give "X&kategories[]=3&date_from=1&date_to=2".
     * filterUrl itself is changed too.
     */
    private fun jsonUrlPrepare():String {
        if(combinedIdsString.isNotEmpty()){
            filterUrl =  "$filterUrl&$combinedIdsString"
        }
        if(combinedIdsStringDistrict.isNotEmpty()){
            filterUrl =  "$filterUrl&$combinedIdsStringDistrict"
        }
        if(combinedTimestampString.isNotEmpty()){
            filterUrl = "$filterUrl&$combinedTimestampString"
        }

        return filterUrl
    }
    /**
     * Saves the chosen dates through the wrapper and both checked lists as Gson JSON in the
     * default preferences. initView and checkSharedPreferences read these back on the next
     * opening.
     */
    override fun onPause() {
        super.onPause()
        //Storing Selected Items into Shared Preferences
        println("onPause")
        // A date is saved only when its string was set by a picker or by
        // preAssignDefaultDateTimestamp; a cleared date leaves the stored value as it is.
        if(selectedFromDateString.isNotEmpty()){
            sharedPreference.save(ABFALL_FILTER_FROM_DATE,selectedTimestampFrom.toString())
        }
        if(selectedTillDateString.isNotEmpty()){
            sharedPreference.save(ABFALL_FILTER_TILL_DATE,selectedTimestampTill.toString())
        }

        val editor: SharedPreferences.Editor =
            PreferenceManager.getDefaultSharedPreferences(this).edit()

        /**objects related to Recycler Views*/
        val gson = Gson()
        // Serializes the adapter's current checked objects, so a list emptied by clearElements is
        // stored as an empty JSON array.
        val json: String = gson.toJson(abfallTypeFilterItemsAdapter.checkedItems)
        editor.putString(
            ABFALL_FILTER_MODEL_ITEMS, json
        )

        val jsonDistrict: String = gson.toJson(abfallDistrictFilterItemsAdapter.checkedItems)
        editor.putString(
            ABFALL_FILTER_MODEL_ITEMS_DISTRICT, jsonDistrict

        )
        /**objects related to Recycler Views*/
        editor.apply()
    }

    /**
     * Every activity started from here slides up while this one stays in place.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(
            R.anim.slide_up,
            R.anim.stay
        ) //animation of new activity and exiting activity
    }

    /**
     * Runs after super.finish so the closing slide-down replaces the default exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.stay,
            R.anim.slide_down
        ) //animation of new activity and exiting activity
    }

    override fun onDestroy() {
        super.onDestroy()
        println("abfall filter destroy")
    }

    override fun onResume() {
        super.onResume()
        println("abfall filter onResume")
    }

    /**
     * Reads the stored JSON for key and deserializes it with the Type from
     * AbfallFilterActivityGetArrayListTypeClosure. Without stored JSON, it returns
     * retrieveAbfallTypeSelectedItems unchanged.
     */
    private fun getArrayList(key: String?): MutableList<AbfallTypeFilterSelectedDataModel?> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)
        return if (json != null) {
            println("json != null")
            val type = AbfallFilterActivityGetArrayListTypeClosure().type
            gson.fromJson(json,type)

        } else retrieveAbfallTypeSelectedItems
    }


    /**
     * Same as getArrayList, but for district items and with
     * AbfallFilterActivityGetArrayListDistrictTypeClosure supplying the Type.
     */
    private fun getArrayListDistrict(key: String?): MutableList<AbfallDistrictFilterSelectedDataModel?> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)
        return if (json != null) {
            println("json != null")
            val type = AbfallFilterActivityGetArrayListDistrictTypeClosure().type
            gson.fromJson(json,type)

        } else retrieveAbfallDistrictSelectedItems
    }

}
