/*
 * Lets the user filter the waste calendar by type, district and an optional date range, fetches
 * the matching entries and writes them to the device calendar. onCreate takes the filter lists,
 * dashboard item and base URL from the intent. The list adapters and date dialogs then update
 * shared fields, which also decide whether the reset action shows. The export button builds a
 * query URL from those fields and fetches items with OkHttp into abfallItems. A non-empty result
 * goes through the calendar permission check. On API 26 and above an ICS file is then handed to a
 * calendar app; older levels insert events through the calendar provider.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.Manifest
import android.accounts.AccountManager
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallDistrictFilterItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallDistrictFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallTypeFilterItemsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallTypeFilterSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.io.IOException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Handlers share state only through the fields below. After each change, the reset action's
 * visibility is recomputed from the two checked counts and the two date labels.
 */
class AbfallExportAppointmentActivity: BaseActivityOrientation() {
    private val mainConfig = MainConfig()
    private lateinit var resetToolBarTextView : Button
    private val config : AppConfig = AppConfig()
    private val helper = HelperDate()
    private lateinit var mainTopCoordinatorLayout : CoordinatorLayout
    private lateinit var recyclerViewTypeTitleTextView : TextView
    private lateinit var dateTitleTextView : TextView
    private lateinit var fromDateTitleTextView : TextView
    private lateinit var tillDateTitleTextView : TextView
    private lateinit var fromDateValueTextView : TextView
    private lateinit var tillDateValueTextView : TextView
    private lateinit var fromDateRelativeLayout : RelativeLayout
    private lateinit var tillDateRelativeLayout : RelativeLayout
    private lateinit var fromDateCrossImageView : ImageView
    private lateinit var tillDateCrossImageView : ImageView
    private lateinit var filterItemsRecyclerViewType : RecyclerView
    private lateinit var filterItemsRecyclerViewDistrict : RecyclerView
    private lateinit var abfallTypeFilterItemsAdapter : AbfallTypeFilterItemsListAdapter
    private lateinit var abfallDistrictFilterItemsAdapter : AbfallDistrictFilterItemsListAdapter
    private lateinit var exportTerminBtnRelativeLayout : RelativeLayout
    private lateinit var exportTerminBtnTextTitle : TextView
    private lateinit var exportTerminBtnSmallIconImageView : ImageView
    /**
     * Query fragments built on export: each entry is kategories[]=<id> for a checked type, and
     * combinedIdsString joins them with &. Example: checked ids 3 and 7 give
     * kategories[]=3&kategories[]=7.
     */
    private var selectedIdsInString = ArrayList<String>()
    private var combinedIdsString  = ""
    /**
     * District counterpart of the type fragments, using the kategories2[] key; district id 2 alone
     * gives kategories2[]=2.
     */
    private var selectedIdsInStringDistrict = ArrayList<String>()
    private var combinedIdsStringDistrict  = ""
    /**
     * Seconds since the epoch, not milliseconds. A value of 0 means no date has been chosen yet,
     * which is what preAssignDefaultDateTimestamp tests for.
     */
    private  var selectedTimestampFrom : Long = 0
    private  var selectedTimestampTill : Long = 0
    /**
     * Either empty or date_from=<from seconds>&date_to=<till seconds>; jsonUrlPrepare appends it
     * only when it is non-empty.
     */
    private  var combinedTimestampString : String = ""
    private  var selectedFromDateString : String = ""
    private  var selectedTillDateString : String = ""
    /**
     * Mirror the size of each adapter's checkedItems. They drive the nothing-selected checks in
     * exportTerminBtnPressed and the reset-action logic, and clearElements sets both back to 0.
     */
    private var checkedItemsFromViewCount = 0
    private var checkedItemsFromViewCountDistrict = 0
    /**
     * Label text meaning no date is chosen. The date handlers compare the labels against this
     * field and, in the cross handlers, against the literal --, so the two must stay equal.
     */
    private var emptyBracketsDateValue = "--"
    private var dashboardItem : DashboardEntity? = null
    private var retrieveAbfallTypeSelectedItems : MutableList<AbfallTypeFilterSelectedDataModel?> = ArrayList()
    private var retrieveAbfallDistrictSelectedItems : MutableList<AbfallDistrictFilterSelectedDataModel?> = ArrayList()
    /**
     * Millisecond bounds for the DatePicker: Picker1 limits the from dialog and Picker2 the till
     * dialog. Picking a from date raises the till minimum, and picking a till date lowers the from
     * maximum, which keeps from no later than till in the dialogs.
     */
    private var maxDateMilliSecondsPicker1 : Long = 0
    private var minDateMilliSecondsPicker1 : Long = 0
    private var maxDateMilliSecondsPicker2 : Long = 0
    private var minDateMilliSecondsPicker2 : Long = 0
    /**
     * Runs the per-item calendar insert jobs of addEventToDefaultCalendar on the IO dispatcher.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + Job())
    private var mCalendarPermissionsGranted = false
    /**
     * Set when the snackbar sends the user to the app settings; onResume checks it once and clears
     * it, then retries the export if both calendar permissions are now granted.
     */
    private var goToSettingsFlagForCalendar = false
    /**
     * Received through the intent in onCreate; entries may be null. The adapters get filterNotNull
     * copies that hold the same objects, so the isSelected flags set on these entries are what the
     * lists display.
     */
    private var abfallTypeFilterItems: MutableList<AbfallTypeFilterSelectedDataModel?> = ArrayList()
    private var abfallDistrictFilterItems: MutableList<AbfallDistrictFilterSelectedDataModel?> = ArrayList()
    /**
     * Collects the ContentValues returned by createEvent, one per item per device calendar.
     */
    private var eventsPrepareArray: MutableList<ContentValues> = ArrayList()
    private var filterUrl : String = ""
    private var baseUrl : String = ""
    private var navigationTitle : String = ""
    private var hud: KProgressHUD? = null
    /**
     * Entries from the last server response. fetchJsonForFilter clears it before each request and
     * fills it on the OkHttp callback thread; both export paths read it afterwards.
     */
    var abfallItems: MutableList<AbfallItemsEntity?> = ArrayList()
    /**
     * Shared HTTP client with 10 s connect and write timeouts, a 30 s read timeout and retry on
     * connection failure. Its interceptor adds the X-App-Version header to every request it sends.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(builder.build())
        }
        .build()
    companion object {
        // Request code for the calendar permission request; onRequestPermissionsResult acts only
        // on this value.
        private const val PERMISSIONS_REQUEST_WRITE_CALENDAR =123
        private const val WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR
        private const val READ_CALENDAR = Manifest.permission.READ_CALENDAR
    }
    /**
     * Precondition: the starting intent must carry all four extras, since a missing one reaches a
     * non-null cast and throws. initView must run before preSetTheDates, because preSetTheDates
     * writes into views that initView looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abfall_export_appointment_activity)
        abfallTypeFilterItems = intent.extras?.get("ABFALL_TYPE_FILTER_ITEMS") as MutableList<AbfallTypeFilterSelectedDataModel?>
        abfallDistrictFilterItems = intent.extras?.get("ABFALL_DISTRICT_FILTER_ITEMS") as MutableList<AbfallDistrictFilterSelectedDataModel?>
        dashboardItem = intent.extras?.get("ABFALL_FILTER_DASHBOARD_ITEM") as DashboardEntity
        baseUrl = intent.extras?.get("ABFALL_FILTER_BASE_URL") as String
        // Unfiltered endpoint. jsonUrlPrepare and clearElements rebuild the URL from it, so filter
        // parameters never accumulate across exports.
        filterUrl = AppConfig().abfallkalenderUrl(baseUrl)
        this.initView()
        preSetTheDates()
    }
    /**
     * Starts both date labels at --, collapses both cross icons, and sets both picker ranges from
     * today to the helper's maximum.
     */
    private fun preSetTheDates() {
        println("errrorf nullll")
        widthCrossHide(fromDateCrossImageView)
        fromDateValueTextView.text = emptyBracketsDateValue
        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        println("errrorf nullll")
        tillDateValueTextView.text = emptyBracketsDateValue
        widthCrossHide(tillDateCrossImageView)
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
    }
    /**
     * Binds the views and tints them with GlobalApplication.abfallTintColor; Color.parseColor
     * throws IllegalArgumentException on a malformed value. Then wires the date rows, the crosses
     * and the reset and export actions, and builds both filter adapters.
     */
    private fun initView() {
        val toolbar: Toolbar = findViewById(R.id.abfall_export_termin_toolbar) // Attaching the layout to the toolbar object
        mainTopCoordinatorLayout = findViewById(R.id.abfall_export_termin_coordinator_layout)
        resetToolBarTextView = findViewById(R.id.abfall_export_termin_toolbar_reset_textView)
        filterItemsRecyclerViewType = findViewById(R.id.abfall_type_export_termin_recyclerView)
        filterItemsRecyclerViewDistrict = findViewById(R.id.abfall_district_export_termin_recyclerView)
        recyclerViewTypeTitleTextView = findViewById(R.id.abfall_export_termin_list_view_title_textView)
        fromDateCrossImageView = findViewById(R.id.abfall_export_termin_from_date_cross_imageView)
        tillDateCrossImageView = findViewById(R.id.abfall_export_termin_till_date_cross_imageView)
        dateTitleTextView = findViewById(R.id.abfall_export_termin_date_picker_view_title_textView)
        fromDateTitleTextView = findViewById(R.id.abfall_export_termin_from_date_title_TextView)
        fromDateValueTextView = findViewById(R.id.abfall_export_termin_from_date_value_TextView)
        tillDateTitleTextView = findViewById(R.id.abfall_export_termin_till_date_title_TextView)
        tillDateValueTextView = findViewById(R.id.abfall_export_termin_till_date_value_TextView)
        fromDateRelativeLayout = findViewById(R.id.abfall_export_termin_from_main_relativeLayout)
        tillDateRelativeLayout = findViewById(R.id.abfall_export_termin_till_main_relativeLayout)
        exportTerminBtnRelativeLayout = findViewById(R.id.abfall_export_termin_btn_relativeLayout)
        exportTerminBtnTextTitle = findViewById(R.id.abfall_export_termin_btn_textView)
        exportTerminBtnSmallIconImageView = findViewById(R.id.abfall_export_termin_icon_imageView)
        exportTerminBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.abfallTintColor))
        // dashboardItem is set in onCreate before this runs; the !! throws if it is null.
        navigationTitle = dashboardItem!!.navTitle
        dateTitleTextView.setOnClickListener {
            println("dateTitleTextView   ")
        }
        fromDateRelativeLayout.setOnClickListener {
            println("fromDateRelativeLayout   ")
            showDatePickerDialogFrom()
        }
        tillDateRelativeLayout.setOnClickListener {
            println("tillDateRelativeLayout   ")
            showDatePickerDialogTill()

        }
        fromDateCrossImageView.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor))
        fromDateCrossImageView.setOnClickListener {
            Log.e("super","fromCross")
            fromCrossPressed()
        }
        tillDateCrossImageView.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor))
        tillDateCrossImageView.setOnClickListener {
            Log.e("super","tillCross")
            tillCrossPressed()
        }

        // Seeds the counts from previously retrieved selections. Each selection then marks the
        // filter item with the same id as selected, so the list shows it checked; a selection
        // whose id has no match is skipped by firstOrNull.
        checkedItemsFromViewCount=retrieveAbfallTypeSelectedItems.size
        checkedItemsFromViewCountDistrict=retrieveAbfallDistrictSelectedItems.size
        for (i in 0 until retrieveAbfallTypeSelectedItems.size){
            println("retrieve       ${retrieveAbfallTypeSelectedItems[i]?.isSelected}${retrieveAbfallTypeSelectedItems[i]!!.title}")
            retrieveAbfallTypeSelectedItems[i]?.let {item ->
                abfallTypeFilterItems.firstOrNull { it!!.id == item.id }?.isSelected = true
            }
        }
        for (i in 0 until retrieveAbfallDistrictSelectedItems.size){
            println("retrieve District     ${retrieveAbfallDistrictSelectedItems[i]?.isSelected}${retrieveAbfallDistrictSelectedItems[i]!!.title}")
            retrieveAbfallDistrictSelectedItems[i]?.let {item ->
                abfallDistrictFilterItems.firstOrNull { it!!.id == item.id }?.isSelected = true
            }
        }
        for (item in abfallDistrictFilterItems){
            println("config.abfallDistrictFilterItems"+(item?.title ?: "uijjjjj"))
        }

        for (item in abfallTypeFilterItems){
            println("config.abfallFilterItemseeee"+(item?.title ?: "uijjjjj"))
        }

        // Registers the toolbar as the action bar with the up arrow shown; navigation clicks go
        // back and the title comes from the dashboard item.
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar // get the actionbar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        setSupportActionBar(toolbar)
        val actionBar2 = supportActionBar

        if (actionBar2 != null) {
            setSupportActionBar(toolbar)
            actionBar2.setDisplayHomeAsUpEnabled(true)
            actionBar2.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar2.title = navigationTitle
        }
        // The reset action starts hidden and appears only once a type, district or date is chosen.
        resetToolBarTextView.textSize = 17F
        resetToolBarTextView.visibility =View.GONE
        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor), PorterDuff.Mode.SRC_ATOP)
        resetToolBarTextView.setTextColor(Color.parseColor(GlobalApplication.abfallTintColor))
        resetToolBarTextView.setOnClickListener {
            resetPressed()
        }
        // Called by the adapter with the toggled item, after which the count is read back from
        // checkedItems. When no type, no district and no date remain, the reset action hides and
        // clearElements wipes the rest of the filter state.
        abfallTypeFilterItemsAdapter = AbfallTypeFilterItemsListAdapter(this, abfallTypeFilterItems.filterNotNull(), dashboardItem){ item: AbfallTypeFilterSelectedDataModel ->
            println("listenerjjjj"+item.title)
            checkedItemsFromViewCount=abfallTypeFilterItemsAdapter.checkedItems.size
            println("checkedItemsFromViewCount"+checkedItemsFromViewCount)
            if(checkedItemsFromViewCount==0 && checkedItemsFromViewCountDistrict==0 && fromDateValueTextView.text ==emptyBracketsDateValue && tillDateValueTextView.text==emptyBracketsDateValue){
                resetToolBarTextView.visibility =View.GONE
                clearElements()
            }else{
                resetToolBarTextView.visibility =View.VISIBLE
            }
        }
        // Same rule as the type adapter callback, but refreshing the district count.
        abfallDistrictFilterItemsAdapter = AbfallDistrictFilterItemsListAdapter(this, abfallDistrictFilterItems.filterNotNull(), dashboardItem){ item: AbfallDistrictFilterSelectedDataModel ->
            println("listenerjjjj"+item.title)
            checkedItemsFromViewCountDistrict=abfallDistrictFilterItemsAdapter.checkedItems.size
            println("checkedItemsFromViewCountDistrict"+checkedItemsFromViewCountDistrict)
            if(checkedItemsFromViewCount==0 && checkedItemsFromViewCountDistrict==0 && fromDateValueTextView.text ==emptyBracketsDateValue && tillDateValueTextView.text==emptyBracketsDateValue){
                resetToolBarTextView.visibility =View.GONE
                clearElements()
            }else{
                resetToolBarTextView.visibility =View.VISIBLE
            }
        }

        // Adds the retrieved selections to checkedItems, so the counts the export reads agree with
        // what the lists show as checked.
        for (k in 0 until retrieveAbfallTypeSelectedItems.size) {
            println("retrieve checkedItems      ${retrieveAbfallTypeSelectedItems[k]?.isSelected}${retrieveAbfallTypeSelectedItems[k]!!.title}")
            abfallTypeFilterItemsAdapter.checkedItems.add(retrieveAbfallTypeSelectedItems[k]!!)
        }
        abfallTypeFilterItemsAdapter.setItemClickListener(AbfallExportAppointmentActivityInitViewClosure14())

        for (k in 0 until  retrieveAbfallDistrictSelectedItems.size) {
            println("retrieve checkedItems  District   ${retrieveAbfallDistrictSelectedItems[k]?.isSelected}${retrieveAbfallDistrictSelectedItems[k]!!.title}")
            abfallDistrictFilterItemsAdapter.checkedItems.add(retrieveAbfallDistrictSelectedItems[k]!!)
        }
        abfallDistrictFilterItemsAdapter.setItemClickListener(AbfallExportAppointmentActivityInitViewClosure15())
        filterItemsRecyclerViewType.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerViewType.adapter = abfallTypeFilterItemsAdapter
        filterItemsRecyclerViewDistrict.layoutManager = LinearLayoutManager(this)
        filterItemsRecyclerViewDistrict.adapter = abfallDistrictFilterItemsAdapter
        todayDateDefaultTimestamp()
        exportTerminBtnRelativeLayout.setOnClickListener {
            exportTerminBtnPressed()
        }
    }

    /**
     * With no type, no district and both labels at --, this shows the empty-selection dialog
     * instead of fetching. Otherwise it rebuilds the id fragments from the adapters' checkedItems,
     * shows the progress HUD and requests the assembled URL.
     */
    private fun exportTerminBtnPressed() {
        val prefsUserSaveURL = HashMap<String, String?>()
        if(checkedItemsFromViewCount==0 && checkedItemsFromViewCountDistrict==0){
            if(fromDateValueTextView.text ==emptyBracketsDateValue){
                if(tillDateValueTextView.text==emptyBracketsDateValue){
                    prefsUserSaveURL["ABFALL_FILTER_URL_PASS"]= filterUrl
                    prefsUserSaveURL["ABFALL_FILTER_ACTIVE_STATE"]= "true"
                    showNoAppointmentSelectDialog()
                    Log.e("exportFilter",filterUrl)
                    return
                }
            }
        }
        // Cleared first, so repeated exports do not append duplicates of earlier ids.
        selectedIdsInString.clear()
        selectedIdsInStringDistrict.clear()
        for (i in 0 until abfallTypeFilterItemsAdapter.checkedItems.size){
            // The !! assumes checkedItems holds no null entry.
            selectedIdsInString.add("kategories[]="+abfallTypeFilterItemsAdapter.checkedItems[i]!!.id)
            println("selectedIdsInString${selectedIdsInString}")
        }
        combinedIdsString  = selectedIdsInString.joinToString("&")
        println("combinedIdsString${combinedIdsString}")

        for (i in 0 until abfallDistrictFilterItemsAdapter.checkedItems.size){
            selectedIdsInStringDistrict.add("kategories2[]="+abfallDistrictFilterItemsAdapter.checkedItems[i]!!.id)
            println("selectedIdsInStringDistrict${selectedIdsInStringDistrict}")
        }
        combinedIdsStringDistrict  = selectedIdsInStringDistrict.joinToString("&")
        println("combinedIdsStringDistrict${combinedIdsStringDistrict}")
        prefsUserSaveURL["ABFALL_FILTER_URL_PASS"]= jsonUrlPrepare()
        prefsUserSaveURL["ABFALL_FILTER_ACTIVE_STATE"]= "true"
        Log.e("exportFilterjsonUrlPrepare",jsonUrlPrepare())
        progressLoadingView()
        // The HUD shown above stays until a response, a failure or an export path dismisses it.
        fetchJsonForFilter(jsonUrlPrepare())
    }

    /**
     * Each call creates and shows a new cancellable HUD and replaces the hud reference, which all
     * later dismiss calls use.
     */
    private fun progressLoadingView(){
        hud =  KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }


    /**
     * Clears isSelected on every item of both lists, then refreshes the adapters so the checkboxes
     * redraw; the !! throws if an entry is null. Hiding the reset action is posted to run 200 ms
     * later on the main looper.
     */
    private fun resetPressed() {
        for (i in 0 until abfallTypeFilterItems.size){
            abfallTypeFilterItems[i]!!.isSelected = false
            println("isSelected${abfallTypeFilterItems[i]?.isSelected ?: true}")
        }
        abfallTypeFilterItemsAdapter.notifyDataSetChanged()

        for (i in 0 until abfallDistrictFilterItems.size){
            abfallDistrictFilterItems[i]!!.isSelected = false
            println("isSelectedDistrict${abfallDistrictFilterItems[i]?.isSelected ?: true}")
        }
        abfallDistrictFilterItemsAdapter.notifyDataSetChanged()

        Handler().postDelayed({
            resetToolBarTextView.visibility =View.GONE
        }, 200)

        // clearElements resets the ids, counts, timestamps and labels but not the picker bounds,
        // so those are restored separately afterwards.
        clearElements()
        resetThedatePickerLimits()

    }

    /**
     * Restores both pickers to the full range from today to the helper's maximum, undoing the
     * narrowing done when a date is picked.
     */
    private fun resetThedatePickerLimits() {
        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
    }

    /**
     * Shows the cross by giving it a width of 24 dp. requestLayout is needed because editing
     * layoutParams alone does not start a new layout pass.
     */
    private fun widthCrossShow(imageView: ImageView){
        imageView.layoutParams.width = helper.dpsToPixels(this, 24) // Set the width
        imageView.requestLayout()
    }
    /**
     * Hides the cross by setting its width to 0 px, so it stays in the layout but takes no space.
     */
    private fun widthCrossHide(imageView: ImageView){
        imageView.layoutParams.width = helper.dpsToPixels(this, 0) // Set the width
        imageView.requestLayout()
    }

    /**
     * Clears the from date. The from picker reopens from today up to the chosen till date, the
     * till picker minimum returns to today, and selectedTimestampFrom becomes now rather than 0.
     * If a till date remains, the query keeps date_from=<now>&date_to=<till>. When both labels end
     * at --, all bounds are reset and the reset check clears the filter.
     */
    private fun fromCrossPressed() {
        widthCrossHide(fromDateCrossImageView)
        minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        minDateMilliSecondsPicker2 = minDateMilliSecondsPicker1
        // Uses the chosen till as the from picker's upper bound; when no till is set,
        // resetThedatePickerLimits below replaces this value.
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill)!!
        selectedTimestampFrom = todayDateDefaultTimestamp()
        selectedFromDateString=""
        fromDateValueTextView.text="--"
        if(fromDateValueTextView.text == "--"){
            if (tillDateValueTextView.text == "--"){
                Log.e("","zambeel")
                resetThedatePickerLimits()
                checkValuesForResetBtnOnlyDate()
                return
            }
        }
        Log.e("","qafeel")
        combinedTimestampString = "date_from"+"="+selectedTimestampFrom + "&"+"date_to"+"="+selectedTimestampTill
        checkValuesForResetBtnOnlyDate()
    }

    /**
     * Mirror of fromCrossPressed. The till value becomes now plus one year, the till picker keeps
     * the chosen from date as its minimum, and the from picker's maximum returns to the helper
     * limit.
     */
    private fun tillCrossPressed() {
        widthCrossHide(tillDateCrossImageView)
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
        maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        maxDateMilliSecondsPicker2 = maxDateMilliSecondsPicker1
        minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom) !!
        selectedTimestampTill = tillDateDefaultTimestamp()
        selectedTillDateString=""
        tillDateValueTextView.text="--"
        if(fromDateValueTextView.text == "--"){
            if (tillDateValueTextView.text == "--"){
                Log.e("","zambeel")
                resetThedatePickerLimits()
                checkValuesForResetBtnOnlyDate()
                return
            }
        }

        Log.e("","qafeel")
        combinedTimestampString = "date_from"+"="+selectedTimestampFrom + "&"+"date_to"+"="+selectedTimestampTill
        checkValuesForResetBtnOnlyDate()
    }

    /**
     * Works like checkValuesForResetBtn, but when nothing at all is selected it also calls
     * clearElements, so clearing the last date wipes the remaining query state.
     */
    private fun checkValuesForResetBtnOnlyDate() {
        if(checkedItemsFromViewCount==0 && checkedItemsFromViewCountDistrict==0){
            if(fromDateValueTextView.text == "--"){
                if (tillDateValueTextView.text == "--"){
                    resetToolBarTextView.visibility =View.GONE
                    clearElements()
                    return
                }
            }
        }
        resetToolBarTextView.visibility =View.VISIBLE
    }
    /**
     * Opens the from date dialog. The callback swaps only the year, month and day and keeps the
     * current clock time, so the timestamp is the chosen day at the moment of picking. Example:
     * myCalendar.time.time of 12_345_678 ms becomes 12_345 s.
     */
    private fun showDatePickerDialogFrom() {
        val myCalendar = Calendar.getInstance()
        val datePickerOnDataSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            // On the first pick with no from date set, this fills in now and now plus one year, so
            // combinedTimestampString always gets both a from and a till value.
            preAssignDefaultDateTimestamp()
            // Where the locale's short month name already ends in a dot, the pattern's own dot
            // doubles it; the replace collapses .. to a single dot.
            val value = SimpleDateFormat("dd. MMM. yyyy", Locale.getDefault()).format(
                myCalendar.time
            )
            val checkDotsWithDate: String = if (value.contains("..")) {
                println("checkDotsWithDate.contains")
                value.replace("..", ".")
            } else {
                value
            }
            selectedFromDateString = checkDotsWithDate
            fromDateValueTextView.text = checkDotsWithDate
            widthCrossShow(fromDateCrossImageView)

            //Timestamp in this picker
            val checkTimestamp = myCalendar.time.time / 1000L
            println("FromTime  $checkTimestamp")
            selectedTimestampFrom = checkTimestamp
            combinedTimestampString = "date_from"+"="+selectedTimestampFrom + "&"+"date_to"+"="+selectedTimestampTill
            checkValuesForResetBtn()
            // Narrows the till dialog so it starts at the chosen from day.
            minDateMilliSecondsPicker2 = helper.getDateMilliSeconds(selectedTimestampFrom)!!
            maxDateMilliSecondsPicker2 = helper.getDateMilliSeconds(helper.tillMaxDateTimestampDatePicker())!!
        }
        val datePickerOnDataStartPostions: DatePickerDialog
        // Reopens the dialog at the stored date. The helper.getDateTime text is split on dots and
        // read as day, month and year, so it must have at least three dot-separated parts. A
        // leading zero is dropped (05 becomes 5), and the month is lowered by one because
        // DatePickerDialog months are zero-based.
        if(fromDateValueTextView.text != emptyBracketsDateValue){
            val correctedIn = "${helper.getDateTime(selectedTimestampFrom)}"
            println("correctedIn  $correctedIn")
            val dateTime = correctedIn.split(".")

            var day : String = dateTime[0]
            var month : String = dateTime[1]
            val year : String = dateTime[2]
            if(day.first()=='0'){
                day = day.replace("0","")
            }
            if(month.first()=='0'){
                month = month.replace("0","")
            }

            println(day + month + year)
            datePickerOnDataStartPostions = DatePickerDialog(
                this,
                R.style.DialogTheme,
                datePickerOnDataSetListener,
                year.toInt(),
                month.toInt() - 1,
                day.toInt()
            )
            datePickerOnDataStartPostions.datePicker.minDate = minDateMilliSecondsPicker1
            datePickerOnDataStartPostions.datePicker.maxDate = maxDateMilliSecondsPicker1

        }else{
            datePickerOnDataStartPostions = DatePickerDialog(
                this,
                R.style.DialogTheme,
                datePickerOnDataSetListener,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            datePickerOnDataStartPostions.datePicker.minDate = minDateMilliSecondsPicker1
            datePickerOnDataStartPostions.datePicker.maxDate = maxDateMilliSecondsPicker1
        }
        // The window is first made transparent and then given the rounded-corner drawable
        // resource.
        datePickerOnDataStartPostions.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        datePickerOnDataStartPostions.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)
        datePickerOnDataStartPostions.show()
    }
    /**
     * Opens the till date dialog with the same flow as the from dialog, but it stores
     * selectedTimestampTill and uses the Picker2 bounds.
     */
    private fun showDatePickerDialogTill() {
        val myCalendar = Calendar.getInstance()
        val datePickerOnDataSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            preAssignDefaultDateTimestamp()
            val value = SimpleDateFormat("dd. MMM. yyyy", Locale.getDefault()).format(
                myCalendar.time
            )
            val checkDotsWithDate: String = if (value.contains("..")) {
                println("checkDotsWithDate.contains")
                value.replace("..", ".")
            } else {
                value
            }
            selectedTillDateString = checkDotsWithDate
            tillDateValueTextView.text = checkDotsWithDate
            widthCrossShow(tillDateCrossImageView)
            //Timestamp in this picker
            val checkTimestamp = myCalendar.time.time / 1000L
            println("TillTime  $checkTimestamp")
            selectedTimestampTill = checkTimestamp
            combinedTimestampString = "date_from"+"="+selectedTimestampFrom + "&"+"date_to"+"="+selectedTimestampTill
            checkValuesForResetBtn()
            // After a till pick, the from dialog is limited to the range from today to the chosen
            // till day.
            minDateMilliSecondsPicker1 = helper.getDateMilliSeconds(todayDateDefaultTimestamp())!!
            maxDateMilliSecondsPicker1 = helper.getDateMilliSeconds(selectedTimestampTill) !!
        }
        val datePickerOnDataStartPostions: DatePickerDialog
        if(tillDateValueTextView.text != emptyBracketsDateValue){
            val correctedIn = "${helper.getDateTime(selectedTimestampTill)}"
            println("correctedIn  $correctedIn")

            val dateTime = correctedIn.split(".")

            var day : String = dateTime[0]
            var month : String = dateTime[1]
            val year : String = dateTime[2]
            if(day.first()=='0'){
                day = day.replace("0","")
            }
            if(month.first()=='0'){
                month = month.replace("0","")
            }

            println(day + month + year)
            datePickerOnDataStartPostions = DatePickerDialog(
                this,
                R.style.DialogTheme,
                datePickerOnDataSetListener,
                year.toInt(),
                month.toInt() - 1,
                day.toInt()
            )
            datePickerOnDataStartPostions.datePicker.minDate = minDateMilliSecondsPicker2
            datePickerOnDataStartPostions.datePicker.maxDate = maxDateMilliSecondsPicker2

        }else{
            datePickerOnDataStartPostions = DatePickerDialog(
                this,
                R.style.DialogTheme,
                datePickerOnDataSetListener,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            datePickerOnDataStartPostions.datePicker.minDate = minDateMilliSecondsPicker2
            datePickerOnDataStartPostions.datePicker.maxDate = maxDateMilliSecondsPicker2
        }
        datePickerOnDataStartPostions.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        datePickerOnDataStartPostions.window!!.setBackgroundDrawableResource(R.drawable.layout_corner_bg_dialog_only)
        datePickerOnDataStartPostions.show()
    }

    /**
     * Runs before a picked date is stored, and acts only when no from date exists yet. It then
     * defaults from to now and till to now plus one year, so the side not being picked has a
     * value; the caller then overwrites the side it picked.
     */
    private fun preAssignDefaultDateTimestamp() {
        if(selectedTimestampFrom==0L){
            selectedTimestampFrom = todayDateDefaultTimestamp()
            selectedTimestampTill = tillDateDefaultTimestamp()
            selectedFromDateString = "${helper.getDateOnlyDatePicker(todayDateDefaultTimestamp())}"
            selectedTillDateString = "${helper.getDateOnlyDatePicker(tillDateDefaultTimestamp())}"
        }
    }
    /**
     * Returns now plus one calendar year, in seconds. This is the end used when only a from date
     * is picked or the till cross is pressed.
     */
    private fun tillDateDefaultTimestamp(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, 1) // Add one year to current date
        val currentDateTimestamp = calendar.time.time / 1000L
        //TIMESTAMP
        println("next year  "+ currentDateTimestamp)
        return currentDateTimestamp
    }
    /**
     * Current time in whole seconds; the integer division drops the milliseconds.
     */
    private fun todayDateDefaultTimestamp(): Long {
        val currentDateTimestamp = Calendar.getInstance().time.time / 1000L
        //TIMESTAMP
        println("today  "+ currentDateTimestamp)
        return currentDateTimestamp
    }
    /**
     * Shows the reset action if any type or district is checked or either label differs from --.
     * Otherwise it hides the action, without clearing any state.
     */
    private fun checkValuesForResetBtn() {
        if(checkedItemsFromViewCount==0 && checkedItemsFromViewCountDistrict==0){
            if(fromDateValueTextView.text == emptyBracketsDateValue){
                if (tillDateValueTextView.text == emptyBracketsDateValue){
                    resetToolBarTextView.visibility =View.GONE
                    return
                }
            }
        }
        resetToolBarTextView.visibility =View.VISIBLE
    }

    /**
     * Returns the screen to its unfiltered state: id lists, counts, adapter selections,
     * timestamps, date labels and crosses, with filterUrl set back to the base endpoint. It does
     * not touch the isSelected flags on the filter items; resetPressed clears those before calling
     * it.
     */
    private fun clearElements() {
        selectedIdsInString.clear()
        combinedIdsString  = ""
        checkedItemsFromViewCount = 0
        selectedIdsInStringDistrict.clear()
        combinedIdsStringDistrict  = ""
        checkedItemsFromViewCountDistrict = 0
        filterUrl = config.abfallkalenderUrl(baseUrl)
        abfallTypeFilterItemsAdapter.checkedItems.clear()
        abfallDistrictFilterItemsAdapter.checkedItems.clear()
        retrieveAbfallTypeSelectedItems.clear()
        retrieveAbfallDistrictSelectedItems.clear()

        combinedTimestampString=""
        selectedFromDateString=""
        selectedTillDateString=""
        selectedTimestampFrom=0
        selectedTimestampTill=0
        fromDateValueTextView.text=emptyBracketsDateValue
        tillDateValueTextView.text=emptyBracketsDateValue
        widthCrossHide(fromDateCrossImageView)
        widthCrossHide(tillDateCrossImageView)
        val prefsUserSaveURL = HashMap<String, String?>()
        prefsUserSaveURL["ABFALL_FILTER_URL_PASS"]= filterUrl
        prefsUserSaveURL["ABFALL_FILTER_ACTIVE_STATE"]= "false"
    }

    /**
     * Rebuilds the URL from the base on every call and appends each non-empty fragment with &.
     * Example: ids 3 and 7, district 2 and a date range give
     * base&kategories[]=3&kategories[]=7&kategories2[]=2&date_from=F&date_to=T.
     */
    private fun jsonUrlPrepare() : String{
        filterUrl = config.abfallkalenderUrl(baseUrl)
        if(combinedIdsString!=""){
            filterUrl+="&"+combinedIdsString
        }
        if(combinedIdsStringDistrict!=""){
            filterUrl+="&"+combinedIdsStringDistrict
        }
        if(combinedTimestampString!=""){
            filterUrl+="&"+combinedTimestampString
        }
        return filterUrl
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        println("abfall filter destroy")
    }


    /**
     * Single-button dialog (mode 1, empty second title) shown when export is pressed with nothing
     * selected; no HUD is shown on this path.
     */
    private fun showNoAppointmentSelectDialog() {
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertExportTerminEmptyTitle,
            mainConfig.alertExportTerminEmptyMessage,
            mainConfig.alertExportTerminEmptyActionTitleTwo,
            "", 1
        )
        dialog.show(supportFragmentManager, "yesNoAlert")
        dialog.setOnYesNoClick(AbfallExportAppointmentActivityShowNoAppointmentSelectDialogClosure())

    }

    /**
     * Dismisses the HUD before showing the dialog so it does not sit on top; both buttons call
     * dismiss again.
     */
    private fun noEventFoundFromItemsDialog() {
        hud?.dismiss()
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertNoEventFoundFilterTitle,
            mainConfig.alertNoEventFoundFilterMessage,
            mainConfig.alertNoEventFoundFilterActionTitleTwo,
            "", 1
        )
        dialog.show(supportFragmentManager, "yesNoAlert")
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                hud?.dismiss()
            }

            override fun onNoClicked() {
                println("onNoClicked")
                hud?.dismiss()
            }
        })

    }


    /**
     * Sends the request asynchronously. onResponse and onFailure run on an OkHttp worker thread,
     * so every UI change is posted with runOnUiThread. The HTTP status code is not examined: any
     * body goes through the same checks.
     */
    private fun fetchJsonForFilter(urlAbfallItems: String) {
        Log.e("urkzd",urlAbfallItems)
        // Cleared before the call, so entries from an earlier export are not exported again.
        if (abfallItems.size > 0) {
            abfallItems.clear()
        }

        Logger.getLogger(AbfallExportAppointmentActivity::class.java.name).warning(urlAbfallItems)
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(urlAbfallItems)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                if (body != null) {
                    // body.string() reads the whole stream once; from here on, the name body
                    // refers to that text and shadows the response body.
                    val body = body.string()

                    if (body != null) {
                        var gson = GsonBuilder().create()

                        if (gson != null) {

                            try {
                                // A body starting with < is handled as an HTML page rather than
                                // JSON, and the server-error dialog is shown instead of parsing.
                                if (body.startsWith("<")) {
                                    runOnUiThread {
                                        hud?.dismiss()
                                        config.showCustomDialogForServerError(this@AbfallExportAppointmentActivity)
                                    }
                                } else {
                                    // Gson returns null for an empty body, in which case the
                                    // callback returns with nothing further done.
                                    val abfallListGson = gson.fromJson(body, AbfallDataModel::class.java)

                                    if (abfallListGson == null) return

                                    // Items are appended on the worker thread before the UI-thread
                                    // post that reads them, so the main thread sees the complete
                                    // list.
                                    for (item in 0 until abfallListGson.itemsEntity.size) {
                                        abfallItems.add(abfallListGson.itemsEntity[item])
                                        Log.e("ExportItemsFetched","${abfallListGson.itemsEntity[item]}")
                                    }

                                    runOnUiThread {
                                            // An empty item list means the filter matched nothing;
                                            // any other result continues through the permission
                                            // check.
                                            if(abfallListGson.itemsEntity.isEmpty()){
                                                noEventFoundFromItemsDialog()
                                            }else{
                                                getCalendarPermission()
                                            }
                                    }
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()


                            } catch (e: IllegalStateException) {
                                // Malformed JSON, or JSON with an unexpected shape, ends in the
                                // internet-error dialog with the HUD dismissed.
                                e.printStackTrace()
                                runOnUiThread {
                                    hud?.dismiss()
                                    showInternetErrorDialog()
                                }
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                runOnUiThread {
                                    hud?.dismiss()
                                    showInternetErrorDialog()
                                }
                            }

                        }
                    }
                }
            }

            // Network errors and timeouts end here: the HUD is dismissed and the retry dialog is
            // shown.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                runOnUiThread {
                    hud?.dismiss()
                    showInternetErrorDialog()
                }
            }
        })

    }

    // Writes the items as an ICS file and hands it to a calendar app
    private fun addEventLatestDefaultCalendar() {
        Log.e("addcedce","called")
        // Write the ICS content to a file
        val icsFile = File(filesDir, "event_abfall.ics")
        // The file has a fixed name in filesDir and is overwritten on every export.
        icsFile.writeText(generateIcs())
        Log.e("printVcal",generateIcs())
        // Both posts go to the main looper: the HUD is dismissed after 400 ms, and at 800 ms the
        // file is offered to a calendar app.
        Handler().postDelayed({
            hud?.dismiss()
            runOnUiThread {
                hud?.dismiss()
            }
        }, 400)
        Handler().postDelayed({
            val appContext = this
            // The authority must match a FileProvider declared as <package>.provider with a path
            // covering filesDir; otherwise getUriForFile throws IllegalArgumentException.
            val icsUri = FileProvider.getUriForFile(appContext, "${application.packageName}.provider", icsFile)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(icsUri, "text/calendar")
                // Grants the receiving app read access to this single URI, which it needs to open
                // a file in this app's private storage.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    // When no app handles text/calendar, the exception is logged and the flow
                    // still continues to the reset and sync steps.
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                // The filter is cleared right after the file is handed over, whether or not an app
                // opened it.
                resetPressed()
            syncGoogleCalendar(appContext)
            syncGoogleCalendarLocal(appContext)
        }, 800)
    }

    /**
     * Builds the same VCALENDAR text as generateIcs, except that DTEND repeats the start date and
     * no METHOD, SEQUENCE or STATUS lines are written.
     */
    private fun generateIcsttt(): String {
        val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        val sb = StringBuilder()
        sb.append("BEGIN:VCALENDAR\n")
        sb.append("VERSION:2.0\n")
        sb.append("PRODID:-//Google Inc//Google Calendar 70.9054//EN\n")
        sb.append("CALSCALE:GREGORIAN\n")
        for (item in 0 until abfallItems.size) {
            // Index 0 requires each item to have at least one district and one waste type; an
            // empty list throws IndexOutOfBoundsException.
            var location = abfallItems[item]!!.bezirkeEntity[0]
            var startDate: String? = convertDateTimeFormat(abfallItems[item]!!.datum.date)
            var uid = generateUniqueUID()
            var endDate: String? = ""
            var mainTest : String = ""
            if (startDate != null) {
                mainTest = startDate
                Log.e("logTaqqged", "Making $mainTest")
                endDate = startDate
                Log.e("UID:", "uniqu $uid${abfallItems[item]!!.id}")
            } else {
                Log.e("DateNotFound", "Makingnull")
            }
            sb.append("BEGIN:VEVENT\n")
            sb.append("DTSTART;VALUE=DATE:$mainTest\n")
            sb.append("DTEND;VALUE=DATE:$endDate\n")
            sb.append("DTSTAMP:${dateFormat.format(Date())}\n")
            sb.append("UID:$uid${abfallItems[item]!!.id}\n")
            sb.append("SUMMARY:${abfallItems[item]!!.muelltypenEntity[0].bezeichnung}\n")
            sb.append("DESCRIPTION:${abfallItems[item]!!.muelltypenEntity[0].bezeichnung}\n")
            sb.append("LOCATION:${location.bezeichnung}\n")
            sb.append("END:VEVENT\n")
        }
        sb.append("END:VCALENDAR")
        return sb.toString()
    }

    // Builds the ICS content from the fetched abfall items
    private fun generateIcs(): String {
        // Each line ends in a bare \n, and each item becomes one all-day VEVENT dated from its
        // datum, with the first waste type as summary and the first district as location.
        val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        val sb = StringBuilder()
        sb.append("BEGIN:VCALENDAR\n")
        sb.append("PRODID:-//Google Inc//Google Calendar 70.9054//EN\n")
        sb.append("VERSION:2.0\n")
        sb.append("CALSCALE:GREGORIAN\n")
        sb.append("METHOD:PUBLISH\n")
        for (item in 0 until abfallItems.size) {
            var location = abfallItems[item]!!.bezirkeEntity[0]
            // convertDateTimeFormat yields a yyyyMMdd string, or an empty string when the datum
            // cannot be parsed.
            var startDate: String? = convertDateTimeFormat(abfallItems[item]!!.datum.date)
            // A fresh random UUID is generated per event and followed by the item id, so exporting
            // the same item twice yields two different UIDs.
            var uid = generateUniqueUID()
            var endDate: String? = ""
            var mainTest : String = ""
                if (startDate != null) {
                    mainTest = startDate
                    Log.e("logTaqqged", "Making $mainTest")
                    // An all-day DTEND is exclusive in iCalendar, so the end is set to the next
                    // day; a start on the last day of a month rolls over to the first of the next
                    // month. An empty start does not parse, which leaves both DTSTART and DTEND
                    // empty.
                    val parsedStart = SimpleDateFormat("yyyyMMdd", Locale.US).parse(startDate, ParsePosition(0))
                    if (parsedStart != null) {
                        val endCal = Calendar.getInstance()
                        endCal.time = parsedStart
                        endCal.add(Calendar.DATE, 1)
                        endDate = SimpleDateFormat("yyyyMMdd", Locale.US).format(endCal.time)
                    } else {
                        endDate = startDate
                    }
                    Log.e("UID:", "uniqu $uid${abfallItems[item]!!.id}")
                    Log.e("DTSTAMP:", "stame ${dateFormat.format(Date())}")
                } else {
                    Log.e("DateNotFound", "Makingnull")
                }

            sb.append("BEGIN:VEVENT\n")
            sb.append("DTSTART;VALUE=DATE:$mainTest\n")
            sb.append("DTEND;VALUE=DATE:$endDate\n")
            sb.append("DTSTAMP:${dateFormat.format(Date())}\n")
            sb.append("UID:$uid${abfallItems[item]!!.id}\n")
            sb.append("SUMMARY:${abfallItems[item]!!.muelltypenEntity[0].bezeichnung}\n")
            sb.append("DESCRIPTION:${abfallItems[item]!!.muelltypenEntity[0].bezeichnung}\n")
            sb.append("LOCATION:${location.bezeichnung}\n")
            sb.append("SEQUENCE:0\n")
            sb.append("STATUS:CONFIRMED\n")
            sb.append("END:VEVENT\n")
        }
        sb.append("END:VCALENDAR")
        return sb.toString()
    }

    private fun generateUniqueUID(): String {
        val uniqueUID = UUID.randomUUID().toString()
        return uniqueUID
    }

    /**
     * Converts the server datum form yyyy-MM-dd HH:mm:ss.SSSSSS into yyyyMMdd in the default time
     * zone. Any exception, including a parse failure, yields an empty string.
     */
    fun convertDateTimeFormat(inputDateTime: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
        val outputFormat = SimpleDateFormat("yyyyMMdd")

        return try {
            val date = inputFormat.parse(inputDateTime)
            outputFormat.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    // Inserts the items directly into every calendar on the device
    private fun addEventWorkForDirectCalendar() {
        Log.e("addEecwdecew","called")
        val regex = Regex("(\\d{4}-\\d{2}-\\d{2})")
        for (item in 0 until abfallItems.size) {
            val location = abfallItems[item]!!.bezirkeEntity[0]
            // Gives yyyy-MM-dd or null. The fixed 14:00 and 16:00 times produce strings in the
            // form yyyy-MM-ddTHH:mm:ss, which getMillisFromDateTime reads back in the default time
            // zone.
            val addDate = extractDateFromString(abfallItems[item]!!.datum.date)
            var startDate: String = ""
            var endDate: String = ""
            if (addDate != null) {
                startDate = addDate + "T14:00:00"
                Log.e("logTaqqged", "Making $startDate")
                endDate = addDate + "T16:00:00"
            } else {
                Log.e("DateNotFound", "Makingnull")
            }
            val describe = location.bezeichnung

            // Queried once per item, and each query also rewrites every calendar's sync and
            // visible flags. With 5 items and 3 calendars this makes 15 event inserts and 15
            // calendar updates.
            val calendarsAllTypes = getCalendarsAllTypes()
            val caldavCalendarIds = ArrayList<Long>()
            for (calendar in calendarsAllTypes) {
                Log.e("how123", "${calendar.accountName}")
                Log.e("how12zz3", "${calendar.calendarId}")
                caldavCalendarIds.add(calendar.calendarId)
                val primaryCalendarId = calendar.calendarId
                val detailsAbfall = abfallItems[item]!!.muelltypenEntity[0].bezeichnung
                val res = createEvent(primaryCalendarId, detailsAbfall, abfallItems[item]!!.muelltypenEntity[0].bezeichnung, describe, startDate, endDate)
                eventsPrepareArray.add(res)
            }
        }
        // The success dialog waits a fixed 8 s and reports abfallItems.size, the number of items
        // rather than inserted rows. The reset and sync broadcasts follow at 8.5 s and 9 s.
        Handler().postDelayed({
            hud?.dismiss()
            runOnUiThread {
                hud?.dismiss()
                successExportItemsDialog(abfallItems.size)
            }
        }, 8000)
        Handler().postDelayed({
            resetPressed()
            val appContext = this
            syncGoogleCalendar(appContext)
            syncGoogleCalendarLocal(appContext)
        }, 8500)
        Handler().postDelayed({
            val appContext = this
            syncGoogleCalendarLocal(appContext)
        }, 9000)

    }


    /**
     * Inserts one event synchronously through the calendar provider on the calling thread. It then
     * asks every device account to sync the calendar authority with force set, and returns the
     * inserted values rather than the new row's URI.
     */
    private fun createEvent(calendarId: Long, title: String, description: String, location: String, startDateTime: String, endDateTime: String ): ContentValues {

        val event = ContentValues().apply {
            Log.e("dec", "CALENDAR_ID: $calendarId")
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.EVENT_LOCATION, location)
            put(CalendarContract.Events.DTSTART, getMillisFromDateTime(startDateTime))
            put(CalendarContract.Events.DTEND, getMillisFromDateTime(endDateTime))
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.ALL_DAY, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
        Log.e("addEventToCalendar","ewgiuwgc")
        eventUri != null

        //-----------------------------------Refreshing Calendar-------------------------------------------------------------
        val accountManager = AccountManager.get(this)
        val accounts = accountManager.accounts
        Log.e("hows123", "Refreshing " + accounts.size + " accounts")
        // The sync requests use the authority of Calendars.CONTENT_URI, so only the calendar
        // provider is synced for each account.
        val authority = CalendarContract.Calendars.CONTENT_URI.authority
        for (i in accounts.indices) {
            Log.e("hows123", "Refreshing calendars for: " + accounts[i])
            val bundle = Bundle()
            bundle.putBoolean("force", true)
            ContentResolver.requestSync(accounts[i], authority, bundle)
        }
        return event
    }

    /**
     * Parses yyyy-MM-ddTHH:mm:ss in the device time zone. An empty or malformed string makes parse
     * throw ParseException; the 0L fallback covers only a null result.
     */
    private fun getMillisFromDateTime(dateTimeStr: String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val date = dateFormat.parse(dateTimeStr)
        return date?.time ?: 0L
    }

    /**
     * Reduces yyyy-MM-dd HH:mm:ss.SSSSSS to yyyy-MM-dd; after any parse failure it prints the
     * trace and returns null.
     */
    private fun extractDateFromString(inputString: String): String? {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",
                Locale.getDefault())
            val date = inputFormat.parse(inputString)

            val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Performs the same insert and forced account sync as createEvent, for values that are built
     * elsewhere.
     */
    private fun addEventToCalendar(event : ContentValues) {
        val eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
        Log.e("addEventToCalendar","ewgiuwgc")
        eventUri != null

        //-----------------------------------Refreshing Calendar-------------------------------------------------------------
        val accountManager = AccountManager.get(this)
        val accounts = accountManager.accounts
        Log.e("hows123", "Refreshing " + accounts.size + " accounts")
        val authority = CalendarContract.Calendars.CONTENT_URI.authority
        for (i in accounts.indices) {
            Log.e("hows123", "Refreshing calendars for: " + accounts[i])
            val bundle = Bundle()
            bundle.putBoolean("force", true)
            ContentResolver.requestSync(accounts[i], authority, bundle)
        }
    }
    /**
     * Sends a broadcast with action com.android.sync.SYNC_STATUS, limited to the package named in
     * setPackage. If that package is absent or has no matching receiver, nothing receives it.
     */
    private fun syncGoogleCalendarLocal(context: Context) {
        val syncIntent = Intent("com.android.sync.SYNC_STATUS")
        syncIntent.setPackage("com.google.android.calendar")
        context.sendBroadcast(syncIntent)
        Log.e("syncGoogleCalendar","ewgiuwgc")
    }

    /**
     * Only when Play services report SUCCESS does it broadcast android.intent.action.SYNC to that
     * same package; otherwise it does nothing.
     */
    private fun syncGoogleCalendar(context: Context) {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(context)

        if (status == ConnectionResult.SUCCESS) {
            val syncIntent = Intent("android.intent.action.SYNC")
            syncIntent.setPackage("com.google.android.calendar")
            context.sendBroadcast(syncIntent)
        }
    }

    // Returns the ID of the first visible calendar
    fun getCalendarIdTest(context: Context): Long? {
        val projection = arrayOf(CalendarContract.Calendars._ID)
        val selection = CalendarContract.Calendars.VISIBLE + " = 1"

        val calendarUri = CalendarContract.Calendars.CONTENT_URI

        // The use block closes the cursor; a null cursor and an empty result both yield null.
        return context.contentResolver.query(calendarUri, projection, selection, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID)
                cursor.getLong(columnIndex)
            } else {
                null
            }
        }
    }
    /**
     * One row of the calendars table as read by getCalendarsAllTypes; the name fields are null
     * when the provider column is null.
     */
    data class CalendarInfo(val calendarId: Long, val accountName: String?, val displayName: String?,val ownerAccount: String?)
    // Function to retrieve all calendars
    fun getCalendarsAllTypes(): List<CalendarInfo> {
        /**
         * Reads every calendar with no selection. As a side effect it sets SYNC_EVENTS and VISIBLE
         * to 1 on each one, which needs WRITE_CALENDAR. Calendars are returned in provider order.
         */
        val calendarsList = ArrayList<CalendarInfo>()

        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT
        )

        val calendarUri = CalendarContract.Calendars.CONTENT_URI
        val cursor = contentResolver.query(calendarUri, projection, null, null, null)

        cursor?.use {
            while (it.moveToNext()) {
                // getColumnIndex returns -1 for a column missing from the projection; all four
                // columns read here are in the projection above.
                val calendarId = it.getLong(it.getColumnIndex(CalendarContract.Calendars._ID))
                val accountName = it.getString(it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                val displayName = it.getString(it.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                val ownerAccount = it.getString(it.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT))

                calendarsList.add(CalendarInfo(calendarId, accountName, displayName,ownerAccount))

                val values = ContentValues()

                // Modify the values for the calendar's synchronization settings
                values.put(CalendarContract.Calendars.SYNC_EVENTS, 1) // Force a sync
                values.put(CalendarContract.Calendars.VISIBLE, 1) // Ensure it's visible

                // Update the calendar in the provider
                val calendarUri2: Uri = ContentUris.withAppendedId(calendarUri, calendarId)
                contentResolver.update(calendarUri2, values, null, null)
                Log.e("myCalendarInfo",calendarsList.toString())

            }
        }

        return calendarsList
    }

    /**
     * Export path below API 26. The calendar ids and names read first are only logged. The inserts
     * then run as one child coroutine per item on ioScope, launched 500 ms apart, so 10 items take
     * at least 5 s before the success dialog appears.
     */
    private fun addEventToDefaultCalendar() {
        Log.e("cwcwcdwe","${getCalendarId(this@AbfallExportAppointmentActivity)}")

        val contentResolver: ContentResolver = this.contentResolver
        val calendarsUri: Uri
        val projection: Array<String>
        // Build.VERSION.SDK holds the API level as a string. From level 8 the com.android.calendar
        // authority and the calendar_displayName column are used; below that, the older calendar
        // authority and displayname.
        if (Build.VERSION.SDK.toInt() >= 8) {
            calendarsUri = Uri.parse("content://com.android.calendar/calendars")
            projection = arrayOf("_id", "calendar_displayName")
        } else {
            calendarsUri = Uri.parse("content://calendar/calendars")
            projection = arrayOf("_id", "displayname")
        }

        val cursor = contentResolver.query(calendarsUri, projection, null, null, null)
        // Steps through the cursor with moveToNext, once for each slot in the arrays sized from
        // cursor.count.
        if (cursor != null && cursor.moveToFirst()) {
            val names = arrayOfNulls<String>(cursor.count)
            val ids = IntArray(cursor.count)
            for (i in names.indices) {
                ids[i]=cursor.getInt(0)
                names[i]=cursor.getString(1)
                cursor.moveToNext()
                Log.e("gwrrwedwer ${ids[i]}", "weewwe ${names[i]}")
            }
        }else{
            Log.e("gwrrr", "wcwbkcbwj")
        }

        if (abfallItems.isNotEmpty()) {
            val eventIDSaveArray = ArrayList<Int?>()
            // Passed to each child coroutine. It starts at 0, and after each 500 ms pause its
            // current value is appended unless it is -1. eventIDSaveArray.size, the number shown
            // in the success dialog, counts those samples.
            val eventIDSave = AtomicReference<Int?>(0)
            Log.e("logTag", "-----Async network calls handling-----")
            ioScope.launch {
                val jobs = mutableListOf<Job>()

                Log.e("logTag", "Making ${abfallItems.size} asynchronous network calls")
                // Add event to the default calendar
                for (abfall in 0 until abfallItems.size) {
                    jobs.add(launch(block = AbfallExportAppointmentActivityAddEventToDefaultCalendarClosure1x1(this@AbfallExportAppointmentActivity, abfall, eventIDSave)))

                    delay(500)
                    if(eventIDSave.get() != -1){
                        eventIDSaveArray.add(eventIDSave.get())
                        Log.e("edwqdewq","AAdded ${eventIDSave.get()}  ${eventIDSaveArray.size}")
                    }else{
                        Log.e("edwqdewq","null ${eventIDSave.get()}")
                    }
                }

                // Waits for every child job before reporting, so the dialog comes after the last
                // insert job ends.
                jobs.joinAll()

                Log.e("logTag", "All Networks calls have completed executing==Added ${eventIDSaveArray}")
                // All jobs are completed
                runOnUiThread {
                    hud?.dismiss()
                    successExportItemsDialog(eventIDSaveArray.size)
                }
                // The calendar cursor opened above is closed here, after all jobs have finished.
                cursor?.close()
            }
        }
    }

    /**
     * Picks the visible primary calendar with the lowest _ID, or the lowest visible calendar when
     * no primary one exists. Returns null when the query gives no cursor or no row.
     */
    private fun getCalendarId(context: Context): Long? {
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        )

        val selection = "${CalendarContract.Calendars.VISIBLE} = 1 AND ${CalendarContract.Calendars.IS_PRIMARY}=1"
        val calendarUri = CalendarContract.Calendars.CONTENT_URI

        val sortOrder = "${CalendarContract.Calendars._ID} ASC"

        var cursor = context.contentResolver.query(calendarUri, projection, selection, null, sortOrder)

        // If no primary calendar is found, fall back to any visible calendar
        if (cursor != null && cursor.count <= 0) {

            cursor = context.contentResolver.query(calendarUri, projection, "${CalendarContract.Calendars.VISIBLE} = 1", null, sortOrder)
        }

        if (cursor != null && cursor.moveToFirst()) {
            val columnDisplayName = cursor.getColumnIndex(projection[1])
            val columnId = cursor.getColumnIndex(projection[0])

            val calName: String = cursor.getString(columnDisplayName)
            // The id is read as text and converted with toLong before it is returned.
            val calId: String = cursor.getString(columnId)

            Log.e("Calendar name = $calName Calendar ID = $calId", "#######")

            cursor.close()
            return calId.toLong()
        }

        return null
    }

    /**
     * Inserts one all-day event for item into the calendar chosen by getCalendarId and returns the
     * new event id, or -1 on failure. item must be non-null and have at least one district.
     */
    fun addEvent(item: AbfallItemsEntity?, name: String?, description: String?): Int  {
        // Keeps the text before the first dot, which drops the fractional seconds of the datum.
        val dateString = item!!.datum.date.split(".")[0]
        Log.e("logTaqqg", "Making $dateString")
        val bezeichnungLocation = (item.bezirkeEntity[0] as BezirkeEntity)
        val loc = bezeichnungLocation.bezeichnung
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val sdfY = SimpleDateFormat("yyyy")
        sdfY.timeZone = TimeZone.getTimeZone("UTC")
        val sdfM = SimpleDateFormat("MM")
        sdfM.timeZone = TimeZone.getTimeZone("UTC")
        val sdfD = SimpleDateFormat("dd")
        sdfD.timeZone = TimeZone.getTimeZone("UTC")
        cal.timeZone = TimeZone.getTimeZone("UTC")


        //-------------Adding timestamp to Calendar check
        val timetamp = helper.getStringToTimestamp(dateString)!!
        val timetampLong = timetamp*1000L
        val date = Date(timetampLong)
        val year = sdfY.format(date).toInt()
        val month = sdfM.format(date).toInt()
        val day = sdfD.format(date).toInt()
        cal[year, month, day, 0, 0] = 0
        cal.time = date
        val startTimestamp = cal.timeInMillis
        // The end is one day after the start in UTC, the exclusive end used for an all-day event.
        cal.add(Calendar.DATE, 1)
        val endTimestamp = cal.timeInMillis
        // at this point appt starts and ends current date
        val values = ContentValues()

        values.put(CalendarContract.Events.DTSTART, startTimestamp)
        values.put(CalendarContract.Events.DTEND, endTimestamp)

        values.put(CalendarContract.Events.TITLE, name)
        values.put(CalendarContract.Events.DESCRIPTION, description)
        values.put(CalendarContract.Events.EVENT_LOCATION, loc)
        // getCalendarId may return null, in which case CALENDAR_ID is stored as null.
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(this))
        values.put(CalendarContract.Events.HAS_ALARM, 0) //0 for false, 1 for true
        values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, 1)
        values.put(CalendarContract.Events.ALL_DAY, true) // single day event
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        var returnItem: Int = -1

        try {
            val contentResolver: ContentResolver = this.contentResolver
            // A null uri from the insert throws at uri!!, and the outer catch turns that into -1.
            // An id that fits a Long but not an Int leaves returnItem at -1 through the inner
            // catch.
            val uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)

            Log.e("Params.LOG_APP", "" + uri!!)
            val eventID = uri.lastPathSegment!!.toLong()
            Log.e("eventID", "$eventID")
            if (uri != null) {
                try {
                    Log.e("return<urievent","${uri.lastPathSegment!!.toInt()}")
                    returnItem=uri.lastPathSegment!!.toInt()
                } catch (e: Exception) {
                }
            }
            return returnItem
        } catch (e: Throwable) {
            Log.e("Params.LOG_APPCrash", "", e)
            return -1
        }
    }

    /**
     * Single-button dialog whose message is built from the count passed in.
     */
    private fun successExportItemsDialog(itemsSuccess: Int) {
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertSuccessExportTerminTitle,
            mainConfig.alertSuccessExportTerminMessage(itemsSuccess),
            mainConfig.alertSuccessExportTerminActionTitleTwo,
            "", 1
        )
        dialog.show(supportFragmentManager, "yesNoAlert")
        dialog.setOnYesNoClick(AbfallExportAppointmentActivitySuccessExportItemsDialogClosure())
    }
    /**
     * Probes the old calendar authority first, then com.android.calendar, and returns the matching
     * base content URI. Returns null when neither query yields a cursor; query exceptions are
     * swallowed.
     */
    private fun getCalendarUriBase(): String? {
        var calendarURL: String? = null
        val calendars = Uri.parse("content://calendar/calendars")
        var managedCursor: Cursor? = null
        try {
            managedCursor = contentResolver.query(calendars, null, null, null, null)
        } catch (e: Exception) {
        }
        if (managedCursor != null) {
            calendarURL = "content://calendar/"
        } else {
            val calendars2 = Uri.parse("content://com.android.calendar/calendars")
            try {
                managedCursor = contentResolver.query(calendars2, null, null, null, null)
            } catch (e: Exception) {
            }
            if (managedCursor != null) {
                calendarURL = "content://com.android.calendar/"
            }
        }
        Log.e("Params.LOG_APP", "URI [$calendarURL]")
        return calendarURL
    }

    /**
     * Two-button dialog for network and parse failures; only the second button dismisses the HUD.
     */
    private fun showInternetErrorDialog() {
        val dialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        dialog.show(supportFragmentManager, "yesNoAlert")
        dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }

    /**
     * Both READ_CALENDAR and WRITE_CALENDAR must be granted. From API 26 the export goes through
     * the ICS file and a calendar app; below that, events are written directly through the
     * provider. Without permission a rationale dialog comes first, and only its yes button starts
     * the system request, whose answer arrives in onRequestPermissionsResult.
     */
    private fun getCalendarPermission() {
        Log.e("e", "getCalendarPermission")
        if (ContextCompat.checkSelfPermission(applicationContext, READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, WRITE_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED

        ) {
            if (Build.VERSION.SDK_INT >= 26) {
                //android 8
                Log.e("IAm", "reference to API level 26 (Above Android 8) onwards Android14")
                addEventLatestDefaultCalendar()
            } else {
                //bellow android 8
                addEventToDefaultCalendar()
            }


        } else {
            println("getLocationPermission: called 4")
            val dialog = CustomAlertDialogFragment.newInstance(
                mainConfig.alertEventServicesTitle,
                mainConfig.alertEventServicesMessage,
                mainConfig.eventServicesActionTitleOne,
                mainConfig.eventServicesActionTitleTwo,
                2
            )
            // Showing can throw, for instance after the activity's state has been saved; the
            // exception is logged and the listener is still attached.
            try {
                dialog.show(supportFragmentManager, "yesNoAlert")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
            dialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    ActivityCompat.requestPermissions(
                        this@AbfallExportAppointmentActivity,
                        arrayOf(READ_CALENDAR, WRITE_CALENDAR),
                        PERMISSIONS_REQUEST_WRITE_CALENDAR
                    )
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }
            })
        }
    }

    /**
     * Only grantResults[0] decides success, and given the request order that is the READ_CALENDAR
     * result. On success, the same API 26 split as in getCalendarPermission runs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        when (requestCode) {
            PERMISSIONS_REQUEST_WRITE_CALENDAR -> {
                mCalendarPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mCalendarPermissionsGranted = true
                        if (Build.VERSION.SDK_INT >= 26) {
                            //android 8
                            Log.e("IAm", "Android14")
                            addEventLatestDefaultCalendar()
                        } else {
                            //bellow android 8
                            addEventToDefaultCalendar()
                        }

                    } else {
                        println("onRequestPermissionsResult: permission not granted")
                        mCalendarPermissionsGranted = false
                        // A permission that is not granted and needs no rationale is treated as
                        // permanently denied; in that case a snackbar offers to open the app
                        // settings page.
                        var deniedAlwaysDetection = false
                        for (p in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this@AbfallExportAppointmentActivity, p)) {
                                println("denied  $p")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                                    println("allowed  $p")
                                } else {
                                    println("set to never ask again  $p")
                                    deniedAlwaysDetection = true
                                }
                            }
                        }
                        if (deniedAlwaysDetection) {
                            println("somePermissionsForeverDenied")
                            val snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarCalendarMessage, Snackbar.LENGTH_LONG)
                                .setAction(mainConfig.snackbarCalendarBtnTitle) {
                                    // Set before leaving, so onResume knows to retry once the user
                                    // comes back.
                                    goToSettingsFlagForCalendar = true
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.parse("package:$packageName")
                                    intent.data = uri
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    startActivity(intent)
                                }
                            val snackView = snackbar.view
                            val textView =
                                snackView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                            // Lets the long snackbar message wrap to the configured number of
                            // lines.
                            textView.maxLines = mainConfig.maxLinesSnackBar
                            snackbar.setCallback(AbfallExportAppointmentActivityOnRequestPermissionsResultClosure())
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every resume but acts only after a trip to settings. It re-reads both permissions
     * and, if they are granted, exports the abfallItems still held from the last fetch.
     */
    override fun onResume() {
        super.onResume()
        if (goToSettingsFlagForCalendar) {
            goToSettingsFlagForCalendar = false
            if (ContextCompat.checkSelfPermission(applicationContext, READ_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, WRITE_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                if (Build.VERSION.SDK_INT >= 26) {
                    //android 8
                    Log.e("IAm", "Android14")
                    addEventLatestDefaultCalendar()
                } else {
                    //bellow android 8
                    addEventToDefaultCalendar()
                }
            } else {
                println("nop permission")
            }
        }
    }

    /**
     * Reads a Gson list of type selections stored as JSON under key in the default shared
     * preferences. When the key is absent, it returns the current retrieved type selections with
     * nulls removed.
     */
    private fun getArrayList(key: String): List<AbfallTypeFilterSelectedDataModel> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)
        return if (json != null) {
            println("json != null")
            gson.fromJson(json, AbfallExportAppointmentActivityGetArrayListTypeClosure().type)
        } else {
            retrieveAbfallTypeSelectedItems.filterNotNull()
        }
    }
    /**
     * District counterpart of getArrayList; when the key is absent it falls back to
     * retrieveAbfallDistrictSelectedItems without nulls.
     */
    private fun getArrayListDistrict(key: String): List<AbfallDistrictFilterSelectedDataModel> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        val json = prefs.getString(key, null)
        return if (json != null) {
            println("json != null")
            gson.fromJson(json, AbfallExportAppointmentActivityGetArrayListDistrictTypeClosure().type)
        } else {
            retrieveAbfallDistrictSelectedItems.filterNotNull()
        }
    }
}
