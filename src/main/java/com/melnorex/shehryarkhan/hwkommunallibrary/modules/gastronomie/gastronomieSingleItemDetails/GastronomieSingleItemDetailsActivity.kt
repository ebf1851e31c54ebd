/*
 * Shows the detail screen for one gastronomy entry passed in through the launching Intent, filling
 * a title, image slider, category chips, contact rows and buttons, an HTML description and a map
 * marker from that entry. onCreate reads the extras and styles the background from either a
 * microsite entry or GlobalApplication values, then latLngFetch and initView run, and initView
 * calls the per-section builders in a fixed order because later steps read fields set by earlier
 * ones, such as mapExistenceFlag, listImagesUrl and the contact strings. Map, slider and map-type
 * dialog events return through the implemented interfaces. Location and contact permissions pass
 * through yes/no dialogs, onRequestPermissionsResult and a settings Snackbar whose flags onResume
 * checks again, and any location found is stored in SharedPreference and GlobalApplication.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.Manifest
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.stfalcon.frescoimageviewer.ImageViewer
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.glide.slider.library.Indicators.PagerIndicator
import com.glide.slider.library.SliderTypes.DefaultSliderView
import com.glide.slider.library.Transformers.BaseTransformer
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.ImageViewerOverlay
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ContactEntities
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.setHandlesColor
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieCategoryItemAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient

import java.util.ArrayList

/**
 * The implemented interfaces make this activity the target of getMapAsync (onMapReady), of the
 * map-type dialog's three choice callbacks, and of the slider's page-change and click events, so
 * each of those overrides below runs on a library callback rather than being called from this
 * class.
 */
class GastronomieSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener {

    /**
     * config supplies canGetLocation and showCustomDialogForInnerLocation to getMyLocation and
     * onResume; emailHelper is only used by openEmailComposer.
     */
    private val config = AppConfig()
    private val emailHelper = EmailComposer()

