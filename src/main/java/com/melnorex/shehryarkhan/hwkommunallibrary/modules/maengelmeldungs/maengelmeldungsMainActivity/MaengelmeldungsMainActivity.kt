/*
 * An Android screen for a report form: the user types name, email and a description, may set a map
 * pin or fetch the device location, attaches photos from camera or gallery and accepts terms
 * before sending. onCreate reads dashboard entities from the intent, picks baseUrl, toolbar title
 * and tint colour, registers two NotificationCenter observers and hands off to initView for all
 * view wiring. Photos enter through onActivityResult into imagesBitmapList, which is capped at
 * four for display and base64-encoded on upload. Permission prompts go through custom dialogs,
 * onRequestPermissionsResult and, after a trip to Settings, flags checked in onResume.
 * MyNetworkTask posts the URL-encoded JSON and reports back through a ServerSuccess notification
 * that resets the form.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.Rect
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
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
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.ChooseCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.LoadingCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.LockableNestedScrollView
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale

/**
 * Implements OnMapReadyCallback plus the map-type and chooser dialog listeners, so onMapReady,
 * onStandardClicked, onSatelliteClicked, onGroundsClicked, onCameraClicked, onGalleryClicked and
 * onCancelClicked are all entry points called from outside this class.
 */
class MaengelmeldungsMainActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    ChooseCustomDialog.OnChooserDialogClickListener {

    /**
     * Null until onMapReady runs; the map buttons, the success receiver and the location code
     * dereference it with !!, so they rely on the map having loaded first.
     */
    private var mMap: GoogleMap? = null
    private lateinit var mapMainRelativeLayout: RelativeLayout
    private lateinit var recyclerViewMainRelativeLayout: RelativeLayout
    /**
     * Filled in pixels by screenSize() during initView; the full-screen toggle sizes the map from
     * screenHeight.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    /**
     * True while the map is in full-screen mode; the full-screen button flips it, and the map-type
     * button uses it to choose between a configured dialog position and one measured from the
     * icon.
     */
    private var doubleTap: Boolean = false
    /**
     * Set by the snackbar action just before the app settings screen opens, then checked and
     * cleared in onResume to retry location lookup once the user returns.
     */
    private var goToSettingsFlag: Boolean = false
    /**
     * Same pattern as goToSettingsFlag, but onResume reopens the gallery if the media read
     * permission is now granted.
     */
    private var goToSettingsFlagGallery: Boolean = false
    /**
     * Same pattern as goToSettingsFlag, but onResume reopens the camera if CAMERA is now granted.
     */
    private var goToSettingsFlagCamera: Boolean = false
    /**
     * getMyLocation does nothing unless this is true; it is set only after both FINE and COARSE
     * location are confirmed granted, either by a check or by the permission result.
     */
    private var mLocationPermissionsGranted: Boolean = false
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Created empty in initView; priority and intervals are filled in only when getMyLocation
     * falls back to live updates.
     */
    internal lateinit var mLocationRequest: LocationRequest

    private lateinit var mapTypeMenuIconImageView: ImageView
    private lateinit var mapFullScreenIconImageView: ImageView
    private lateinit var mapUserLocationIconImageView: ImageView
    private lateinit var mapRemoveMarkerIconImageView: ImageView
    private lateinit var nameEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var detailsEditText: EditText
    private lateinit var noteTextView: TextView
    private lateinit var sendButtonTopLinearLayout: LinearLayout
    internal lateinit var addImageIconImageView: ImageView
    private lateinit var imagesRecyclerView: RecyclerView
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var scrollView: LockableNestedScrollView
    private lateinit var termsTitleTextView: TextView
    private lateinit var termsCheckBox: CheckBox
    private lateinit var termsNoticeDetailsTextView: TextView
    private lateinit var termsNoticeMainRelativelayout: RelativeLayout
    private var outputFileUri: Uri? = null

    /**
     * Created by imageRecyclerViewSet only once the list holds an image, so other code must check
     * isInitialized before touching it, as the success receiver does.
     */
    lateinit var adapter: MaengelmeldungsListAdapter
    /**
     * Set by createImageFile before the camera starts and read in onActivityResult; as a lateinit
     * it must be assigned before any read, which holds because the camera result only arrives
     * after goToCamera ran.
     */
    private lateinit var currentPhotoPath: String
    /**
     * Holds the filesystem path of the last image resolved by getPathFromURI; cleared to an empty
     * string after a successful send.
     */
    lateinit var imagePath: String

    private var addImageBtnFlag: Boolean = false
    /**
     * One of STANDARD, SATELLITE or GROUNDS; passed into the map-type dialog so it can mark the
     * current choice, and updated by the three dialog callbacks.
     */
    private var selectedTypeMapView = STANDARD
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    /**
     * Coordinates of the placed pin that are sent to the server; the pair 0.0/0.0 stands for no
     * pin, which the remove button, a successful send and the send check all rely on.
     */
    internal var latitude: Double = 0.0
    internal var longitude: Double = 0.0
    private val helper = HelperDate()
    /**
     * Gates map setup in initMap and mapViewHeight; when false the map container is collapsed to
     * zero height and hidden instead.
     */
    private var mapExistenceFlag = true
    /**
     * Receives the "noEmailApp" extra from noEmailAppFoundResponseReceiver and is reset to empty
     * when the user confirms the no-email dialog.
     */
    private var noEmailString = ""

    /**
     * Paths of images resolved from gallery picks; cleared together with the bitmaps after a
     * successful send.
     */
    private val imagesPathList = mutableListOf<String>()
    /**
     * The single list of attached images: the adapter displays it and sentFormToServer encodes
     * every entry, so its order and size decide what gets uploaded.
     */
    internal val imagesBitmapList = mutableListOf<Bitmap>()
    private val base64ArrayImage = mutableListOf<String>()
    private lateinit var sharedPreference: SharedPreference
    private val emailHelper = EmailComposer()
    /**
     * Resolved in onCreate from the dashboard item or, when present, the submodule item; the
     * submodule URL always wins because it is assigned later.
     */
    var baseUrl = ""
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    /**
     * Toolbar title; comes from the dashboard item when no microsite extra is present, or from the
     * submodule item when a microsite extra and a submodule are both present.
     */
    private var navigationTitle = ""
    var geocoder: Geocoder? = null

    /**
     * PICK_IMAGE_CAMERA and PICK_IMAGE_GALLERY serve both as startActivityForResult request codes
     * and as permission request codes, so onActivityResult and onRequestPermissionsResult both
     * switch on them, next to the separate location code 1234.
     */
    companion object {
        private const val PICK_IMAGE_CAMERA = 0
        private const val PICK_IMAGE_GALLERY = 1
        /**
         * Map type keys kept in selectedTypeMapView and passed to the map-type dialog.
         */
        const val STANDARD = "STANDARD"
        const val SATELLITE = "SATELLITE"
        const val GROUNDS = "GROUNDS"
        private const val COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION
        private const val FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        /**
         * Zoom level used by mapViewSet when there is a saved user location or no location
         * permission; the fallback with permission but no saved location uses 8 instead.
         */
        private const val DEFAULT_ZOOM = 15f
        /**
         * Returned by MyNetworkTask when the POST completes, and compared by
         * successServerResponseReceiver to decide between the success and failure dialogs.
         */
        private const val SUCCESS = "SUCCESS"
    }

    /**
     * Order matters: the extras must be read before tintString and initView, because both read
     * dashboardItem, dashboardSubSingleItem and dashboardMicrositeItem.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maengelmeldungs_main_activity)
        val mContext = this
        this.sharedPreference = SharedPreference(mContext)
        //Dashboard Item Check
        val dashboard = intent.extras!!.get("DASHBOARD_ITEM")
        Log.e("baseUrl Not NUkkl", "$baseUrl ${this.javaClass.name}")
        // The "DASHBOARD_ITEM" extra is required; intent.extras!! and this cast throw if the
        // extras or the entity are missing.
        this.dashboardItem = dashboard as DashboardEntity
        // For a microsite dashboard item baseUrl is left empty here and is expected to come from
        // the submodule extra below.
        if(dashboardItem!!.microsite)
            Log.e("baseUrl must be from Submodule", this.javaClass.name)
        else
            baseUrl = "${dashboardItem!!.url}"

        //Submodule Item Check
        val dashboardSubSingle = intent.extras!!.get("DASHBOARD_SUB_SINGLE_ITEM")
        // The optional submodule extra overrides baseUrl whatever the dashboard item set.
        if(dashboardSubSingle != null) {
            this.dashboardSubSingleItem = dashboardSubSingle as SubmodulesEntity
            baseUrl = "${dashboardSubSingleItem!!.url}"
            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + this.dashboardSubSingleItem!!.navTitle +  this.javaClass.name)
        }else{
            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + this.javaClass.name)
        }

        //MicositE Item Check
        val dashboardMicrosite = intent.extras!!.get("DASHBOARD_MICROSITE_ITEM")
        // With a microsite extra, the title comes from the submodule item; if that submodule is
        // absent, navigationTitle stays empty. Without a microsite extra the dashboard item's
        // navTitle is used.
        if(dashboardMicrosite != null) {
            this.dashboardMicrositeItem = dashboardMicrosite as MicrositelayoutEntity
            if(this.dashboardSubSingleItem != null){
                navigationTitle = dashboardSubSingleItem!!.navTitle
                baseUrl = "${dashboardSubSingleItem!!.url}"
            }

            Log.e("dashboardMicrositeItem is Micro", dashboardMicrositeItem!!.title +  this.javaClass.name)
        }else{
            navigationTitle = dashboardItem!!.navTitle
            Log.e("dashboardMicrositeItem is null", "${this.javaClass.name}")
        }
        Log.e("baseUrl", "$baseUrl ${this.javaClass.name}")

        //register for notification
        NotificationCenter.addObserver(
            mContext, NotificationType.ServerSuccess, successServerResponseReceiver)
        // Together with the ServerSuccess registration above, this wires the two broadcast
        // receivers defined at the end of the class; onDestroy removes both again.
        NotificationCenter.addObserver(
            mContext, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)

        // Stored globally before initView because every tinting call, the dialogs and the loading
        // dialog read GlobalApplication.maengelTintColor.
        GlobalApplication.maengelTintColor = tintString()

        initView()
    }

    /**
     * Priority is submodule colour, then dashboard colour, then the AppConfig default; for
     * example, with a submodule present its subTintcolor is used even when the dashboard item has
     * its own tintcolor.
     */
    private fun tintString(): String{
        return if(dashboardSubSingleItem != null)
            "${dashboardSubSingleItem!!.subTintcolor}"
        else if (dashboardItem != null)
            "${dashboardItem!!.tintcolor}"
        else
            AppConfig().defaultTintColorHex
    }

