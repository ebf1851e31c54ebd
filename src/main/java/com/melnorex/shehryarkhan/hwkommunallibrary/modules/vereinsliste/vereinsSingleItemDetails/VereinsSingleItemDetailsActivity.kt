package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import io.github.florent37.shapeofview.shapes.ArcView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.stfalcon.frescoimageviewer.ImageViewer
import java.util.ArrayList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import android.app.Activity
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsCategoryItemAdapter
import androidx.core.content.ContextCompat
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import android.annotation.SuppressLint
import android.os.Looper
import android.webkit.WebSettings
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Handler
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ContactEntities
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import android.Manifest
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment

/**
 * Serves as the map-ready callback, the map-type dialog listener, and the slider's click and
 * page-change listener, so all of those events arrive as overrides further down.
 */
class VereinsSingleItemDetailsActivity : BaseActivityOrientation(),
        OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /* *************** View ********************* */
    private lateinit var titleTextView: TextView
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var ownerTextTextView: TextView
    private lateinit var ownerTextLinearLayout: LinearLayout
    private lateinit var locationTxtTextView: TextView
    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextTextView: TextView
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var faxTextTextView: TextView
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var emailTextTextView: TextView
    private lateinit var emailTextLinearLayout: LinearLayout
    private lateinit var webTextTextView: TextView
    private lateinit var webTextLinearLayout: LinearLayout
    private lateinit var contactBtnRelativeLayout: RelativeLayout

    private lateinit var ownerPersonIconImageView: ImageView

    /**
     * Container of the phone, email and web buttons; telephoneEmailWebContent sets its height to 0
     * when none of the three strings has content.
     */
    private lateinit var phoneEmailBtnsLinearLayout: LinearLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    /**
     * Bound to the same view ID as phoneBtnLinearLayout, so both fields refer to one view.
     */
    private lateinit var callBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    /**
     * Scrolling is turned off while the map is expanded to nearly full screen and turned back on
     * by mapViewHeight when the map returns to its normal size.
     */
    private lateinit var scrollView: LockableNestedScrollView

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    /**
     * Assigned only inside showPicker from the viewer overlay. changeFullImageDetails reads it, so
     * that method must not run before the image viewer has been opened once.
     */
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var fullDetailsBtnImageView: ImageView

    private lateinit var mSlider: SliderLayout
    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    /**
     * Assigned at the end of showPicker when the viewer is shown; the overlay's close button calls
     * onDismiss on it.
     */
    private lateinit var imageViewer: ImageViewer

    private lateinit var imagesTitleTextView: TextView
    private lateinit var cameraIconImageView: ImageView

    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var mapTypeMenuIconImageView: ImageView

    /**
     * Colored in initView with the microsite detail background color, or with the
     * GlobalApplication default when there is no microsite item.
     */
    private lateinit var vereinsMapCurveView: View
    /**
     * Its height is set to 40 dp or to 0 in initView, depending on curveViewTopFlag from the
     * microsite item or from GlobalApplication.
     */
    private lateinit var curveView: ArcView
    private lateinit var mapMainRelativeLayout: RelativeLayout
    /**
     * Created in showPicker from the overlay's bottom_sheet view; the overlay's toggle button and
     * changeFullImageDetails drive its state.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var webViewRelativeLayout: RelativeLayout
    private lateinit var webView: WebView
    /**
     * The two spacer views between the buttons; a spacer's width is set to 0 whenever the button
     * next to it is dropped, so no gap remains.
     */
    private lateinit var buttonsPadding1TextView: TextView
    private lateinit var buttonsPadding2TextView: TextView

    /**
     * Public and assigned in onCreate before initView; its drawable, size and constraints depend
     * on whether a microsite item was passed.
     */
    lateinit var backgroundImageView: ImageView

    /* *****************************Map****************************** */
    private var selectedTypeMapView = STANDARD
    /**
     * Set only in onMapReady. When mapExistenceFlag is false, initMap never requests the map, so
     * this stays null.
     */
    private var mMap: GoogleMap? = null
    // The entry point to the Fused Location Provider.
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Created in initView; getMyLocation sets its priority and intervals only on the fallback path
     * that requests fresh updates.
     */
    internal lateinit var mLocationRequest: LocationRequest

    private val DEFAULT_ZOOM = 15f
    /**
     * Same value as the literal 573 used in getContactsPermission and matched in
     * onRequestPermissionsResult.
     */
    private val PERMISSIONS_REQUEST_WRITE_CONTACT = 573
    /**
     * Gate for getMyLocation. It is set to true only after both fine and coarse location
     * permissions are found granted, or after a granted permission result.
     */
    private var mLocationPermissionsGranted = false
    private var mContactPermissionsGranted = false
    /**
     * Set to true only when the user taps the snackbar action to open app settings after a
     * permanent location denial. onResume consumes it once and then rechecks the permissions.
     */
    private var goToSettingsFlag = false
    /**
     * Same role as goToSettingsFlag for the contacts permissions; onResume adds the contact
     * entries if both contacts permissions are now granted.
     */
    private var goToSettingsFlagForContact = false
    private val LOCATION_PERMISSION_REQUEST_CODE = 1234
    private val READ_CONTACTS = android.Manifest.permission.READ_CONTACTS
    private val WRITE_CONTACTS = android.Manifest.permission.WRITE_CONTACTS
    private val FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
    private val COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION

    /* *****************************variables****************************** */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    /**
     * Read from the intent in onCreate. It supplies navigationTitle when a microsite item is
     * present.
     */
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Read from the intent in onCreate and passed to the category adapter. It must be present when
     * no microsite item is passed, because the fallback branch uses its navTitle with !!.
     */
    private var dashboardItem: DashboardEntity? = null
    private var vereinsItem: VereinsItemsEntity? = null
    private var webViewContent = ""
    /**
     * URL received with the no-browser broadcast; a yes in showNoBrowserAppErrorDialog opens it
     * with a plain ACTION_VIEW intent.
     */
    private var urlIn = ""
    private var mainTitleIn = ""
    /**
     * Built by valueInitialization as street, newline, then postcode and town. It is never empty
     * because of the fixed separators, so locationContent checks the separate parts instead.
     */
    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var imageUrlString = ""
    private var ownerNameString = ""
    private var latitude = ""
    private var longitude = ""
    /**
     * HTML from the item's beschreibung; webViewContentSettings loads it into the WebView, or
     * collapses the WebView area when it is empty.
     */
    private var webHtmlString = ""
    /**
     * True while the map is expanded; the full-screen button reads it to decide whether to expand
     * or to restore the normal height.
     */
    private var doubleTap = false
    /**
     * Pixel size of the default display, filled by screenSize in initView before any tap on the
     * full-screen map button can use it.
     */
    private var screenHeight = 0
    private var screenWidth = 0

    /**
     * Hold the markers delivered by the NotificationCenter broadcasts; the dialogs act only when
     * these equal "noEmailApp" or "noBrowserApp" and clear them afterwards.
     */
    private var noBrowserString = ""
    private var noEmailString = ""

    /* ******************* helper ************************* */
    private val emailHelper = EmailComposer()
    private val helper = HelperDate()

    private lateinit var sharedPreference: SharedPreference

    /**
     * Starts true and is overwritten by latLngFetch in onCreate before initView, so initMap and
     * mapViewHeight see the item's real state.
     */
    private var mapExistenceFlag = true

    /**
     * Filled only by imagesUrlsFetchForSlider, so it holds at most one URL, the item's bild. It is
     * also the source list of the full-screen viewer.
     */
    private var listImagesUrl: ArrayList<String> = ArrayList()
    /**
     * Filled only by imagesTitlesFetchForSlider with one empty string; every title lookup is
     * guarded by a size check against it.
     */
    private var listImageTitles: ArrayList<String> = ArrayList()
    /**
     * Updated by onPageSelected and used as the start position when a slider tap opens the
     * full-screen viewer.
     */
    private var imageOnSliderSelected = 0

    // Constants
    companion object {
        /**
         * Map-type keys passed to MapViewTypeCustomDialog as the current choice; the onXClicked
         * handlers store the same strings as literals.
         */
        const val STANDARD = "STANDARD"
        const val GROUNDS = "GROUNDS"
        const val SATELLITE = "SATELLITE"
    }

    /**
     * Toolbar title. It comes from dashboardSubSingleItem when a microsite item and a sub item are
     * present, otherwise from dashboardItem.
     */
    private var navigationTitle = ""

    /* *************** Config ********************* */
    private val config = AppConfig()
    private val mainConfig = MainConfig()

    /**
     * Registered in initView for NotificationType.NoEmailAppFound and removed in onDestroy. It
     * stores the "noEmailApp" extra when present and always shows the error dialog.
     */
    private val noEmailAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noEmailApp")
            if (stringExtra != null)
                noEmailString = stringExtra
            showNoEmailAppErrorDialog()
            println("noEmailApp$stringExtra")
        }
    }

    /**
     * Registered for NotificationType.NoBrowserAppFound. It stores the URL from "isUrl", using an
     * empty string when that extra is missing, before showing the dialog that may open it.
     */
    private val noBrowserAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noBrowserApp")
            urlIn = intent.getStringExtra("isUrl") ?: ""
            if (stringExtra != null)
                noBrowserString = stringExtra
            showNoBrowserAppErrorDialog()
            println("noBrowserApp$stringExtra")
            println("urlIn$urlIn")
        }
    }

    /**
     * Used for one fix only: the first result moves the camera and saves the location, then
     * stopLocationUpdates unregisters this callback.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            locationResult.lastLocation
            val lastLocation: Location = locationResult.lastLocation
            onLocationChanged(lastLocation)
            stopLocationUpdates()
        }
    }

    /**
     * Order matters here. The background views are styled from the intent extras first,
     * latLngFetch then fixes mapExistenceFlag, and only afterwards does initView build the rest of
     * the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vereins_single_item_details_activity)
        // The screen requires a VEREINS_ITEM extra; without it the cast to the non-null type
        // throws and the activity cannot start.
        vereinsItem = intent.extras?.get("VEREINS_ITEM") as VereinsItemsEntity

        sharedPreference = SharedPreference(this@VereinsSingleItemDetailsActivity)

        // GET THE DASHBOARD ITEM (PARENT)
        if (intent.extras?.get("DASHBOARD_ITEM") != null) {
            // Optional parent item; when missing, only a log line is written.
            dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem!!.navTitle} ${this@VereinsSingleItemDetailsActivity::class.java.name}")
        } else
            Log.e("dashboardItem", "null ${this@VereinsSingleItemDetailsActivity::class.java.name}")

        // GET THE DASHBOARD SUB SINGLE ITEM (PARENT-PARENT)
        if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            Log.e("dashboardSubSingleItem", "${dashboardSubSingleItem!!.navTitle} ${this@VereinsSingleItemDetailsActivity::class.java.name}")
        } else
            Log.e("dashboardItem", "null ${this@VereinsSingleItemDetailsActivity::class.java.name}")

        // GET THE DASHBOARD MICROSITE ITEM (CHILD)
        backgroundImageView = findViewById(R.id.vereins_details_background_imageView)
        // The apply block runs only when a microsite item was passed; otherwise the elvis run
        // block below applies the GlobalApplication defaults to the same three properties:
        // drawable, size and constraints.
        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.apply {
            dashboardMicrositeItem = this as MicrositelayoutEntity

            if (dashboardSubSingleItem != null)
                navigationTitle = dashboardSubSingleItem!!.navTitle

            Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + this@VereinsSingleItemDetailsActivity::class.java.name)
            // Looks the drawable up by its name; getIdFromRes falls back to dummy_empty, so a bad
            // name yields a placeholder instead of a failed lookup.
            val resId = getIdFromRes(
                    "drawable",
                    this@VereinsSingleItemDetailsActivity,
                    dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            val drawable: Drawable = resources.getDrawable(resId)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            // Width and height come straight from the entity's constants converted with toInt, so
            // they are raw pixel values.
            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            // Rebuilds the image's constraints: end and bottom are tied to the parent with the
            // configured margins, which pins the image to the bottom-right corner with those
            // offsets.
            val layout: ConstraintLayout = findViewById(R.id.vereins_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
            constraintSet.applyTo(layout)
            layout.requestLayout()

        }?: kotlin.run {
            // Fallback path without a microsite item. It dereferences dashboardItem with !!, so
            // DASHBOARD_ITEM must be in the intent here.
            Log.e("IAmNULLMicrosite", this@VereinsSingleItemDetailsActivity::class.java.name)
            navigationTitle = dashboardItem!!.navTitle


            val resId = getIdFromRes(
                    "drawable",
                    this@VereinsSingleItemDetailsActivity,
                    GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawable: Drawable = resources.getDrawable(resId)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val layout: ConstraintLayout = findViewById(R.id.vereins_details_background_image_constraintLayout)
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(layout)
            layout.requestLayout()

        }



        // Must run before initView, because initMap and mapViewHeight inside initView branch on
        // the mapExistenceFlag set here.
        latLngFetch()
        initView()
    }

    /**
     * Resolves a resource name of the given type in this package. A zero id, meaning not found,
     * and any RuntimeException from the lookup both return R.drawable.dummy_empty, so callers
     * always get a usable id.
     */
    private fun getIdFromRes(
            defType: String, context: Context,
            name: String): Int {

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

    /**
     * Binds every view and wires the screen. The slider lists are filled before
     * prepareImagesSliderView, valueInitialization fills the strings read by
     * webViewContentSettings and the content builders at the end, and screenSize runs before the
     * map buttons can use screenHeight.
     */
    private fun initView() {

        // The two receivers stay registered for the activity's lifetime and are removed in
        // onDestroy.
        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoBrowserAppFound, noBrowserAppFoundResponseReceiver)

        mainTopCoordinatorLayout = findViewById(R.id.vereins_details_coordinator_layout)
        val toolbar = findViewById(R.id.vereins_details_toolbar) as Toolbar
        val mapTransparentView = findViewById(R.id.vereins_details_map_transparent_view) as View

        scrollView = findViewById(R.id.vereins_details_nestedScrollView)
        vereinsMapCurveView = findViewById(R.id.vereins_details_curve_view)
        mapMainRelativeLayout = findViewById(R.id.vereins_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.vereins_details_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.vereins_details_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.vereins_details_map_find_me_button_imageView)
        ownerPersonIconImageView = findViewById(R.id.vereins_details_owner_text_icon_imageView)

        this.categoryRecyclerView = findViewById(R.id.vereins_details_category_recyclerView)
        this.titleTextView = findViewById(R.id.vereins_details_title_textView)
        this.phoneEmailBtnsLinearLayout = findViewById(R.id.vereins_details_buttons_linearLayout)
        this.phoneBtnLinearLayout = findViewById(R.id.vereins_details_phone_btn_linearLayout)
        this.emailBtnLinearLayout = findViewById(R.id.vereins_details_email_btn_linearLayout)
        this.webBtnLinearLayout = findViewById(R.id.vereins_details_web_btn_linearLayout)
        this.buttonsPadding1TextView = findViewById(R.id.vereins_details_btn_padding_textView)
        this.buttonsPadding2TextView = findViewById(R.id.vereins_details_btn_padding_2_textView)
        this.callBtnLinearLayout = findViewById(R.id.vereins_details_phone_btn_linearLayout)
        this.contactBtnRelativeLayout = findViewById(R.id.vereins_details_contact_btn_relativeLayout)
        this.locationTxtLinearLayout = findViewById(R.id.vereins_details_location_linearLayout)
        this.telephoneTextLinearLayout = findViewById(R.id.vereins_details_phone_linearLayout)
        this.faxTextLinearLayout = findViewById(R.id.vereins_details_fax_linearLayout)
        this.emailTextLinearLayout = findViewById(R.id.vereins_details_email_linearLayout)
        this.webTextLinearLayout = findViewById(R.id.vereins_details_web_linearLayout)
        this.ownerTextLinearLayout = findViewById(R.id.vereins_details_owner_linearLayout)
        this.webViewRelativeLayout = findViewById(R.id.vereins_details_webView_relativeLayout)
        this.locationTxtTextView = findViewById(R.id.vereins_details_location_textView)
        this.telephoneTextTextView = findViewById(R.id.vereins_details_phone_textView)
        this.faxTextTextView = findViewById(R.id.vereins_details_fax_textView)
        this.emailTextTextView = findViewById(R.id.vereins_details_email_textView)
        this.webTextTextView = findViewById(R.id.vereins_details_web_textView)

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // configured colors must be valid color strings.
        if (dashboardMicrositeItem != null) {
            this.vereinsMapCurveView.setBackgroundColor(Color.parseColor( dashboardMicrositeItem!!.detailViewBackgroundColor ))
        }else {
            this.vereinsMapCurveView.setBackgroundColor(Color.parseColor( GlobalApplication.detailViewBackgroundColorLayout))
        }

        this.ownerTextTextView = findViewById(R.id.vereins_details_owner_textView)

        sliderMainRelativeLayout = findViewById(R.id.verein_details_middle_image_relativeLayout)
        mSlider = findViewById(R.id.verein_details_images_slider)
        cameraIconImageView = findViewById(R.id.verein_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.verein_details_images_titles_textView)
        sliderImagesTitlesLinearLayout = findViewById(R.id.verein_details_images_title_linearLayout)
        curveView = findViewById(R.id.vereins_details_map_curveView)


        // A curve flag of true gives the arc view a 40 dp height; false collapses it to 0.
        if (dashboardMicrositeItem != null) {
            if (dashboardMicrositeItem!!.curveViewTopFlag) {
                curveView.layoutParams.height = helper.dpsToPixels(this@VereinsSingleItemDetailsActivity, 40)
            } else {
                curveView.layoutParams.height = 0
            }
        }else {
            if (GlobalApplication.curveViewTopFlagLayout) {
                curveView.layoutParams.height = helper.dpsToPixels(this@VereinsSingleItemDetailsActivity, 40)
            } else {
                curveView.layoutParams.height = 0
            }
        }


        // The four action buttons share the tint from GlobalApplication.vereinsTintColor.
        phoneBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        emailBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        contactBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))
        webBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.vereinsTintColor))

        // Fills the URL list, then the title list, then builds the slider from them;
        // prepareImagesSliderView depends on the lists already being filled.
        imagesUrlsFetchForSlider()
        imagesTitlesFetchForSlider()
        prepareImagesSliderView()
        mLocationRequest = LocationRequest()


        webView = findViewById(R.id.vereins_details_webView)
        // Captures the display size before any later map expansion reads screenHeight.
        screenSize()
        titleTextView()
        // Copies the item fields into the string fields; categoryRecyclerViewVereins,
        // webViewContentSettings and the row builders called later rely on these values.
        valueInitialization()
        categoryRecyclerViewVereins()

        if (dashboardMicrositeItem == null) {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor( GlobalApplication.detailViewBackgroundColorLayout))
        }else {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor( dashboardMicrositeItem!!.detailViewBackgroundColor ))

        }
        webViewContentSettings()

        mapViewHeight()


        // The toolbar is installed as the action bar with an up arrow that calls onBackPressed;
        // the second block adds black title colors, sets navigationTitle and sets the title size.
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            setSupportActionBar(toolbar)
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        setSupportActionBar(toolbar)
        val supportActionBar2 = supportActionBar
        if (supportActionBar2 != null) {
            setSupportActionBar(toolbar)
            supportActionBar2.setDisplayHomeAsUpEnabled(true)
            supportActionBar2.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            supportActionBar2.title = navigationTitle

            // Assumes the toolbar's first child is its title TextView; the cast throws if another
            // view comes first.
            val mTitleTextView: TextView = toolbar.getChildAt(0) as TextView
            mTitleTextView.setTextSize(18f)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Tints the navigation arrow when the toolbar has a navigation icon; the safe call skips
        // this when it has none.
        toolbar.getNavigationIcon()?.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor), PorterDuff.Mode.SRC_ATOP)


        // Requests the map asynchronously only when a longitude exists. The location client below
        // is created regardless, because stopLocationUpdates in onDestroy uses it with !!.
        initMap()
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")

            // Passes the current type so the dialog can mark it. The tag "dialog" is what
            // dismissMapTypeDialog later searches for, and any exception from show is only logged.
            val dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle, mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView, mainConfig.windowPositionX, mainConfig.windowPositionY)
            try {
                dialog.show(supportFragmentManager, "dialog")
            }catch (e:Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }

        }

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        // Switches the map between its normal height and nearly full screen height
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")

            // When expanded, mapViewHeight restores the configured height and re-enables
            // scrolling. Otherwise the map grows to screenHeight-120 pixels; for example, a 1920
            // px display gives a 1800 px container. The bottom padding goes from 100 to 200.
            if (doubleTap){
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0,0,0,100)
            } else {
                runOnUiThread {
                    mMap!!.setPadding(0,0,0,200)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this@VereinsSingleItemDetailsActivity, screenHeight-120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight-120
                    mapMainRelativeLayout.requestLayout()
                    // The final layout params set MATCH_PARENT width and the screenHeight-120
                    // height on the map container.
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight-120)
                    mapMainRelativeLayout.layoutParams = params
                    mapMainRelativeLayout.requestLayout()

                    // The map fragment's own view is set to the full screen height, and the scroll
                    // view stops scrolling so drags inside the map are not taken by it.
                    val fragment = (supportFragmentManager.findFragmentById(R.id.vereins_details_map) as SupportMapFragment?)
                    val layoutParams: ViewGroup.LayoutParams = fragment?.view!!.layoutParams
                    layoutParams.height = screenHeight
                    fragment.view!!.layoutParams = layoutParams
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.vereinsTintColor))
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")
            // Tapping the locate button checks the location permissions; getMyLocation runs only
            // when both are already granted.
            getLocationPermission()
        }

        // Keeps the surrounding scroll view from taking over touches meant for the map
        mapTransparentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Down and move events tell the parent not to intercept, so the map can pan inside
                // the scroll view; on up the parent may intercept again. Returning false lets the
                // event still reach the map below.
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })
        // These builders use the strings filled by valueInitialization and hide or pad each row
        // depending on whether its value is empty.
        telephoneEmailWebContent()
        contactAddBtnContent()
        locationContent()
        telephoneTextContent()
        faxTextContent()
        emailTextContent()
        webTextContent()
        ownerTextContent()

    }

    /**
     *  Function called when the user clicked on one of the slider items opening the full screen
     *  image viewer for him to focus on the one image.
     */
    private fun showPicker(position: Int) {

        // Get display parameters
        val displayMetrics = DisplayMetrics()
        // Display height is read here to size the overlay's bottom sheet further down.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels


        Log.e("showPicker()", " zubi")

        // Fresco Configuration
        Fresco.initialize(
            this,
            ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(SimpleProgressiveJpegConfig()).setResizeAndRotateEnabledForNetwork(
                    true
                )
                .setDownsampleEnabled(true).build()
        )

        // Init the image viewer builder
        val builder = ImageViewer.Builder(this, listImagesUrl).setStartPosition(position)
            .setImageChangeListener { position1 ->

                try {
                    // Keeps the inline slider on the same page as the full-screen viewer and
                    // refreshes the overlay's title area; an IllegalStateException from either
                    // step is only logged.
                    mSlider.currentPosition = position1
                    changeFullImageDetails(position1)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    Log.e("CrashTeZT", "Url_Not_found_error")

                }

            }.setOverlayView(ImageViewerOverlay(this))


        // Init the image viewer overlay
        val customOverlay = ImageViewerOverlay(this)

        // These fields are bound from this second overlay instance, which replaces the one first
        // passed to the builder when the viewer is created below.
        detailsFullScreenTextView = customOverlay.findViewById(R.id.upon_image_view_text)
        fullDetailsBtnImageView = customOverlay.findViewById(R.id.text_segment_imageView)
        // Close button dismisses the image viewer
        customOverlay.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            imageViewer.onDismiss()
        }

        // The title is shown only for a position inside the title list. With the one empty title,
        // position 0 shows empty text.
        if (position < listImageTitles.size) {
            customOverlay.findViewById<TextView>(R.id.upon_image_view_text).text =
                listImageTitles[position]
        }

        customOverlay.findViewById<TextView>(R.id.upon_image_view_text).movementMethod =
            ScrollingMovementMethod()

        // Init the bottom sheet for the overlay
        bottomSheetBehavior =
            BottomSheetBehavior.from<NestedScrollView>(customOverlay.findViewById(R.id.bottom_sheet))

        // Sets the parameters for the bottom sheet
        customOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height =
            displayHeight - helper.dpsToPixels(this, 110)
        // The sheet's height is the display height minus helper.dpsToPixels(this, 110), leaving
        // that much space above it when expanded.
        customOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        // Listener to toggle the bottom sheet panel on click
        customOverlay.findViewById<ImageView>(R.id.text_segment_imageView).setOnClickListener {
            // Toggles the description sheet: any state other than expanded expands it, and
            // expanded collapses it.
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Adds the overlay to the builder after adding the dismiss listener
        imageViewer = builder.setOverlayView(customOverlay).setOnDismissListener {

            Log.e("listGaso()", "setOnDismissListener")

            // returns the status bar back to white.
            when {
                // Restores the white status bar that onSliderClick turned black; below Lollipop
                // neither color change happens.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> window.statusBarColor =
                    resources.getColor(R.color.colorWhite, theme)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    @Suppress("DEPRECATION")
                    window.statusBarColor = resources.getColor(R.color.colorWhite)
                }
            }
        }.show()


    }


    /**
     *  Function adds the image url of the vereinsItem, if present, to the arraylist which is
     *  processed later to load the images into the slider.
     */
    private fun imagesUrlsFetchForSlider() {

        // Adds bild only when it is not null; an empty string is still added, and
        // prepareImagesSliderView then treats the first entry being empty as having no image.
        vereinsItem!!.bild?.let { listImagesUrl.add(it) }

    }

    /**
     *  Function adds an empty title to the arraylist of image titles and hides the title bar of
     *  the slider when the first title is empty or the list is empty.
     */
    private fun imagesTitlesFetchForSlider() {

        // The list is only ever filled with this one empty title, so its first entry is empty and
        // the title bar below is collapsed to zero height and set to GONE.
        listImageTitles.add("")
        if (listImageTitles.isNotEmpty()) {
            Log.e("listImageTitles()", " " + listImageTitles.size)
            imagesTitleTextView.text = listImageTitles[0]
            if (imagesTitleTextView.text == "") {

                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()

                sliderImagesTitlesLinearLayout.visibility = View.GONE

            }

        } else {
            Log.e("listImageTitles else()", " empty")

            sliderImagesTitlesLinearLayout.layoutParams.height = 0
            sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
            sliderImagesTitlesLinearLayout.requestLayout()

            sliderImagesTitlesLinearLayout.visibility = View.GONE
        }
    }

    /**
     *  Function that prepares the initial appearance of the image slider. If images are present,
     *  they are loaded into the slider using the Glide library and configuring the request options
     *  to show the whole image irrespective of its aspect ratio. If no images are present, the whole
     *  image slider is set to GONE.
     */
    private fun prepareImagesSliderView() {
        // The slider is shown only when the first URL is non-empty. Each URL becomes a
        // DefaultSliderView with centerInside options, so the whole image fits whatever its aspect
        // ratio.
        if (listImagesUrl.isNotEmpty() && listImagesUrl[0] != "") {

            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            sliderMainRelativeLayout.requestLayout()

            sliderMainRelativeLayout.visibility = View.VISIBLE

            val requestOptions = RequestOptions()
            requestOptions.centerInside()
            for (i in listImagesUrl.indices) {
                val sliderView = DefaultSliderView(this)
                sliderView.image(listImagesUrl[i]).setRequestOption(requestOptions)
                    .setOnSliderClickListener(this).setProgressBarVisible(true)

                // Each slide carries its URL in its bundle under "extra".
                sliderView.bundle(Bundle())
                sliderView.bundle.putString("extra", listImagesUrl[i])
                mSlider.addSlider(sliderView)
            }

            // Configure the slider and listen for page changes
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.currentPosition = 0
            mSlider.clearAnimation()
            // Page changes report to onPageSelected, which keeps imageOnSliderSelected and the
            // title bar in step with the visible slide; auto-cycling is stopped.
            mSlider.addOnPageChangeListener(this)
            mSlider.stopAutoCycle()

            // With fewer than two images, a transformer whose onTransform does nothing removes the
            // page animation.
            if (listImagesUrl.size < 2) {
                mSlider.stopAutoCycle()
                // A transformer without any page animation for a single image
                mSlider.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View, position: Float) {}
                })
            }


        } else {
            sliderMainRelativeLayout.layoutParams.height = -15

            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()

            // Without an image, the slider container is set to GONE.
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Overrides the function onSliderClick() to initiate the full image viewer for the selected
     * slider item. Also changes the status bar to Black.
     */
    override fun onSliderClick(slider: BaseSliderView) {

        // Turns the status bar black for the full-screen viewer; the viewer's dismiss listener
        // turns it white again.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> window.statusBarColor =
                resources.getColor(R.color.colorBlack, theme)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                @Suppress("DEPRECATION")
                window.statusBarColor = resources.getColor(R.color.colorBlack)
            }
        }
        // Opens the viewer at the page last reported by onPageSelected, not at the clicked slider
        // view itself.
        showPicker(imageOnSliderSelected)

    }

    /**
     * Overrides the function onPageScrollStateChanged to print the scroll state of the slider.
     */
    override fun onPageScrollStateChanged(state: Int) {
        println("onPageScrollStateChanged  $state")
    }

    /**
     * Overrides the function onPageSelected to refresh and set the information for the newly
     * selected slider element.
     */
    override fun onPageSelected(position: Int) {
        // Selecting a page updates the stored position and shows or collapses the title bar for
        // it.
        setDetailsChangeForSlider(position)
    }

    /**
     * For a position with a non-empty title, the bar gets WRAP_CONTENT height, 10 dp top padding
     * and VISIBLE. An empty title or an out-of-range position gives 0 height, no padding and GONE.
     * With an empty list nothing changes.
     */
    private fun setDetailsChangeForSlider(position: Int) {
        imageOnSliderSelected = position
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles[position]
                if (listImageTitles[position].isNotEmpty()) {
                    val params = sliderImagesTitlesLinearLayout.layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(
                        0,
                        helper.dpsToPixels(this, 10),
                        0,
                        0
                    )
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                } else {
                    imagesTitleTextView.text = listImageTitles[position]
                    val params = sliderImagesTitlesLinearLayout.layoutParams
                    params.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {
                imagesTitleTextView.text = ""
                val params = sliderImagesTitlesLinearLayout.layoutParams
                params.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
    }


    /**
     * Mirrors setDetailsChangeForSlider for the full-screen overlay. A non-empty title shows the
     * toggle button and collapses the sheet with the text; any other case makes the button
     * INVISIBLE and hides the sheet. It reads fields bound in showPicker.
     */
    private fun changeFullImageDetails(position: Int) {
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                if (listImageTitles[position].isNotEmpty()) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = listImageTitles[position]
                } else {
                    fullDetailsBtnImageView.visibility = View.INVISIBLE
                    detailsFullScreenTextView.text = ""
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            } else {
                fullDetailsBtnImageView.visibility = View.INVISIBLE
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            fullDetailsBtnImageView.visibility = View.INVISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Stores the default display's size in pixels; only the full-screen map toggle reads
     * screenHeight.
     */
    private fun screenSize() {
        val wm = windowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION") display.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }


    /**
     * Copies the item's coordinates. The map is considered present when the longitude string is
     * non-empty; the latitude is not checked here.
     */
    private fun latLngFetch() {
        longitude = vereinsItem!!.lng
        latitude = vereinsItem!!.lat
        println("mapExist longitude enceFlag$longitude")
        // the map is only shown when a longitude is present
        mapExistenceFlag =
            longitude.isNotEmpty()
        println("mapExistenceFlag$mapExistenceFlag")
    }


    /**
     * Lays the category chips out in wrapping rows, starting at the left, with items stretched to
     * the row height.
     */
    private fun categoryRecyclerViewVereins() {
        categoryRecyclerView = findViewById(R.id.vereins_details_category_recyclerView)
        categoryRecyclerView.setPadding(0, 0, 0, 0)
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.STRETCH

        println("Picasso vereins.vereins" + vereinsItem!!.kategorienEntity.size)

        // With a microsite item, the adapter also receives it, presumably for its category
        // styling; otherwise the two-argument adapter constructor is used.
        dashboardMicrositeItem?.let {
            dashboardMicrositeItem = it
            Log.e(
                "MicrositeItemFD", "loading: ${dashboardMicrositeItem!!.categoryLabelTextColor} ${javaClass.name}"
            )
            categoryRecyclerView.adapter =
                VereinsCategoryItemAdapter(
                    vereinsItem!!.kategorienEntity, dashboardItem,
                    dashboardMicrositeItem
                )
        } ?: kotlin.run {
            Log.e(
                "MicrositeItemNull", "categoryLabelTextColor: ${GlobalApplication.categoryLabelTextColorLayout}"
            )

            categoryRecyclerView.adapter =
                VereinsCategoryItemAdapter(vereinsItem!!.kategorienEntity, dashboardItem)
        }

        categoryRecyclerView.layoutManager = flexboxLayoutManager
    }

    /**
     * Fills the string fields from the item and builds ownerNameString from anrede, vorname and
     * nachname. With anrede "A", vorname "B" and nachname "C" it becomes "Vorstand: A B C"; with
     * anrede "A" and empty vorname it becomes "Vorstand: A C".
     */
    private fun valueInitialization() {
        telephoneString = vereinsItem!!.telefon
        emailString = vereinsItem!!.email
        val strasse = vereinsItem!!.strasse
        val plz = vereinsItem!!.plz
        // Example: strasse "S 1", plz "12345", ort "T" gives "S 1\n12345 T", showing two lines in
        // the location row.
        locationString = "$strasse\n$plz ${vereinsItem!!.ort}"
        faxString = vereinsItem!!.fax
        webString = vereinsItem!!.homepage
        imageUrlString = vereinsItem!!.bild
        webHtmlString = vereinsItem!!.beschreibung

        // An empty or single-space anrede counts as absent. Then empty vorname with nachname "C"
        // gives "Vorstand: C", and vorname "B" with nachname "C" gives "Vorstand: B C". Any other
        // combination leaves ownerNameString at its initial empty value.
        if (vereinsItem!!.anrede == "" || vereinsItem!!.anrede == " ") {
            // Without a salutation the owner line is only set when a last name is present
            if (vereinsItem!!.vorname == "" && vereinsItem!!.nachname != "") {
                ownerNameString = "Vorstand: ${vereinsItem!!.nachname}"
            } else if (vereinsItem!!.vorname != "" && vereinsItem!!.nachname != "") {
                ownerNameString = "Vorstand: ${vereinsItem!!.vorname} ${vereinsItem!!.nachname}"
            }
        } else {
            // With anrede "A": vorname empty and nachname "C" gives "Vorstand: A C"; vorname "B"
            // and nachname empty gives "Vorstand: A B"; both empty gives "". The final else covers
            // all three set.
            ownerNameString = if (vereinsItem!!.vorname == "" && vereinsItem!!.nachname != "") {
                "Vorstand: ${vereinsItem!!.anrede} ${vereinsItem!!.nachname}"
            } else if (vereinsItem!!.anrede != "" && vereinsItem!!.nachname == "" && vereinsItem!!.vorname != "") {
                "Vorstand: ${vereinsItem!!.anrede} ${vereinsItem!!.vorname}"
            } else if (vereinsItem!!.vorname == "" && vereinsItem!!.nachname == "") {
                ""
            } else {
                if (vereinsItem!!.anrede != "" && vereinsItem!!.vorname != "" && vereinsItem!!.nachname != "") {
                    "Vorstand: ${vereinsItem!!.anrede} ${vereinsItem!!.vorname} ${vereinsItem!!.nachname}"
                } else {
                    ""
                }
            }
        }

    }

    /**
     * A non-empty bezeichnung gets 12 dp top padding; an empty one gets none, so the blank title
     * takes no extra space.
     */
    private fun titleTextView() {
        mainTitleIn = vereinsItem!!.bezeichnung
        if (mainTitleIn.isNotEmpty()) {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            titleTextView.requestLayout()
        } else {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, 0, 0, 0)
            titleTextView.requestLayout()

        }
        textViewHighlight(titleTextView)
    }

    /**
     * Makes the text selectable for copying, with the app's highlight and selection-handle colors,
     * no cursor and a transparent background.
     */
    private fun textViewHighlight(textViewCustom: TextView) {
        textViewCustom.setTextIsSelectable(true)
        val context: Context = this
        textViewCustom.highlightColor = ContextCompat.getColor(context, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setBackgroundColor(Color.TRANSPARENT)
        textViewCustom.setHandlesColor(ContextCompat.getColor(context, R.color.colorHighlightedBubbles))


    }

    // Sets up the phone, email and web buttons and sizes them according to
    // which contact details are present.
    private fun telephoneEmailWebContent(){
        Log.e("telephoneContent",telephoneString+" "+emailString+" "+webString)
        println("telephoneString $telephoneString")
        println("emailString $emailString")
        phoneBtnLinearLayout.setOnClickListener {
            println("phoneBtnLinearLayout tapped")
            callPhoneOnNumber()
        }
        emailBtnLinearLayout.setOnClickListener {
            println("emailBtnLinearLayout tapped")
            // The email button does nothing when there is no address.
            if (emailString.isNotEmpty())
                openEmailComposer()
        }
        webBtnLinearLayout.setOnClickListener {
            println("webBtnLinearLayout tapped")
            // Opens the homepage in a Custom Tab; any exception from building or launching it is
            // caught and ignored.
            try {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                customTabsIntent.launchUrl(this, Uri.parse(webString))

            }catch (e:Exception){
                
            }
        }
        // Each branch is one of the eight empty/non-empty combinations of phone, email and web.
        // The weights of the shown buttons add up to 3, e.g. phone and web give 1.5, 0, 1.5, and
        // the spacer next to a dropped button gets 0 width.
        if (telephoneString.isEmpty() && emailString.isEmpty() && webString.isEmpty()){
            Log.e("1",telephoneString+" "+emailString+" "+webString)

            // None of the three exists: the button container's height is set to 0 and both spacers
            // to 0 width.
            phoneEmailBtnsLinearLayout.layoutParams.height = 0

            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isEmpty() && emailString.isEmpty() && webString.isNotEmpty()){
            println("jnekjnc")
            Log.e("2",telephoneString+" "+emailString+" "+webString)

            buttonsWeightInLayout(0F,0F,3f)

            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isNotEmpty() && webString.isEmpty()){
            Log.e("3",telephoneString+" "+emailString+" "+webString)

            buttonsWeightInLayout(1.5f,1.5f,0f)

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isEmpty() && webString.isNotEmpty()){
            Log.e("4",telephoneString+" "+emailString+" "+webString)

            buttonsWeightInLayout(1.5f,0f,1.5f)

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isEmpty() && emailString.isNotEmpty() && webString.isEmpty()){
            Log.e("5",telephoneString+" "+emailString+" "+webString)

            buttonsWeightInLayout(0F,3f,0f)

            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isNotEmpty() && webString.isNotEmpty()){
            Log.e("6",telephoneString+" "+emailString+" "+webString)

            // All three exist: equal weights, and both spacers keep their widths.
            buttonsWeightInLayout(1f,1f,1f)


        }else if (telephoneString.isEmpty() && emailString.isNotEmpty() && webString.isNotEmpty()){
            Log.e("7",telephoneString+" "+emailString+" "+webString)

            buttonsWeightInLayout(0F,1.5f,1.5f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isEmpty() && webString.isEmpty()){
            Log.e("7",telephoneString+" "+emailString+" "+webString)

            buttonsWeightInLayout(3f,0F,0F)

            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else{
            Log.e("wrong In",telephoneString+" "+emailString+" "+webString)

        }
    }
    private fun contactAddBtnContent(){

        println("telephoneString $telephoneString")
        // Tapping the contact button checks the contacts permissions before adding the entry to
        // the device's contacts.
        contactBtnRelativeLayout.setOnClickListener {
            getContactsPermission()
        }
    }

    /**
     * The row is hidden only when street, postcode and town are all empty; locationString itself
     * is never empty because of its fixed separators.
     */
    private fun locationContent(){

        println("locationString $locationString")

        val strNr = vereinsItem!!.strasse
        val postcode = vereinsItem!!.plz
        val city = vereinsItem!!.ort

        if(strNr.length == 0 && postcode.length == 0 && city.length == 0){
            Log.e("fetchEmpty","ItemKickoutNoMore5678")

            locationTxtTextView.text = locationString
            locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
            locationTxtLinearLayout.setPadding(0, 0, 0, 0)
            locationTxtLinearLayout.requestLayout()
            locationTxtTextView.visibility = View.GONE
            locationTxtLinearLayout.visibility = View.GONE

        }else{
            locationTxtTextView.text = locationString
            locationTxtLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            locationTxtLinearLayout.requestLayout()
            locationTxtTextView.visibility = View.VISIBLE
            locationTxtLinearLayout.visibility = View.VISIBLE
        }

        textViewHighlight(locationTxtTextView)
    }


    /**
     * A phone number gets 10 dp top padding; an empty one collapses the row to zero height.
     * Tapping the text opens the dialer in both cases.
     */
    private fun telephoneTextContent(){

        if(telephoneString.length > 0){
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            telephoneTextLinearLayout.requestLayout()
        }
        else {
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            telephoneTextLinearLayout.setPadding(0, 0, 0, 0)
            telephoneTextLinearLayout.requestLayout()
        }

        textViewHighlight(telephoneTextTextView)

        telephoneTextTextView.setLinkTextColor(resources.getColor(R.color.colorDarkTintGray))

        telephoneTextTextView.setOnClickListener(View.OnClickListener {

            callPhoneOnNumber()

        })
    }


    /**
     * Same show-or-collapse rule as the phone row, but the fax text has no click action.
     */
    private fun faxTextContent(){

        println("faxString $faxString")

        if(faxString.length > 0){
            faxTextTextView.text = faxString
            faxTextLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            faxTextLinearLayout.requestLayout()
        }
        else {
            faxTextTextView.text = faxString
            faxTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            faxTextLinearLayout.setPadding(0, 0, 0, 0)
            faxTextLinearLayout.requestLayout()
        }

        textViewHighlight(faxTextTextView)
    }


    /**
     * Same show-or-collapse rule; a tap opens the email composer only when an address exists.
     */
    private fun emailTextContent(){

        if(emailString.length > 0){
            emailTextTextView.text = emailString
            emailTextLinearLayout.setPadding(0, helper.dpsToPixels(this,10), 0, 0)
            emailTextLinearLayout.requestLayout()

        }
        else {
            emailTextTextView.text = emailString
            emailTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            emailTextLinearLayout.setPadding(0, 0, 0, 0)
            emailTextLinearLayout.requestLayout()

        }

        textViewHighlight(emailTextTextView)

        emailTextTextView.setLinkTextColor(Color.parseColor(GlobalApplication.vereinsTintColor))

        emailTextTextView.setOnClickListener(View.OnClickListener {
            println("emailBtnLinearLayout tapped")
            if(emailString.    length > 0){
                openEmailComposer()
            }
        })
    }

    private fun webTextContent() {
        //Strip the scheme from the web address for display, or hide the row when there is none
        if (webString.length>0) {
            webTextTextView.text = webString
            if (webString.contains("http://")) {
                val replacedWebString = webString.replace("http://", "")
                webTextTextView.text = replacedWebString
            }
            if (webString.contains("https://")) {
                val replacedWebString = webString.replace("https://", "")
                webTextTextView.text = replacedWebString
            }
            webTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
            webTextLinearLayout.requestLayout()
        } else {
            webTextTextView.text = webString
            val params = webTextLinearLayout.layoutParams
            params.height = mainConfig.zeroFloat.toInt()
            webTextLinearLayout.setPadding(0, 0, 0, 0)
            webTextLinearLayout.requestLayout()
        }
        textViewHighlight(webTextTextView)
        webTextTextView.setOnClickListener {
            println("webTextTextView tapped")
            val positionIntent = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            try {
                val launchUrl = CustomTabsIntent.Builder().build()
                launchUrl.intent.flags = positionIntent
                launchUrl.launchUrl(this, Uri.parse(webString))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The row is collapsed when nachname and vorname are both empty, or both a single space. In
     * every other case it shows ownerNameString with 10 dp top padding.
     */
    private fun ownerTextContent() {
        //Check OwnerName String
        if (vereinsItem!!.nachname == "") {
            if (vereinsItem!!.vorname == "") {
                ownerTextTextView.text = ""
                val filter = ownerTextLinearLayout.layoutParams
                filter.height = mainConfig.zeroFloat.toInt()
                ownerTextLinearLayout.setPadding(0, 0, 0, 0)
                ownerTextLinearLayout.requestLayout()
            } else {
                ownerTextTextView.text = ownerNameString
                ownerTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                ownerTextLinearLayout.requestLayout()
            }
        } else if (vereinsItem!!.nachname == " ") {
            if(vereinsItem!!.vorname == " ") {
                ownerTextTextView.text = ""
                val filter = ownerTextLinearLayout.layoutParams
                filter.height = mainConfig.zeroFloat.toInt()
                ownerTextLinearLayout.setPadding(0, 0, 0, 0)
                ownerTextLinearLayout.requestLayout()
            } else {
                ownerTextTextView.text = ownerNameString
                ownerTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                ownerTextLinearLayout.requestLayout()
            }
        } else {
            ownerTextTextView.text = ownerNameString
            ownerTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
            ownerTextLinearLayout.requestLayout()
        }
        textViewHighlight(ownerTextTextView)
    }

    /**
     * With HTML present, JavaScript is enabled, the project's WebView and Chrome clients are
     * attached, and the markup is loaded with a null base URL and a transparent background.
     * Otherwise the WebView area collapses to zero height.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun webViewContentSettings() {
        println("webHtmlString $webHtmlString")
        if (webHtmlString.length>0) {
            val settings: WebSettings? = webView?.settings
            settings?.javaScriptEnabled = true
            settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(0)
            webViewRelativeLayout.setPadding(0, helper.dpsToPixels(this, 20), 0 , 0)
            webViewRelativeLayout.requestLayout()
        } else {
            val params = webViewRelativeLayout.layoutParams
            params.height = mainConfig.zeroFloat.toInt()
            webViewRelativeLayout.setPadding(0, 0, 0, 0)
            webViewRelativeLayout.requestLayout()
        }
    }

    /**
     * Called from mLocationCallback with the first fix: zooms the map to it at level 18 and stores
     * it through locationSavedTrue.
     */
    @SuppressLint("LogNotTimber")
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " $location")
        val latLng = LatLng(location.latitude, location.longitude)
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
        val latLngString = latLng.toString()
        locationSavedTrue(latLngString)
    }

    /**
     * Tries the last known location first. If it is missing and location can be obtained, it
     * requests high-accuracy updates every 8 s, at most every 6 s, and mLocationCallback stops
     * them after one fix. If location is unavailable, config shows its dialog. A SecurityException
     * ends the attempt silently.
     */
    private fun getMyLocation() {
        // Declaring options for GPS request

        try {
            if (mLocationPermissionsGranted) {
                val locationResult = mFusedLocationProviderClient!!.lastLocation
                // Shows the device's own location dot on the map; this requires location
                // permission, which is covered by the SecurityException catch.
                mMap!!.isMyLocationEnabled = true
                locationResult.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && task.result != null) {
                        // Set the map's camera position to the current location of the device.
                        val currentLocation = task.result!!
                        val latitude = currentLocation.latitude
                        val longitude = currentLocation.longitude
                        val latLng = LatLng(latitude, longitude)
                        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
                        val latLngString = latLng.toString()
                        locationSavedTrue(latLngString)
                    } else {
                        val canGetLocation = config.canGetLocation(this)
                        if (!canGetLocation) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "Unable to current location ")
                        } else {
                            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            mLocationRequest!!.interval = 8000
                            mLocationRequest!!.fastestInterval = 6000
                            val builder = LocationSettingsRequest.Builder()
                            builder.addLocationRequest(mLocationRequest!!)
                            val settingsRequest = builder.build()
                            LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest)
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()", " $mLocationPermissionsGranted")
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            // Missing location permission is ignored
        }
    }

    //____________________________________________________________________________________________________________________________
    private fun stopLocationUpdates() {
        // Unregisters the one-shot callback; called after the first fix and again in onDestroy.
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)

    }

    private fun locationSavedTrue(latLng: String){
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")

        sharedPreference.save("USER_LOCATION",latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"true")

        GlobalApplication.userLocationFlag = true
        //get latlong
        val localList = helper.userLocationReturn(latLng)!!


        GlobalApplication.userLatitude = localList[0].toDouble()
        GlobalApplication.userLongitude = localList[1].toDouble()
    }

    /**
     * Clears the saved location and resets the global coordinates to 0.0 when location permission
     * is refused.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION","")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    /**
     * STANDARD maps to MAP_TYPE_NORMAL; the choice is stored so the dialog can show it selected
     * next time.
     */
    override fun onStandardClicked(dialog:MapViewTypeCustomDialog){
        selectedTypeMapView = "STANDARD"
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }
    /**
     * SATELLITE uses the hybrid type, which shows satellite imagery together with labels.
     */
    override fun onSatelliteClicked(dialog:MapViewTypeCustomDialog){
        println("onSatelliteClicked")
        selectedTypeMapView = "SATELLITE"
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }
    /**
     * GROUNDS uses the terrain type.
     */
    override fun onGroundsClicked(dialog:MapViewTypeCustomDialog){
        println("onGroundsClicked")
        selectedTypeMapView = "GROUNDS"
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * After 50 ms, finds the dialog by the "dialog" tag used when it was shown and dismisses it;
     * if no fragment has that tag, nothing happens.
     */
    private fun dismissMapTypeDialog(){
        val handler = Handler()
        handler.postDelayed(
            {
                val prev = supportFragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    val df1 = prev as MapViewTypeCustomDialog
                    df1.dismiss()
                }
            }, 50)
    }

    /**
     * With a map, the container and the map fragment view are set to vereinMapViewHeight dp and
     * page scrolling is enabled again. This serves both the first layout and the return from full
     * screen. Without a map, the container gets zero height and becomes INVISIBLE.
     */
    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                mapMainRelativeLayout.layoutParams.height =
                    helper.dpsToPixels(this, mainConfig.vereinMapViewHeight!!)
                mapMainRelativeLayout.requestLayout()
                val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helper.dpsToPixels(this, mainConfig.vereinMapViewHeight!!))
                this.mapMainRelativeLayout.layoutParams = layoutParams
                this.mapMainRelativeLayout.requestLayout()


                val mapFragment = supportFragmentManager.findFragmentById(R.id.vereins_details_map) as SupportMapFragment?
                val params = mapFragment?.view!!.layoutParams
                params.height = helper.dpsToPixels(this@VereinsSingleItemDetailsActivity, mainConfig.vereinMapViewHeight!!)
                mapFragment!!.view!!.layoutParams = params
                scrollView.setScrollingEnabled(true)
            }
        } else{
            mapMainRelativeLayout.layoutParams.height  =
                mainConfig.zeroFloat as Int
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }

    }

    /**
     * The map is requested only when a longitude exists; onMapReady receives it.
     */
    private fun initMap(){
        println("Map initMap")
        if (mapExistenceFlag) {
            val mapFragment: SupportMapFragment? =
                supportFragmentManager.findFragmentById(R.id.vereins_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }

    /**
     * The camera first jumps to the configured default center and zoom, then a marker is added at
     * the item's coordinates and the camera moves there at zoom 15. The built-in location button
     * and the compass are turned off.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        googleMap.clear()

        val sydney = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)

        Log.e("defaultLatitude",mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude",mainConfig.defaultLongitude.toString())
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney,mainConfig.defaultMapZoomLevel))

        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        mMap?.uiSettings?.isCompassEnabled = false
        mMap?.setPadding(0,0,0,100)

        val lat = vereinsItem!!.lat.toDouble()
        val lng = vereinsItem!!.lng.toDouble()
        val sydney1 = LatLng(lat, lng)

        // The marker title is the street and its snippet is postcode and town;
        // CustomMarkerInfoWindow renders the info window.
        mMap?.addMarker(
                MarkerOptions()
                        .position(sydney1).title(vereinsItem!!.strasse)
                        .snippet(vereinsItem!!.plz+" "+vereinsItem!!.ort)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
        moveCamera(sydney1,15F)
        val customInfoWindow = CustomMarkerInfoWindow(this)
        mMap?.setInfoWindowAdapter(customInfoWindow)

    }

    private fun moveCamera(latLng: LatLng?,zoom: Float){
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    } // move camera

    /**
     * Both fine and coarse location must already be granted before getMyLocation runs; otherwise
     * an explanation dialog comes first and can lead to the system permission request.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")

        if (ContextCompat.checkSelfPermission(applicationContext, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(applicationContext, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            } else {
                println("getLocationPermission: called 4")
                showCustomDialogForLocation()
            }
        } else {
            println("getLocationPermission: called 5")
            showCustomDialogForLocation()
        }



    } // getLocationPermission

    //______________________________________________________________________________________________________________________________
    private fun addContactEntries() {
        // Passes the contact details, the title and the address parts to ContactEntities to create
        // the device contact.
        val contacts = ContactEntities()
        contacts.addContactEntries(this,telephoneString,emailString,webString,locationString,vereinsItem!!.bezeichnung,vereinsItem!!.strasse,vereinsItem!!.ort,vereinsItem!!.plz)
    }
    /**
     * When the phone string contains letters, it is split on letter and colon runs plus following
     * spaces, and the first non-blank piece is dialed. For example, "Tel: 0123 456" splits into ""
     * and "0123 456", so "0123 456" is dialed. ACTION_DIAL only opens the dialer.
     */
    private fun callPhoneOnNumber() {
        val atLeastOneAlpha = telephoneString.matches(".*[a-zA-Z]+.*".toRegex())

        Log.e("atLeastOneAlpha","atLeastOneAlpha  "+atLeastOneAlpha)
        if (atLeastOneAlpha){
            val temp: List<String> = telephoneString.split("[a-zA-Z:]+\\s*".toRegex())

            val str = temp.firstOrNull { it.isNotBlank() } ?: ""

            for(item in temp){
                Log.e("str","str  "+item)
            }

            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$str")))
        }else{
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telephoneString)))
        }
    }
    /**
     * Hands the address to EmailComposer; the no-email-app broadcast handled above is the path
     * back when no app can take it.
     */
    private fun openEmailComposer() {
        println("emailstgg "+emailString)
        emailHelper.emailOpenInDefault(this, emailString)
    }


    /**
     * Each button gets 0 width, 50 dp height and the given weight, so the visible buttons share
     * the row by weight. A weight of 0 with 0 width leaves a button with no visible width.
     */
    private fun buttonsWeightInLayout(buttonOneWeight: Float, buttonTwoWeight: Float, buttonThreeWeight: Float){


        val params = LinearLayout.LayoutParams(0,
                helper.dpsToPixels(this, 50),
                1.0f)
        params.weight = buttonOneWeight
        phoneBtnLinearLayout.layoutParams = params

        val params2 = LinearLayout.LayoutParams(0,
                helper.dpsToPixels(this, 50),
                1.0f)
        params2.weight = buttonTwoWeight
        emailBtnLinearLayout.layoutParams = params2

        val params3 = LinearLayout.LayoutParams(0,
                helper.dpsToPixels(this, 50),
                1.0f)
        params3.weight = buttonThreeWeight
        webBtnLinearLayout.layoutParams = params3
    }


    /**
     * With both contacts permissions granted, the entry is added at once. Otherwise a dialog
     * explains the request, and a yes triggers the system request with code 573.
     */
    private fun getContactsPermission(){
        if (ContextCompat.checkSelfPermission(this.applicationContext,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.applicationContext,
                        Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            addContactEntries()
        } else {
            println("getLocationPermission: called 4")
            //show dialog for alert
            val alert = CustomAlertDialogFragment.newInstance(mainConfig.alertContactServicesTitle,
                    mainConfig.alertContactServicesMessage,mainConfig.contactServicesActionTitleOne,
                    mainConfig.contactServicesActionTitleTwo, 2)

            try {
                alert.show(this.supportFragmentManager, "yesNoAlert")
            }
            catch (e: Exception){
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
            alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    val permissions = arrayOf(Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS)
                    // 573 is the request code for the contacts permissions
                    ActivityCompat.requestPermissions(this@VereinsSingleItemDetailsActivity, permissions,
                            573)
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }

            })
        }
    }


    /**
     * Handles three independent returns. A location-settings flag from GlobalApplication retries
     * the lookup once location can be obtained. goToSettingsFlag rechecks location permissions
     * after the app-settings screen, and goToSettingsFlagForContact does the same for contacts.
     * Each flag is cleared before it is acted on.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, vereins")
        if (GlobalApplication.settingForLocationFlag!!){

            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false

            if(config.canGetLocation(this)){
                Log.e("canGetLocation()", " " + GlobalApplication.settingForLocationFlag)
                getMyLocation()
            }

        }

        if(goToSettingsFlag){
            goToSettingsFlag = false

            if (ContextCompat.checkSelfPermission(this.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if(ContextCompat.checkSelfPermission(this.applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                }else{
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            }
            else{
                println("not changed any location perm")
                // Location is still not granted after returning from settings, so the saved user
                // location is cleared.
                locationSavedFalse()
            }

        }

        if(goToSettingsFlagForContact){
            goToSettingsFlagForContact = false

            if (ContextCompat.checkSelfPermission(this.applicationContext,
                            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this.applicationContext,
                            Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                addContactEntries()
            }
            else{
                println("nop permission")
            }
        }
    }

    /**
     * Only grantResults[0] decides success. On a denial, a permission that is not granted and for
     * which no rationale should be shown is treated as permanently denied, and a snackbar then
     * offers the app-settings screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        var somePermissionsForeverDenied = false
        when (requestCode) {
            // contacts permission request
            573 -> {
                println("PERMISSIONS_REQUEST_WRITE_CONTACT")
                mContactPermissionsGranted = false

                //check if length is greater than 0
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        println("onRequestPermissionsResult: permission granted")
                        mContactPermissionsGranted = true
                        addContactEntries()
                    }
                    else{
                        println("onRequestPermissionsResult: permission not granted")
                        mContactPermissionsGranted = false
                        for (permission in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                //denied
                                println("denied  $permission")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                    //allowed
                                    println("allowed  $permission")
                                } else {
                                    //set to never ask again
                                    println("set to never ask again  $permission")
                                    somePermissionsForeverDenied = true
                                }
                            }
                        }

                        if(somePermissionsForeverDenied){
                            //snack bar
                            println("somePermissionsForeverDenied")
                            snackBarShow(false, true)
                        }
                    }
                }
            }
            // location permission request
            1234 -> {
                // Location request: a grant triggers getMyLocation; a denial clears the saved
                // location, and a permanent denial also shows the settings snackbar for location.
                mLocationPermissionsGranted = false
                //check if length is greater than 0
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                    }
                    else{
                        locationSavedFalse()

                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")
                        if(!mLocationPermissionsGranted){
                            for (permission in permissions) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                    //denied
                                    println("denied  $permission")
                                    locationSavedFalse()
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                        //allowed
                                        println("allowed  $permission")

                                    } else {
                                        //set to never ask again
                                        println("set to never ask again  $permission")
                                        somePermissionsForeverDenied = true
                                        locationSavedFalse()
                                    }
                                }
                            }

                            if(somePermissionsForeverDenied){
                                //snack bar
                                println("somePermissionsForeverDenied")
                                snackBarShow(true, false)
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * The two flags are set only when the user taps the action, so onResume rechecks permissions
     * only after the app-settings screen was really opened. Both cases use the same configured
     * message.
     */
    private fun snackBarShow(goSettingsForLocation: Boolean, goSettingsForContacts: Boolean){
        val snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarContactMessage, Snackbar.LENGTH_LONG)
                .setAction(mainConfig.snackbarContactBtnTitle) {
                    goToSettingsFlagForContact = goSettingsForContacts
                    goToSettingsFlag = goSettingsForLocation
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:$packageName")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    startActivity(intent)
                }
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        // Lets the snackbar text wrap to the configured number of lines instead of being cut
        // short.
        textView.maxLines = mainConfig.maxLinesSnackBar

        snackbar.setCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
                println("snackbarShown")
                // Sets the global actionSnackbarCallbackFlag when the snackbar appears.
                GlobalApplication.actionSnackbarCallbackFlag = true
            }
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                println("snackbarGone")
            }
        })
        snackbar.show()

    }

    /**
     * Explains why location is needed before asking; only a yes triggers the system request with
     * code 1234, which onRequestPermissionsResult handles.
     */
    private fun showCustomDialogForLocation(){
        val alert = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle,
                mainConfig.alertLocationServicesMessage,mainConfig.locationServicesActionTitleOne,
                mainConfig.locationServicesActionTitleTwo, 2)

        try {
            alert.show(this.supportFragmentManager, "yesNoAlert")
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                // 1234 is the request code for the location permissions
                ActivityCompat.requestPermissions(this@VereinsSingleItemDetailsActivity, permissions,
                        1234)
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }

        })
    }

    /**
     * Tells the user that no email app was found; a yes only clears the stored marker.
     */
    private fun showNoEmailAppErrorDialog(){
        val alert = CustomAlertDialogFragment.newInstance(
                mainConfig.alertEmailServicesTitle, mainConfig.alertEmailServicesMessage,
                mainConfig.emailServicesActionTitleOne,
                mainConfig.emailServicesActionTitleTwo, 1
        )

        try {
            alert.show(this.supportFragmentManager, "yesNoAlert")
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                if(noEmailString == "noEmailApp"){
                    noEmailString = ""
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Tells the user that no browser was found. A yes retries urlIn with a plain ACTION_VIEW
     * intent, and an ActivityNotFoundException is caught and printed.
     */
    private fun showNoBrowserAppErrorDialog(){
        val alert = CustomAlertDialogFragment.newInstance(
                mainConfig.alertBrowserServicesTitle, mainConfig.alertBrowserServicesMessage,
                mainConfig.browserServicesActionTitleOne,
                mainConfig.browserServicesActionTitleTwo, 2
        )

        try {
            alert.show(this.supportFragmentManager, "yesNoAlert")
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                if(noBrowserString == "noBrowserApp"){
                    val browserIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(urlIn)
                    )
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    try {
                        startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }

                    noBrowserString = ""
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        })
    }

    /**
     * Unregisters both NotificationCenter receivers and any pending location updates, so neither
     * keeps calling into this activity once it is finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("vereins onDestroy")
        NotificationCenter.removeObserver(
                this, noEmailAppFoundResponseReceiver)

        NotificationCenter.removeObserver(
                this, noBrowserAppFoundResponseReceiver)

        stopLocationUpdates()
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; scroll offsets are not used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
