package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.Manifest
import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.shapeofview.shapes.ArcView
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.Bilder
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarCategory
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.Dateien
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.stfalcon.frescoimageviewer.ImageViewer

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(),
        OnMapReadyCallback,
        MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        GeneralDialogFragment.OnDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    companion object {
        private const val DEFAULT_ZOOM = 15.0f
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        private const val PERMISSIONS_REQUEST_WRITE_CALENDAR = 123
        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        private const val READ_CALENDAR = Manifest.permission.READ_CALENDAR
        private const val WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"
        const val INDEX_OF_SELECTED_URL = "INDEX_OF_SELECTED_URL"
        const val IMAGES_URL_ARRAY = "IMAGES_URL_ARRAY"
        const val IMAGES_TITLES_ARRAY = "IMAGES_TITLES_ARRAY"
    }

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()


    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var calendarItem: CalendarItems

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    private lateinit var mMap: GoogleMap
    private var mLocationPermissionsGranted = false
    private var mCalendarPermissionsGranted = false
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    private var goToSettingsFlag = false
    private var goToSettingsFlagForCalendar = false
    private val markerList: List<MarkerOptions> = ArrayList()
    private var selectedTypeMapView = STANDARD
    private lateinit var imageViewer: ImageViewer

    private lateinit var mSlider: SliderLayout
    private lateinit var customSliderIndicatorPager: PagerIndicator
    var imageOnSliderSelected = 0
    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()

    private lateinit var curveView: ArcView

    private var dashboardSubmodulesModelDummmy: List<SubmodulesEntity> = ArrayList()
    private var webHtmlString: String = ""
    private var mapExistenceFlag: Boolean = true

    //Main Activity Views
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var imagesTitleTextView: TextView
    private lateinit var appointmentMainLinearLayout: LinearLayout
    private lateinit var dayTextView: TextView
    private var startDateTimestamp: Int = 0
    private var endDateTimestamp: Int = 0
    private var startTimeTimestamp: Int = 0
    private var endTimeTimestamp: Int = 0
    private var fullDay = false
    private lateinit var dateTextView: TextView
    private lateinit var timingMainLinearLayout: LinearLayout
    private lateinit var timingIconImageView: ImageView
    private lateinit var timingTextView: TextView
    private lateinit var locationMainLinearLayout: LinearLayout
    private lateinit var locationIconImageView: ImageView
    private lateinit var locationTextView: TextView
    private lateinit var personMainLinearLayout: LinearLayout
    private lateinit var personIconImageView: ImageView
    private lateinit var organizerTextView: TextView
    private lateinit var calendarMapCurveView: View
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private var mainTitleIn = ""
    private var locationString = ""
    private var organizerString = ""
    private var latitude = ""
    private var longitude = ""
    private lateinit var webView: WebView
    private lateinit var scrollView: LockableNestedScrollView
    private var navigationTitle: String = MainConfig().titleCalendar


    private lateinit var titleTextView: TextView

    private lateinit var cameraIconImageView: ImageView

    private lateinit var sharedPreference: SharedPreference
    lateinit var backgroundImageView: ImageView

    private lateinit var fullDetailsBtnImageView: ImageView
    private var doubleTap: Boolean = false
    private lateinit var detailsFullScreenTextView: TextView

    //Bottom Sheet Map
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>

    //Location
    internal lateinit var mLocationRequest: LocationRequest

    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            val mLastLocation = locationResult.lastLocation
            onLocationChanged(mLastLocation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_single_item_details_activity)

        sharedPreference = SharedPreference(this)
        if (intent.extras?.get("CALENDAR_ITEM") != null) {
            calendarItem = intent.extras!!.get("CALENDAR_ITEM") as CalendarItems
            Log.e("calendarItem", calendarItem.toString() + " " + this::class.java.name)
        } else {
            calendarItem = CalendarItems("", "", "", "", "",
                    arrayListOf(
                            Bilder("", 0, "")
                    ),
                    arrayListOf(
                            Dateien("", 0, "")
                    ),
                    "", "", "", 0, 0, "", "", "", "", "", "", "", 0,
                    true,
                    arrayListOf(
                            CalendarCategory("", 0)
                    ),
                    "", "", "",
                    "", "", 0, 0, "",
                    "", "", "")
            Log.e("calendarItem", "null " + this::class.java.name)
        }

        if (intent.extras?.get("DASHBOARD_ITEM") != null) {
            dashboardItem = intent.extras!!.get("DASHBOARD_ITEM") as DashboardEntity
            Log.e("dashboardItem", dashboardItem!!.navTitle + " " + this::class.java.name)
        } else {
            Log.e("dashboardItem", "null " + this::class.java.name)
        }

        if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = intent.extras!!.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            Log.e("dashboardSubSingleItem", dashboardSubSingleItem!!.navTitle + " " + this::class.java.name)
        } else {
            Log.e("dashboardItem", "null " + this::class.java.name)
        }

        if (intent.extras?.get("module_name") != null) {
            GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex

            dashboardItem = DashboardEntity(
                mainConfig.titleCalendar,
                "",
                "",
                "veranstaltungen",
                false,
                "calendar.push.notify",
                1,
                GlobalApplication.calendarTintColor,
                "#ffffff",
                "#ffffff",
                "#ffffff",
                "#ffffff",
                "",
                "",
                dashboardSubmodulesModelDummmy
            )
            GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex
            Log.e("PushNotify", "calendarDetailsItem: " + GlobalApplication.calendarTintColor)
        } else {
            Log.e("calendarSingleItem", "null " + this::class.java.name)
        }

        backgroundImageView = findViewById<View>(R.id.calendar_details_background_imageView) as ImageView

        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.let {
            dashboardMicrositeItem = it as MicrositelayoutEntity

            if (dashboardSubSingleItem != null)
                navigationTitle = dashboardSubSingleItem!!.navTitle
            Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + this::class.java.name)

            val resID = getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val drawable: Drawable = resources.getDrawable(resID)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params: ViewGroup.LayoutParams = backgroundImageView.layoutParams
            val paramsR = params as ViewGroup.MarginLayoutParams
            paramsR.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant
            paramsR.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant
            backgroundImageView.layoutParams = paramsR
            backgroundImageView.requestLayout()

            val constraintLayout: ConstraintLayout = findViewById(R.id.calendar_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint)
            constraintSet.applyTo(constraintLayout)
            constraintLayout.requestLayout()
        } ?: run {
            Log.e("IAmNULLMicrosite", this::class.java.name)
            navigationTitle = dashboardItem!!.navTitle

            val resID = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawable: Drawable = resources.getDrawable(resID)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params: ViewGroup.LayoutParams = backgroundImageView.layoutParams
            val paramsR = params as ViewGroup.MarginLayoutParams
            paramsR.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout
            paramsR.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout
            backgroundImageView.layoutParams = paramsR
            backgroundImageView.requestLayout()

            val constraintLayout: ConstraintLayout = findViewById(R.id.calendar_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout)
            constraintSet.applyTo(constraintLayout)
            constraintLayout.requestLayout()

        }

        if (intent.extras?.get("NAVIGATION_TITLE") != null) {
            navigationTitle = intent.extras!!.get("NAVIGATION_TITLE") as String
            GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex
            Log.e("PushNavi", "Title: " + navigationTitle)
        } else {
            Log.e("PushNavi", "TitleNull")
        }

        latLngFetch()
        initView()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        return try {
            val id = context.resources.getIdentifier(name, defType, context.packageName)
            if (id != 0) {
                Log.e("found", "getIdFromRes")
                id
            } else {
                Log.e("NotFound", "getIdFromRes")
                R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            R.drawable.dummy_empty
        }
    }
}