    //ALL initialization of the views, listeners and buttons etc
    private fun initView() {
        // Looks up every view once and wires all listeners; it must run after setContentView, and
        // it sets mLocationRequest, screen size, toolbar, map, fused location client, the form
        // fields, the upload URL and the terms text in that order.
        mainTopCoordinatorLayout = findViewById(R.id.maengel_main_top_coordinator_layout)
        val toolbar = findViewById<Toolbar>(R.id.maengel_toolbar)
        val transparentView = findViewById<View>(R.id.maengel_map_transparent_view)
        scrollView = findViewById(R.id.maengel_nestedScrollView)
        mapMainRelativeLayout = findViewById(R.id.maengel_map_main_relativeLayout)
        mapTypeMenuIconImageView = findViewById(R.id.maengel_map_type_button_imageView)
        mapFullScreenIconImageView = findViewById(R.id.maengel_map_full_button_imageView)
        mapUserLocationIconImageView = findViewById(R.id.maengel_map_find_me_button_imageView)
        mapRemoveMarkerIconImageView = findViewById(R.id.maengel_map_remove_marker_button_imageView)
        nameEditText = findViewById(R.id.maengel_name_editText)
        emailEditText = findViewById(R.id.maengel_email_editText)
        detailsEditText = findViewById(R.id.maengel_details_editText)
        noteTextView = findViewById(R.id.maengel_note_text_textView)
        sendButtonTopLinearLayout = findViewById(R.id.maengel_send_button_linearLayout)
        addImageIconImageView = findViewById(R.id.maengel_add_image_button_imageView)
        imagesRecyclerView = findViewById(R.id.maengel_image_recyclerView)
        recyclerViewMainRelativeLayout = findViewById(R.id.maengel_image_recyclerView_relativeLayout)
        termsNoticeMainRelativelayout = findViewById(R.id.maengel_terms_relativeLayout)
        termsTitleTextView = findViewById(R.id.maengel_terms_title_textView)
        termsCheckBox = findViewById(R.id.maengel_terms_checkBox)
        termsNoticeDetailsTextView = findViewById(R.id.maengel_terms_notice_details_textView)

        //CheckBox Color Change
        if (Build.VERSION.SDK_INT < 21) {
            // API levels below 21 have no buttonTintList on CheckBox, so the compat helper applies
            // the tint there.
            CompoundButtonCompat.setButtonTintList(
                termsCheckBox,
                ColorStateList.valueOf(Color.parseColor(GlobalApplication.maengelTintColor))
            )
        } else {
            termsCheckBox.buttonTintList = ColorStateList.valueOf(
                Color.parseColor(GlobalApplication.maengelTintColor)
            )
        }
        //Name editText TintColor
        nameEditText.background.setColorFilter(
            Color.parseColor(GlobalApplication.maengelTintColor),
            PorterDuff.Mode.SRC_ATOP
        )


        // A plain request object; getMyLocation fills in priority and intervals only when it needs
        // live updates.
        mLocationRequest = LocationRequest()

        // Must run before the full-screen button is tapped, since that handler sizes the map from
        // screenHeight.
        screenSize()

        noteTextView.text =mainConfig.noteForMaengelmeldung

        // toolbar
        setSupportActionBar(toolbar)
        // The first toolbar setup only enables the back arrow; the second one below also applies
        // title, text colours and size.
        val actionBar = supportActionBar

        // Navigation Bar
        if (actionBar != null) {
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The cast of getChildAt(0) to TextView assumes the toolbar's first child is its title
        // view once the title has been set.
        setSupportActionBar(toolbar)
        val titleActionBar = supportActionBar
        // Navigation Bar
        if (titleActionBar != null) {
            setSupportActionBar(toolbar)
            titleActionBar.setDisplayHomeAsUpEnabled(true)
            titleActionBar.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            titleActionBar.title = "$navigationTitle"
            val titleTextView = toolbar.getChildAt(0) as TextView
            titleTextView.textSize = 18f
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        //Back and Menu icon color
        val overFlowIcon = toolbar.navigationIcon
        // Tints the back arrow with the module colour; the toolbar may have no navigation icon,
        // hence the null check.
        if (overFlowIcon != null) {
            overFlowIcon.setColorFilter(
                Color.parseColor(GlobalApplication.maengelTintColor),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        // Starts loading the map asynchronously; onMapReady arrives later and sets mMap.
        initMap()

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        //MapTypeTapped
        mapTypeMenuIconImageView.setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor))
        // Outside full-screen, the dialog is placed at x 30 and at 105 px above the icon's
        // on-screen top; for an icon top of 600 px that gives y 495. In full-screen mode the
        // configured window position is used.
        mapTypeMenuIconImageView.setOnClickListener {
            System.out.println("mapTypeMenuIconImageView tapped")
            val mapTypeDialog = MapViewTypeCustomDialog()
            val dialog: MapViewTypeCustomDialog
            if(doubleTap){
                dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle,
                    mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView,
                    mainConfig.windowPositionX, mainConfig.windowPositionY)
            }else {
                val offsetView = Rect()
                mapTypeMenuIconImageView.getGlobalVisibleRect(offsetView)
                Log.e("scrollView.childCount", scrollView.childCount.toString())
                Log.e("position", offsetView.right.toString())
                Log.e("position", offsetView.top.toString())
                dialog = MapViewTypeCustomDialog.newInstance(mainConfig.mapTypeTitle, mainConfig.mapTypeStandardTitle,
                    mainConfig.mapTypeSatelliteTitle, mainConfig.mapTypeGroundsTitle, selectedTypeMapView, 30, offsetView.top-105)
            }
            // DialogFragment.show can throw when the activity state has already been saved; the
            // exception is logged and the dialog is not shown.
            try {
                // Open the frament
                dialog.show(supportFragmentManager, "dialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", "${Unit}")
            }
        }
        // MapFullTapped
        mapFullScreenIconImageView.setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor))
        // Toggles full-screen mode: leaving it restores the configured map height, scrolls to the
        // bottom and resets bottom padding to 10; entering it enlarges the map and locks
        // scrolling. doubleTap records which state is active.
        mapFullScreenIconImageView.setOnClickListener {
            System.out.println("mapFullScreenIconImageView tapped")
            if (doubleTap) {
                mapViewHeight()
                doubleTap = false
                scrollView.post {
                    scrollView.fullScroll(View.FOCUS_DOWN)
                }
                scrollView.smoothScrollTo(0, scrollView.bottom)
                mMap!!.setPadding(0, 0, 0, 10)
            } else {
                // Click handlers already run on the UI thread, so this block runs at once, before
                // doubleTap is set below.
                runOnUiThread {
                    mMap!!.setPadding(0, 0, 0, 200)
                    //Layout Param
                    mapMainRelativeLayout.layoutParams.height = helper.pixelsToDps(this, screenHeight - 120)
                    // The container gets screenHeight minus 120 px, and the map fragment view gets
                    // the full screenHeight; on a 1920 px display that is 1800 px for the
                    // container and 1920 px for the map view.
                    mapMainRelativeLayout.layoutParams.height = screenHeight - 120
                    mapMainRelativeLayout.requestLayout()
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - 120
                    )
                    mapMainRelativeLayout.layoutParams = params
                    mapMainRelativeLayout.requestLayout()
                    //FragmentMap
                    val mapFragment = supportFragmentManager.findFragmentById(R.id.maengel_map) as SupportMapFragment?
                    val fragmentMapLayoutView = mapFragment?.view!!.layoutParams
                    fragmentMapLayoutView.height = screenHeight
                    mapFragment!!.view!!.layoutParams = fragmentMapLayoutView
                    scrollView.fullScroll(View.FOCUS_UP)
                    scrollView.smoothScrollTo(0, 0)
                    // Scrolling stays locked until mapViewHeight re-enables it when full-screen
                    // mode is left.
                    scrollView.setScrollingEnabled(false)
                }
                doubleTap = true
            }
        }
        // userLocationTapped
        mapUserLocationIconImageView.setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor))
        // Starts the chain getLocationPermission then getMyLocation, or shows the permission
        // explanation dialog.
        mapUserLocationIconImageView.setOnClickListener {
            System.out.println("mapUserLocationIconImageView tapped")
            getLocationPermission()
        }
        // RemoveMarkerTapped
        mapRemoveMarkerIconImageView.setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor))
        // clear() removes every marker and overlay; resetting the coordinates to 0.0 marks the
        // report as having no location.
        mapRemoveMarkerIconImageView.setOnClickListener {
            System.out.println("mapRemoveMarkerIconImageView tapped")
            mMap!!.clear()
            latitude = 0.0
            longitude = 0.0
        }


        // Any touch on the scroll view, in either branch, drops focus from the three fields and
        // hides the keyboard; returning false lets the scroll view still handle the gesture.
        scrollView.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event?.action) {
                //user released the touch
                MotionEvent.ACTION_UP -> {
                    nameEditText.clearFocus()
                    emailEditText.clearFocus()
                    detailsEditText.clearFocus()
                    hideKeyboard()
                }
                else -> {
                    nameEditText.clearFocus()
                    emailEditText.clearFocus()
                    detailsEditText.clearFocus()
                    hideKeyboard()
                }
            }
            false
        })

        transparentView.setOnTouchListener(MaengelmeldungsMainActivityInitViewClosure9())

        // On gaining focus, each field scrolls the content to its own bottom edge plus 5 px,
        // measured in its parent's coordinates.
        nameEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollView.smoothScrollTo(
                    0,
                    nameEditText.bottom + 5
                )
            }
        }
        emailEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollView.smoothScrollTo(
                    0,
                    emailEditText.bottom + 5
                )
            }
        }
        detailsEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollView.smoothScrollTo(
                    0,
                    detailsEditText.bottom + 5
                )
            }
        }

        nameEditText.setLines(1)
        emailEditText.setLines(1)
        // Adds the clear-text icon and touch handling defined in setupClearButtonWithAction to the
        // two single-line fields.
        nameEditText.setupClearButtonWithAction()
        emailEditText.setupClearButtonWithAction()
        //Change Button Background Color
        sendButtonTopLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.maengelTintColor))
        //Send TextBtn Event
        sendButtonTopLinearLayout.setOnClickListener {
            // Validation, the optional no-location prompt and the upload all start from
            // sendDetailsToServer.
            sendDetailsToServer()
        }
        // addImageToList
        addImageIconImageView.setColorFilter(Color.parseColor(GlobalApplication.maengelTintColor))
        // Resets addImageBtnFlag before showing the chooser; the chooser's camera and gallery
        // callbacks set it back to true.
        addImageIconImageView.setOnClickListener {
            addImageBtnFlag = false
            openImageIntent()
        }
        // Picks the upload endpoint: the microsite's maengelCityUrl, which must be non-null, or
        // the layout-level URL otherwise. MyNetworkTask reads this global when it runs, not when
        // the form is built.
        if(dashboardMicrositeItem != null){
            GlobalApplication.maengelCityUrlHold = dashboardMicrositeItem!!.maengelCityUrl!!
        }else{
            GlobalApplication.maengelCityUrlHold = GlobalApplication.maengelCityUrlLayout
        }
        Log.e("serverFirstUrl", "maengelCityUrlHoldFirst: ${GlobalApplication.maengelCityUrlHold}")

        // Notice Details Terms
        termsNoticeDetails()
    }

    //terms terms Notice
    private fun termsNoticeDetails() {
        //Terms textView Title details and URL
        termsTitleTextView.setTextColor(Color.parseColor(GlobalApplication.maengelTintColor))
        // Fills the terms notice with the city name and email from the microsite item, or from the
        // layout-level globals without one, and tints the title and link colour.
        termsTitleTextView.text = mainConfig.termsTitleString
        if (dashboardMicrositeItem != null){
            val cityName = dashboardMicrositeItem!!.maengelCityName
            val cityEmail = dashboardMicrositeItem!!.maengelCityEmail
            termsNoticeDetailsTextView.text = config.termsDetailsText(cityName!!, cityEmail!!)
        }else{
            termsNoticeDetailsTextView.text = config.termsDetailsText(GlobalApplication.maengelCityNameLayout, GlobalApplication.maengelCityEmailLayout)
        }
        termsNoticeDetailsTextView.setLinkTextColor(Color.parseColor(GlobalApplication.maengelTintColor))
        // Every link in the terms text opens the email composer for the city address, whatever URL
        // the link itself holds.
        termsNoticeDetailsTextView.handleUrlClicks { url ->
            Log.e("tessa", "click on found span: $url")
            if (dashboardMicrositeItem != null){
                emailHelper.emailOpenInDefault(this, dashboardMicrositeItem!!.maengelCityEmail!!)
            }else{
                emailHelper.emailOpenInDefault(this, GlobalApplication.maengelCityEmailLayout)
            }

        }
    }

    /**
     * Copies the current text into a SpannableStringBuilder, swaps each URLSpan for a span built
     * around onClicked at the same start and end, removes the original, and sets
     * LinkMovementMethod so the spans receive taps. It must be called after the text is set, since
     * it only sees spans already present.
     */
    fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null ) {
        val spannableText = SpannableStringBuilder.valueOf(text)
        spannableText.getSpans(0, spannableText.length, URLSpan::class.java)?.forEach { span ->
            val newSpan = MaengelmeldungsMainActivityHandleUrlClicksClosure1x1x1(onClicked, span)
            spannableText.apply {
                // SPAN_INCLUSIVE_EXCLUSIVE keeps the new span on exactly the range the original
                // covered.
                setSpan(newSpan, getSpanStart(span), getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                removeSpan(span)
            }
        }
        text = spannableText
        movementMethod = LinkMovementMethod.getInstance()
    }

    // Go To settings previous App for Local Email
    private fun showNoEmailAppErrorDialog(){
        // Shown whenever the no-email broadcast arrives; its confirm button clears noEmailString
        // when it holds "noEmailApp", and its other button only logs.
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertEmailServicesTitle,
            mainConfig.alertEmailServicesMessage,
            mainConfig.emailServicesActionTitleOne,
            mainConfig.emailServicesActionTitleTwo,
            2
        )
        try {
            // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }
        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            // Gets called, if the user clicks ok (ActionOne) button
            override fun onYesClicked() {
                System.out.println("onYesClicked")
                if(noEmailString == "noEmailApp"){
                    noEmailString = ""
                }
            }

            // Gets called, if the user clicks discard(ActionTwo) button
            override fun onNoClicked() {
                System.out.println("onNoClicked")
            }
        })
    }

    /**
     * Replaces the container's layout params with WRAP_CONTENT in both directions placed below
     * maengel_note_border_textView7, so any rules from the layout file are dropped.
     */
    private fun changeHeightOfRecyclerView() {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, R.id.maengel_note_border_textView7)
        recyclerViewMainRelativeLayout.layoutParams = params
        recyclerViewMainRelativeLayout.requestLayout()
    }

    /**
     * Called after every activity result. With images it hides the standalone add icon, caps the
     * list at four and builds a fresh adapter; with none it shows the add icon again. For example,
     * five images leave the first four, and the newest one is dropped.
     */
    private fun imageRecyclerViewSet(){
        Log.e("afterRecyclerViewSet", imagesBitmapList.size.toString())
        if (imagesBitmapList.size != 0){
            addImageIconImageView.visibility = View.GONE
            val imgRecyclerLayManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            imagesRecyclerView.layoutManager = imgRecyclerLayManager
            if (imagesBitmapList.size > 4){
                showMaximumImageNoteDialog()
                imagesBitmapList.subList(4, imagesBitmapList.size).clear()
                Log.e("after", imagesBitmapList.size.toString())
            }

            // A new adapter is built on every call; its add action reopens the chooser, and its
            // remove action asks for confirmation for that position first.
            adapter = MaengelmeldungsListAdapter(
                this, imagesBitmapList,
                object : MaengelmeldungsListAdapter.MaengelAdapterListener {
                    override fun addImageViewOnClick(v: View, position: Int) {
                        Log.e("add", "clicked")
                        openImageIntent()
                    }

                    override fun removeImageViewOnClick(v: View, position: Int) {
                        Log.e("remove", "clicked")
                        showRemoveImageNoticeDialog(position)
                    }
                }, dashboardItem)
            imagesRecyclerView.adapter = adapter
            changeHeightOfRecyclerView()
        }else{
            addImageIconImageView.visibility = View.VISIBLE
        }
    }

    /**
     * Chooser callback; camera access goes through the permission check before the camera starts.
     */
    override fun onCameraClicked(dialog: ChooseCustomDialog) {
        Log.e("onCameraClicked", "onCameraClicked")
        this.addImageBtnFlag = true
        getCameraPermissions()
    }

    /**
     * Chooser callback; gallery access goes through the permission check before the picker opens.
     */
    override fun onGalleryClicked(dialog: ChooseCustomDialog) {
        Log.e("onGalleryClicked", "onGalleryClicked")
        this.addImageBtnFlag = true
        getGalleryPermission()
    }

    /**
     * The chooser was shown under the tag "dialog", so this lookup finds it and closes it.
     */
    override fun onCancelClicked(dialog: ChooseCustomDialog) {
        Log.e("onCancelClicked", "onCancelClicked")
        this.addImageBtnFlag = false
        val frag = supportFragmentManager.findFragmentByTag("dialog")
        if (frag != null) {
            (frag as ChooseCustomDialog).dismiss()
        }
    }

    /**
     * Only CAMERA is checked here; a missing grant or any exception shows the explanation dialog,
     * whose confirm button requests CAMERA together with storage permissions.
     */
    private fun getCameraPermissions(){
        try {
            if (packageManager.checkPermission(android.Manifest.permission.CAMERA, packageName) != PackageManager.PERMISSION_GRANTED) {
                //This is the Permission Request Dialog
                showCustomDialogForCamera()
                Log.e("Permission", "Camera Permission error33333")
            }else{
                goToCamera()
            }
        }catch (e: Exception) {
            showCustomDialogForCamera()
            Log.e("Permission", "Camera Permission error222")
            e.printStackTrace()
        }
    }

    /**
     * S_V2 is API 32, so API 33 and later check READ_MEDIA_IMAGES while older versions check
     * READ_EXTERNAL_STORAGE; a missing grant or an exception shows the explanation dialog.
     */
    private fun getGalleryPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED){
                    showCustomDialogForGallery()
                }else{
                    goToGallery()
                }
            } else {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showCustomDialogForGallery()
                } else {
                    goToGallery()
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
            showCustomDialogForGallery()
        }
    }

    /**
     * Starts the camera only when an app can handle ACTION_IMAGE_CAPTURE and the target file could
     * be created. The camera writes the full-size image to EXTRA_OUTPUT, so onActivityResult reads
     * currentPhotoPath instead of the result intent. The chooser is closed in every case.
     */
    private fun goToCamera() {
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (pictureIntent.resolveActivity(packageManager) != null) {
            //Create a file to store the image
            var photoFile: File? = null
            // If the file cannot be created, photoFile stays null and the camera is not launched.
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
                // Error occurred while creating the File
                Log.e("IOException", "${Unit}")
            }

            if (photoFile != null) {
                // The authority "<package>.provider" must match a FileProvider declared for this
                // app, otherwise getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(this,
                    "${application.packageName}.provider", photoFile)
                Log.e("application.packageName", application.packageName)
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(pictureIntent, PICK_IMAGE_CAMERA)
            }
        }
        dismissChooser()
    }

    /**
     * With EXTRA_ALLOW_MULTIPLE, a multi-select comes back in clipData and a single pick in data,
     * which is why onActivityResult handles both shapes.
     */
    private fun goToGallery() {
        val intent = Intent()
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, PICK_IMAGE_GALLERY)
        dismissChooser()
    }

    /**
     * The tag "dialog" is shared by the chooser, the map-type dialog and the loading dialog, so
     * this cast assumes the chooser is the one showing under it.
     */
    private fun dismissChooser(){
        val frag = supportFragmentManager.findFragmentByTag("dialog")
        if (frag != null) {
            (frag as ChooseCustomDialog).dismiss()
        }
    }

    //choose dialog open
    private fun openImageIntent() {
        // Open the frament
        val chooseDialog = ChooseCustomDialog.newInstance(
            mainConfig.titleDialog,
            mainConfig.cameraTitle,
            mainConfig.galleryTitle,
            mainConfig.cancelDialog
        )
        // The chooser's buttons arrive at onCameraClicked, onGalleryClicked and onCancelClicked,
        // which this activity implements.
        try {
            chooseDialog.show(supportFragmentManager, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }
    }

    /**
     * Picks the first camera position: with both location permissions and a saved non-zero user
     * location it zooms to that at 15; with both permissions but no saved location it shows the
     * configured default centre at zoom 8; without them it shows the default centre at zoom 15.
     */
    private fun mapViewSet(){
        if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            System.out.println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                System.out.println("permission granted")
                val defaultZoom = DEFAULT_ZOOM  //Zoom Range:= from 2.0 to 21.0
                //get userLocation let is userLocationSaved = true
                val userLatitude = GlobalApplication.userLatitude
                val userLongitude = GlobalApplication.userLongitude
                Log.e("lat", "$userLatitude")
                Log.e("lng", "$userLongitude")
                // Both saved coordinates must be non-zero; locationSavedFalse stores 0.0, which
                // routes back to the default centre.
                if (userLatitude != 0.0 && userLongitude != 0.0) {
                    moveCamera(
                        LatLng(
                            GlobalApplication.userLatitude!!,
                            GlobalApplication.userLongitude!!
                        ), defaultZoom
                    )
                } else {
                    moveCamera(
                        LatLng(
                            mainConfig.defaultLatitude,
                            mainConfig.defaultLongitude
                        ), 8.0f
                    )
                    Log.e("defaultLatitude", "${mainConfig.defaultLatitude}")
                    Log.e("defaultLongitude", "${mainConfig.defaultLongitude}")

                }
            }else{
                val defaultZoom = DEFAULT_ZOOM  //Zoom Range:= from 2.0 to 21.0
                moveCamera(
                    LatLng(
                        mainConfig.defaultLatitude,
                        mainConfig.defaultLongitude
                    ), defaultZoom
                )
                Log.e("defaultLatitude", "${mainConfig.defaultLatitude}")
                Log.e("defaultLongitude", "${mainConfig.defaultLongitude}")
                System.out.println("not granted")
            }
        }else{
            val defaultZoom = DEFAULT_ZOOM  //Zoom Range:= from 2.0 to 21.0
            moveCamera(
                LatLng(
                    mainConfig.defaultLatitude,
                    mainConfig.defaultLongitude
                ), defaultZoom
            )
            Log.e("defaultLatitude", "${mainConfig.defaultLatitude}")
            Log.e("defaultLongitude", "${mainConfig.defaultLongitude}")
            System.out.println("not granted again")
        }
    }

    /**
     * Turns picker and camera results into bitmaps appended to imagesBitmapList. Any exception is
     * caught and logged, and imageRecyclerViewSet runs afterwards in every case, including
     * cancelled results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("requestCode", "$requestCode")
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                when (requestCode) {
                    //CameraTapped
                    PICK_IMAGE_CAMERA -> {
                        if (resultCode == RESULT_OK) {
                            Log.e("PICK_IMAGE_CAMERA", "$outputFileUri")
                            val options = BitmapFactory.Options()
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888
                            // The whole photo is decoded at full resolution in ARGB_8888 before it
                            // is scaled down.
                            val bitmap = BitmapFactory.decodeFile(currentPhotoPath, options)
                            // Scales to 60% per side; a 4000x3000 photo becomes 2400x1800 before
                            // the EXIF rotation is applied.
                            val scaleX = bitmap.width * 0.6
                            val scaleY = bitmap.height * 0.6
                            val bitmap2 = Bitmap.createScaledBitmap(
                                bitmap, scaleX.toInt(),
                                scaleY.toInt(), true
                            )
                            val bitmap8 = rotateBitmap(bitmap2, currentPhotoPath)
                            imagesBitmapList.add(bitmap8)
                            /// to download at Gallery or Images Picture
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // The media scanner broadcast makes the new file visible to
                                // gallery apps; before KITKAT a whole-storage mount broadcast is
                                // sent instead.
                                val mediaScanIntent =
                                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                val f = File(currentPhotoPath)
                                val contentUri = Uri.fromFile(f)
                                mediaScanIntent.data = contentUri
                                sendBroadcast(mediaScanIntent)
                            } else {
                                sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())
                                    )
                                )
                            }
                        } else {
                            Log.e("No Image CAMERA", "no image selected")
                        }
                    }
                    // Multi-select results carry clipData; a single pick lands in the else branch
                    // below and uses data.data.
                    PICK_IMAGE_GALLERY -> if (resultCode == RESULT_OK && data != null && data.clipData != null) {
                        val counts = data.clipData!!.itemCount
                        // Above four selected items, only the last ones are taken, walking
                        // backwards. With one image already attached and six selected, remaining
                        // is 4 - 1 = 3, so items at indices 5, 4 and 3 are added. With four or
                        // more already attached, remaining is zero or less and nothing is added.
                        if (counts > 4) {
                            showMaximumImageNoteDialog()
                            var counts = data.clipData!!.itemCount
                            var remaining = counts
                            var previousImageListSize = imagesBitmapList.size
                            Log.e("previouszeBefor", "$previousImageListSize")
                            if(previousImageListSize != 0){
                                Log.e("previousImageListSize", "$previousImageListSize")
                                previousImageListSize = (0 + 4) - previousImageListSize
                                remaining = previousImageListSize
                                Log.e("remainingAfre", "$remaining")

                            }else{
                                remaining = 4
                            }
                            var i: Int
                            i=0
                            // takes the selected images from the last one backwards
                            while (i < remaining){
                                Log.e("remainingAin", "$remaining")
                                val currentUri: Uri
                                // The inner counts shadows the outer one and is decremented each
                                // pass, so successive passes read the previous item.
                                currentUri = data.clipData!!.getItemAt(counts - 1).uri
                                Log.e("uriWhile", "$currentUri")

                                if (Build.VERSION.SDK_INT >= 19) {
                                    getPathFromURI(currentUri)
                                }
                                counts--
                                i++
                            }
                        } else {
                            // Up to four selected items are all added in order;
                            // imageRecyclerViewSet still trims the list if existing images push it
                            // past four.
                            for (i in 0 until counts) {
                                println(i)
                                val mImageUri = data.clipData!!.getItemAt(i).uri
                                Log.e("uri", "$mImageUri")
                                if (Build.VERSION.SDK_INT >= 19) {
                                    getPathFromURI(mImageUri)
                                }
                            }
                        }
                        Log.e("before", "${imagesBitmapList.size}")

                    } else if (resultCode == RESULT_OK && data != null) {
                        Log.e("data", "$data")

                        // A single pick carries its URI in data; a missing URI throws and is
                        // caught below.
                        val mImageUri = data.data
                        getPathFromURI(mImageUri!!)
                    }
                }
            } else {
                Log.e("JELLY_BEAN", "VERSION")
            }
        } catch (e: Exception) {
            Log.e("toast reform", "Error: Something went wrong ")
        }
        // onActivityResult already runs on the main thread, so the list refresh happens at once.
        runOnUiThread {
            imageRecyclerViewSet()
        }
    }

    //Camera ROtation and bitmap
    fun rotateBitmap(source: Bitmap, path: String): Bitmap {
        // Reads the EXIF orientation from the file and rotates by 90, 180 or 270 degrees; any
        // other value, including mirrored orientations, returns the bitmap unchanged, and any read
        // error also returns the input.
        var source = source
        Log.e("rotateBitmap", "")
        try {
            val ei: ExifInterface
            ei = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ExifInterface(path) else ExifInterface(
                path
            )
            val orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> source = rotatedImage(source, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> source = rotatedImage(source, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> source = rotatedImage(source, 270f)
                else -> return source
            }
        } catch (e: Exception) {
        }
        return source
    }

    //Camera ROtation and bitmap
    fun rotatedImage(source: Bitmap, angle: Float): Bitmap {
        // Builds a new bitmap through a rotation matrix with filtering on; a 90 degree turn swaps
        // the sides, so 2400x1800 becomes 1800x2400.
        Log.e("rotatedImage", "")
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height,
            matrix, true
        )
    }

    // Create Camera directory function
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Names files "JPEG_<yyyyMMdd_HHmmss>_" plus a random suffix and ".jpg" inside the app's
        // folder under the public Pictures directory, and throws IOException if that folder is
        // unavailable. The returned file's path becomes currentPhotoPath, which goToCamera hands
        // to the camera.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = getPhotoDirectory() ?: throw IOException("Photo directory not available")
        val image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)
        outputFileUri = null
        outputFileUri = Uri.fromFile(image)
        val imageFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)
        currentPhotoPath = imageFile.getAbsolutePath()
        return imageFile
    }

    // get path of the saved image
    private fun getPhotoDirectory(): File? {
        // Returns the app-named folder under the public Pictures directory, creating it when
        // needed; it returns null when external storage is not mounted or mkdirs fails.
        var outputDir: File? = null
        val externalStorageState = Environment.getExternalStorageState()
        if (externalStorageState == Environment.MEDIA_MOUNTED) {
            val pictureDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            outputDir = File(pictureDir, getString(R.string.app_name))
            if (!outputDir.exists()) {
                val isDirectoryCreated = outputDir.mkdirs()
                // Log.e returns an Int, and also runs its block on it, which is what resets
                // outputDir to null after a failed mkdirs.
                if (!isDirectoryCreated) Log.e(
                    "toast reform", "Failed to create directory" +
                            outputDir.getAbsolutePath()
                ).also { outputDir = null }
            }
        }
        return outputDir
    }

    // Save Image Gallery by camera DCIM save
    private fun galleryAddPic() {
        // Sends the same media scanner broadcast that the camera branch of onActivityResult sends,
        // for the file at currentPhotoPath.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(currentPhotoPath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        this.sendBroadcast(mediaScanIntent)
    }


    /**
     * Resolves a picked image URI to a filesystem path through MediaStore, decodes it at about
     * half size, applies EXIF rotation and appends the result to both lists. Only the first cursor
     * row is used; any exception is logged and nothing is added.
     */
    private fun getPathFromURI(uri: Uri) {
        var uri = uri
        var selection: String? = null
        var selectionArgs: Array<String?>? = null
        // URIs from the documents provider are rewritten into a MediaStore query by row id; a
        // document id of "image:42" becomes the selection "_id=?" with the argument "42".
        if (uri.getPath()!!.contains("/document/image:")) { // files selected from "Documents"
            val wholeID = DocumentsContract.getDocumentId(uri)
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            selection = "_id=?"
            selectionArgs = arrayOfNulls(1)
            selectionArgs[0] = wholeID.split(":").toTypedArray()[1]
        }
        try {
            val projection =
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.Media.DATE_TAKEN)
            // The !! makes a null cursor throw, which the catch below turns into a log entry with
            // no image added.
            val cursor: Cursor = contentResolver.query(uri, projection,
                selection, selectionArgs, null)!!
            if (cursor.moveToFirst()) {
                val pathIndex = cursor.getColumnIndex(projection[0])
                imagePath = cursor.getString(pathIndex)
                Log.e("path", imagePath)
                // This full decode only supplies the width and height used for the target size.
                val originalBitmap: Bitmap = BitmapFactory.decodeFile(imagePath)
                val width = originalBitmap.width
                val height = originalBitmap.height
                // Targets half of each side; a 4000x3000 image asks for 2000x1500.
                val expectedWidth = (width * 0.5).toInt()
                val expectedHeight = (height * 0.5).toInt()
                val resizeBitmapImage: Bitmap = resizeBitmap(imagePath, expectedWidth, expectedHeight)
                val rotatedBitmap: Bitmap = rotateBitmap(resizeBitmapImage, imagePath)
                imagesBitmapList.add(rotatedBitmap)
                imagesPathList.add(imagePath)
            }
            cursor.close()
        }
        catch (e: Exception) {
            Log.e("EEE" , e.message, e)
        }
    }

    /**
     * First decodes bounds only to read the stored size, then decodes again with inSampleSize set
     * to the integer scale factor, so the image is never held at full size during this step.
     */
    private fun resizeBitmap(photoPath: String, targetW: Int, targetH: Int): Bitmap {
        // Get the dimensions of the bitmap
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(photoPath, bmOptions)
        val photoW = bmOptions.outWidth
        val photoH = bmOptions.outHeight

        // Determine how much to scale down the image
        val scaleFactor =
            if (targetW > 0 || targetH > 0) Math.min(photoW / targetW, photoH / targetH) else 1

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false
        // The factor is the smaller of the integer ratios per side; 4000x3000 against 2000x1500
        // gives min(2, 2) = 2, and the decoder returns about 2000x1500.
        bmOptions.inSampleSize = scaleFactor
        bmOptions.inPurgeable = true
        return BitmapFactory.decodeFile(photoPath, bmOptions)
    }

    /**
     * The cross icon appears at the end of the field whenever it holds text and disappears when it
     * is empty; an ACTION_UP at or beyond the right edge minus compoundPaddingRight counts as a
     * tap on the icon.
     */
    fun EditText.setupClearButtonWithAction() {

        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val clearIcon = AppCompatResources.getDrawable(this@MaengelmeldungsMainActivity, R.drawable.ic_simple_cross_24dp)!!
                val originalClearIcon = DrawableCompat.wrap(clearIcon)
                DrawableCompat.setTint(originalClearIcon, Color.parseColor(GlobalApplication.maengelTintColor))

                // The Elvis operator binds tighter than the comparison, so a null Editable counts
                // as length 0 and shows no icon.
                val clearButtonImage = if (editable?.length ?: 0 > 0) R.drawable.ic_simple_cross_24dp else 0
                setCompoundDrawablesWithIntrinsicBounds(0, 0, clearButtonImage, 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // A tap on the icon clears the text and focus and consumes the event; every other touch
        // returns false so normal editing continues.
        setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.rawX >= (right - compoundPaddingRight)) {
                    this@setupClearButtonWithAction.setText("")
                    this@setupClearButtonWithAction.clearFocus()
                    return@OnTouchListener true
                }
            }
            false
        })
    }

    /**
     * Checks run in order: all three fields filled, email format, terms box, then the optional
     * no-location prompt. checkFields runs after every tap and shows a dialog only if a field is
     * empty; for example, an empty name skips the block and checkFields shows the name message.
     */
    private fun sendDetailsToServer() {
        val nameString = nameEditText.text.toString()
        val emailString = emailEditText.text.toString()
        val detailsString = detailsEditText.text.toString()

        //check if any fields is empty then show AlertDialog to fill fields
        if (nameString.isNotEmpty() && emailString.isNotEmpty() && detailsString.isNotEmpty()) {
            //Email Formate ok or not
            if (emailString.isValidEmail()) {
                //Terms Checked By user
                if (termsCheckBox.isChecked){
                    // String.toBoolean yields true only for "true" in any letter case, so any
                    // other config value sends without asking about the location.
                    if(mainConfig.noLocationSetMaengelShowDialogFlag.toBoolean()){
                        // Both coordinates non-zero counts as a chosen location; otherwise the
                        // user confirms sending without one, and confirming calls sentFormToServer
                        // anyway.
                        if (latitude != 0.0 && longitude != 0.0){
                            sentFormToServer()
                        }else{
                            val customDialogFragment = CustomAlertDialogFragment.newInstance(
                                "",
                                mainConfig.noLocationSelectedMessage,
                                mainConfig.noLocationSelectedActionTitleOne,
                                mainConfig.noLocationSelectedActionTitleTwo,
                                1
                            )
                            try {
                                // Open the frament
                                customDialogFragment.show(supportFragmentManager, "yesNoAlert")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Log.e("e", "${Unit}")
                            }
                            // Setup Action Listener for your custom prompt
                            customDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                                // Gets called, if the user clicks ok (ActionOne) button
                                override fun onYesClicked() {
                                    System.out.println("onYesClicked")
                                    sentFormToServer()
                                }

                                // Gets called, if the user clicks discard(ActionTwo) button
                                override fun onNoClicked() {
                                    System.out.println("onNoClicked")
                                }
                            })

                        }
                    }else{
                        sentFormToServer()
                    }
                }else{
                    showDialogForFill(mainConfig.noticeTermsAlert)
                }


            } else {
                showDialogForFill(mainConfig.messageMaengleAlert)
            }
        }
        // When everything was filled in, checkFields finds no empty field and shows nothing, so it
        // does not overlap the validation dialogs above.
        checkFields()
    }

    /**
     * Shows the loading dialog, then builds a JSON object with name, email, beschreibung,
     * latitude, longitude and an images array of JPEG data URIs, and starts MyNetworkTask with the
     * form body. All of this happens in the block handed to dispatchGroup.notify.
     */
    private fun sentFormToServer(){
        val dispatchGroup = DispatchGroup()
        dispatchGroup.enter()
        Log.e("base64ArrayImage", base64ArrayImage.size.toString())
        dispatchGroup.leave()
        dispatchGroup.notify {
            //Loading Dialog Show
            showLoading()
            val servicesObject = JSONObject()
            val servicesImagesObjectArray = JSONArray()

            try {
                servicesObject.put("name", nameEditText.text.toString())
                servicesObject.put("email", emailEditText.text.toString())
                servicesObject.put("beschreibung", detailsEditText.text.toString())
                servicesObject.put("latitude", latitude)
                servicesObject.put("longitude", longitude)

                // Every attached bitmap is re-encoded here at send time; the image order in the
                // array follows imagesBitmapList.
                for(image in 0 until imagesBitmapList.size) {
                    servicesImagesObjectArray.put("data:image/jpeg;base64,"+ bitMapToString(imagesBitmapList[image]))
                }
                servicesObject.put("images", servicesImagesObjectArray)


                // The whole JSON text is URL-encoded into one "data" form field; for example,
                // {"name":"A"} becomes data=%7B%22name%22%3A%22A%22%7D.
                val parameters = "data=" + Uri.encode(servicesObject.toString())
                Log.e("parameters", parameters)

                // The loading dialog shown above is dismissed by MyNetworkTask.onPostExecute,
                // which finds it under the same "dialog" tag.
                MyNetworkTask(this).execute(parameters)
            } catch (e: NullPointerException) {
                e.printStackTrace()
                Log.e("AppCrash3", "NullPointerException")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs the POST off the main thread. doInBackground returns SUCCESS or the text "null", and
     * onPostExecute passes that result to the activity through a ServerSuccess notification.
     */
    class MyNetworkTask(activity: Activity) : AsyncTask<String, Void, String>() {
        var mWeakActivity = activity
        override fun doInBackground(vararg urls: String): String {
            try {
                Log.e("MyNetworkTask1", "test")
                // The endpoint is read from the global at run time, so it is the value initView
                // stored.
                val maengelUrl = GlobalApplication.maengelCityUrlHold
                Log.e("serverUrl", "maengelCityUrlHold: $maengelUrl")

                val url = URL(maengelUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val os = conn.outputStream
                os.write(urls[0].toByteArray(Charset.forName("UTF-8")))
                // Reading the input stream sends the request and waits for the response;
                // HttpURLConnection throws an IOException here for error status codes, which the
                // catch below turns into "null".
                val responseCode = conn.inputStream
                return SUCCESS
            } catch (e: NullPointerException) {
                e.printStackTrace()
                Log.e("AppCrash", "NullPointerException")
                return "null"
            } catch (ex: Exception) {
                Log.e("MyNetworkTask13e", "test")
                return "null"
            }
        }

        /**
         * Runs on the main thread; the 50 ms delay gives the loading dialog time to be attached
         * before it is looked up and dismissed.
         */
        override fun onPostExecute(result: String) {
            Log.e("feed", result)
            val handler = Handler()
            val r = Runnable{
                // The cast assumes the fragment under "dialog" is the loading dialog shown by
                // showLoading.
                val frag = (mWeakActivity as AppCompatActivity).supportFragmentManager.findFragmentByTag("dialog")
                if (frag != null) {
                    (frag as LoadingCustomDialog).dismiss()
                }
                // The receiver reads the extra under this same "SUCCESS" key, so the key and the
                // constant must stay in step.
                val map = HashMap<String, String>()
                map["SUCCESS"] = result
                NotificationCenter.postNotification(mWeakActivity, NotificationType.ServerSuccess, map)
            }
            handler.postDelayed(r, 50)
        }
    }

    /**
     * On SUCCESS it shows the success dialog and resets the form, the terms box, the image lists,
     * the adapter, the map and the coordinates; any other value, including "null" or a missing
     * extra, shows the failure dialog and keeps the form as it is.
     */
    private val successServerResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getStringExtra("SUCCESS")
            System.out.println("result$result")
            if (result == SUCCESS) {
                System.out.println("urlIn")
                showErrorDialog(mainConfig.titleMaengleSuccessAlert, mainConfig.messageMaengleAlertSuccessServer)
                // var changes after send data
                termsCheckBox.isChecked = false
                emailEditText.setText("")
                nameEditText.setText("")
                detailsEditText.setText("")
                imagePath = ""
                imagesPathList.clear()
                imagesBitmapList.clear()
                if (this@MaengelmeldungsMainActivity::adapter.isInitialized)
                    adapter.notifyDataSetChanged()
                base64ArrayImage.clear()
                currentPhotoPath = ""
                // mMap!! requires the map to have loaded before a send completes.
                mMap!!.clear()
                latitude = 0.0
                longitude = 0.0
                addImageIconImageView.visibility = View.VISIBLE
            } else {
                showErrorDialog(mainConfig.titleMaengleFailureAlert, mainConfig.messageMaengleAlertServerNotReach)
            }
        }
    }

    /**
     * Uses an empty first action title and "OK" as the second, so the dialog offers a single
     * acknowledgement button; it serves for both success and failure messages.
     */
    private fun showErrorDialog(title: String, message: String) {
        val customDialogFragment = CustomAlertDialogFragment.newInstance(title, message,
            "", "OK", 1)
        try {
            // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }
        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(MaengelmeldungsMainActivityShowErrorDialogClosure())
    }

    /**
     * Compresses at JPEG quality 100 and encodes with the basic java.util.Base64 encoder, which
     * adds no line breaks, so the string can sit directly inside a data URI.
     */
    fun bitMapToString(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.getEncoder().encodeToString(byteArray)
    }

    //Loading Dialog Show Function
    private fun showLoading() {
        // Shown under the tag "dialog" so MyNetworkTask.onPostExecute can find and dismiss it.
        val loadingDialog =
            LoadingCustomDialog.newInstance("Wird gesendet...",GlobalApplication.maengelTintColor)
        try {
            // Open the frament
            loadingDialog.show(supportFragmentManager, "dialog")

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }
    }

    //Check Fields If User Missing Fill In Sections and show Alert Dialog
    private fun checkFields(){
        // Chooses one message: all three empty gives the combined message, otherwise the first
        // empty field in the order name, email, details; for example, an empty email and details
        // with a filled name shows only the email message.
        val nameString = nameEditText.text.toString()
        val emailString = emailEditText.text.toString()
        val detailsString = detailsEditText.text.toString()

        if(nameString.isEmpty() && emailString.isEmpty() && detailsString.isEmpty()){
            showDialogForFill(mainConfig.nameEmailDetailsMessage)
        }else if(nameString.isEmpty()){
            showDialogForFill(mainConfig.nameMessage)
        }else if(emailString.isEmpty()){
            showDialogForFill(mainConfig.emailMessage)
        }else if(detailsString.isEmpty()){
            showDialogForFill(mainConfig.detailsMessage)
        }
    }

    /**
     * Patterns.EMAIL_ADDRESS must match the whole string; the emptiness check returns false for ""
     * without running the regex.
     */
    fun String.isValidEmail() = this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

    /**
     * Uses the coordinator layout's window token, so it works whichever field currently holds
     * focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.mainTopCoordinatorLayout.windowToken, 0)
    }

    /**
     * Stores the display size in pixels; only screenHeight feeds the layout, in the full-screen
     * map handler.
     */
    private fun screenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels

        System.out.println("screenHeight  $screenHeight")
        System.out.println("screenWidth  $screenWidth")
    }

    /**
     * Used for live location updates: it animates to zoom 18 and persists the position, but unlike
     * the last-location path in getMyLocation it places no pin and leaves latitude and longitude
     * unchanged.
     */
    fun onLocationChanged(location: Location) {
        val mLatLng = LatLng(location.latitude, location.longitude)
        val average = 18f
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, average))
        locationSavedTrue(mLatLng.toString())
    }

    /**
     * Handles the first fix and then removes itself with stopLocationUpdates, so each fallback
     * request yields one location.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            Log.e("onLocationResult()", " ${locationResult.lastLocation}")
            locationResult.lastLocation
            onLocationChanged(locationResult.lastLocation!!)
            stopLocationUpdates()
        }
    }


    /**
     * Requires mLocationPermissionsGranted. It asks for the last known location; if one exists it
     * zooms there, saves it and may drop a pin. If there is none and location is off, AppConfig
     * shows its dialog, otherwise high-accuracy updates are requested and mLocationCallback takes
     * the first fix. A SecurityException is caught and ignored.
     */
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation
                // Enabling the my-location layer needs a granted location permission, which the
                // flag check above stands for.
                mMap!!.isMyLocationEnabled = true
                // The listener is tied to this activity, so it is dropped when the activity stops.
                location.addOnCompleteListener(this@MaengelmeldungsMainActivity) { task ->
                    if (task.isSuccessful && task.result != null) {
                        Log.e("task()", " $mLocationPermissionsGranted")
                        val currentLocation = task.result
                        //Zoom
                        val average = 18f
                        //Get User Current Latitude And Longitude
                        val mLatLng = LatLng(
                            currentLocation!!.latitude,
                            currentLocation.longitude
                        )
                        mMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                mLatLng,
                                average
                            )
                        )
                        //save to sharedPref UserLocation
                        locationSavedTrue(mLatLng.toString())
                        Log.e(
                            "User Lat: " + currentLocation.latitude,
                            "User long: " + currentLocation.longitude
                        )
                        // Pin Bubble setup
                        val pinLocationShow =
                            getString(R.string.pin_with_user_location_show_flag).toBoolean()
                        // The pin is only placed when the string resource flag reads "true";
                        // without it the camera moves but latitude and longitude stay as they
                        // were.
                        val handler = Handler()
                        if (pinLocationShow) {
                            // Runs 2200 ms later: clears the map and coordinates, adds a marker
                            // with hue 210 (the HUE_AZURE value), then stores the fix as the
                            // report location.
                            val runnable = Runnable {
                                mMap!!.clear()
                                latitude = 0.0
                                longitude = 0.0
                                mMap!!.addMarker(
                                    MarkerOptions()
                                        .position(mLatLng)
                                        .title("")
                                        .snippet("")
                                        .icon(BitmapDescriptorFactory.defaultMarker(210f))
                                )
                                latitude = currentLocation.latitude
                                longitude = currentLocation.longitude
                            }
                            //delay for 2.2 seconds
                            handler.postDelayed(runnable, 2200)
                        }
                    } else if(!config.canGetLocation(this)){
                        // Reached when no last location exists and canGetLocation returns false.
                        config.showCustomDialogForInnerLocation(this)
                        Log.e("toast reform", "unable to get current location")
                    } else {
                        // High accuracy with an 8000 ms interval and a 6000 ms floor; the callback
                        // stops updates after the first result, so only the first fix is used.
                        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                        mLocationRequest.interval = 8000

                        mLocationRequest.fastestInterval = 6000
                        val builder = LocationSettingsRequest.Builder()
                        builder.addLocationRequest(mLocationRequest)
                        val result = builder.build()

                        val settingsClient = LocationServices.getSettingsClient(this)
                        settingsClient.checkLocationSettings(result)

                        // Looper.myLooper() is the main looper here because completion listeners
                        // run on the main thread.
                        mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper()!!)
                        Log.e("result()", " $mLocationPermissionsGranted")
                    }
                }
            } else {
                Log.e("mLocatiionsGranted", "mLocationPermissionsGranted = false")
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Called from onDestroy as well, so mFusedLocationProviderClient must have been created by
     * initView.
     */
    private fun stopLocationUpdates(){
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    /**
     * Replaces the stored location string and flag, then parses the same string into the global
     * latitude and longitude. The input is LatLng.toString(), of the form "lat/lng: (52.5,13.4)",
     * and element 0 is taken as latitude and element 1 as longitude.
     */
    private fun locationSavedTrue(latLng: String) {
        System.out.println("locationSavedTrue")
        this@MaengelmeldungsMainActivity.sharedPreference.removeValue(AppConfig.USER_LOCATION_FLAG)
        this@MaengelmeldungsMainActivity.sharedPreference.removeValue("USER_LOCATION")
        this@MaengelmeldungsMainActivity.sharedPreference.save("USER_LOCATION",
            latLng
        ) //location
        this@MaengelmeldungsMainActivity.sharedPreference.save(AppConfig.USER_LOCATION_FLAG,
            "true"
        ) //TRUE
        // lat and lng for Maps UserLocationEntity
        val userLatLng = helper.userLocationReturn(latLng)
        GlobalApplication.userLocationFlag = true
        GlobalApplication.userLatitude = userLatLng!![0].toDouble()
        GlobalApplication.userLongitude = userLatLng[1].toDouble()
    }

    /**
     * Marks the location as not saved by storing an empty string, the flag "false" and zero
     * coordinates, which sends mapViewSet to the default centre next time.
     */
    private fun locationSavedFalse() {
        System.out.println("locationSavedFalse")
        this@MaengelmeldungsMainActivity.sharedPreference.save("USER_LOCATION",
            ""
        ) //location
        this@MaengelmeldungsMainActivity.sharedPreference.save(AppConfig.USER_LOCATION_FLAG,
            "false"
        ) //False
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    /**
     * STANDARD maps to MAP_TYPE_NORMAL; the selection is remembered so the dialog can mark it next
     * time.
     */
    override fun onStandardClicked(dialog: MapViewTypeCustomDialog) {
        selectedTypeMapView = STANDARD
        System.out.println("onStandardClicked")
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        dismissMapTypeDialog()
    }

    /**
     * SATELLITE uses MAP_TYPE_HYBRID, which shows satellite imagery with labels.
     */
    override fun onSatelliteClicked(dialog: MapViewTypeCustomDialog) {
        System.out.println("onSatelliteClicked")
        selectedTypeMapView = SATELLITE
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        dismissMapTypeDialog()
    }

    /**
     * Dismisses after 50 ms; the cast assumes the fragment under "dialog" is the map-type dialog.
     */
    private fun dismissMapTypeDialog() {
        val handler = Handler()
        val r = Runnable{
            //dismiss show older dailog
            val frag = supportFragmentManager.findFragmentByTag("dialog")
            if (frag != null) {
                (frag as MapViewTypeCustomDialog).dismiss()
            }
        }
        handler.postDelayed(r, 50)
    }

    /**
     * GROUNDS maps to MAP_TYPE_TERRAIN.
     */
    override fun onGroundsClicked(dialog: MapViewTypeCustomDialog) {
        System.out.println("onGroundsClicked")
        selectedTypeMapView = GROUNDS
        mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        dismissMapTypeDialog()
    }

    /**
     * Restores the normal map height from mainConfig.mapViewHeight converted from dp to pixels,
     * anchors the container below maengel_note_border_textView9 and re-enables scrolling; without
     * a map the container is collapsed to zero height and hidden.
     */
    private fun mapViewHeight() {
        if (mapExistenceFlag) {
            runOnUiThread {
                // The height is applied to the container and again to the map fragment's view, so
                // both shrink back together after full-screen mode.
                mapMainRelativeLayout.layoutParams.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapMainRelativeLayout.requestLayout()
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, helper.dpsToPixels(this, mainConfig.mapViewHeight)
                )
                params.addRule(RelativeLayout.BELOW, R.id.maengel_note_border_textView9)
                mapMainRelativeLayout.layoutParams = params
                mapMainRelativeLayout.requestLayout()
                val mapFragment = supportFragmentManager.findFragmentById(R.id.maengel_map) as SupportMapFragment?
                val fragmentMapLayoutView = mapFragment?.view!!.layoutParams
                fragmentMapLayoutView.height = helper.dpsToPixels(this, mainConfig.mapViewHeight)
                mapFragment!!.view!!.layoutParams = fragmentMapLayoutView
                //Enable Scroll
                scrollView.setScrollingEnabled(true)
            }
        } else {
            //set Layout 0 If Map Not Visibile
            mapMainRelativeLayout.layoutParams.height = mainConfig.zeroFloat.toInt()
            mapMainRelativeLayout.requestLayout()
            mapMainRelativeLayout.visibility = View.INVISIBLE
        }
    }

    ////Map Initialization
    private fun initMap() {
        // getMapAsync calls onMapReady later on the main thread; a missing fragment skips the map
        // silently.
        System.out.println("Map initMap")
        if (mapExistenceFlag) {
            val mapFragment = supportFragmentManager
                .findFragmentById(R.id.maengel_map) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
        }
    }

    /* Map OnReadly
     * Gets called when the map is ready to be used
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // Disables the built-in location button and compass because the screen has its own
        // buttons, sets the starting camera through mapViewSet, and installs the tap listener.
        System.out.println("Map is Ready")
        mMap = googleMap
        geocoder = Geocoder(this, Locale.getDefault())

        if (mMap != null) {
            mMap!!.uiSettings.isMyLocationButtonEnabled = false
            mMap!!.uiSettings.isCompassEnabled = false
            mMap!!.setPadding(0, 0, 0, 10)
            mapViewSet()
            mMap!!.setOnMapClickListener(MaengelmeldungsMainActivityOnMapReadyClosure(mMap!!, this))
        }
    }

    /**
     * Jumps without animation and does nothing while mMap is null.
     */
    private fun moveCamera(latLng: LatLng, zoom: Float) {
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * Both FINE and COARSE must be granted to fetch the location; otherwise the explanation dialog
     * appears, and its confirm button requests both under LOCATION_PERMISSION_REQUEST_CODE.
     */
    private fun getLocationPermission() {
        System.out.println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            System.out.println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                System.out.println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            } else {
                System.out.println("getLocationPermission: called 4")
                showCustomDialogForLocation()
            }
        } else {
            System.out.println("getLocationPermission: called 5")
            showCustomDialogForLocation()
        }
    }

    /**
     * Handles returns from Settings: the location-services flag retries getMyLocation after 900 ms
     * if location is now available, and each permission flag retries its own action once if the
     * permission is now granted.
     */
    override fun onResume() {
        super.onResume()
        System.out.println("onResume, maengel")
        // The !! requires GlobalApplication.settingForLocationFlag to be non-null whenever the
        // activity resumes.
        if(GlobalApplication.settingForLocationFlag!!){
            Log.e("GlobalApplication()", " ${GlobalApplication.settingForLocationFlag}")
            GlobalApplication.settingForLocationFlag = false
            if(config.canGetLocation(this)){
                val handler = Handler()
                val r = Runnable{
                    getMyLocation()
                }
                handler.postDelayed(r, 900)
            }
        }

        Log.e("canGetLocation()", " ${config.canGetLocation(this)}")
        // A location permission still missing after Settings clears the saved location instead of
        // retrying.
        if (goToSettingsFlag) {
            goToSettingsFlag = false
            if (ContextCompat.checkSelfPermission(this.applicationContext, FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(this.applicationContext, COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                } else {
                    System.out.println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            } else {
                System.out.println("not changed any location perm")
                locationSavedFalse()
            }
        }
        if(goToSettingsFlagCamera){
            goToSettingsFlagCamera = false
            if (ContextCompat.checkSelfPermission(this.applicationContext, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
            ) {
                goToCamera()
            }
        }
        if(goToSettingsFlagGallery){
            goToSettingsFlagGallery = false
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                if (ContextCompat.checkSelfPermission(this.applicationContext, android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    goToGallery()
                }
            } else {
                if (ContextCompat.checkSelfPermission(this.applicationContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                    goToGallery()
                }
            }
        }
    }

    /**
     * Only grantResults[0] decides success: CAMERA for the camera request, the first media or
     * storage permission for the gallery, FINE location for location. An empty array means a
     * cancelled request and changes nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        System.out.println("onRequestPermissionsResult: called")
        when (requestCode){
            PICK_IMAGE_CAMERA->{
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        System.out.println("onRequestPermissionsResult: permission granted")
                        goToCamera()
                    }else{
                        System.out.println("onRequestPermissionsResult: permission faffiled")
                        var someDenied = false
                        // A permission that is neither granted nor eligible for a rationale is
                        // treated as permanently denied; for example, a CAMERA denial with "don't
                        // ask again" sets someDenied and shows the Settings snackbar for the
                        // camera.
                        for (per in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                                System.out.println("denied  $per")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                                    System.out.println("allowed  $per")
                                } else {
                                    //set to never ask again
                                    System.out.println("set to never ask again  $per")
                                    someDenied = true
                                }
                            }
                        }
                        if (someDenied) {
                            dismissChooser()
                            System.out.println("somePermissionsForeverDenied")
                            snackBarShow(false, true, false)
                        }
                    }
                }
            }
            PICK_IMAGE_GALLERY ->{
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        System.out.println("onRequestPermissionsResult: permission granted")
                        goToGallery()
                    }else{
                        System.out.println("onRequestPermissionsResult: permission faffiled")
                        var someDenied = false
                        for (per in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                                System.out.println("denied  $per")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                                    System.out.println("allowed  $per")
                                } else {
                                    //set to never ask again
                                    System.out.println("set to never ask again  $per")
                                    someDenied = true
                                }
                            }
                        }
                        if (someDenied) {
                            dismissChooser()
                            System.out.println("somePermissionsForeverDenied")
                            snackBarShow(false, false, true)
                        }
                    }
                }
            }
            // mLocationPermissionsGranted is reset first, so a cancelled request leaves location
            // lookup disabled.
            LOCATION_PERMISSION_REQUEST_CODE->{
                //if request is cancelled the result arrays are empty
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        System.out.println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                    } else{
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        System.out.println("onRequestPermissionsResult: permission faffiled")
                        if (!mLocationPermissionsGranted) {
                            var someDenied = false
                            for (per in permissions) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                                    System.out.println("denied  $per")
                                    locationSavedFalse()
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                                        System.out.println("allowed  $per")
                                    } else {
                                        //set to never ask again
                                        System.out.println("set to never ask again  $per")
                                        locationSavedFalse()
                                        someDenied = true
                                    }
                                }
                            }
                            if (someDenied) {
                                System.out.println("somePermissionsForeverDenied")
                                snackBarShow(true, false, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The three flags name which action onResume should retry; they are stored only when the user
     * taps the snackbar action, just before the app details screen opens.
     */
    private fun snackBarShow(goSettingsForLocation: Boolean, goSettingsForCamera: Boolean, goSettingsForGallery: Boolean){
        val mapPermissionSnackbar = Snackbar.make(
            mainTopCoordinatorLayout,
            mainConfig.snackbarLocationMessage,
            Snackbar.LENGTH_LONG
        )
            .setAction(
                mainConfig.snackbarContactBtnTitle
            ) {
                goToSettingsFlag = goSettingsForLocation
                goToSettingsFlagCamera = goSettingsForCamera
                goToSettingsFlagGallery = goSettingsForGallery
                val intent = Intent(Intent.ACTION_VIEW)
                // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI opens this app's own
                // permission page; NEW_TASK and EXCLUDE_FROM_RECENTS keep that screen out of this
                // task and the recents list.
                intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            }
        // change snackbar text max lines
        mapPermissionSnackbar.view.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_text
        ).maxLines = mainConfig.maxLinesSnackBar
        mapPermissionSnackbar.setCallback(MaengelmeldungsMainActivitySnackBarShowClosure())
        mapPermissionSnackbar.show()
    }

    /**
     * Confirming requests CAMERA together with storage permissions under PICK_IMAGE_CAMERA; API 33
     * and later ask for READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
     */
    private fun showCustomDialogForCamera() {
        Log.e("customDialogFragment.show()"," 1")
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertCameraServicesTitle,
            mainConfig.alertCameraServicesMessage,
            mainConfig.cameraServicesActionTitleOne,
            mainConfig.cameraServicesActionTitleTwo,
            2
        )
        try {
            // Open the frament
            Log.e("customDialogFragment.show()"," 1")
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("customDialogFragment.show()"," error")
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }

        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            // Gets called, if the user clicks ok (ActionOne) button
            override fun onYesClicked() {
                System.out.println("onYesClicked")
                // S_V2 is API 32, so this branch covers API 33 and later.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    val permission = arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_MEDIA_IMAGES)
                    ActivityCompat.requestPermissions(this@MaengelmeldungsMainActivity, permission,
                        PICK_IMAGE_CAMERA)
                }else {
                    val permission = arrayOf( android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    ActivityCompat.requestPermissions(this@MaengelmeldungsMainActivity, permission,
                        PICK_IMAGE_CAMERA)
                }
            }

            // Gets called, if the user clicks discard(ActionTwo) button
            override fun onNoClicked() {
                System.out.println("onNoClicked")
            }
        })
    }

    /**
     * Confirming requests media read permissions on API 33 and later, and storage read and write
     * permissions from JELLY_BEAN up to API 32, all under PICK_IMAGE_GALLERY; older versions only
     * log.
     */
    private fun showCustomDialogForGallery() {
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertGalleryServicesTitle,
            mainConfig.alertGalleryServicesMessage,
            mainConfig.galleryServicesActionTitleOne,
            mainConfig.galleryServicesActionTitleTwo,
            2
        )
        try {
            // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }

        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            // Gets called, if the user clicks ok (ActionOne) button
            override fun onYesClicked() {
                System.out.println("onYesClicked")
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2){
                    val permission = arrayOf(
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_VIDEO
                    )
                    ActivityCompat.requestPermissions(
                        this@MaengelmeldungsMainActivity,
                        permission, PICK_IMAGE_GALLERY
                    )
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val permission = arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    ActivityCompat.requestPermissions(
                        this@MaengelmeldungsMainActivity,
                        permission, PICK_IMAGE_GALLERY
                    )
                } else {
                    Log.e("serattc", "meed")
                }
            }

            // Gets called, if the user clicks discard(ActionTwo) button
            override fun onNoClicked() {
                System.out.println("onNoClicked")
            }
        })
    }

    //Alert Dialog for maximum image count
    private fun showMaximumImageNoteDialog() {
        // Shown when more than four images are attached or selected; it only informs, since the
        // trimming happens in the caller.
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertMaxImageTitle,
            mainConfig.alertMaxImageMessage, mainConfig.maxImageActionTitleOne,
            mainConfig.maxImageActionTitleTwo,
            1
        )
        try {
            // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }
        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(MaengelmeldungsMainActivityShowMaximumImageNoteDialogClosure())
    }


    //Alert Dialog for User Fill Section
    private fun showDialogForFill(message: String) {
        // Used for every validation message; it has an empty title and reuses the max-image
        // dialog's button titles.
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            "",
            message,
            mainConfig.maxImageActionTitleOne,
            mainConfig.maxImageActionTitleTwo,
            1
        )
        try {
            // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }

        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(MaengelmeldungsMainActivityShowDialogForFillClosure())
    }

    //Remove Image from list Show Alert
    private fun showRemoveImageNoticeDialog(position: Int) {
        // The list position is handed to the confirm listener together with this activity.
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertRemoveImageTitle,
            mainConfig.alertRemoveImageMessage, mainConfig.removeImageActionTitleOne,
            mainConfig.removeImageActionTitleTwo,
            1
        )
        try { // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }

        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(MaengelmeldungsMainActivityShowRemoveImageNoticeDialogClosure(position, this))
    }

    /**
     * The confirm button requests FINE and COARSE location under LOCATION_PERMISSION_REQUEST_CODE;
     * the result comes back in onRequestPermissionsResult.
     */
    private fun showCustomDialogForLocation() {
        val customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertLocationServicesTitle,
            mainConfig.alertLocationServicesMessage,
            mainConfig.locationServicesActionTitleOne,
            mainConfig.locationServicesActionTitleTwo,
            2
        )
        try {
            // Open the frament
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", "${Unit}")
        }

        // Setup Action Listener for your custom prompt
        customDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            // Gets called, if the user clicks ok (ActionOne) button
            override fun onYesClicked() {
                System.out.println("onYesClicked")
                val permission = arrayOf(
                    FINE_LOCATION,
                    COURSE_LOCATION
                )
                ActivityCompat.requestPermissions(
                    this@MaengelmeldungsMainActivity,
                    permission, LOCATION_PERMISSION_REQUEST_CODE
                )
            }

            // Gets called, if the user clicks discard(ActionTwo) button
            override fun onNoClicked() {
                System.out.println("onNoClicked")
            }
        })
    }

    /**
     * Stops any pending location updates and removes both observers registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        //location Stop
        stopLocationUpdates()
        //remove notification
        NotificationCenter.removeObserver(this, successServerResponseReceiver)
        NotificationCenter.removeObserver(this, noEmailAppFoundResponseReceiver)
    }

    /**
     * Copies the "noEmailApp" extra into noEmailString when present and shows the no-email dialog
     * on every broadcast, with or without the extra.
     */
    private val noEmailAppFoundResponseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //check if extras
            val noEmailExtra = intent.getStringExtra("noEmailApp")
            if (noEmailExtra != null) {
                noEmailString = noEmailExtra
            }
            showNoEmailAppErrorDialog()
            System.out.println("noEmailApp" + noEmailExtra)
        }
    }
}
