/*
 * Shows the details of one AbfallItemsEntity passed in the launching intent: weekday and date,
 * title, location, days remaining and an HTML description, over a background image and colors
 * taken either from a microsite layout entity or from GlobalApplication defaults. onCreate reads
 * the intent extras and sizes and positions the background, then initView binds the views and
 * calls the fill methods, which also cache the date, title and location strings in fields. Tapping
 * the appointment bar starts a permission flow: with both calendar permissions granted, an insert
 * intent for an all-day event is sent; otherwise a yes/no dialog leads to a runtime request. A
 * denial judged permanent offers a snackbar that opens the app settings, and onResume retries the
 * insert when the user comes back from there.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallSingleItemDetails

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.BezirkeEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.MuelltypenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class AbfallSingleItemDetailsActivity : BaseActivityOrientation() {

    /**
     * Null until initView looks it up; webViewContent then reaches it through safe calls, except
     * when handing it to CustomWebViewClient.
     */
    private var webView : WebView? = null
    /**
     * Set from the outcome of the calendar request in onRequestPermissionsResult.
     */
    private var mCalendarPermissionsGranted = false
    /**
     * Raised when the snackbar action opens the app settings screen; onResume checks and clears
     * it, so the calendar insert is retried only once per visit to the settings.
     */
    private var goToSettingsFlagForCalendar = false

    private lateinit var dateTextView : TextView
    private lateinit var dayTextView : TextView
    /**
     * Required: onCreate fills it from the ABFALL_ITEM extra, and every fill method dereferences
     * it with !!.
     */
    private var abfallItem : AbfallItemsEntity? = null
    private lateinit var titleTextView : TextView
    private lateinit var locationTextView : TextView
    private lateinit var calendarDaysTextView : TextView
    lateinit var backgroundImageView: ImageView
    private lateinit var locationIconImageView : ImageView
    private lateinit var calendarIconImageView : ImageView
    private lateinit var webViewRelativeLayout : RelativeLayout
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var locationMainLinearLayout: LinearLayout
    private lateinit var calendarMainLinearLayout: LinearLayout
    private lateinit var appointmentMainLinearLayout : LinearLayout

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    /**
     * Filled by dayDateTimeTextViewValue and reused by calendarDaysTextViewFetch and
     * addEventToDefaultCalendar, so that method must run before the other two.
     */
    private var dateInString = ""
    /**
     * Bezeichnung of the first muelltypenEntity; used as the on-screen title and as both title and
     * description of the calendar event.
     */
    private var mainTitleIn = ""
    /**
     * Bezeichnung of the first bezirkeEntity, shown on screen and sent as the event location.
     */
    private var locationString = ""
    private var daysLeftString = ""
    private var webHtmlString= ""
    /**
     * Toolbar title: taken from the sub-module entity when a microsite item is present, otherwise
     * from the dashboard entity.
     */
    private var navigationTitle= ""

    /**
     * Optional extras; whether dashboardMicrositeItem is present decides which source supplies the
     * background image, sizes, margins and background color.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
         * recognise this screen's calendar request.
         */
        private const val PERMISSIONS_REQUEST_WRITE_CALENDAR = 123
        private const val READ_CALENDAR = Manifest.permission.READ_CALENDAR
        private const val WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abfall_single_item_details_activity)

        val intent = intent
        val bundle0 = intent.extras
        // The intent must carry an ABFALL_ITEM extra of this type: the cast is to a non-null type,
        // so a missing or differently typed extra throws here.
        abfallItem = bundle0?.get("ABFALL_ITEM") as AbfallItemsEntity

        // DASHBOARD_ITEM and DASHBOARD_SUB_SINGLE_ITEM are optional; each is cast only when
        // present and only logged otherwise.
        val dashSingleItem = intent.extras?.get("DASHBOARD_ITEM")
        if (dashSingleItem != null){
            dashboardItem = dashSingleItem as DashboardEntity
            Log.e("dashboardItem", dashboardItem!!.navTitle + " " + javaClass.name )
        }else{
            Log.e("dashboardItem", "null " + javaClass.name )

        }
        val dashSubSingleItemIn = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (dashSubSingleItemIn != null){
            dashboardSubSingleItem = dashSubSingleItemIn as SubmodulesEntity
            Log.e("dashboardSubSingleItem", dashboardSubSingleItem!!.navTitle + " " + javaClass.name )
        }else{
            Log.e("dashboardItem", "null " + javaClass.name )

        }

        // Set background image

        backgroundImageView = findViewById(R.id.abfall_details_background_imageView)

        // A DASHBOARD_MICROSITE_ITEM extra supplies the image name, size and right and bottom
        // margins; without it the same values come from GlobalApplication. Both branches run the
        // same steps in the same order.
        if (intent.extras?.get("DASHBOARD_MICROSITE_ITEM") != null){
                dashboardMicrositeItem = intent.extras!!.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity?

                if(dashboardSubSingleItem != null){
                    // navigationTitle stays empty when the microsite extra arrives without a
                    // sub-module extra.
                    navigationTitle = dashboardSubSingleItem!!.navTitle
                }

                Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + javaClass.name)
                // fires if microsite available
                val idResBackgroundMain = this.getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
                // getIdFromRes returns the dummy_empty placeholder for an unknown name, so a bad
                // image name shows that drawable instead of failing the lookup.
                val backgroundImageMain: Drawable = resources.getDrawable(idResBackgroundMain)
                backgroundImageView.setImageDrawable(backgroundImageMain)

                backgroundImageView.requestLayout()
                val mainLayoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
                // The stored height and width are truncated to whole pixels by toInt, e.g. 240.9
                // becomes 240.
                mainLayoutParams.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
                mainLayoutParams.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
                backgroundImageView.layoutParams = mainLayoutParams as ViewGroup.LayoutParams

                backgroundImageView.requestLayout()

                val mainLayout = findViewById<View>(R.id.abfall_details_background_image_constraintLayout) as ConstraintLayout
                val constraintSetMain = ConstraintSet()
                // Cloning copies the layout's current constraints, so applyTo keeps them and only
                // replaces the end and bottom connections set below, whose margins are the
                // configured right and bottom values.
                constraintSetMain.clone(mainLayout)
                constraintSetMain.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt() )
                constraintSetMain.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt() )
                constraintSetMain.applyTo(mainLayout)
                mainLayout.requestLayout()

            }else{
                // Without a microsite, the DASHBOARD_ITEM extra becomes required, because its
                // navTitle is read with !! just below.
                Log.e("IAmNULLMicrosite", javaClass.name)

                // fires if microsite not available
                navigationTitle = dashboardItem!!.navTitle

                val idResBackgroundMain = this.getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
                val backgroundImageMain: Drawable = resources.getDrawable(idResBackgroundMain)
                backgroundImageView.setImageDrawable(backgroundImageMain)

                backgroundImageView.requestLayout()

                val mainLayoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
                mainLayoutParams.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
                mainLayoutParams.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
                backgroundImageView.layoutParams = mainLayoutParams as ViewGroup.LayoutParams

                backgroundImageView.requestLayout()

                val mainLayout = findViewById<View>(R.id.abfall_details_background_image_constraintLayout) as ConstraintLayout
                val constraintSetMain = ConstraintSet()
                constraintSetMain.clone(mainLayout)

                constraintSetMain.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt() )
                constraintSetMain.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt() )
                constraintSetMain.applyTo(mainLayout)
                mainLayout.requestLayout()

        }

        // Runs after the background setup; it binds the remaining views and fills them from
        // abfallItem.
        initView()
    }

    /**
     * Looks up a resource by name and type in this package. getIdentifier yields 0 for an unknown
     * name, which maps to the dummy_empty drawable, and a RuntimeException from the lookup also
     * falls through to that placeholder, so callers get either the found id or the placeholder,
     * never 0.
     */
    private fun getIdFromRes(s: String, context: Context, nameString: String): Int {
        val placeholderID : Int = R.drawable.dummy_empty
        try {
            val resourceID = context.resources.getIdentifier(nameString, s, context.packageName)
            return if (resourceID != 0) {
                Log.e("found", "getIdFromRes")
                resourceID
            } else {
                Log.e("NotFound", "getIdFromRes")
                placeholderID
            }

        }catch (e: RuntimeException){
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
        }
        return placeholderID
    }


    /**
     * Binds the views, then fills them in a fixed order: dayDateTimeTextViewValue first, because
     * it sets dateInString, which calendarDaysTextViewFetch reads. Title, days left, location and
     * the web view follow, then colors, the toolbar and the tap handler for adding the event.
     */
    private fun initView() {
        mainTopCoordinatorLayout = findViewById(R.id.abfall_details_coordinator_layout)
        val toolbar : Toolbar = findViewById(R.id.abfall_details_toolbar)
        dayTextView  = findViewById(R.id.abfall_details_day_textView)
        dateTextView  = findViewById(R.id.abfall_details_date_textView)
        titleTextView  = findViewById(R.id.abfall_details_title_textView)
        locationTextView  = findViewById(R.id.abfall_details_location_textView)
        calendarDaysTextView  = findViewById(R.id.abfall_details_calendar_textView)

        locationIconImageView  = findViewById(R.id.abfall_details_location_imageView)
        calendarIconImageView  = findViewById(R.id.abfall_details_calendar_imageView)

        locationMainLinearLayout  = findViewById(R.id.abfall_details_location_linearLayout)
        calendarMainLinearLayout  = findViewById(R.id.abfall_details_calendar_linearLayout)
        appointmentMainLinearLayout  = findViewById(R.id.abfall_details_appointment_linearLayout)

        webViewRelativeLayout = findViewById(R.id.abfall_details_webView_relativeLayout)

        // Setting Views Values
        dayDateTimeTextViewValue()
        titleDateTextView()
        calendarDaysTextViewFetch()
        locationTextViewValue()

        webView =  findViewById(R.id.abfall_details_webView)
        webViewContent()

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // configured colors must be valid color strings such as #RRGGBB.
        if (dashboardMicrositeItem == null){
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }else{
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }
        // set Toolbar
        setSupportActionBar(toolbar)
        val actionBar : ActionBar? = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // This second toolbar pass sets black title and subtitle colors and the navigation title.
        // The size change assumes the toolbar's first child is its title TextView, because
        // getChildAt(0) is cast directly and the cast throws otherwise.
        setSupportActionBar(toolbar)
        val actionBarClear : ActionBar? = supportActionBar
        if (actionBarClear != null) {
            setSupportActionBar(toolbar)
            actionBarClear.setDisplayHomeAsUpEnabled(true)
            actionBarClear.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBarClear.title = navigationTitle

            val actionText : TextView = toolbar.getChildAt(0) as TextView
            actionText.textSize = 18f
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The back arrow is tinted with abfallTintColor; SRC_ATOP keeps the icon's shape and
        // replaces its color.
        toolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.abfallTintColor), PorterDuff.Mode.SRC_ATOP)

        // Click on Event Bar
        appointmentMainLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.abfallTintColor))
        // The tap only starts the permission check; the event itself is inserted later, from
        // getCalendarPermission, onRequestPermissionsResult or onResume, once their permission
        // checks pass.
        appointmentMainLinearLayout.setOnClickListener {
            System.out.println("appointmentMainLinearLayout tapped")
            getCalendarPermission()
        }

    }


    private fun dayDateTimeTextViewValue() {
        // Keeps the text before the first dot of datum.date, e.g. "abc.def" becomes "abc", while a
        // value without a dot is kept whole.
        dateInString = abfallItem!!.datum.date.split(".")[0]
        val dateInTimestamp = helper.getStringToTimestamp(dateInString)
        dayTextView.setTextColor(Color.parseColor(GlobalApplication.abfallTintColor))

        // A null result or the value 12 from getStringToTimestamp counts as no usable date, and
        // both the day and the date text are cleared.
        if (dateInTimestamp != null && dateInTimestamp != 12L) {
            dayTextView.text = helper.getOnlyDaySpell(dateInTimestamp)
            dateTextView.text = helper.getDateTimeSpellWithoutLeadingZero(dateInTimestamp)
        }else{
            dayTextView.text = ""
            dateTextView.text = ""
        }
    }

    private fun titleDateTextView() {
        // Takes the first muelltypenEntity, so the list must hold at least one element; the 9 dp
        // top padding is applied only when the title is non-empty.
        mainTitleIn = (abfallItem!!.muelltypenEntity[0] as MuelltypenEntity).bezeichnung
        if (mainTitleIn.isNotEmpty()){
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0,helper.dpsToPixels(this, 9),0,0)
            titleTextView.requestLayout()
        }else{
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0,0,0,0)
            titleTextView.requestLayout()
        }

    }

    /**
     * getNumberOfDaysBetDate must not return null because of the !!, and a non-empty result must
     * parse as an integer: "0" shows Heute, "1" shows Morgen and, e.g., "5" shows "In 5 Tagen".
     */
    private fun calendarDaysTextViewFetch() {
        daysLeftString = helper.getNumberOfDaysBetDate(dateInString)!!
        if (daysLeftString.isNotEmpty()) {
            System.out.println("daysleft: $daysLeftString")
            if (daysLeftString.toInt() == 0){
                calendarDaysTextView.text = "Heute"
            }else if (daysLeftString.toInt() == 1){
                calendarDaysTextView.text = "Morgen"
            }else{
                calendarDaysTextView.text = "In $daysLeftString Tagen"
            }

            calendarMainLinearLayout.setPadding(0,helper.dpsToPixels(this, 8),0,0)
            calendarMainLinearLayout.requestLayout()
        }else{
            calendarDaysTextView.text = daysLeftString
            // An empty result clears the text, sets the row height to -15, drops the padding and
            // hides the row with INVISIBLE, which unlike GONE still takes part in layout.
            calendarMainLinearLayout.layoutParams.height = -15
            calendarMainLinearLayout.setPadding(0,0,0,0)
            calendarMainLinearLayout.requestLayout()
            calendarMainLinearLayout.visibility = View.INVISIBLE
        }
    }

    private fun locationTextViewValue() {
        // The first bezirkeEntity must exist. An empty name collapses the row as
        // calendarDaysTextViewFetch does, but hides it with GONE, so it takes no space.
        locationString = (abfallItem!!.bezirkeEntity[0] as BezirkeEntity).bezeichnung
        if (locationString.isNotEmpty()){
            locationTextView.text = locationString
            locationMainLinearLayout.setPadding(0,helper.dpsToPixels(this, 15),0,0)
            locationMainLinearLayout.requestLayout()
        }else{
            locationTextView.text = locationString
            locationMainLinearLayout.layoutParams.height = -15
            locationMainLinearLayout.setPadding(0,0,0,0)
            locationMainLinearLayout.requestLayout()
            locationMainLinearLayout.visibility = View.GONE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun webViewContent() {
        // The first type's description is treated as HTML. When non-empty, it is loaded as UTF-8
        // data with no base URL, JavaScript is enabled and may open windows, and this activity is
        // handed to both custom clients. When empty, the container shrinks to mainConfig.zeroFloat
        // height.
        webHtmlString =(abfallItem!!.muelltypenEntity[0] as MuelltypenEntity).beschreibung

        if (webHtmlString.isNotEmpty()){
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            // A transparent WebView lets the background color set on the coordinator layout show
            // through behind the HTML.
            webView?.setBackgroundColor(Color.TRANSPARENT)
            webViewRelativeLayout.setPadding(0,helper.dpsToPixels(this, 20),0,0)
            webViewRelativeLayout.requestLayout()
        }else{
            webViewRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            webViewRelativeLayout.setPadding(0,0,0,0)
            webViewRelativeLayout.requestLayout()
        }
    }


    /**
     * Builds an ACTION_INSERT intent with the event MIME type, so a calendar app opens with the
     * fields prefilled instead of the event being written directly. Title, description and
     * location come from fields that initView's fill methods set, so those must have run first.
     */
    private fun addEventToDefaultCalendar() {
        System.out.println("addEventToDefaultCalendar")
        val calendarIntent = Intent(Intent.ACTION_INSERT)
        calendarIntent.type = "vnd.android.cursor.item/event"
        calendarIntent.putExtra(CalendarContract.Events.TITLE, mainTitleIn)
        calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, locationString)
        calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, mainTitleIn)

        // for all day events
            System.out.println("startTimeTimestamp == 0   ")
            val startTime = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val yearFormat = SimpleDateFormat("yyyy")
            val monthFormat = SimpleDateFormat("MM")
            val dayFormat = SimpleDateFormat("dd")
            startTime.timeZone =  TimeZone.getTimeZone("UTC")
            // The value from getStringToTimestamp is treated as seconds and scaled to
            // milliseconds, and it must not be null here. The begin time is the instant assigned
            // through startTime.time, e.g. 1700000000 s gives 1700000000000 ms.
            val startTimeTimestamp = (helper.getStringToTimestamp(dateInString))!! *1000
            val dateToFormatStart = Date(startTimeTimestamp)
            startTime.set(yearFormat.format(dateToFormatStart).toInt(),monthFormat.format(dateToFormatStart).toInt(),dayFormat.format(dateToFormatStart).toInt(),0,0,0)
            startTime.time = dateToFormatStart
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
            calendarIntent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").id)
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.timeInMillis)

            // The end is one day after the begin, e.g. 1700000000000 ms + 86400000 ms =
            // 1700086400000 ms, which with EXTRA_EVENT_ALL_DAY describes a single-day event in
            // UTC.
            startTime.add(java.util.Calendar.DATE, 1) // add 1 day
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime.timeInMillis)
        // NEW_TASK starts the calendar app in its own task, and EXCLUDE_FROM_RECENTS keeps that
        // task out of the recent apps list.
        calendarIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        startActivity(calendarIntent)
    }


    // Calendar permissions
    private fun getCalendarPermission() {
        // Both READ_CALENDAR and WRITE_CALENDAR must be granted to go straight to the insert;
        // otherwise the yes/no dialog is shown before any system prompt.
        if (ContextCompat.checkSelfPermission(applicationContext, READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            addEventToDefaultCalendar()
        } else{
            System.out.println("getLocationPermission: called 4")
            val yesNoAlertDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertEventServicesTitle,  mainConfig.alertEventServicesMessage, mainConfig.eventServicesActionTitleOne, mainConfig.eventServicesActionTitleTwo, 2)
            // A failure to show the dialog is only logged, and the click listener is still
            // attached afterwards.
            try {
            yesNoAlertDialog.show(supportFragmentManager, "yesNoAlert")
            }catch (e : Exception){
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
            yesNoAlertDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    System.out.println("onYesClicked")
                    // Yes asks for both permissions together under
                    // PERMISSIONS_REQUEST_WRITE_CALENDAR, and the answer arrives in
                    // onRequestPermissionsResult. No does nothing, so the user must tap the bar
                    // again.
                    ActivityCompat.requestPermissions(this@AbfallSingleItemDetailsActivity, arrayOf(READ_CALENDAR, WRITE_CALENDAR), PERMISSIONS_REQUEST_WRITE_CALENDAR)
                }

                override fun onNoClicked() {
                    System.out.println("onNoClicked")
                }
            })
        }
    }

    // Callback with the request from calling requestPermissions(...)
    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<String>, grantResults:IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        System.out.println("onRequestPermissionsResult: called")
        // Make sure it's our original calendar request
        if (requestCode == PERMISSIONS_REQUEST_WRITE_CALENDAR) {
            // Only grantResults[0] decides success, and it belongs to READ_CALENDAR, the first
            // entry of the requested array. An empty result, as when the request is interrupted,
            // changes nothing further.
            mCalendarPermissionsGranted = false
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("onRequestPermissionsResult: permission granted")
                    mCalendarPermissionsGranted = true
                    addEventToDefaultCalendar()
                }else{
                    System.out.println("onRequestPermissionsResult: permission not granted")
                    mCalendarPermissionsGranted = false
                    var somePermissionsForeverDenied = false
                    // A permission that is neither granted nor eligible for a rationale is counted
                    // as permanently denied, because the system will no longer show its prompt;
                    // one such permission is enough to offer the settings shortcut.
                    for(permission in permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            println("denied  $permission")
                        }
                        else {
                            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                println("allowed  $permission")
                            }
                            else {
                                println("set to never ask again  $permission")
                                somePermissionsForeverDenied = true
                            }

                        }
                    }
                    if(somePermissionsForeverDenied){
                        System.out.println("somePermissionsForeverDenied")
                        val snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarCalendarMessage,Snackbar.LENGTH_LONG)
                            .setAction(mainConfig.snackbarCalendarBtnTitle) {
                                //go to app settings
                                goToSettingsFlagForCalendar = true
                                // Opens this app's details page in the system settings through a
                                // package: URI built from packageName; the flag set just before
                                // lets onResume retry when the user returns.
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.parse("package:" + packageName)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                startActivity(intent)
                            }
                        val snackbarView = snackbar.view
                        // The snackbar text is looked up by the Material library's id so that its
                        // line limit can be raised to mainConfig.maxLinesSnackBar, keeping long
                        // messages readable.
                        snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).setMaxLines(mainConfig.maxLinesSnackBar)
                        snackbar.setCallback(AbfallSingleItemDetailsActivityOnRequestPermissionsResultClosure())
                        snackbar.show()
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume but acts only after the settings shortcut was used. The flag is
        // cleared first so that later resumes do not retry, and the insert happens only if both
        // permissions are now granted.
        if (goToSettingsFlagForCalendar) {
            goToSettingsFlagForCalendar = false
            if (ContextCompat.checkSelfPermission(applicationContext, READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                addEventToDefaultCalendar()
            } else{
                System.out.println("nop permission")
            }
        }
    }

}
