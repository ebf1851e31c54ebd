/*
 * Shows the detail screen for one NotdiensteItemsEntity passed in the launching intent: its title,
 * address, time span and phone number, plus a map with a marker at the item's coordinates.
 * onCreate reads the extras and styles the background image from either a MicrositelayoutEntity or
 * GlobalApplication values. latLngFetch then decides whether a map exists at all, before initView
 * binds the views, fills the texts, sizes or hides the map and wires the buttons. initMap asks for
 * the map asynchronously, and onMapReady places the marker. The find-me button runs a permission,
 * dialog and location chain that ends in locationSavedTrue, which writes the user position to
 * SharedPreference and GlobalApplication; onResume continues that chain after the user returns
 * from settings.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteSingleItemDetails

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import io.github.florent37.shapeofview.shapes.ArcView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.markerInfoWindow.CustomMarkerInfoWindow
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

/**
 * Receives the map through OnMapReadyCallback and the map-type choice through the dialog listener;
 * the three listener callbacks change mMap's type and then close the dialog.
 */
class NotdiensteSingleItemDetailsActivity : BaseActivityOrientation() ,
        OnMapReadyCallback,
        MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener{

    /*
    ######################
    Screen size
    ######################
    */

    private var  screenHeight = 0
    /**
     * Both screen fields hold pixel sizes of the default display, filled by screenSize during
     * initView; screenHeight sets the enlarged map height in the full-screen toggle.
     */
    private var  screenWidth = 0

    /*
    ######################
    Activity XML UI Elements
    ######################
    */




    private lateinit var telephoneBtnRelativeLayout:RelativeLayout
    /**
     * Shows the item's bezeichnung; its top padding depends on whether that text is empty.
     */
    private lateinit var titleTextView:TextView

    private lateinit var locationTxtTextView: TextView
    private lateinit var timeTextTextView: TextView
    private lateinit var phoneTextTextView: TextView

    /**
     * The location and phone rows collapse to mainConfig.zeroFloat height when their text is
     * empty; the time row only changes padding.
     */
    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var timeTextLinearLayout: LinearLayout
    private lateinit var phoneTextLinearLayout: LinearLayout

    /**
     * Painted with the same detail background color as the coordinator layout, so it blends into
     * the page below the map.
     */
    private lateinit var notdiensteMapCurveView: View

    /**
     * Height is 40dp when the chosen curveViewTopFlag is true and 0 otherwise, so the arc only
     * shows for layouts that ask for it.
     */
    private lateinit var curveView: ArcView

    /**
     * Scrolling is turned off while the map is enlarged and turned back on by mapViewHeight.
     */
    private lateinit var scrollView: LockableNestedScrollView

    /**
     * Assigned in onCreate before the microsite check, because both branches set its drawable,
     * size and constraints.
     */
    lateinit var backgroundImageView: ImageView


    //Map Related
    private lateinit var mapTypeMenuIconImageView:ImageView
    private lateinit var mapFullScreenIconImageView:ImageView
    private lateinit var mapUserLocationIconImageView:ImageView
    /**
     * Takes the detail background color and anchors the permission snackbar.
     */
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    /**
     * Container of the map fragment; its height is switched between the configured map height, the
     * enlarged height and zero.
     */
    private lateinit var mapMainRelativeLayout:RelativeLayout




    /*
    ###################################
    Variables
    ###################################
    */


    private var selectedTypeMapView :String = STANDARD


    /**
     * Full-screen toggle state: false means the map has normal height and the next tap enlarges
     * it; true means the next tap restores it.
     */
    private var doubleTap = false

    /**
     * mainConfig supplies texts, sizes and default map values; config checks location services;
     * helper converts dp and formats dates and locations.
     */
    private val mainConfig: MainConfig = MainConfig()
    private val config: AppConfig = AppConfig()
    private val helper: HelperDate = HelperDate()
    private val emailHelper: EmailComposer = EmailComposer()

    /**
     * Set by the snackbar's settings action and read once in onResume, which clears it and checks
     * the location permissions again.
     */
    private var goToSettingsFlag = false

    /**
     * Holds the item's bezeichnung after titleTextView runs.
     */
    private var mainTitleIn = ""


    /**
     * Built as street, newline, postal code, space, place; for fields A, B and C the text is "A\nB
     * C".
     */
    private var locationString = ""
    /**
     * Copied from the item by valueInitialization; it is both displayed and dialed.
     */
    private var telephoneString = ""

    /**
     * Required: onCreate casts the extra to a non-null type, which throws if it is missing, and
     * later code reads it with !!.
     */
    private var notdiensteItem :NotdiensteItemsEntity? = null



    /**
     * Created in onCreate and used only to store or clear the user location.
     */
    private lateinit var sharedPreference: SharedPreference

    /**
     * Raw coordinate strings from the item; only an empty longitude turns the map off.
     */
    private var latitude = ""
    private var longitude = ""

    /**
     * True when the item has a longitude; initMap and mapViewHeight only show a map when it is
     * true.
     */
    private var mapExistenceFlag = true

    /*
        ###################################
        Microsite Related
        ###################################
    */
    private var dashboardItem: DashboardEntity? = null
    /**
     * Toolbar title, taken from the sub item in the microsite case and from dashboardItem
     * otherwise; it stays empty if a microsite has no sub item.
     */
    private var navigationTitle: String = ""

    /**
     * Both optional extras; whether the microsite item is present decides where background image,
     * colors and curve flag come from.
     */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null


    /**
     * Order matters here: the item extra is read first, then the background is styled, then
     * latLngFetch sets mapExistenceFlag before initView reads it when sizing and loading the map.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notdienste_single_item_details_activity)

        // A missing NOTDIENSTE_ITEM extra throws at this cast, because the target type is
        // non-null.
        notdiensteItem = intent.extras?.get("NOTDIENSTE_ITEM") as NotdiensteItemsEntity
        sharedPreference = SharedPreference(this)

        // Optional; when present it only gives the title for the non-microsite branch below.
        intent.extras?.get("DASHBOARD_ITEM")?.let {
            dashboardItem = it as DashboardEntity
            Log.e("dashboardItem", dashboardItem!!.navTitle + " " + javaClass.name)
        }?: kotlin.run {
            Log.e("dashboardItem", "null " + javaClass.name)

        }

        // Optional sub item; in the microsite branch it gives navigationTitle.
        intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")?.let {
            dashboardSubSingleItem = it as SubmodulesEntity
            Log.e("dashboardSubSingleItem", dashboardSubSingleItem!!.navTitle + " " + javaClass.name)
        }?: kotlin.run {
            Log.e("dashboardItem", "null " + javaClass.name)

        }

        // Looked up before the branch so both paths can size and place it.
        backgroundImageView = findViewById(R.id.notdienste_details_background_imageView)

        // Checking for Microsite
        intent.extras?.get("DASHBOARD_MICROSITE_ITEM")?.let {
            // Microsite branch: image name, size and margins all come from the microsite item.
            dashboardMicrositeItem = it as MicrositelayoutEntity
            if(dashboardSubSingleItem != null) {
                navigationTitle = dashboardSubSingleItem!!.navTitle
            }
            Log.e("IAmMicrosite", "" + dashboardMicrositeItem!!.title + javaClass.name)



            //background_image
            val imageIdTemp = getIdFromRes("drawable", this,dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
            // getIdFromRes never returns 0, so this lookup gets either the named drawable or
            // dummy_empty.
            val drawable1:Drawable = resources.getDrawable(imageIdTemp)
            backgroundImageView.setImageDrawable(drawable1)
            backgroundImageView.requestLayout()
            // The microsite constants are applied directly as pixel height and width, and toInt
            // drops any fraction.
            val marginLayoutParams1 = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams1.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
            marginLayoutParams1.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
            backgroundImageView.layoutParams = marginLayoutParams1
            backgroundImageView.requestLayout()
            val notdiensteMainLayout2 = findViewById<ConstraintLayout>(R.id.notdienste_details_background_image_constraintLayout)
            // Clones the current constraints, pins the image's end and bottom to the parent with
            // the configured margins, and applies the result back to the same layout.
            val set22 = ConstraintSet()
            set22.clone(notdiensteMainLayout2)
            set22.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
            set22.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
            set22.applyTo(notdiensteMainLayout2)
            notdiensteMainLayout2.requestLayout()
        }?: kotlin.run {
            // Non-microsite branch: dashboardItem must be present here, because its navTitle is
            // read with !!.
            Log.e("IAmNULLMicrosite", "" + javaClass.name)
            navigationTitle = dashboardItem!!.navTitle

            //Using GlobalApplication as Microsite background
            //background_image
            val imageIdTemp = getIdFromRes("drawable", this,GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            // Same steps as the microsite branch, with GlobalApplication values in place of the
            // microsite item's.
            val drawable1:Drawable = resources.getDrawable(imageIdTemp)
            backgroundImageView.setImageDrawable(drawable1)
            backgroundImageView.requestLayout()
            val marginLayoutParams1 = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams1.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            marginLayoutParams1.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = marginLayoutParams1
            backgroundImageView.requestLayout()
            val notdiensteMainLayout2 = findViewById<ConstraintLayout>(R.id.notdienste_details_background_image_constraintLayout)
            val set22 = ConstraintSet()
            set22.clone(notdiensteMainLayout2)
            set22.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            set22.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            set22.applyTo(notdiensteMainLayout2)
            notdiensteMainLayout2.requestLayout()
        }

        // Must run before initView, since mapViewHeight and initMap depend on mapExistenceFlag.
        latLngFetch()


        initView()
    }

    /**
     * Looks up a resource id by name in this app's package; getIdentifier returns 0 for an unknown
     * name, and that case and any RuntimeException both yield dummy_empty. For example, a
     * background name that no drawable has gives dummy_empty instead of 0.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        return try {

            val identifier = context.resources.getIdentifier(name, defType, context.packageName)
            if (identifier == 0) { // image not found
                Log.e("NotFound", "getIdFromRes")
                R.drawable.dummy_empty

            } else {
                Log.e("found", "getIdFromRes")
                identifier
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            R.drawable.dummy_empty

        }
    }

    /**
     * Binds all views, then fills them and wires the listeners; valueInitialization has to run
     * before telephoneTextView and the phone button, since both read telephoneString.
     */
    private fun initView(){

        mainTopCoordinatorLayout = findViewById(R.id.notdienste_details_coordinator_layout)
        val mainToolbar: Toolbar = findViewById(R.id.notdienste_details_toolbar)
        val transparentView4map: View = findViewById(R.id.notdienste_details_map_transparent_view)
        scrollView = findViewById(R.id.notdienste_details_nestedScrollView)
        notdiensteMapCurveView = findViewById(R.id.notdienste_details_curve_view)


        //Map related
        mapMainRelativeLayout = findViewById(R.id.notdienste_details_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.notdienste_details_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.notdienste_details_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.notdienste_details_map_find_me_button_imageView)
        titleTextView = findViewById(R.id.notdienste_details_title_textView)
        telephoneBtnRelativeLayout = findViewById(R.id.notdienste_details_contact_btn_relativeLayout)

        locationTxtLinearLayout = findViewById(R.id.notdienste_details_location_linearLayout)
        phoneTextLinearLayout = findViewById(R.id.notdienste_details_phone_linearLayout)
        timeTextLinearLayout = findViewById(R.id.notdienste_details_time_linearLayout)

        locationTxtTextView = findViewById(R.id.notdienste_details_location_textView)
        timeTextTextView = findViewById(R.id.notdienste_details_time_textView)
        phoneTextTextView = findViewById(R.id.notdienste_details_phone_textView)

        curveView = findViewById(R.id.notdienste_details_map_curveView)

        // The microsite item's curve flag wins when present; otherwise the GlobalApplication
        // layout flag applies.
        val curveViewTopFlagTemp = if (dashboardMicrositeItem != null) {
            dashboardMicrositeItem!!.curveViewTopFlag
        }else {
            GlobalApplication.curveViewTopFlagLayout
        }


        if(curveViewTopFlagTemp){
            curveView.layoutParams.height = helper.dpsToPixels(this,40)
        }else{
            curveView.layoutParams.height = 0
        }

        // The tint string must be a color that Color.parseColor accepts, such as #RRGGBB, or
        // parsing throws; the same tint colors the map buttons and the back arrow.
        telephoneBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.notdiensteTintColor))

        // Created with default values here; getMyLocation sets priority and intervals on it before
        // requesting fresh updates.
        mLocationRequest = LocationRequest()
        // Fills screenHeight before any full-screen tap can use it.
        screenSize()
        valueInitialization()
        titleTextView()
        locationTextView()
        telephoneTextView()
        timeTextView()

        // Background colors follow the same rule as the image: the microsite item when present,
        // GlobalApplication otherwise.
        if(dashboardMicrositeItem == null) {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }else {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }
        if(dashboardMicrositeItem != null ) {
            notdiensteMapCurveView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        }else {
            notdiensteMapCurveView.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }
        // Gives the map its configured height or hides it, depending on mapExistenceFlag.
        mapViewHeight()

        // Installs the toolbar as action bar with a home-as-up arrow whose click goes back.
        setSupportActionBar(mainToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(mainToolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)

        }
        mainToolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(mainToolbar)
        val titledActionBar = supportActionBar
        if (titledActionBar != null) {
            setSupportActionBar(mainToolbar)
            titledActionBar.setDisplayHomeAsUpEnabled(true)
            titledActionBar.setDisplayShowHomeEnabled(true)
            mainToolbar.setTitleTextColor(Color.BLACK)
            mainToolbar.setSubtitleTextColor(Color.BLACK)

            // Applies the title chosen in onCreate.
            titledActionBar.title = navigationTitle

            // Assumes the toolbar's first child is its title TextView; the cast throws if another
            // view comes first.
            val childAt = mainToolbar.getChildAt(0)
            val tv = childAt as TextView
            tv.textSize = 18f

        }
        mainToolbar.setNavigationOnClickListener { onBackPressed() }

        // The back arrow is tinted with the module tint color using SRC_ATOP.
        val returnArrow: Drawable? = mainToolbar.navigationIcon
        if (returnArrow != null) {
            returnArrow.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor), PorterDuff.Mode.SRC_ATOP)

        }


        // Starts loading the map; onMapReady runs later, so mMap is still null right after this
        // call.
        initMap()

        //Location Provider client
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)


        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor))
        // Passes the current selection so the dialog can mark it; the choice comes back through
        // onStandardClicked, onSatelliteClicked or onGroundsClicked.
        mapTypeMenuIconImageView.setOnClickListener {
            println("mapTypeMenuIconImageView tapped")
            val dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle,mainConfig.mapTypeStandardTitle,mainConfig.mapTypeSatelliteTitle,mainConfig.mapTypeGroundsTitle,
                    selectedTypeMapView,mainConfig.windowPositionX,mainConfig.windowPositionY)
            try {
                dialog.show(supportFragmentManager, "dialog")
            }catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
        }

        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor))

        // The first tap enlarges the container to screenHeight-120 px, sets the fragment view to
        // screenHeight, sets the map's bottom padding to 200 and locks scrolling. For a 1920 px
        // screen that gives a 1800 px container. The second tap calls mapViewHeight, which
        // restores the height and scrolling, and resets the padding to 100.
        mapFullScreenIconImageView.setOnClickListener {
            println("mapFullScreenIconImageView tapped")
            if(doubleTap){
                mapViewHeight()
                doubleTap = false
                mMap!!.setPadding(0, 0, 0, 100)
            }else {

                runOnUiThread {
                    mMap!!.setPadding(0, 0, 0, 200)
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight-120)
                    mapMainRelativeLayout.layoutParams.height = screenHeight-120
                    mapMainRelativeLayout.requestLayout()

                    var params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            screenHeight-120
                    )
                    mapMainRelativeLayout.setLayoutParams(params);
                    mapMainRelativeLayout.requestLayout()

                    // The map fragment's own view must be resized too, because it keeps its
                    // earlier height otherwise.
                    val mapViewTemp = supportFragmentManager.findFragmentById(R.id.notdienste_details_map) as SupportMapFragment?
                    val layoutParamsMapTemp = mapViewTemp?.view!!.layoutParams
                    layoutParamsMapTemp.height = screenHeight
                    mapViewTemp.view!!.setLayoutParams(layoutParamsMapTemp)


                    // Stops the page from scrolling while the enlarged map takes touch gestures.
                    scrollView.setScrollingEnabled(false)
                }

                doubleTap = true

            }
        }

        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.notdiensteTintColor))
        // Starts the user-location chain: permission check, then either the location lookup or the
        // explanation dialog.
        mapUserLocationIconImageView.setOnClickListener {
            println("mapUserLocationIconImageView tapped")

            getLocationPermission()
        }

        transparentView4map.setOnTouchListener(NotdiensteSingleItemDetailsActivityInitViewClosure7())


        // Wires the call button after telephoneString is set.
        telephoneBtnActionContent()
    }

    /**
     * Reads the default display's metrics in pixels, not dp.
     */
    private fun screenSize(){
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }

    /**
     * Copies the coordinates and sets mapExistenceFlag from the longitude alone; onMapReady parses
     * both strings as Double.
     */
    private fun latLngFetch(){
        longitude = notdiensteItem!!.lng
        latitude = notdiensteItem!!.lat

        println("mapExist longitude enceFlag$longitude")
        mapExistenceFlag = longitude.isNotEmpty()
        println("mapExistenceFlag$mapExistenceFlag")
    }

    /**
     * Copies the phone number and builds the multiline address; locationTextView rebuilds the same
     * address.
     */
    private fun valueInitialization(){
        telephoneString = notdiensteItem!!.telefon
        locationString = notdiensteItem!!.strasse+"\n"+notdiensteItem!!.plz+" "+notdiensteItem!!.ort


    }

    /**
     * Adds 12dp top padding when the title has text and none when it is empty.
     */
    private fun titleTextView(){
        mainTitleIn = notdiensteItem!!.bezeichnung


        if (mainTitleIn.isNotEmpty()) {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0,helper.dpsToPixels(this,12),0,0)
            titleTextView.requestLayout()
        } else {
            titleTextView.text = mainTitleIn
            titleTextView.setPadding(0,0,0,0)
            titleTextView.requestLayout()

        }

    }



    /**
     * Both the button and the phone text start the same dial flow.
     */
    private fun telephoneBtnActionContent(){
        println("telephoneString $telephoneString")

        telephoneBtnRelativeLayout.setOnClickListener{

            callPhoneOnNumber()
        }
    }

    /**
     * With address text, the row gets 10dp top padding; otherwise it collapses to zero height with
     * no padding.
     */
    private fun locationTextView(){
        locationString = notdiensteItem!!.strasse+"\n"+notdiensteItem!!.plz+" "+notdiensteItem!!.ort


        if (locationString.isNotEmpty()) {
            locationTxtTextView.text = locationString
            locationTxtLinearLayout.setPadding(0,helper.dpsToPixels(this,10),0,0)
            locationTxtLinearLayout.requestLayout()
        } else {
            locationTxtTextView.text = locationString
            locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
            locationTxtLinearLayout.setPadding(0,0,0,0)
            locationTxtLinearLayout.requestLayout()

        }

    }

    /**
     * von and bis must be numeric strings: toLong throws on anything else, and
     * helper.getDate24HTime formats each value into the "Von ... Uhr / Bis ... Uhr" text.
     */
    private fun timeTextView(){
        val von = notdiensteItem!!.von
        val bis = notdiensteItem!!.bis

        val zeitVon = helper.getDate24HTime(von.toLong())
        val zeitBis = helper.getDate24HTime(bis.toLong())

        val finalString = "Von: $zeitVon Uhr \nBis: $zeitBis Uhr"


        if (finalString.isNotEmpty()) {
            timeTextTextView.text = finalString
            timeTextLinearLayout.setPadding(0,helper.dpsToPixels(this,12),0,0)
            timeTextLinearLayout.requestLayout()
        } else {
            timeTextTextView.text = finalString
            timeTextLinearLayout.setPadding(0,0,0,0)
            timeTextLinearLayout.requestLayout()

        }

    }

    /**
     * Shows the number with 10dp top padding, or collapses the row when there is no number;
     * tapping the text dials, the same as the button.
     */
    private fun telephoneTextView(){
        if (telephoneString.isNotEmpty()) {
            phoneTextTextView.text = telephoneString
            phoneTextLinearLayout.setPadding(0,helper.dpsToPixels(this,10),0,0)
            phoneTextLinearLayout.requestLayout()

        } else {
            phoneTextTextView.text = telephoneString
            phoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            phoneTextLinearLayout.setPadding(0,0,0,0)
            phoneTextLinearLayout.requestLayout()

        }
        phoneTextTextView.setLinkTextColor(resources.getColor(R.color.colorDarkTintGray))

        phoneTextTextView.setOnClickListener{
            callPhoneOnNumber()
        }
    }

    /**
     * Animates the camera to the new position at zoom 18 and saves it as the user location.
     */
    fun onLocationChanged(location: Location) {
        Log.e("onLocationChanged()", " " + location.toString())
        val latLng = LatLng(location.latitude, location.longitude)
        val mapZoom = CameraUpdateFactory.newLatLngZoom(latLng, 18F)
        mMap!!.animateCamera(mapZoom)

        locationSavedTrue(latLng.toString())
    }

    //Location Related
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Set true only after both location permissions are confirmed; getMyLocation does nothing but
     * log while it is false.
     */
    private var mLocationPermissionsGranted: Boolean = false

    /**
     * Assigned in initView; getMyLocation relies on that happening first.
     */
    internal lateinit var mLocationRequest: LocationRequest

    /**
     * Null until onMapReady; when mapExistenceFlag is false, initMap never requests the map and it
     * stays null.
     */
    private var mMap: GoogleMap? = null


    /**
     * One-shot callback: the first result moves the camera and saves the position, then updates
     * are removed at once.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " " + locationResult.lastLocation)
            locationResult.lastLocation

            onLocationChanged(locationResult.lastLocation)
            stopLocationUpdates()

        }
    }

    /**
     * Tries the cached last location first. When there is none, it shows the location-services
     * dialog if services are off, and otherwise asks for fresh high-accuracy updates. A
     * SecurityException from the location calls is swallowed.
     */
    @SuppressLint("MissingPermission")
    private fun getMyLocation(){
        try {
            if(mLocationPermissionsGranted){

                // The task can finish with a null result when no fix is cached, which leads to the
                // else branch below.
                val location = mFusedLocationProviderClient!!.lastLocation
                mMap!!.isMyLocationEnabled = true

                // Registered with the activity, so the listener is removed when the activity
                // stops.
                location.addOnCompleteListener(this) { task ->
                    if(task.isSuccessful && task.result != null){
                        val currentLocation = task.result!!
                        val latitude = currentLocation.latitude
                        val longitude = currentLocation.longitude

                        val latLng = LatLng(latitude, longitude)
                        val mapZoom = CameraUpdateFactory.newLatLngZoom(latLng, 18F)
                        mMap!!.animateCamera(mapZoom)

                        locationSavedTrue(latLng.toString())
                    }else{
                        // canGetLocation decides between showing the settings dialog and
                        // requesting updates.
                        if (!config.canGetLocation(this)) {
                            config.showCustomDialogForInnerLocation(this)
                            Log.e("toast reform", "nable to get current location")
                        }else {
                            // No last known location: request fresh updates
                            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            // Asks for updates every 8000 ms, accepting them as often as every
                            // 6000 ms; the callback stops them after the first one.
                            mLocationRequest.interval = 8000
                            mLocationRequest.fastestInterval = 6000


                            val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
                            builder.addLocationRequest(mLocationRequest!!)
                            val locationSettingsRequest = builder.build()

                            val settingsClient: SettingsClient = LocationServices.getSettingsClient(this)
                            settingsClient.checkLocationSettings(locationSettingsRequest)

                            // The complete listener runs on the main thread, so myLooper gives the
                            // main looper for the callback.
                            mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest,mLocationCallback,
                                    Looper.myLooper()!!)
                            Log.e("result()", " " + mLocationPermissionsGranted.toString())
                        }
                    }

                }

            }else{
                Log.e("mLocationGranted","mLocationPermissionsGranted = false")

            }

        }catch (e: SecurityException){
        }

    }

    /**
     * Called after the first callback result and in onDestroy; removing a callback that was never
     * registered has no effect.
     */
    private fun stopLocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Takes the text of LatLng.toString, replaces the stored location and flag, and sets
     * GlobalApplication's flag and coordinates. helper.userLocationReturn splits the text, with
     * index 0 read as latitude and index 1 as longitude.
     */
    private fun locationSavedTrue(latLng:String){
        println("locationSavedTrue")
        sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        sharedPreference.removeValue("USER_LOCATION")

        sharedPreference.save("USER_LOCATION",latLng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"true")
        GlobalApplication.userLocationFlag = true

        val latLngList: List<String>? = helper.userLocationReturn(latLng)

        GlobalApplication.userLatitude = latLngList!![0].toDouble()
        GlobalApplication.userLongitude = latLngList[1].toDouble()

    }
    /**
     * Clears the stored location, stores "false" as the flag and resets the global coordinates to
     * 0.0.
     */
    private fun locationSavedFalse(){
        println("locationSavedFalse")

        sharedPreference.save("USER_LOCATION","")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG,"false")
        GlobalApplication.userLocationFlag = false

        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0

    }

    /**
     * Standard maps to MAP_TYPE_NORMAL, Satellite to MAP_TYPE_HYBRID and Grounds to
     * MAP_TYPE_TERRAIN; each records its choice for the next time the dialog opens.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD
        println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }

    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    /**
     * STANDARD, SATELLITE and GROUNDS are the values kept in selectedTypeMapView;
     * LOCATION_PERMISSION_REQUEST_CODE ties requestPermissions to onRequestPermissionsResult.
     */
    companion object {
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"
        private const val DEFAULT_ZOOM = 15f
        private const val FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        private const val COURSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234

    }
    /**
     * Finds the dialog by the "dialog" tag it was shown with and dismisses it 50 ms later on the
     * current thread's looper.
     */
    private fun dismissMapTypeDialog(){
        val handler = Handler()
        handler.postDelayed(Runnable {
            val mapTypeDialog: Fragment? = supportFragmentManager
                    .findFragmentByTag("dialog")

            if (mapTypeDialog != null) {
                (mapTypeDialog as MapViewTypeCustomDialog).dismiss()
            }
        }, 50)
    }

    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * Normal map height is mainConfig.mapViewHeight in dp, converted to pixels for the container
     * and the fragment view, and scrolling is enabled again. Without a map, the container gets
     * zero height and is made invisible.
     */
    private fun mapViewHeight() {
        if (mapExistenceFlag){
            runOnUiThread {


                mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()

                // New RelativeLayout params replace the old ones, so the width becomes
                // MATCH_PARENT.
                val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        helper.dpsToPixels(this, mainConfig.mapViewHeight)
                )
                mapMainRelativeLayout.setLayoutParams(params);
                mapMainRelativeLayout.requestLayout()

                val mapViewTemp = supportFragmentManager.findFragmentById(R.id.notdienste_details_map) as SupportMapFragment?
                val layoutParamsMapTemp = mapViewTemp?.view!!.layoutParams
                layoutParamsMapTemp.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapViewTemp.view!!.setLayoutParams(layoutParamsMapTemp)

                scrollView.setScrollingEnabled(true)

            }

        }else{

            mapMainRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Requests the map only when the item has coordinates; onMapReady runs later on the main
     * thread.
     */
    private fun initMap() {
        println("Map initMap")
        if (mapExistenceFlag){
            val mapViewTemp = supportFragmentManager.findFragmentById(R.id.notdienste_details_map) as SupportMapFragment?
            mapViewTemp?.getMapAsync(this)
        }

    }

    /**
     * Clears the map, moves to the default position, then places an azure marker on the item and
     * moves to it at DEFAULT_ZOOM. The bottom padding of 100 matches what the full-screen toggle
     * restores.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        println("Map is Ready")
        mMap = googleMap
        mMap!!.clear()

        val latitude = mainConfig.defaultLatitude
        val longitude = mainConfig.defaultLongitude
        val latLng2 = LatLng(latitude, longitude)
        Log.e("defaultLatitude", mainConfig.defaultLatitude.toString())
        Log.e("defaultLongitude", mainConfig.defaultLongitude.toString())

        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng2, mainConfig.defaultMapZoomLevel))
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.setPadding(0, 0, 0, 100)

        // lat and lng must parse as Double, or this throws.
        val latLngTemp =LatLng(notdiensteItem!!.lat.toDouble(), notdiensteItem!!.lng.toDouble())
        mMap!!.addMarker(MarkerOptions().position(latLngTemp)
                .title(notdiensteItem!!.strasse)
                .snippet("" + notdiensteItem!!.plz + " " + notdiensteItem!!.ort)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))

        moveCamera(latLngTemp, DEFAULT_ZOOM)
        //setting custom info Window adapter class
        mMap!!.setInfoWindowAdapter(CustomMarkerInfoWindow(this))
    }

    /**
     * Moves the camera at once, with no animation.
     */
    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * Both fine and coarse permission must already be granted to go straight to getMyLocation;
     * otherwise the explanation dialog opens.
     */
    private fun getLocationPermission() {
        println("getLocationPermission: called")

        if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
    }

    /**
     * When the number contains letters, the letter and colon runs are cut out and the first
     * non-blank piece is dialed; "Tel: 12 34" splits into "" and "12 34", so "12 34" is dialed.
     * Otherwise the full string is dialed.
     */
    private fun callPhoneOnNumber(){
        val atLeastOneAlpha = "" + telephoneString

        val atLeastOneAlphaB = atLeastOneAlpha.matches(".*[a-zA-Z]+.*".toRegex())
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  " + atLeastOneAlphaB)
        var phone = "1"
        if (atLeastOneAlphaB) {
            // Dial only the first non-letter part, skipping letters (e.g. a "Tel:" label)
            val separated: List<String> = atLeastOneAlpha.split("[a-zA-Z:]+\\s*".toRegex())
            phone = separated.firstOrNull { it.isNotBlank() } ?: ""
            for (str in separated) Log.e("str", "str  $str")

            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            startActivity(callIntent)
        }else {
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephoneString"))
            startActivity(callIntent)
        }

    }

    /**
     * Handles two returns from settings: the location-services flag in GlobalApplication, and
     * goToSettingsFlag from the permission snackbar.
     */
    override fun onResume() {
        super.onResume()
        println("onResume, notdienste")

        // settingForLocationFlag is read with !! and reset before use, so this block runs once per
        // return; getMyLocation is delayed by 1900 ms.
        if(GlobalApplication.settingForLocationFlag!!){
            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false

            if (config.canGetLocation(this))
            {
                Log.e("canGetLocation()", " " + GlobalApplication.settingForLocationFlag)

                val handler = Handler()
                handler.postDelayed (Runnable {
                    Log.e("Runnable()", " " + GlobalApplication.settingForLocationFlag)

                    getMyLocation()
                },1900)
            }
        }

        // Rechecks both permissions after the app-settings screen; if either is still missing, the
        // stored location is cleared.
        if(goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                } else {
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            } else {
                println("not changed any location perm")
                locationSavedFalse()
            }

        }
    }

    /**
     * Only grantResults[0], the fine permission, is checked. On denial, each permission with no
     * rationale to show and no grant counts as permanently denied, which sets checker and shows
     * the settings snackbar.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")

        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                    }else{
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")
                        if (!mLocationPermissionsGranted) {
                            var checker = false
                            for (permission in permissions) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                    println("denied  $permission")
                                    locationSavedFalse()
                                } else if (ActivityCompat.checkSelfPermission(this, permission) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    println("allowed  $permission")
                                } else {
                                    checker = true
                                    println("set to never ask again  $permission")
                                    locationSavedFalse()
                                }
                            }
                            if (checker) {
                                println("somePermissionsForeverDenied")
                                snackBarShow(true,false)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The snackbar action opens this app's system settings page and sets goToSettingsFlag, so
     * onResume checks permissions again on return.
     */
    private fun snackBarShow(goSettingsForLocation:Boolean,goSettingsForContacts:Boolean){
        val snackbar: Snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarContactMessage, Snackbar.LENGTH_LONG)
                .setAction(mainConfig.snackbarContactBtnTitle) {
                    goToSettingsFlag = goSettingsForLocation
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:" + this.packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    this.startActivity(intent)

                }
        // Raises the snackbar text's line limit to mainConfig.maxLinesSnackBar so a long message
        // is not cut off.
        val tv: TextView = snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text)
        tv.maxLines = mainConfig.maxLinesSnackBar
        snackbar.setCallback(NotdiensteSingleItemDetailsActivitySnackBarShowClosure())
        snackbar.show()
    }

    /**
     * Shows the yes/no location dialog; yes requests fine and coarse permission together, with the
     * result arriving in onRequestPermissionsResult, and no does nothing but log.
     */
    private fun showCustomDialogForLocation() {
        val fragment = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle,
                mainConfig.alertLocationServicesMessage,
                mainConfig.locationServicesActionTitleOne,
                mainConfig.locationServicesActionTitleTwo,
                2)
        try {
            fragment.show(supportFragmentManager, "yesNoAlert")
        }catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        fragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                val permissions = arrayOf(FINE_LOCATION, COURSE_LOCATION)
                ActivityCompat.requestPermissions(this@NotdiensteSingleItemDetailsActivity, permissions, LOCATION_PERMISSION_REQUEST_CODE)
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }

        })
    }

    /**
     * Removes any pending location updates so the callback does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }

}