    /**
     * Registered with NotificationCenter in initView and removed in onDestroy. The extra is copied
     * into noEmailString only when present, so a broadcast without it keeps the previous value,
     * and the dialog is shown in both cases; its Yes handler compares noEmailString.
     */
    private val noEmailAppFoundResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("noEmailApp")
            if (message != null) {
                noEmailString = message
            }
            showNoEmailAppErrorDialog()
            println("noEmailApp$message")
        }

    }

    /**
     * Same pattern as the email receiver, but it also stores the "isUrl" extra in urlIn, with an
     * empty string when the extra is absent, so the browser dialog's Yes handler has a URL to hand
     * to ACTION_VIEW.
     */
    private val noBrowserAppFoundResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("noBrowserApp")
            urlIn = intent.getStringExtra("isUrl") ?: "" // passing full url in string
            if (message != null) {
                noBrowserString = message
            }
            showNoBrowserAppErrorDialog()
            println("noBrowserApp$message")
            println("urlIn$urlIn")
        }

    }

    /**
     * Works as a one-shot request: the first result moves the camera and saves the location
     * through onLocationChanged, then stopLocationUpdates removes this same callback, so later
     * fixes from the request started in getMyLocation are not delivered.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            locationResult.lastLocation
            onLocationChanged(locationResult.lastLocation)
            stopLocationUpdates()
        }
    }



    //Location
    private var mMap: GoogleMap? = null
    /**
     * Assigned in initView after initMap and dereferenced with !! by getMyLocation and
     * stopLocationUpdates, so both need initView to have run first.
     */
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    /**
     * Set by the Snackbar action just before the app settings screen opens; onResume reads each
     * flag once, clears it and re-checks the matching permissions on return.
     */
    private var goToSettingsFlag = false
    private var goToSettingsFlagForContact = false


    /**
     * false means the map has its normal height from mapViewHeight; true means the full-screen
     * icon has expanded it. Each tap on that icon flips the state.
     */
    private var doubleTap = false


    /**
     * Becomes true only after both location permissions are confirmed granted; getMyLocation does
     * nothing while it is false.
     */
    private var mLocationPermissionsGranted = false
    private var mContactPermissionsGranted = false


    /**
     * Filled in pixels by screenSize; only screenHeight is read, by the full-screen map handler.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    private lateinit var titleTextView: TextView
    private lateinit var locationTxtTextView: TextView
    private lateinit var telephoneTextTextView: TextView
    private lateinit var faxTextTextView: TextView
    private lateinit var emailTextTextView: TextView
    private lateinit var webTextTextView: TextView
    private lateinit var imagesTitleTextView: TextView

    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var emailTextLinearLayout: LinearLayout
    private lateinit var webTextLinearLayout: LinearLayout


    private lateinit var phoneEmailBtnsLinearLayout: LinearLayout

    private lateinit var contactBtnRelativeLayout: RelativeLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var detailsFullScreenTextView: TextView
    private lateinit var callBtnLinearLayout: LinearLayout

    private lateinit var buttonsPadding1TextView: TextView
    private lateinit var buttonsPadding2TextView: TextView


    private lateinit var gastronomieMapCurveView: View
    private lateinit var curveView: ArcView
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var categoryRecyclerView: RecyclerView

    /**
     * Nullable and looked up in initView before webViewContentSettings reads it.
     */
    private var webView: WebView? = null
    private lateinit var webViewRelativeLayout: RelativeLayout


    private lateinit var sliderImagesTitlesLinearLayout: LinearLayout
    private lateinit var sliderMainRelativeLayout: RelativeLayout
    private lateinit var mSlider: SliderLayout
    private lateinit var imageViewer: ImageViewer
    /**
     * Page index last reported by the slider through setDetailsChangeForSlider, starting at 0;
     * onSliderClick opens the full-screen viewer at this index.
     */
    private var imageOnSliderSelected = 0
    private lateinit var fullDetailsBtnImageView: ImageView
    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var cameraIconImageView: ImageView

    private lateinit var mapUserLocationIconImageView: ImageView
    /**
     * Holds one of the companion strings STANDARD, SATELLITE or GROUNDS; it is passed into
     * MapViewTypeCustomDialog as the current choice and overwritten by the three choice callbacks.
     */
    private var selectedTypeMapView = STANDARD

    private val mainConfig = MainConfig()
    private val helper = HelperDate()


    /**
     * Copied from the receivers' intent extras and compared against fixed values in the dialogs'
     * Yes handlers, which then clear them.
     */
    private var noEmailString = ""
    private var noBrowserString = ""

    private var webViewContent = ""
    private var urlIn = ""
    private var mainTitleIn = ""
    private var locationString = ""
    private var telephoneString = ""
    private var faxString = ""
    private var emailString = ""
    private var webString = ""
    private var imageUrlString = ""
    private var latitude = ""
    private var longitude = ""

    private var webHtmlString = ""

    /**
     * Set by latLngFetch before initView runs; when false, initMap never requests the map and
     * mapViewHeight collapses and hides the map container.
     */
    private var mapExistenceFlag: Boolean = true

    /**
     * Required entry read from the Intent; every builder below dereferences it with !!, so it must
     * be set before initView.
     */
    private var gastronomieItem: GastronomieItemsEntity? = null


    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    lateinit var backgroundImageView: ImageView


    /**
     * Filled in the same loop order over bilderEntity, so index i of the titles list describes the
     * image at index i of the URL list.
     */
    private var listImagesUrl = ArrayList<String>()
    private var listImageTitles = ArrayList<String>()

    /**
     * Created in initView and given priority and intervals only in getMyLocation, just before
     * location updates are requested.
     */
    internal lateinit var mLocationRequest: LocationRequest


    /**
     * Becomes the toolbar title: the sub-single item's navTitle on the microsite path, otherwise
     * dashboardItem's navTitle.
     */
    private var navigationTitle = ""


    private lateinit var sharedPreference: SharedPreference
    /**
     * Reads the extras, styles the background image from microsite values or GlobalApplication
     * values, then runs latLngFetch before initView because initView's map steps read
     * mapExistenceFlag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.gastronomie_single_item_details_activity)


        // GASTRONOMIE_ITEM is required: if extras or the entry are missing, the cast of null to
        // the non-null type throws and the activity cannot start.
        gastronomieItem = intent.extras?.get("GASTRONOMIE_ITEM") as GastronomieItemsEntity

        sharedPreference = SharedPreference(this)


        // DASHBOARD_ITEM and DASHBOARD_SUB_SINGLE_ITEM are optional here and only logged, but the
        // non-microsite branch below dereferences dashboardItem.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity?
        if (dashboardItem != null) {
            Log.e("dashboardItem", "" + dashboardItem?.navTitle + " " + javaClass.name)
        } else {
            Log.e("dashboardItem", "null " + javaClass.name)
        }


        dashboardSubSingleItem = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity?
        if (dashboardSubSingleItem != null) {
            Log.e("dashboardSubSingleItem", "" + dashboardSubSingleItem?.navTitle + " " + javaClass.name)
        } else {
            Log.e("dashboardItem", "null " + javaClass.name)
        }


        backgroundImageView = findViewById(R.id.gastronomie_details_background_imageView)


        // The elvis branch runs whenever this let yields null. With extras present but no
        // DASHBOARD_MICROSITE_ITEM, the inner ?.let returns null, the outer let returns that null,
        // and run executes; with the microsite entry present, the inner block ends in
        // requestLayout, returns Unit and run is skipped.
        intent.extras?.let {

            val dashboardMicrositeItem = it.get("DASHBOARD_MICROSITE_ITEM")

            dashboardMicrositeItem?.let {


                this.dashboardMicrositeItem = it as MicrositelayoutEntity
                dashboardSubSingleItem?.let {
                    navigationTitle = it.navTitle
                }
                Log.e("IAmMicrosite", this.dashboardMicrositeItem?.title + javaClass.name)
                // getIdFromRes turns the configured name into a drawable id and falls back to
                // R.drawable.dummy_empty, so a wrong name shows the fallback image instead of
                // throwing.
                var backgroundImage: Drawable = resources.getDrawable(getIdFromRes("drawable", this, this.dashboardMicrositeItem!!.backgroundImageNameOnlyDetails))
                backgroundImageView.setImageDrawable(backgroundImage)
                backgroundImageView.requestLayout()

                // The image keeps its existing MarginLayoutParams object and only its height and
                // width are replaced with the microsite constants converted to Int, then written
                // back so the change takes effect.
                val layoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = this.dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
                layoutParams.width = this.dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
                backgroundImageView.layoutParams = layoutParams
                backgroundImageView.requestLayout()

                val layout = findViewById<ConstraintLayout>(R.id.gastronomie_details_background_image_constraintLayout)


                // Cloning the current layout keeps every other constraint; connect then ties the
                // image's END and BOTTOM to the parent, since 0 equals ConstraintSet.PARENT_ID,
                // with the microsite margins, and applyTo writes the result back.
                val constraintSet = ConstraintSet()

                constraintSet.clone(layout)
                constraintSet.connect(backgroundImageView!!.id, ConstraintSet.END, 0, ConstraintSet.END, this.dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
                constraintSet.connect(backgroundImageView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, this.dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
                constraintSet.applyTo(layout)

                layout.requestLayout()

            }
        } ?: run {
            // Same sizing and constraint steps as the microsite branch, using the
            // GlobalApplication layout values instead.
            Log.e("IAmNULLMicrosite", this.javaClass.name.toString())
            // In this branch DASHBOARD_ITEM must have been passed, because navTitle is read
            // through !!.
            navigationTitle = dashboardItem!!.navTitle
            var backgroundImage: Drawable = resources.getDrawable(getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout))
            backgroundImageView.setImageDrawable(backgroundImage)
            backgroundImageView.requestLayout()

            val layoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            layoutParams.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = layoutParams
            backgroundImageView.requestLayout()

            val layout = findViewById<ConstraintLayout>(R.id.gastronomie_details_background_image_constraintLayout)


            val constraintSet = ConstraintSet()

            constraintSet.clone(layout)
            constraintSet.connect(backgroundImageView!!.id, ConstraintSet.END, 0, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(backgroundImageView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(layout)

            layout.requestLayout()
        }

        // latLngFetch must come first: initView calls initMap and mapViewHeight, which branch on
        // the mapExistenceFlag it sets.
        latLngFetch()
        initView()


    }



    /**
     * Looks a resource up by name and type in this package; getIdentifier returns 0 for an unknown
     * name, so for example a missing drawable name gives 0 and the method returns
     * R.drawable.dummy_empty instead. A RuntimeException during lookup leads to the same fallback.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        var imageId = 0
        try {
            imageId = context.resources.getIdentifier(name, defType, context.packageName)
            if (imageId != 0) {

                Log.e("found", "getIdFromRes")

            } else {

                Log.e("NotFound", "getIdFromRes")
                imageId = R.drawable.dummy_empty


            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            imageId = R.drawable.dummy_empty
        }
        return imageId
    }


    /**
     * Binds every view, then fills each section in order. Slider, title, value and category setup
     * run before the contact builders at the end, which read the strings valueInitialization sets.
     */
    private fun initView() {

        // Paired with the removeObserver calls in onDestroy, so the receivers stay active for the
        // activity's whole lifetime.
        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoBrowserAppFound, noBrowserAppFoundResponseReceiver)

        mainTopCoordinatorLayout = findViewById(R.id.gastronomie_details_coordinator_layout)
        val gastronomieToolbar = findViewById<Toolbar>(R.id.gastronomie_details_toolbar)
        val gastronomieMapTransparentView = findViewById<View>(R.id.gastronomie_details_map_transparent_view)
        scrollView = findViewById(R.id.gastronomie_details_nestedScrollView)
        gastronomieMapCurveView = findViewById(R.id.gastronomie_details_curve_view)
        mapMainRelativeLayout = findViewById(R.id.gastronomie_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.gastronomie_details_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.gastronomie_details_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.gastronomie_details_map_find_me_button_imageView)
        categoryRecyclerView = findViewById(R.id.gastronomie_details_category_recyclerView)
        titleTextView = findViewById(R.id.gastronomie_details_title_textView)
        phoneEmailBtnsLinearLayout = findViewById(R.id.gastronomie_details_buttons_linearLayout)
        phoneBtnLinearLayout = findViewById(R.id.gastronomie_details_phone_btn_linearLayout)
        emailBtnLinearLayout = findViewById(R.id.gastronomie_details_email_btn_linearLayout)
        webBtnLinearLayout = findViewById(R.id.gastronomie_details_web_btn_linearLayout)
        buttonsPadding1TextView = findViewById(R.id.gastronomie_details_btn_padding_textView)
        buttonsPadding2TextView = findViewById(R.id.gastronomie_details_btn_padding_2_textView)
        callBtnLinearLayout = findViewById(R.id.gastronomie_details_phone_btn_linearLayout)
        contactBtnRelativeLayout = findViewById(R.id.gastronomie_details_contact_btn_relativeLayout)
        locationTxtLinearLayout = findViewById(R.id.gastronomie_details_location_linearLayout)
        telephoneTextLinearLayout = findViewById(R.id.gastronomie_details_phone_linearLayout)
        faxTextLinearLayout = findViewById(R.id.gastronomie_details_fax_linearLayout)
        emailTextLinearLayout = findViewById(R.id.gastronomie_details_email_linearLayout)
        webTextLinearLayout = findViewById(R.id.gastronomie_details_web_linearLayout)
        webViewRelativeLayout = findViewById(R.id.gastronomie_details_webView_relativeLayout)
        locationTxtTextView = findViewById(R.id.gastronomie_details_location_textView)
        telephoneTextTextView = findViewById(R.id.gastronomie_details_phone_textView)
        faxTextTextView = findViewById(R.id.gastronomie_details_fax_textView)
        emailTextTextView = findViewById(R.id.gastronomie_details_email_textView)
        webTextTextView = findViewById(R.id.gastronomie_details_web_textView)

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // microsite or GlobalApplication colour value must be a valid colour string.
        if(dashboardMicrositeItem != null)
        {
            gastronomieMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        } else
        {
            gastronomieMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }

        sliderMainRelativeLayout = findViewById(R.id.gastronomie_details_middle_image_relativeLayout)
        mSlider = findViewById(R.id.gastronomie_details_images_slider)
        cameraIconImageView = findViewById(R.id.gastronomie_details_images_titles_camera_imageView)
        imagesTitleTextView = findViewById(R.id.gastronomie_details_images_titles_textView)
        sliderImagesTitlesLinearLayout = findViewById(R.id.gastronomie_details_images_title_linearLayout)
        curveView = findViewById(R.id.gastronomie_details_map_curveView)

        // The flag decides the curve view's height: 40 passed through helper.dpsToPixels when
        // true, or 0, which leaves the curve with no height.
        var _curveViewTopFlag: Boolean = false
        if (dashboardMicrositeItem != null)
        {
            _curveViewTopFlag = dashboardMicrositeItem!!.curveViewTopFlag
        } else
        {
            _curveViewTopFlag = GlobalApplication.curveViewTopFlagLayout
        }

        if (_curveViewTopFlag!!) {
            curveView.getLayoutParams().height = helper.dpsToPixels(this, 40)
        } else{
            curveView.getLayoutParams().height = 0
        }

        // All four action buttons take the same GlobalApplication tint, which is also used for the
        // map icons and the toolbar navigation icon below.
        phoneBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        emailBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        contactBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))
        webBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.gastronomieTintColor))

        // Created here so getMyLocation can configure it later; it has no priority or interval
        // until then.
        this.mLocationRequest = LocationRequest()

        // Order matters: the title list is read by the slider setup, and all three use views
        // looked up just above; screenSize runs before any full-screen tap can read screenHeight.
        imagesUrlsFetchForSlider()
        imagesTitlesFetchForSlider()
        prepareImagesSliderView()
        webView = findViewById(R.id.gastronomie_details_webView)
        screenSize()
        titleTextView()
        valueInitialization()
        categoryRecyclerViewGastronomie()

        // Same colour source rule as the curve view: microsite colour when a microsite entry
        // exists, otherwise the GlobalApplication value.
        if (dashboardMicrositeItem == null)
        {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }
        else
        {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }

        webViewContentSettings()
        mapViewHeight()

        // The toolbar becomes the support action bar so the home-as-up arrow shows and its clicks
        // reach onBackPressed.
        setSupportActionBar(gastronomieToolbar)
        val actionBar = supportActionBar
        if (actionBar != null)
        {
            // Set visible title in customize toolbar
            setSupportActionBar(gastronomieToolbar)
            // Set visible a Home indicator or back button
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // Listener of the toolbar back button
        gastronomieToolbar.setNavigationOnClickListener { onBackPressed() }

        setSupportActionBar(gastronomieToolbar)
        val activityToolBar = supportActionBar
        if (activityToolBar != null)
        {
            // Set visible title in customize toolbar
            setSupportActionBar(gastronomieToolbar)
            // Set visible a Home indicator or back button
            activityToolBar.setDisplayHomeAsUpEnabled(true)
            activityToolBar.setDisplayShowHomeEnabled(true)

            // Title and subtitle text are black, while the navigation icon is tinted separately;
            // the first child of the toolbar is cast to TextView for the size change, so it must
            // be that TextView.
            gastronomieToolbar.setTitleTextColor(Color.BLACK)
            gastronomieToolbar.setSubtitleTextColor(Color.BLACK)

            // Set visible a title
            activityToolBar.title = navigationTitle

            (gastronomieToolbar.getChildAt(0) as TextView).textSize = 18f
        }

        // Listener of the toolbar back button
        gastronomieToolbar.setNavigationOnClickListener { onBackPressed() }
        // SRC_ATOP keeps the icon's shape and replaces its colour with the tint.
        gastronomieToolbar.navigationIcon?.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor),
            PorterDuff.Mode.SRC_ATOP)

        //----------------------------------------map type option menu-------------------------

        initMap()
        // The client is needed by getMyLocation and stopLocationUpdates, which both dereference it
        // with !!.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))

        // Opens the map-type dialog with the current selectedTypeMapView so it can mark the active
        // choice; the choice returns through onStandardClicked, onSatelliteClicked or
        // onGroundsClicked.
        mapTypeMenuIconImageView.setOnClickListener(View.OnClickListener
        {
            // map type option
            println("mapTypeMenuIconImageView tapped")
            val mapViewTypeCustomDialog = MapViewTypeCustomDialog.newInstance(
                mainConfig.mapTypeTitle,
                mainConfig.mapTypeStandardTitle,
                mainConfig.mapTypeSatelliteTitle,
                mainConfig.mapTypeGroundsTitle,
                selectedTypeMapView,
                mainConfig.windowPositionX,
                mainConfig.windowPositionY
            )

            try
            {
                // Shown under the tag "dialog", which dismissMapTypeDialog uses to find and close
                // it. Exceptions from show, for example after the state is saved, are only logged.
                mapViewTypeCustomDialog.show(supportFragmentManager, "dialog")
            } catch(e: Exception)
            {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        })

        //----------------------------------------full screen-------------------------

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))

        // Toggles the map between its normal height and almost the full screen, using doubleTap to
        // remember the current state.
        mapFullScreenIconImageView.setOnClickListener(View.OnClickListener
        {
            println("mapFullScreenIconImageView tapped")

            // Collapsing: mapViewHeight restores the configured height and turns scrolling back
            // on, and the bottom map padding returns to 100, the value onMapReady sets.
            if (doubleTap!!)
            {
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
            }else
            {
                runOnUiThread(Runnable
                {
                    // Expanding: with a screenHeight of 1920 px, the map container's final layout
                    // params hold 1800 px (screenHeight - 120), while the map fragment's own view
                    // gets the full 1920 px.
                    mMap!!.setPadding(0, 0, 0, 200)

                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight - 120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - 120)
                    mapMainRelativeLayout.setLayoutParams(params)
                    mapMainRelativeLayout.requestLayout()
                    // The fragment must exist with a created view; both are dereferenced with !!.
                    // Outer scrolling is then disabled so drags move the map, not the page.
                    val view = (supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment?)!!.view
                    val params1 = view!!.layoutParams
                    params1.height = screenHeight

                    view.layoutParams = params1
                    //for disable scroll
                    scrollView.setScrollingEnabled(false)
                })

                doubleTap = true
            }
        })

        //----------------------------------------full screen-------------------------

        //----------------------------------------user location pin point-------------------------

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.gastronomieTintColor))
        // Starts the permission check; only when both location permissions are already granted
        // does it continue to getMyLocation, otherwise the location dialog is shown.
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")

            getLocationPermission()
        }


        //----------------------------------------user location pin point-------------------------

        //Touch Listener to use for In-Layout UI controls to receive touch events
        gastronomieMapTransparentView.setOnTouchListener(object : View.OnTouchListener {
            // On ACTION_DOWN the parent is told not to intercept, so the scroll view does not take
            // drags that start over the map; on UP and on every other action interception is
            // allowed again.
            override fun onTouch(v: View, ev: MotionEvent): Boolean {
                when (ev.action) {

                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                    else -> v.parent.requestDisallowInterceptTouchEvent(false)
                }
                // Returning false leaves the event unconsumed, so the map beneath this transparent
                // view still receives it.
                return false
            }
        })

        // These builders read the contact strings set by valueInitialization and the views bound
        // above, so they must stay after both.
        telephoneEmailWebContent()
        contactAddBtnContent()
        locationContent()
        telephoneTextContent()
        faxTextContent()
        emailTextContent()
        webTextContent()
    }
    /**
     * Opens a full-screen viewer over listImagesUrl starting at position. Fresco is initialised on
     * every call, then an overlay with a close button and a collapsible caption sheet is built;
     * its views are kept in fields so changeFullImageDetails can update them.
     */
    private fun showPicker(position: Int) {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels

        Log.e("showPicker()", " zubi")
        val imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
            .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
            .setResizeAndRotateEnabledForNetwork(true)
            .setDownsampleEnabled(true)
            .build()
        // Fresco is initialised here, just before the viewer is built.
        Fresco.initialize(this, imagePipelineConfig)

        // When the viewer page changes, the slider is moved to the same index so both stay in sync
        // after closing, and the caption is refreshed; an IllegalStateException from either step
        // is only logged.
        val builder = ImageViewer.Builder(this, listImagesUrl)
            .setStartPosition(position)
            .setImageChangeListener { position ->
                try {
                    mSlider.currentPosition = position
                    changeFullImageDetails(position)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    Log.e("CrashTeZT", "Url_Not_found_error")
                }
            }
            .setOverlayView(ImageViewerOverlay(this))

        val imageViewerOverlay = ImageViewerOverlay(this)

        // These fields, and bottomSheetBehavior below, must be set before any page-change callback
        // calls changeFullImageDetails, which writes to them.
        detailsFullScreenTextView =
            imageViewerOverlay.findViewById<View>(R.id.upon_image_view_text) as TextView
        fullDetailsBtnImageView =
            imageViewerOverlay.findViewById<View>(R.id.text_segment_imageView) as ImageView

        imageViewerOverlay.findViewById<ImageView>(R.id.close_btn)
            .setOnClickListener { imageViewer.onDismiss() }

        // There can be fewer titles than images if bilderEntity changed between the two loops or
        // titles were never loaded, so the caption is only set when position has a title.
        if (position < listImageTitles.size) {
            imageViewerOverlay.findViewById<TextView>(R.id.upon_image_view_text).text =
                listImageTitles[position]
        }
        imageViewerOverlay.findViewById<TextView>(R.id.upon_image_view_text).movementMethod =
            ScrollingMovementMethod()

        // The sheet's height is the screen height minus dpsToPixels(110), and the caption uses
        // ScrollingMovementMethod so long text scrolls inside it.
        bottomSheetBehavior =
            BottomSheetBehavior.from(imageViewerOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet))

        imageViewerOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).layoutParams.height =
            height - helper.dpsToPixels(this, 110)
        imageViewerOverlay.findViewById<NestedScrollView>(R.id.bottom_sheet).requestLayout()

        // Toggles the details sheet between expanded and collapsed
        imageViewerOverlay.findViewById<ImageView>(R.id.text_segment_imageView)
            .setOnClickListener {
                // Any state other than expanded, including hidden, expands the sheet on tap; only
                // an expanded sheet collapses.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

        // The builder gets imageViewerOverlay at this point; when the viewer closes, the status
        // bar returns to white after onSliderClick had turned it black.
        val imageViewer1 = builder
            .setOverlayView(imageViewerOverlay)
            .setOnDismissListener {
                Log.e("listGaso()", "setOnDismissListener")

                // The two-argument getColor with a theme exists from API 23; API 21 and 22 use the
                // older form, and below 21 the status bar colour is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.statusBarColor = resources.getColor(
                        R.color.colorWhite,
                        theme
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = resources.getColor(R.color.colorWhite)
                }
            }
            .show()

        // Kept in a field so the overlay's close button can call imageViewer.onDismiss.
        imageViewer = imageViewer1

    }

    /**
     * Updates the viewer caption for a page. With titles ["Bar", ""], position 0 shows "Bar" and
     * collapses the sheet; position 1 hides the button and sheet because the title is empty;
     * position 2 is past the list and hides them too, as does an empty list.
     */
    private fun changeFullImageDetails(position: Int) {
        if (!listImageTitles.isEmpty()) {
            if (position < listImageTitles.size) {
                val imageTitle = listImageTitles[position]
                val textLength = imageTitle.length
                if (textLength > 0) {
                    fullDetailsBtnImageView.visibility = View.VISIBLE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    detailsFullScreenTextView.text = imageTitle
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
     * Copies each bilderEntity URL in order; with a null bilderEntity the list stays empty and the
     * slider section is collapsed later.
     */
    private fun imagesUrlsFetchForSlider() {
        if (gastronomieItem!!.bilderEntity != null) {
            for (i in gastronomieItem!!.bilderEntity!!.indices) {
                listImagesUrl.add(gastronomieItem!!.bilderEntity!![i].url)
                Log.e("listGaso()", " " + gastronomieItem!!.bilderEntity!![i].url)
            }
        }
    }

    /**
     * Builds the titles in the same order as the URLs and shows the first title under the slider.
     * The title bar collapses when the first title is empty or no titles exist; with a null
     * bilderEntity nothing here changes.
     */
    private fun imagesTitlesFetchForSlider() {
        if (gastronomieItem!!.bilderEntity != null) {
            for (i in gastronomieItem!!.bilderEntity!!.indices) {
                listImageTitles.add(gastronomieItem!!.bilderEntity!![i].bezeichnung)
            }

            if (listImageTitles.isNotEmpty()) {
                Log.e("listImageTitles()", " " + listImageTitles.size)

                imagesTitleTextView.text = listImageTitles[0]

                // Height 0, no padding and GONE together remove the bar from the layout, not just
                // its text.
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
    }

    /**
     * With at least one URL, one slider page per image is added and the page-change listener is
     * registered; with none, the whole slider section is shrunk and set GONE.
     */
    private fun prepareImagesSliderView() {
        if (listImagesUrl.isNotEmpty()) {
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, 12), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.VISIBLE

            val requestOptions = RequestOptions()
            requestOptions.centerInside()

            for (i in listImagesUrl.indices) {
                val textSliderView: DefaultSliderView = DefaultSliderView(this)
                textSliderView
                    .image(listImagesUrl.get(i))
                    .setRequestOption(requestOptions)
                    .setOnSliderClickListener(this)
                    .setProgressBarVisible(true)

                // Each page carries its own URL under the key "extra" in its bundle.
                textSliderView.bundle(Bundle())
                textSliderView.bundle.putString("extra", listImagesUrl.get(i))
                mSlider.addSlider(textSliderView)

            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default)
            mSlider.setCustomIndicator(findViewById<PagerIndicator>(R.id.gastronomie_details_slider_custom_indicator))
            mSlider.setCurrentPosition(0)

            mSlider.clearAnimation();
            mSlider.addOnPageChangeListener(this);
            mSlider.stopAutoCycle()

            // A single image cannot change pages, so a transformer whose onTransform does nothing
            // is installed; auto-cycling is stopped for any count.
            if (listImagesUrl.size < 2) {
                mSlider.stopAutoCycle()
                // a single image gets a transformer that does nothing on swipe
                mSlider.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View?, position: Float) {
                    }
                })
            }
        } else {
            // With no images the section gets height -15 and top padding from dpsToPixels(-9) and
            // is set GONE.
            sliderMainRelativeLayout.layoutParams.height = -15
            sliderMainRelativeLayout.setPadding(0, helper.dpsToPixels(this, -9), 0, 0)
            sliderMainRelativeLayout.requestLayout()
            sliderMainRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Darkens the status bar for the viewer and opens it at the last reported page; the viewer's
     * dismiss listener turns the bar white again.
     */
    override fun onSliderClick(slider: BaseSliderView?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.statusBarColor = resources.getColor(R.color.colorBlack, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = resources.getColor(R.color.colorBlack)
        }

        showPicker(imageOnSliderSelected)
    }

    override fun onPageScrollStateChanged(state: Int) {
        System.out.println("onPageScrollStateChanged  " + state)
    }

    /**
     * The only place imageOnSliderSelected changes, via setDetailsChangeForSlider, so a slider
     * click opens the page last reported here.
     */
    override fun onPageSelected(position: Int) {
        setDetailsChangeForSlider(position)
    }

    /**
     * Records the page and updates the caption bar: a non-empty title restores wrap-content height
     * with 10 top padding, an empty title or an index past the list collapses it, and an empty
     * title list leaves it as it is.
     */
    private fun setDetailsChangeForSlider(position: Int) {
        imageOnSliderSelected = position
        if (listImageTitles.isNotEmpty()) {
            if (position < listImageTitles.size) {
                imagesTitleTextView.text = listImageTitles.get(position)
                if (listImageTitles.get(position).isNotEmpty()) {
                    sliderImagesTitlesLinearLayout.layoutParams.height =
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    sliderImagesTitlesLinearLayout.setPadding(0,
                        helper.dpsToPixels(this, 10),
                        0,
                        0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.VISIBLE
                } else {
                    imagesTitleTextView.text = listImageTitles.get(position)
                    sliderImagesTitlesLinearLayout.layoutParams.height = 0
                    sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                    sliderImagesTitlesLinearLayout.requestLayout()
                    sliderImagesTitlesLinearLayout.visibility = View.GONE
                }
            } else {
                imagesTitleTextView.text = ""
                sliderImagesTitlesLinearLayout.layoutParams.height = 0
                sliderImagesTitlesLinearLayout.setPadding(0, 0, 0, 0)
                sliderImagesTitlesLinearLayout.requestLayout()
                sliderImagesTitlesLinearLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the default display's size in pixels; the full-screen map handler reads screenHeight.
     */
    private fun screenSize() {
        val displayMetrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = (displayMetrics.heightPixels)
        screenWidth = (displayMetrics.widthPixels)
        System.out.println("screenHeight  " + screenHeight)
        System.out.println("screenWidth  " + screenWidth)
    }

    /**
     * Copies the coordinate strings from the entry; only longitude decides mapExistenceFlag, so an
     * empty lng hides the map and any non-empty lng shows it.
     */
    private fun latLngFetch() {
        longitude =
            gastronomieItem!!.lng
        latitude =
            gastronomieItem!!.lat
        System.out.println("mapExist longitude enceFlag" + longitude)
        mapExistenceFlag = longitude.isNotEmpty()
        System.out.println("mapExistenceFlag" + mapExistenceFlag)

    }
    /**
     * Lays out the category chips with a wrapping, left-aligned Flexbox row.
     */
    private fun categoryRecyclerViewGastronomie() {
        categoryRecyclerView = findViewById(R.id.gastronomie_details_category_recyclerView)

        categoryRecyclerView.setPadding(0, 0, 0, 0)

        // FLEX_START packs chips at the start of each row, and STRETCH gives chips in one row the
        // same height.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.STRETCH

        println("Picasso gastronomie.gastronomie" +
                "${gastronomieItem!!.kategorienEntity.size}")

        // The three-argument adapter form is used when a microsite entry exists; otherwise the
        // two-argument form without it.
        if (dashboardMicrositeItem != null){

            this.dashboardMicrositeItem = dashboardMicrositeItem
            Log.e(
                "MicrositeItemFD",
                "loading: " + dashboardMicrositeItem!!.categoryLabelTextColor + " " + this.javaClass.name
            )
            categoryRecyclerView.adapter = GastronomieCategoryItemAdapter(
                gastronomieItem!!.kategorienEntity, dashboardItem, dashboardMicrositeItem
            )
        }
        else{
            Log.e(
                "MicrositeItemNull",
                "categoryLabelTextColor: " + GlobalApplication.categoryLabelTextColorLayout
            )
            categoryRecyclerView.adapter = GastronomieCategoryItemAdapter(
                gastronomieItem!!.kategorienEntity, dashboardItem
            )
        }

        categoryRecyclerView.layoutManager = layoutManager
    }

    /**
     * Copies entry fields into the strings read later by the contact builders, the web view and
     * addContactEntries.
     */
    private fun valueInitialization(){

        telephoneString = gastronomieItem!!.telefon
        emailString = gastronomieItem!!.email
        // For strasse "Markt 3", plz "54321" and ort "Ort" the result is "Markt 3\n54321 Ort";
        // with all three empty it is "\n ", never empty, so locationContent tests the parts
        // instead.
        locationString = gastronomieItem!!.strasse +"\n"+
                gastronomieItem!!.plz+" "+gastronomieItem!!.ort
        faxString = gastronomieItem!!.fax
        webString = gastronomieItem!!.homepage
        imageUrlString = gastronomieItem!!.bild
        webHtmlString = gastronomieItem!!.beschreibung

    }

    /**
     * Shows bezeichnung as the title with 12 top padding, or removes the padding when it is empty,
     * and makes the text selectable.
     */
    private fun titleTextView(){

        mainTitleIn = gastronomieItem!!.bezeichnung

        if (mainTitleIn.isNotEmpty()){

            titleTextView.text = mainTitleIn
            titleTextView
                .setPadding(0, helper.dpsToPixels(
                    this, 12), 0, 0)
            titleTextView.requestLayout()
        }else{

            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0, 0, 0, 0)
            titleTextView.requestLayout()
        }
        textViewHighlight(titleTextView)
    }

    /**
     * Wires the three action buttons and sizes them for the contact fields present. Weights always
     * sum to 3: one button gets 3, two get 1.5 each, three get 1 each. With one button both spacer
     * views lose their width, with two one spacer does, and with all three both remain.
     */
    private fun telephoneEmailWebContent(){
        Log.e("telephoneContent",telephoneString + " " + emailString +" "+ webString)
        println("telephoneString $telephoneString" )
        println("emailString $emailString" )

        phoneBtnLinearLayout.setOnClickListener {
            System.out.println("phoneBtnLinearLayout tapped")
            callPhoneOnNumber()

        }

        emailBtnLinearLayout.setOnClickListener {
            System.out.println("emailBtnLinearLayout tapped")
            // An empty email leaves the tap with no effect.
            if (emailString.isNotEmpty()){
                openEmailComposer()
            }
        }

        // Opens webString in a Custom Tab outside the recent-apps list; any exception while
        // building or launching ends the tap without further action.
        webBtnLinearLayout.setOnClickListener {
            println("webBtnLinearLayout tapped")

            try {


                val builder = CustomTabsIntent.Builder()

                val customTabsIntent = builder.build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                customTabsIntent.launchUrl(this, Uri.parse(webString))

            }
            catch (e: Exception){

            }

        }

        // Distribute the button weights and paddings according to which contact fields are present
        if(telephoneString.isEmpty() && emailString.isEmpty() && webString.isEmpty()){
            // No contact fields: the button row gets height 0, and the buttons keep their layout
            // weights.
            Log.e("1",telephoneString + " " + emailString +" "+ webString)
            phoneEmailBtnsLinearLayout.layoutParams.height = 0
            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if(telephoneString.isEmpty() && emailString.isEmpty() && webString.isNotEmpty()){
            println("jnekjnc")
            Log.e("2",telephoneString + " " + emailString +" "+ webString)

            // Web only: weights 0, 0, 3 give the web button the full row, so the zero-width phone
            // and email buttons take no space.
            buttonsWeightInLayout(0f,0f,3f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()


        }else if (telephoneString.isNotEmpty() && emailString.isNotEmpty() && webString.isEmpty()){
            Log.e("3",telephoneString + " " + emailString +" "+ webString)


            // Phone and email: both take half the row with weight 1.5 and the web button gets 0,
            // so the second spacer is also cleared.
            buttonsWeightInLayout(1.5f, 1.5f,0f)

            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isEmpty() && webString.isNotEmpty()){
            Log.e("4",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(1.5f,0f,1.5f)


            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isEmpty() && emailString.isNotEmpty() && webString.isEmpty()){
            Log.e("5",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(0f,3f,0f)

            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else if (telephoneString.isNotEmpty() && emailString.isNotEmpty() && webString.isNotEmpty()){
            Log.e("6",telephoneString + " " + emailString +" "+ webString)


            // All three fields: equal weights and both spacers keep their width.
            buttonsWeightInLayout(1f,1f,1f)


        }else if (telephoneString.isEmpty() && emailString.isNotEmpty() && webString.isNotEmpty()){
            Log.e("7",telephoneString + " " + emailString +" "+ webString)


            buttonsWeightInLayout(0f, 1.5f,1.5f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
        }else if (telephoneString.isNotEmpty() && emailString.isEmpty() && webString.isEmpty()){
            Log.e("7",telephoneString + " " + emailString +" "+ webString)

            buttonsWeightInLayout(3f, 0f,0f)


            buttonsPadding1TextView.layoutParams.width = 0
            buttonsPadding1TextView.requestLayout()
            buttonsPadding2TextView.layoutParams.width = 0
            buttonsPadding2TextView.requestLayout()

        }else{
            Log.e("wrong In",telephoneString + " " + emailString +" "+ webString)

        }


    }
    /**
     * A tap on the contact button asks for contact permissions; addContactEntries runs only once
     * both are granted.
     */
    private fun contactAddBtnContent(){

        println("telephoneString ${telephoneString}" )


        contactBtnRelativeLayout.setOnClickListener {
            getContactsPermission()

        }

    }
    /**
     * Shows the address row only when at least one of street, postcode or city is non-empty;
     * otherwise the row is collapsed and hidden.
     */
    private fun locationContent(){

        println("locationString ${locationString}" )


        val strasse = gastronomieItem!!.strasse
        val plz = gastronomieItem!!.plz
        val ort = gastronomieItem!!.ort

        when {
            strasse.isEmpty() && plz.isEmpty() && ort.isEmpty() -> {
                Log.e("fetchEmpty", "ItemKickoutNoMore5678")
                locationTxtTextView.text = locationString
                // Height 0 with no padding and GONE on both views removes the row from the layout.
                locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
                locationTxtLinearLayout.setPadding(0, 0, 0, 0)
                locationTxtLinearLayout.requestLayout()
                locationTxtTextView.visibility = View.GONE
                locationTxtLinearLayout.visibility = View.GONE

            }
            else -> {


                locationTxtTextView.text = locationString
                locationTxtLinearLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, 0)
                locationTxtLinearLayout.requestLayout()
                locationTxtTextView.visibility = View.VISIBLE
                locationTxtLinearLayout.visibility = View.VISIBLE


            }

        }

        textViewHighlight(locationTxtTextView)

    }
    //Highlight Text View OnTouch
    private fun textViewHighlight(textViewCustom : TextView) {
        // Makes the text selectable with a highlight colour and coloured handles, without a cursor
        // and with a transparent background.
        textViewCustom.setTextIsSelectable(true)
        textViewCustom.highlightColor = ContextCompat.getColor(this, R.color.colorHighlighted)
        textViewCustom.isCursorVisible = false
        textViewCustom.setBackgroundColor(Color.TRANSPARENT)
        textViewCustom.setHandlesColor(ContextCompat.getColor(this, R.color.colorHighlightedBubbles))
    }

    /**
     * Shows the phone row with 10 top padding, or collapses it to mainConfig.zeroFloat height with
     * no padding when there is no number; the text tap uses the same dial logic as the phone
     * button.
     */
    private fun telephoneTextContent() {
        if (telephoneString.isNotEmpty()) {
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            telephoneTextLinearLayout.requestLayout()
        } else {
            telephoneTextTextView.text = telephoneString
            telephoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            telephoneTextLinearLayout.setPadding(0, 0,0,0)
            telephoneTextLinearLayout.requestLayout()
        }
        textViewHighlight(telephoneTextTextView)

        // resources.getColor without a theme is the one-argument form available on all API levels.
        telephoneTextTextView.setLinkTextColor(resources.getColor(R.color.colorDarkTintGray))

        telephoneTextTextView.setOnClickListener {
            callPhoneOnNumber()
        }
    }

    /**
     * Same show-or-collapse pattern as the phone row, but without a click handler.
     */
    private fun faxTextContent() {
        println("faxString $faxString")

        if (faxString.isNotEmpty()) {
            faxTextTextView.text = faxString
            faxTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            faxTextLinearLayout.requestLayout()
        } else {
            faxTextTextView.text = faxString
            faxTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            faxTextLinearLayout.setPadding(0, 0,0,0)
            faxTextLinearLayout.requestLayout()
        }
        textViewHighlight(faxTextTextView)
    }

    /**
     * Same show-or-collapse pattern; the tap opens the email composer only when an address exists.
     */
    private fun emailTextContent() {

        if (emailString.isNotEmpty()) {
            emailTextTextView.text = emailString
            emailTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            emailTextLinearLayout.requestLayout()
        } else {
            emailTextTextView.text = emailString
            emailTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            emailTextLinearLayout.setPadding(0, 0,0,0)
            emailTextLinearLayout.requestLayout()
        }
        textViewHighlight(emailTextTextView)

        emailTextTextView.setLinkTextColor(Color.parseColor(GlobalApplication.gastronomieTintColor))

        emailTextTextView.setOnClickListener {
            println("emailTextTextView tapped")
            if (emailString.isNotEmpty()) {
                openEmailComposer()
            }
        }
    }

    /**
     * Shows the web address without its scheme, but the tap launches the unchanged webString, so
     * the Custom Tab still receives the scheme.
     */
    private fun webTextContent() {

        if (webString.isNotEmpty()) {
            webTextTextView.text = webString
            // String.replace removes every occurrence of the scheme text, not only a leading one,
            // and changes only the displayed text.
            if (webString.contains("http://")) {
                webTextTextView.text = webString.replace("http://", "")
            }
            if (webString.contains("https://")) {
                webTextTextView.text = webString.replace("https://", "")
            }

            webTextLinearLayout.setPadding(0, helper.dpsToPixels(this, 10),0,0)
            webTextLinearLayout.requestLayout()
        } else {
            webTextTextView.text = webString
            webTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            webTextLinearLayout.setPadding(0, 0,0,0)
            webTextLinearLayout.requestLayout()
        }
        textViewHighlight(webTextTextView)

        webTextTextView.setOnClickListener {
            println("webTextTextView tapped")

            // Same launch flags as the web button; exceptions are caught and ignored.
            try {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

                customTabsIntent.launchUrl(this, Uri.parse(webString))
            } catch (_: Exception) {

            }
        }
    }

    /**
     * Loads beschreibung as HTML into the web view with JavaScript on, or collapses the web view
     * container when the description is empty.
     */
    private fun webViewContentSettings() {
        println("webHtmlString $webHtmlString")

        if (webHtmlString.isNotEmpty()) {
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webView?.webViewClient = CustomWebViewClient(this, webView!!)
            webView?.webChromeClient = CustomWebChromeClient(this)
            // A null base URL and null history URL load the HTML as standalone data with UTF-8
            // text.
            webView?.loadDataWithBaseURL(null, webHtmlString, "text/html", "UTF-8", null)
            webView?.setBackgroundColor(Color.TRANSPARENT)

            webViewRelativeLayout.setPadding(0, helper.dpsToPixels(this, 20),0,0)
            webViewRelativeLayout.requestLayout()
        } else {
            webViewRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            webViewRelativeLayout.setPadding(0, 0,0,0)
            webViewRelativeLayout.requestLayout()
        }
    }
    /**
     * Called by mLocationCallback with the first fix: animates the camera to zoom 18 on it and
     * saves it through locationSavedTrue.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()"," "+location)
        val ll = LatLng(location.latitude, location.longitude)
        val update =
            CameraUpdateFactory.newLatLngZoom(ll, 18f)
        mMap!!.animateCamera(update)
        locationSavedTrue(ll.toString())
    }

    /**
     * Uses the last known location when available; otherwise it checks whether location can be
     * obtained at all and either shows a dialog or starts a high-accuracy update request that the
     * one-shot callback ends.
     */
    @SuppressLint("MissingPermission", "LongLogTag")
    private fun getMyLocation() {
        try {

            // Without confirmed permissions nothing happens, and a SecurityException is caught
            // below.
            if (mLocationPermissionsGranted) {
                val lastLocation = mFusedLocationProviderClient!!.lastLocation
                //noinspection MissingPermission
                mMap!!.isMyLocationEnabled = true
                // The listener is bound to this activity as lifecycle owner. A successful task
                // with a result animates to that position at zoom 18 and saves it.
                lastLocation.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful() && task.result != null) {
                        val latitude = task.result!!.latitude
                        val longitude = task.result!!.longitude
                        val ll = LatLng(latitude, longitude)
                        val update =
                            CameraUpdateFactory.newLatLngZoom(ll, 18f)
                        mMap!!.animateCamera(update)
                        locationSavedTrue(ll.toString())
                    } else {
                        // canGetLocation false means the provider check failed, so only the config
                        // dialog is shown and no updates are requested.
                        if (!config.canGetLocation(this)) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "Unable to get current location ")
                        } else {
                            // Updates are requested with 8000 ms as the normal interval and 6000
                            // ms as the fastest; the callback stops them after the first result
                            // anyway.
                            mLocationRequest!!.run {
                                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                                interval = 8000
                                fastestInterval = 6000
                            }
                            val builder = LocationSettingsRequest.Builder()
                                .addLocationRequest(mLocationRequest!!)
                            val locationSettingsRequest = builder.build()
                            val settingsClient = LocationServices.getSettingsClient(this)
                            settingsClient.checkLocationSettings(locationSettingsRequest)
                            // Looper.myLooper() returns the looper of the thread running this
                            // listener, and it is asserted non-null with !!; results arrive on
                            // that looper.
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper()!!)
                            Log.e("result()"," "+mLocationPermissionsGranted)
                        }
                    }
                }
            }

        } catch (e: SecurityException) {

        }

    }

    /**
     * Removes mLocationCallback; it needs the client created in initView.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    private fun locationSavedTrue(latLng: String) {
        println("locationSavedTrue")

        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")
        sharedPreference.save("USER_LOCATION", latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")

        GlobalApplication.userLocationFlag = (true)
        val list = helper.userLocationReturn(latLng)
        GlobalApplication.userLatitude = (list!![0].toDouble())
        GlobalApplication.userLongitude = (list[1].toDouble())
    }

    /**
     * Clears the saved location: empty string, flag "false", and GlobalApplication coordinates
     * 0.0, 0.0.
     */
    private fun locationSavedFalse() {
        println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = (false)
        GlobalApplication.userLatitude = (0.0)
        GlobalApplication.userLongitude = (0.0)

    }

    /**
     * Each choice stores its name so the next dialog opens with it selected, sets the matching map
     * type and closes the dialog; STANDARD maps to MAP_TYPE_NORMAL.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        this.selectedTypeMapView = "STANDARD"
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL

        dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = "SATELLITE"
        // The satellite choice uses MAP_TYPE_HYBRID, which adds labels over the imagery.
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID

        dismissMapTypeDialog()
    }

    /**
     * Waits 50 ms, then finds the fragment by the "dialog" tag used when it was shown and
     * dismisses it if it is still there.
     */
    private fun dismissMapTypeDialog() {
        val handler = Handler()
        handler.postDelayed({
            val prev = supportFragmentManager
                .findFragmentByTag("dialog")
            if (prev != null) {
                val df = prev as MapViewTypeCustomDialog
                df.dismiss()
            }
        }, 50)
    }

    /**
     * GROUNDS maps to MAP_TYPE_TERRAIN.
     */
    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = "GROUNDS"
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * Sets the map container and the map fragment's view to mainConfig.mapViewHeight passed
     * through dpsToPixels and re-enables page scrolling; without a map the container gets zero
     * height and is INVISIBLE.
     */
    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                var params = mapMainRelativeLayout.layoutParams
                params.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()

                params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    helper.dpsToPixels(this, mainConfig.mapViewHeight)
                )

                mapMainRelativeLayout.layoutParams = params

                mapMainRelativeLayout.requestLayout()


                // The fragment and its view must exist when a map is shown; both are dereferenced
                // with !!.
                val mapFragment =
                    supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment?
                var mapFragmentParams = mapFragment?.view!!.layoutParams
                mapFragmentParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)

                mapFragment.view!!.layoutParams = mapFragmentParams;

                scrollView.setScrollingEnabled(true)
            }
        } else {
            // Unlike the map branch, this sets the height on the existing params without replacing
            // them.
            var params = mapMainRelativeLayout.layoutParams
            params.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE

        }
    }

    /**
     * The map is requested only when mapExistenceFlag is true; getMapAsync later calls onMapReady
     * on this activity.
     */
    private fun initMap() {
        println("Map initMap")

        if (mapExistenceFlag) {
            val mapFragment =
                supportFragmentManager.findFragmentById(R.id.gastronomie_details_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }

    /**
     * Clears the map, disables the my-location and compass buttons, adds an azure marker for the
     * entry with street as title and postcode plus city as snippet, and installs the custom info
     * window.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")

        mMap = googleMap
        mMap!!.clear()
        // The camera first goes to the configured default position and zoom, then moveCamera below
        // replaces that with the entry's position at zoom 15.
        val latLng = LatLng(mainConfig.defaultLatitude, mainConfig.defaultLongitude)
        Log.e("defaultLatitude",mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude",mainConfig.defaultLongitude.toString())
        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                mainConfig.defaultMapZoomLevel
            )
        )
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        // The 100 px bottom padding matches the value restored when the full-screen map is
        // collapsed.
        mMap!!.setPadding(0, 0, 0, 100)
        // Add a marker at the gastronomy location and move the camera there
        val gastro = LatLng(gastronomieItem!!.lat.toDouble(), gastronomieItem!!.lng.toDouble())

        mMap!!.addMarker(
            MarkerOptions().position(gastro).title(gastronomieItem!!.strasse)
                .snippet("" + gastronomieItem!!.plz + " " + gastronomieItem!!.ort)
                .icon(
                    BitmapDescriptorFactory.defaultMarker(
                        BitmapDescriptorFactory.HUE_AZURE
                    )
                )            )

        moveCamera(gastro, 15f)
        val customMarkerInfoWindow = CustomMarkerInfoWindow(this@GastronomieSingleItemDetailsActivity)
        mMap!!.setInfoWindowAdapter(customMarkerInfoWindow)
    }

    /**
     * Jumps without animation to the position and zoom.
     */
    private fun moveCamera(latlng: LatLng, zoom: Float) {

        mMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latlng,
                zoom
            )
        );

    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Both fine and coarse location must be granted to proceed to getMyLocation; if either is
     * missing, the explaining dialog is shown, which can request both.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if( ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED){
            println("getLocationPermission: called 2")
            if( ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED){
                println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            }
            else{
                println("getLocationPermission: called 4")
                showCustomDialogForLocation()
            }
        } else{
            println("getLocationPermission: called 5")
            showCustomDialogForLocation()
        }
    }

    /**
     * Passes the collected contact strings and address parts to ContactEntities.addContactEntries
     * along with this activity.
     */
    private fun addContactEntries() {
        val contactEntities = ContactEntities()
        contactEntities.addContactEntries(this, telephoneString, emailString, webString, locationString,
            gastronomieItem!!.bezeichnung, gastronomieItem!!.strasse, gastronomieItem!!.ort, gastronomieItem!!.plz)
    }

    /**
     * Opens the dialer with the number filled in, without placing the call, so no call permission
     * is needed.
     */
    private fun callPhoneOnNumber() {
        val atLeastOneAlpha = Regex(".*[a-zA-Z]+.*").matches(telephoneString)
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  $atLeastOneAlpha")
        if (atLeastOneAlpha) {
            // Strip letters and colons (e.g. a label) and dial the first remaining part
            val parts = telephoneString.split(Regex("[a-zA-Z:]+\\s*"))
            // For "Tel: 0123 456" the split on letters and colons gives ["", "0123 456"], and the
            // first non-blank part "0123 456" is dialled; if every part is blank the URI is
            // "tel:".
            val number = parts.firstOrNull { it.isNotBlank() } ?: ""
            for (str in parts) {
                Log.e("str", "str  $str")
            }
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        } else {
            // Without letters the whole string is used, so an empty string also opens the dialer
            // with "tel:".
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephoneString")))
        }
    }

    /**
     * Passes the address to EmailComposer; when no mail app exists, the broadcast handled by
     * noEmailAppFoundResponseReceiver shows the error dialog.
     */
    private fun openEmailComposer() {
        println("emailstgg $emailString")
        emailHelper.emailOpenInDefault(this, emailString)
    }

    /**
     * Each button gets width 0, a height of dpsToPixels(50), and the given weight in place of the
     * constructor's 1.0, so width comes only from weight: with weights 1.5, 0, 1.5 the first and
     * third each take half the row and the second none.
     */
    private fun buttonsWeightInLayout(buttonFirst: Float, buttonSecond: Float, buttonThird: Float) {
        val phoneParams = LinearLayout.LayoutParams(0, helper.dpsToPixels(this, 50), 1.0f)
        phoneParams.weight = buttonFirst
        phoneBtnLinearLayout.layoutParams = phoneParams
        val emailParams = LinearLayout.LayoutParams(0, helper.dpsToPixels(this, 50), 1.0f)
        emailParams.weight = buttonSecond
        emailBtnLinearLayout.layoutParams = emailParams
        val webParams = LinearLayout.LayoutParams(0, helper.dpsToPixels(this, 50), 1.0f)
        webParams.weight = buttonThird
        webBtnLinearLayout.layoutParams = webParams
    }

   /**
    * Both read and write contact permissions are required; if either is missing, a yes/no dialog
    * is shown and Yes requests both under PERMISSIONS_REQUEST_WRITE_CONTACT.
    */
   private fun getContactsPermission() {
       if( ContextCompat.checkSelfPermission(applicationContext,
               Manifest.permission.READ_CONTACTS) ==
               PackageManager.PERMISSION_GRANTED
           && ContextCompat.checkSelfPermission(applicationContext,
               Manifest.permission.WRITE_CONTACTS) ==
               PackageManager.PERMISSION_GRANTED) {
           addContactEntries()
       }
       else{
           println("getLocationPermission: called 4")
           val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertContactServicesTitle, mainConfig.alertContactServicesMessage, mainConfig.contactServicesActionTitleOne, mainConfig.contactServicesActionTitleTwo, 2)
           try {
               yesNoDialog.show(supportFragmentManager, "yesNoAlert")
           } catch (e: Exception) {
               e.printStackTrace()
               Log.e("e", Unit.toString())
           }
           // The listener is attached after show, and the request result arrives in
           // onRequestPermissionsResult.
           yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
               override fun onYesClicked() {
                   println("onYesClicked")
                   ActivityCompat.requestPermissions(this@GastronomieSingleItemDetailsActivity,
                       arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                       PERMISSIONS_REQUEST_WRITE_CONTACT)
               }

               override fun onNoClicked() {
                   println("onNoClicked")
               }

           })
       }
    }

    /**
     * Handles three returns from outside: a location settings change marked by GlobalApplication,
     * the app settings page for location, and the app settings page for contacts. Each flag is
     * cleared before it is acted on, so it fires once.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, gastronomie")
        // A 900 ms delay is placed before getMyLocation; it only runs when canGetLocation reports
        // true.
        if( GlobalApplication.settingForLocationFlag!!){
            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this)) {
                // Calls getMyLocation after 900 ms
                Handler().postDelayed({
                    getMyLocation()
                }, 900)
            }
        }

        // After returning from settings, both location permissions mean the location is fetched;
        // anything less clears the saved location.
        if(goToSettingsFlag){
            goToSettingsFlag = false
            if( ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED){
                println("getLocationPermission: called 2")
                if( ContextCompat.checkSelfPermission(applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED){
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                }
                else{
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            } else{
                println("not changed any location perm")
                locationSavedFalse()
            }
        }

        // Contacts are added only when both permissions were granted in settings; otherwise
        // nothing happens beyond the log.
        if(goToSettingsFlagForContact) {
            goToSettingsFlagForContact = false
            if( ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.WRITE_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                addContactEntries()
            }
            else{
                println("nop permission")
            }
        }


    }


    /**
     * Both request codes test only grantResults[0], the first permission in the requested array.
     * On denial each permission is classed: no rationale and still not granted means permanently
     * denied, which shows the Snackbar leading to app settings.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        println("onRequestPermissionsResult: called")
        when(requestCode){

            // The flag is reset first, so a denied or empty result leaves location unusable until
            // a later grant.
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if(grantResults.isNotEmpty()){
                    if (grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED) {  // this works for one permission only,
                        // so there's nested check later for each permission in loop, it has to be array
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()

                    }
                    else{
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")
                        if(!mLocationPermissionsGranted){
                            // For location every denied permission, permanently or not, also
                            // clears the saved location.
                            var someForeverDenied = false
                            for (j in permissions){
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, j)) {
                                    println("denied  $j")
                                    locationSavedFalse()
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, j) == PackageManager.PERMISSION_GRANTED) {
                                        println("allowed  $j")
                                    } else {
                                        println("set to never ask again  $j")
                                        someForeverDenied = true
                                        locationSavedFalse()
                                    }
                                }
                            }
                            // Passing true, false makes the Snackbar action set only
                            // goToSettingsFlag, so onResume re-checks location on return.
                            if(someForeverDenied){
                                println("somePermissionsForeverDenied")
                                snackBarShow(true, false)
                            }
                        }
                    }
                }

            }

            // Mirrors the location case, but a grant adds the contact entries immediately and a
            // denial does not touch the saved location.
            PERMISSIONS_REQUEST_WRITE_CONTACT -> {
                println("PERMISSIONS_REQUEST_WRITE_CONTACT")
                mContactPermissionsGranted = false
                if(grantResults.isNotEmpty()) {

                    if ( grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED) { // this works for one permission only,
                        // so there's nested check later for each permission in loop, it has to be array
                        println("onRequestPermissionsResult: permission granted")
                        mContactPermissionsGranted = true
                        addContactEntries()
                    } else{
                        println("onRequestPermissionsResult: permission not granted")
                        mContactPermissionsGranted = false
                        var someForeverDenied = false
                        for (j in permissions){
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, j)) {
                                println("denied  $j")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, j) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    println("allowed  $j")
                                } else {
                                    println("set to never ask again  $j")
                                    someForeverDenied = true
                                }
                            }
                        }
                        if(someForeverDenied){
                            println("somePermissionsForeverDenied")
                            snackBarShow(false, true)  // second param true to go to settings to allow perm from there
                        }
                    }
                }

            }
        }

    }

    /**
     * Shows a long Snackbar whose action records which permission to re-check in onResume and
     * opens this app's details page in system settings.
     */
    private fun snackBarShow(goSettingsForLocation: Boolean, goSettingsForContacts: Boolean) {
        val snackbar = Snackbar
            .make(mainTopCoordinatorLayout, mainConfig.snackbarContactMessage, Snackbar.LENGTH_LONG)
            .setAction(mainConfig.snackbarContactBtnTitle) { view ->
                goToSettingsFlagForContact = goSettingsForContacts
                goToSettingsFlag = goSettingsForLocation
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens this app's
                // settings page; NEW_TASK and EXCLUDE_FROM_RECENTS keep it out of this task and
                // the recent-apps list.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            }
        // The Snackbar's text view is found by the Material id so its line limit can be raised to
        // mainConfig.maxLinesSnackBar.
        val mainTextView = snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        mainTextView.maxLines = mainConfig.maxLinesSnackBar
        snackbar.setCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
            }
            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
            }
        })

        snackbar.show()
    }


    /**
     * Explains the location need before asking; Yes requests fine and coarse location under
     * LOCATION_PERMISSION_REQUEST_CODE, and No leaves everything unchanged.
     */
    private fun showCustomDialogForLocation() {
        val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
            override fun onYesClicked() {
                println("onYesClicked")
                // Fine location is first in the array, so it is the entry
                // onRequestPermissionsResult tests in grantResults[0].
                ActivityCompat.requestPermissions(this@GastronomieSingleItemDetailsActivity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION),
                    LOCATION_PERMISSION_REQUEST_CODE)
            }

            override fun onNoClicked() {
               println("onNoClicked")
            }

        })
    }
    /**
     * Shown by the email receiver; Yes only clears noEmailString when it holds "noEmailApp", and
     * No does nothing.
     */
    private fun showNoEmailAppErrorDialog() {
        val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertEmailServicesTitle, mainConfig.alertEmailServicesMessage, mainConfig.emailServicesActionTitleOne, mainConfig.emailServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
            override fun onYesClicked() {
                println("onYesClicked")
                // Yes has an effect only when the receiver stored exactly "noEmailApp".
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
     * Shown by the browser receiver; Yes opens urlIn through a plain ACTION_VIEW intent when the
     * stored message is "noBrowserApp", then clears it.
     */
    private fun showNoBrowserAppErrorDialog() {
        val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertBrowserServicesTitle, mainConfig.alertBrowserServicesMessage, mainConfig.browserServicesActionTitleOne, mainConfig.browserServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
            override fun onYesClicked() {
                println("onYesClicked")
                if(noBrowserString == "noBrowserApp"){
                    // If no activity can handle the URI, ActivityNotFoundException is caught and
                    // only printed, and noBrowserString is still cleared.
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(urlIn))
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    try {
                        startActivity(i)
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
     * Removes both observers registered in initView and stops any pending location request, which
     * needs the client created in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("gastronomie onDestroy")
        NotificationCenter.removeObserver(this, noEmailAppFoundResponseReceiver)
        NotificationCenter.removeObserver(this, noBrowserAppFoundResponseReceiver)
        stopLocationUpdates()
    }

    companion object {

        /**
         * Request codes that onRequestPermissionsResult matches for the location and contact
         * permission requests.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234

        private const val PERMISSIONS_REQUEST_WRITE_CONTACT = 573


        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
        private const val READ_CONTACTS = Manifest.permission.READ_CONTACTS
        private const val WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS

        private const val DEFAULT_ZOOM = 15.0f

        /**
         * Values stored in selectedTypeMapView; STANDARD is its starting value, and the map-type
         * callbacks assign the same strings as literals.
         */
        const val GROUNDS = "GROUNDS"

        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"

    }
}
