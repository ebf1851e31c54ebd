/*
 * Shows one person's contact details from a MitarbeiterItemsEntity passed in the launching intent.
 * The screen is styled either by an optional MicrositelayoutEntity or by values held in
 * GlobalApplication. onCreate reads the extras and places the background image, then initView
 * binds the views, copies the entity's strings into fields and fills each section (photo arc,
 * name, position, phone and email buttons, location, phone, fax, email, two HTML blocks),
 * collapsing any section whose string is empty. The contact button runs a permission check, an
 * explanatory dialog, the system request and, for permanently denied permissions, a settings round
 * trip that onResume completes; every path ends in addContactEntries, which opens the system
 * contact insert screen. Two NotificationCenter observers, registered in initView and removed in
 * onDestroy, show dialogs when no email or browser app is available.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterDetailsActivity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.util.DisplayMetrics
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
import androidx.core.graphics.drawable.DrawableCompat

import io.github.florent37.shapeofview.shapes.ArcView
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DoAsync
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.MitarbeiterItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebChromeClient
import com.melnorex.shehryarkhan.hwkommunallibrary.webView.CustomWebViewClient
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * All state lives in fields filled during onCreate and initView, so any method that reads one of
 * the string fields only works after valueInitialization has run.
 */
class MitarbeiterDetailsActivity : BaseActivityOrientation() {

    /**
     * Optional styling sources. A non-null microsite item switches every layout value from
     * GlobalApplication to its own fields. The sub-single item supplies the title only when a
     * microsite item is present, and the dashboard item supplies it otherwise.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null

    /**
     * Required person data. onCreate casts the extra without a null check, so launching without a
     * MITARBEITER_ITEM of this type throws there.
     */
    private var mitarbeiterItem: MitarbeiterItemsEntity? = null
    private val mainConfig = MainConfig()
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var contactBtnRelativeLayout: RelativeLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var phoneEmailBtnsLinearLayout: LinearLayout
    private lateinit var buttonsPaddingTextView: TextView
    private lateinit var topImageView: ImageView
    /**
     * Default avatar, rendered only when no profile image URL exists. It is recycled right after
     * being compressed into byteArray, so it must not be drawn afterwards.
     */
    private lateinit var profileImageBitmap: Bitmap
    /**
     * PNG bytes for the contact photo row, written either directly or inside the DoAsync block. It
     * is marked volatile so that a write made on another thread is seen by addContactEntries,
     * which checks isInitialized and leaves out the photo until the bytes exist.
     */
    @Volatile
    private lateinit var byteArray: ByteArray
    private lateinit var curveViewLayout: ArcView
    private lateinit var fullNameTextView: TextView
    private lateinit var positionDetailsTextView: TextView
    private val helper = HelperDate()
    /**
     * Display size in pixels, filled by screenSize. imageContent uses the width as the arc height,
     * so screenSize must run first; the height is only logged.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var callBtnLinearLayout: LinearLayout
    private lateinit var telephoneTextTextView: TextView
    private lateinit var locationTxtTextView: TextView
    private lateinit var locationTxtLinearLayout: LinearLayout
    private lateinit var telephoneTextLinearLayout: LinearLayout
    private lateinit var curveView: ArcView
    private val emailHelper = EmailComposer()
    private lateinit var emailTextTextView: TextView
    private lateinit var emailTextLinearLayout: LinearLayout
    private lateinit var faxTextTextView: TextView
    private lateinit var faxTextLinearLayout: LinearLayout
    private lateinit var webViewSpeakingRelativeLayout: RelativeLayout
    private lateinit var webViewRoleRelativeLayout: RelativeLayout
    /**
     * Nullable web views, looked up in initView before webViewContent uses them.
     */
    private var webViewSpeak: WebView? = null
    private var webViewRole: WebView? = null
    /**
     * URL received with a no-browser notification under the key isUrl. It is opened only if the
     * user confirms the no-browser dialog.
     */
    private var urlIn = ""

    /**
     * Markers stored from the notifications. The dialogs' yes handlers act only when these hold
     * exactly noEmailApp or noBrowserApp, and then reset them to empty.
     */
    private var noEmailString = ""
    private var noBrowserString = ""

    /**
     * Copies of the entity's fields made by valueInitialization. An empty string in any of them
     * collapses the matching section of the screen.
     */
    private var profileImageUrl = ""
    private var firstName = ""
    private var lastName = ""
    private var genderValue = ""
    private var detailsPosition = ""
    private var telephoneString = ""
    private var emailString = ""
    private var locationString = ""
    private var faxString = ""
    private var webViewSpeakingContent = ""
    private var webViewRoleContent = ""

    /**
     * Toolbar title. It stays empty when a microsite item arrives without a sub-single item.
     */
    private var navigationTitle = ""
    private val config = AppConfig()

    /**
     * The READ and WRITE contacts permissions are always requested together under request code
     * 573, which onRequestPermissionsResult matches.
     */
    companion object {
        private const val READ_CONTACTS = Manifest.permission.READ_CONTACTS
        private const val WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS
        private const val PERMISSIONS_REQUEST_WRITE_CONTACT: Int = 573
    }

    /**
     * Records the outcome of the most recent contact permission request.
     */
    private var mContactPermissionsGranted: Boolean = false
    /**
     * Set when the snackbar action sends the user to the app settings. onResume clears it and, if
     * both permissions are now granted, finishes adding the contact.
     */
    private var goToSettingsFlagForContact = false
    lateinit var backgroundImageView: ImageView

    /**
     * The extras must be read before initView, because initView and the content methods branch on
     * dashboardMicrositeItem and read mitarbeiterItem.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mitarbeiter_details_activity)

        // The non-null cast throws if the extra is missing or of another type.
        mitarbeiterItem = intent.extras?.get("MITARBEITER_ITEM") as MitarbeiterItemsEntity
        // The dashboard and sub-single items are optional; when either is missing, only a log line
        // is written.
        intent.extras?.get("DASHBOARD_ITEM")?.let {
            dashboardItem = it as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem!!.navTitle} ${javaClass.name}")
        } ?: Log.e("dashboardItem", "null ${javaClass.name}")

        intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")?.let {
            dashboardSubSingleItem = it as SubmodulesEntity
            Log.e("dashboardSubSingleItem", "${dashboardSubSingleItem!!.navTitle} ${javaClass.name}")
        } ?: Log.e("dashboardItem", "null ${javaClass.name}")
        // Must be bound before either branch below, because both branches set its drawable and
        // layout params.
        backgroundImageView = findViewById(R.id.mitarbeiter_details_background_imageView)
        // The outer let yields the inner let's result, which is non-null only when a microsite
        // item exists. The run block below therefore handles both a missing extras bundle and a
        // bundle without DASHBOARD_MICROSITE_ITEM.
        intent.extras?.let {
            it.get("DASHBOARD_MICROSITE_ITEM")?.let {
                dashboardMicrositeItem = it as MicrositelayoutEntity

                // With a microsite item, the title comes from the sub-single item only; without
                // one, navigationTitle stays empty.
                if (dashboardSubSingleItem != null) {
                    navigationTitle = dashboardSubSingleItem!!.navTitle
                }

                Log.e("IAmMicrosite", "${dashboardMicrositeItem!!.title}${javaClass.name}")

                // The drawable is looked up by name at runtime. An unknown name falls back to
                // dummy_empty through getIdFromRes, so getDrawable always receives an existing id.
                val idFromRes = getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails)
                val drawable = resources.getDrawable(idFromRes)
                backgroundImageView.setImageDrawable(drawable)
                backgroundImageView.requestLayout()
                val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
                // The microsite values are converted with toInt and used directly as pixel sizes,
                // with no dp conversion.
                params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
                params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()
                backgroundImageView.layoutParams = params
                backgroundImageView.requestLayout()
                val layout = findViewById<ConstraintLayout>(R.id.mitarbeiter_details_background_image_constraintLayout)
                // Constraint edits go through a cloned ConstraintSet. The image's end and bottom
                // are tied to the parent (id 0 is ConstraintSet.PARENT_ID) with the given margins,
                // and applyTo rewrites the layout's constraints.
                val set = ConstraintSet()
                set.clone(layout)
                set.connect(backgroundImageView.id, ConstraintSet.END, 0, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
                set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
                set.applyTo(layout)
                layout.requestLayout()

            }
        } ?: kotlin.run {
            // Fallback used whenever no microsite item is found. It requires DASHBOARD_ITEM, since
            // dashboardItem is dereferenced with !!, and takes the image name, size and margins
            // from GlobalApplication in the same way as the branch above.
            Log.e("IAmNULLMicrosite", javaClass.name)
            navigationTitle = dashboardItem!!.navTitle
            val idFromRes =
                getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout)
            val drawable = resources.getDrawable(idFromRes)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()
            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height =
                GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width =
                GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()
            val layout =
                findViewById<ConstraintLayout>(R.id.mitarbeiter_details_background_image_constraintLayout)
            val set = ConstraintSet()
            set.clone(layout)
            set.connect(
                backgroundImageView.id,
                ConstraintSet.END,
                0,
                ConstraintSet.END,
                GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt()
            )
            set.connect(
                backgroundImageView.id,
                ConstraintSet.BOTTOM,
                0,
                ConstraintSet.BOTTOM,
                GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt()
            )
            set.applyTo(layout)
            layout.requestLayout()
        }


        // Runs last so the fields and background setup above are in place.
        initView()
    }

    /**
     * Resolves a resource id by name and type within this app's package. getIdentifier returns 0
     * for an unknown name, which maps to R.drawable.dummy_empty. A RuntimeException takes the same
     * fallback, so callers always receive a usable drawable id.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        return try {
            val id = context.resources.getIdentifier(name, defType, context.packageName)
            return if (id != 0) {
                Log.e("found", "getIdFromRes")
                id
            } else {
                Log.e("NotFound", "getIdFromRes")
                R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", "${Unit}")
            return R.drawable.dummy_empty
        }
    }

    /**
     * Binds the views, then runs its steps in a fixed order. screenSize comes before imageContent
     * (for the arc height), valueInitialization comes before every content method (they read the
     * string fields), and the toolbar setup uses the navigationTitle already set in onCreate.
     */
    private fun initView() {
        // The receivers are fields so that the same instances reach both addObserver here and
        // removeObserver in onDestroy.
        NotificationCenter.addObserver(this, NotificationType.NoEmailAppFound, noEmailAppFoundResponseReceiver)
        NotificationCenter.addObserver(this, NotificationType.NoBrowserAppFound, noBrowserAppFoundResponseReceiver)
        val mToolbar = findViewById<View>(R.id.mitarbeiter_details_toolbar) as Toolbar
        mainTopCoordinatorLayout =
            findViewById(R.id.mitarbeiter_details_coordinator_layout) as CoordinatorLayout
        topImageView = findViewById(R.id.mitarbeiter_details_top_imageView) as ImageView
        phoneEmailBtnsLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_buttons_linearLayout)
        phoneBtnLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_phone_btn_linearLayout)
        emailBtnLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_email_btn_linearLayout)
        curveViewLayout = findViewById<ArcView>(R.id.mitarbeiter_details_top_curve)
        fullNameTextView = findViewById<TextView>(R.id.mitarbeiter_details_name_textView)
        buttonsPaddingTextView =
            findViewById<TextView>(R.id.mitarbeiter_details_btn_padding_textView)
        positionDetailsTextView =
            findViewById<TextView>(R.id.mitarbeiter_details_details_textView)
        // This is the same view as phoneBtnLinearLayout.
        callBtnLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_phone_btn_linearLayout)
        contactBtnRelativeLayout =
            findViewById<RelativeLayout>(R.id.mitarbeiter_details_contact_btn_relativeLayout)
        locationTxtLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_location_linearLayout)
        telephoneTextLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_phone_linearLayout)
        faxTextLinearLayout = findViewById<LinearLayout>(R.id.mitarbeiter_details_fax_linearLayout)
        emailTextLinearLayout =
            findViewById<LinearLayout>(R.id.mitarbeiter_details_email_linearLayout)
        webViewSpeakingRelativeLayout =
            findViewById<RelativeLayout>(R.id.mitarbeiter_details_webView_speak_relativeLayout)
        webViewRoleRelativeLayout =
            findViewById<RelativeLayout>(R.id.mitarbeiter_details_webView_role_relativeLayout)
        locationTxtTextView = findViewById<TextView>(R.id.mitarbeiter_details_location_textView)
        telephoneTextTextView = findViewById<TextView>(R.id.mitarbeiter_details_phone_textView)
        faxTextTextView = findViewById<TextView>(R.id.mitarbeiter_details_fax_textView)
        emailTextTextView = findViewById<TextView>(R.id.mitarbeiter_details_email_textView)
        curveView = findViewById<ArcView>(R.id.mitarbeiter_details_top_curve)

        // When the flag is set, the arc gets 2dp of elevation, arc position 1 and a 20dp arc
        // height, each converted to pixels by HelperDate.dpsToPixels. Otherwise the view keeps the
        // values from its layout.
        if (dashboardMicrositeItem != null) {
            if (dashboardMicrositeItem!!.curveViewTopFlag) {
                curveView.setElevation(helper.dpsToPixels(this, 2).toFloat())
                curveView.setArcPosition(1)
                curveView.setArcHeight(helper.dpsToPixels(this, 20).toFloat())
            }
        } else {
            if (GlobalApplication.curveViewTopFlagLayout) {
                curveView.setElevation(helper.dpsToPixels(this, 2).toFloat())
                curveView.setArcPosition(1)
                curveView.setArcHeight(helper.dpsToPixels(this, 20).toFloat())
            }
        }


        webViewSpeak = findViewById<WebView>(R.id.mitarbeiter_details_speak_webView)
        webViewRole = findViewById<WebView>(R.id.mitarbeiter_details_role_webView)
        screenSize()
        valueInitialization()
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so these
        // configured colors must be in a form such as #RRGGBB.
        phoneBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.employeeTintColor))
        emailBtnLinearLayout.setBackgroundColor(Color.parseColor(GlobalApplication.employeeTintColor))
        contactBtnRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.employeeTintColor))
        if (dashboardMicrositeItem != null) {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
        } else {
            mainTopCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
        }

        // The home-as-up button is enabled here, and its click finishes the screen through
        // onBackPressed.
        setSupportActionBar(mToolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            setSupportActionBar(mToolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(mToolbar)
        val actionBar1 = supportActionBar
        if (actionBar1 != null) {
            setSupportActionBar(mToolbar)
            actionBar1.setDisplayHomeAsUpEnabled(true)
            actionBar1.setDisplayShowHomeEnabled(true)
            mToolbar.setTitleTextColor(Color.BLACK)
            mToolbar.setSubtitleTextColor(Color.BLACK)
            actionBar1.title = navigationTitle
            // Assumes the toolbar's first child is its title TextView; any other child type throws
            // ClassCastException here. textSize is in scaled pixels, so 18F means 18sp.
            val titleTextView = mToolbar.getChildAt(0) as TextView
            titleTextView.textSize = 18F
        }

        mToolbar.setNavigationOnClickListener { onBackPressed() }
        // SRC_ATOP keeps the icon's shape and replaces its color with the employee tint.
        val drawable: Drawable? = mToolbar.navigationIcon
        if (drawable != null) {
            drawable.setColorFilter(Color.parseColor(GlobalApplication.employeeTintColor), PorterDuff.Mode.SRC_ATOP)
        }
        // Each content method fills one section or collapses it when its string is empty.
        // webViewContent also runs webViewRoleContent.
        imageContent()
        titleNameContent()
        detailsRoleContent()
        telephoneEmailContent()
        contactAddBtnContent()
        locationContent()
        telephoneTextContent()
        faxTextContent()
        emailTextContent()
        webViewContent()

    }

    /**
     * Stores the default display's size in pixels.
     */
    private fun screenSize() {
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        screenHeight = displaymetrics.heightPixels
        screenWidth = displaymetrics.widthPixels

        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }

    /**
     * Copies the entity's fields into strings, then starts building the contact photo bytes. The
     * photo step must come after the copy, because it reads profileImageUrl and genderValue.
     */
    private fun valueInitialization() {

        profileImageUrl = mitarbeiterItem!!.bild
        firstName = mitarbeiterItem!!.vorname
        lastName = mitarbeiterItem!!.nachname
        genderValue = mitarbeiterItem!!.anrede
        detailsPosition = mitarbeiterItem!!.position
        telephoneString = mitarbeiterItem!!.telefon
        emailString = mitarbeiterItem!!.email
        locationString = mitarbeiterItem!!.gebaeude
        faxString = mitarbeiterItem!!.fax
        webViewSpeakingContent = mitarbeiterItem!!.sprechzeiten
        webViewRoleContent = mitarbeiterItem!!.zustaendigkeit
        bitmapProfileImageForContactAdd()
    }

    /**
     * Without a URL, the arc collapses to zero height. With one, the arc is made as tall as the
     * screen is wide; for example, a width of 1080 px gives a 1080 px tall square area.
     */
    private fun imageContent() {
        Log.e("profileImageUrl", profileImageUrl)
        if (profileImageUrl.isEmpty()) {
            curveViewLayout.layoutParams.height = mainConfig.zeroFloat
            curveViewLayout.requestLayout()
        } else {
            curveViewLayout.layoutParams.height = screenWidth
            curveViewLayout.requestLayout()
            // Both the memory and network caches are bypassed, so the image is fetched fresh every
            // time the screen opens. On error, a second load with the one_dash error drawable
            // runs, so a failed download still leaves that drawable in place.
            Picasso.get()
                .load(profileImageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(topImageView, object : Callback {
                    override fun onSuccess() {
                        Log.e("PicssoSuccess", profileImageUrl)
                    }

                    override fun onError(e: java.lang.Exception) {
                        Picasso.get().load(profileImageUrl)
                            .error(R.drawable.one_dash)
                            .into(topImageView, MitarbeiterDetailsActivityImageContentOnErrorClosure1x1())
                    }
                })

        }
    }

    /**
     * Produces byteArray for the contact photo. With a URL, the image is downloaded again,
     * separately from Picasso, decoded and recompressed as PNG. If decoding returns null,
     * byteArray stays uninitialised and the contact is added without a photo.
     */
    private fun bitmapProfileImageForContactAdd() {
        if (profileImageUrl.isNotEmpty()) {
            DoAsync {
                val url = URL(profileImageUrl)
                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                // A 5 s read timeout and a 7 s connect timeout bound how long the download can
                // wait.
                connection.readTimeout = 5000
                connection.connectTimeout = 7000
                connection.requestMethod = "GET"
                connection.doInput = true
                connection.connect()
                val decodedBitmap: Bitmap? = BitmapFactory.decodeStream(connection.inputStream)
                if (decodedBitmap != null) {
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value 100 does not change the output.
                    decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    byteArray = stream.toByteArray()
                    decodedBitmap.recycle()
                }

            }
        } else {
            // Without a URL, a default avatar is picked: the man drawable only when genderValue
            // equals config.genderManString, and the woman drawable for any other value, including
            // an empty one. The !! throws if the drawable cannot be loaded.
            if (genderValue == config.genderManString) {
                profileImageBitmap = getBitmapFromVectorDrawable(R.drawable.ic_man_default)!!
            } else {
                profileImageBitmap = getBitmapFromVectorDrawable(R.drawable.ic_woman_default)!!
            }
            val stream = ByteArrayOutputStream()
            profileImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            byteArray = stream.toByteArray()
            profileImageBitmap.recycle()
        }
    }

    /**
     * Rasterises a drawable at its intrinsic size. Bitmap.createBitmap throws for a width or
     * height of zero or less, so only drawables with declared dimensions work here. Before
     * Lollipop, the drawable is wrapped and mutated so that drawing does not alter the shared
     * instance.
     */
    private fun Context.getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        var drawable = ContextCompat.getDrawable(this, drawableId) ?: return null
        drawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.wrap(drawable).mutate()
        } else {
            drawable
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        ) ?: return null
        val canvas = Canvas(bitmap)
        // Setting the bounds to the full canvas makes the drawable fill the bitmap exactly.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Shows the name as last name, comma, first name, only when a first name exists. For example,
     * last "X" and first "Y" give "X, Y", while an empty first name blanks the field even if a
     * last name exists.
     */
    private fun titleNameContent() {
        println("firstName $firstName")
        if (firstName.isNotEmpty()) {
            fullNameTextView.text = "$lastName, $firstName"
        } else {
            fullNameTextView.text = ""
        }
    }

    /**
     * The position text is shown as it is, or cleared when empty.
     */
    private fun detailsRoleContent() {
        println("detailsPosition $detailsPosition")
        if (detailsPosition.isNotEmpty()) {
            positionDetailsTextView.text = "$detailsPosition"
        } else {
            positionDetailsTextView.text = ""
        }
    }

    /**
     * Wires the two action buttons and sizes them according to which strings exist. The phone
     * button always dials whatever telephoneString holds, while the email button does nothing for
     * an empty address.
     */
    private fun telephoneEmailContent() {
        println("telephoneString $telephoneString")
        println("emailString $emailString")
        phoneBtnLinearLayout.setOnClickListener {
            println("phoneBtnLinearLayout tapped")
            callPhoneOnNumber()
        }
        emailBtnLinearLayout.setOnClickListener {
            println("emailBtnLinearLayout tapped")
            if (emailString.isNotEmpty()) {
                openEmailComposer()
            }
        }
        // There are four cases. Only email gives weights (2,0), only phone gives (0,2), both give
        // (1,1) with a 7dp gap view between the buttons, and neither collapses the whole button
        // row. In the one-button cases, the gap view's width is set to 0.
        if (telephoneString.isEmpty() && emailString.isNotEmpty()) {
            buttonsWeightInLayout(2, 0)
            val params = buttonsPaddingTextView.layoutParams
            params.width = 0
        } else if (telephoneString.isNotEmpty() && emailString.isEmpty()) {
            println("jnekjnc")
            buttonsWeightInLayout(0, 2)
            val params = buttonsPaddingTextView.layoutParams
            params.width = 0
        } else if (telephoneString.isEmpty() && emailString.isEmpty()) {
            println("both empty")
            // When both are empty, the row is hidden by giving it zero height rather than by
            // changing its visibility.
            val params = phoneEmailBtnsLinearLayout.layoutParams
            params.height = 0
            val paramsTxt = buttonsPaddingTextView.layoutParams
            paramsTxt.width = 0
            buttonsPaddingTextView.requestLayout()
        } else if (telephoneString.isNotEmpty() && emailString.isNotEmpty()) {
            buttonsWeightInLayout(1, 1)
            val paramsTxt = buttonsPaddingTextView.layoutParams
            paramsTxt.width = helper.dpsToPixels(this, 7)
            buttonsPaddingTextView.requestLayout()
        }

    }

    /**
     * The contact button starts the permission flow, which ends in addContactEntries once both
     * contact permissions are granted.
     */
    private fun contactAddBtnContent() {
        println("telephoneString $telephoneString")
        contactBtnRelativeLayout.setOnClickListener {
            getContactsPermission()
        }
    }

    /**
     * A present location gets a 10dp top gap; an absent one is collapsed through zero height and
     * zero padding. The phone, fax and email sections below follow the same pattern.
     */
    private fun locationContent() {
        println("locationString $locationString")
        if (locationString.isNotEmpty()) {
            locationTxtTextView.text = "$locationString"
            locationTxtLinearLayout.setPadding(
                0,
                helper.dpsToPixels(this, 10),
                0,
                0
            )
            locationTxtLinearLayout.requestLayout()
        } else {
            locationTxtTextView.text = "$locationString"
            locationTxtLinearLayout.layoutParams.height = mainConfig.zeroFloat
            locationTxtLinearLayout.setPadding(
                0, 0,
                0, 0
            )
            locationTxtLinearLayout.requestLayout()
        }
    }

    /**
     * The phone line is shown with a 10dp top gap or collapsed, as with the location.
     */
    private fun telephoneTextContent() {
        println("profileImageUrl $profileImageUrl")
        if (telephoneString.isNotEmpty()) {
            telephoneTextTextView.text = "$telephoneString"
            telephoneTextLinearLayout.setPadding(
                0,
                helper.dpsToPixels(this, 10),
                0,
                0
            )
            telephoneTextLinearLayout.requestLayout()
        } else {
            telephoneTextTextView.text = "$telephoneString"
            telephoneTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            telephoneTextLinearLayout.setPadding(
                0, 0,
                0, 0
            )
            telephoneTextLinearLayout.requestLayout()
        }
    }

    /**
     * The fax line follows the same show-or-collapse pattern.
     */
    private fun faxTextContent() {
        println("faxString $faxString")
        if (faxString.isNotEmpty()) {
            faxTextTextView.text = "$faxString"
            faxTextLinearLayout.setPadding(
                0,
                helper.dpsToPixels(this, 10),
                0,
                0
            )
            faxTextLinearLayout.requestLayout()
        } else {
            faxTextTextView.text = "$faxString"
            faxTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            faxTextLinearLayout.setPadding(
                0, 0,
                0, 0
            )
            faxTextLinearLayout.requestLayout()
        }
    }

    /**
     * The email line follows the same show-or-collapse pattern.
     */
    private fun emailTextContent() {
        println("profileImageUrl $profileImageUrl")
        if (emailString.isNotEmpty()) {
            emailTextTextView.text = "$emailString"
            emailTextLinearLayout.setPadding(
                0,
                helper.dpsToPixels(this, 10),
                0,
                0
            )
            emailTextLinearLayout.requestLayout()
        } else {
            emailTextTextView.text = "$emailString"
            emailTextLinearLayout.layoutParams.height = mainConfig.zeroFloat
            emailTextLinearLayout.setPadding(
                0, 0,
                0, 0
            )
            emailTextLinearLayout.requestLayout()
        }
    }

    /**
     * Loads the content as an HTML fragment with a null base URL and UTF-8 encoding. JavaScript
     * and automatic window opening are enabled, and the custom clients are attached before
     * loading. The method always ends by running webViewRoleContent, so both blocks are processed
     * together.
     */
    private fun webViewContent() {
        println("webViewSpeakingContent $webViewSpeakingContent")
        if (webViewSpeakingContent.isNotEmpty()) {
            webViewSpeak?.settings?.javaScriptEnabled = true
            webViewSpeak?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webViewSpeak?.webViewClient = CustomWebViewClient(this@MitarbeiterDetailsActivity, webViewSpeak!!)
            webViewSpeak?.webChromeClient = CustomWebChromeClient(this@MitarbeiterDetailsActivity)
            webViewSpeak?.loadDataWithBaseURL(null,webViewSpeakingContent, "text/html", "UTF-8", null)
            // The transparent background lets the activity's background color show behind the
            // HTML.
            webViewSpeak?.setBackgroundColor(Color.TRANSPARENT)
            webViewSpeakingRelativeLayout.setPadding(
                0, helper.dpsToPixels(this, 15),
                0, 0
            )
            webViewSpeakingRelativeLayout.requestLayout()
        } else {
            // Empty content collapses the container to zero height and zero padding.
            webViewSpeakingRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            webViewSpeakingRelativeLayout.setPadding(
                0, 0,
                0, 0)
            webViewSpeakingRelativeLayout.requestLayout()
        }
        webViewRoleContent()
    }

    /**
     * Uses the same setup as the first block, but with 10dp of padding above and below instead of
     * 15dp on top only.
     */
    private fun webViewRoleContent() {
        println("webViewRoleContent $webViewRoleContent")
        if (webViewRoleContent.isNotEmpty()) {
            webViewRole?.settings?.javaScriptEnabled = true
            webViewRole?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webViewRole?.webViewClient = CustomWebViewClient(this@MitarbeiterDetailsActivity, webViewRole!!)
            webViewRole?.webChromeClient = CustomWebChromeClient(this@MitarbeiterDetailsActivity)
            webViewRole?.loadDataWithBaseURL(null, webViewRoleContent, "text/html", "UTF-8", null)
            webViewRole?.setBackgroundColor(Color.TRANSPARENT)
            webViewRoleRelativeLayout.setPadding(0, helper.dpsToPixels(this, 10), 0, helper.dpsToPixels(this, 10))
            webViewRoleRelativeLayout.requestLayout()
        } else {
            webViewRoleRelativeLayout.layoutParams.height = mainConfig.zeroFloat
            webViewRoleRelativeLayout.setPadding(
                0, 0,
                0, 0
            )
            webViewRoleRelativeLayout.requestLayout()
        }
    }

    /**
     * Builds the Data rows for the system insert screen. A phone row, an email row and a postal
     * row are always added, even with empty values; a photo row is added only once byteArray has
     * been set.
     */
    private fun addContactEntries() {
        val contactData = ArrayList<ContentValues>()
        val phoneContact = ContentValues()
        phoneContact.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        phoneContact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telephoneString)
        contactData.add(phoneContact)

        val emailContact = ContentValues()
        emailContact.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
        emailContact.put(ContactsContract.CommonDataKinds.Email.ADDRESS, emailString)
        contactData.add(emailContact)

        val addressContact = ContentValues()
        addressContact.put(
            ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
        )
        // The location string goes into the STREET column of the postal row and is also passed as
        // POSTAL below.
        addressContact.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, locationString)
        contactData.add(addressContact)

        if (::byteArray.isInitialized) {
            val imageValues = ContentValues()
            imageValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
            imageValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray)
            contactData.add(imageValues)
        }

        // The insert action opens the system contact editor prefilled with these values, and the
        // user saves from there.
        val contactIntent = Intent(
            ContactsContract.Intents.Insert.ACTION
        ).apply {
            type = ContactsContract.RawContacts.CONTENT_TYPE


            // The name is always built as last name, comma, first name; for example, it becomes
            // "X, " when the first name is empty.
            putExtra(ContactsContract.Intents.Insert.NAME, "$lastName, $firstName")
            putExtra(ContactsContract.Intents.Insert.COMPANY, "")
            putExtra(ContactsContract.Intents.Insert.JOB_TITLE, detailsPosition)
            putExtra(ContactsContract.Intents.Insert.POSTAL, locationString)
            putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData)
            // The editor is started in a new task and kept out of recents.
            flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        startActivity(contactIntent)
    }

    /**
     * Opens the dialer with ACTION_DIAL, which does not place the call. A number that contains
     * letters is cleaned first.
     */
    private fun callPhoneOnNumber() {
        val atLeastOneAlpha = telephoneString.matches(".*[a-zA-Z]+.*".toRegex());
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  $atLeastOneAlpha")
        if (atLeastOneAlpha) {
            // Dial only the first part that is not letters or colons, skipping a leading label
            val strArray = telephoneString.split("[a-zA-Z:]+\\s*".toRegex())
            // For example, "Tel: 0123 456" splits on "Tel: " into "" and "0123 456", giving "0123
            // 456". "0123 Fax: 789" splits into "0123 " and "789", giving "0123 ". If every piece
            // is blank, str is empty and the dialer opens with only "tel:".
            val str =strArray.firstOrNull { it.isNotBlank() } ?: ""
            // This loop only logs every piece; its str shadows the one selected above.
            for (str in strArray) {
                Log.e("str", "str  $str")
            }
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$str"))
            startActivity(dialIntent)
        } else {
            // A number without letters is passed unchanged.
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephoneString"))
            startActivity(dialIntent)
        }
    }

    /**
     * Only reached from the email button, and only for a non-empty address.
     */
    private fun openEmailComposer() {
        println("emailstgg $emailString")
        emailHelper.emailOpenInDefault(this, emailString)
    }

    /**
     * Gives each button fresh LayoutParams with MATCH_PARENT width and a 50dp height. The weight
     * 2f passed to the constructor is overwritten, so the first argument sets the phone button's
     * weight and the second sets the email button's.
     */
    private fun buttonsWeightInLayout(buttonFirst: Int, buttonSecond: Int) {
        var params =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                helper.dpsToPixels(this, 50), 2f
            )
        params.weight = buttonFirst.toFloat()
        phoneBtnLinearLayout.layoutParams = params
        params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            helper.dpsToPixels(this, 50), 2f
        )
        params.weight = buttonSecond.toFloat()
        emailBtnLinearLayout.layoutParams = params
    }

    /**
     * Stores the noEmailApp extra when present, and shows the dialog even when the extra is
     * missing.
     */
    private val noEmailAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noEmailApp")
            stringExtra?.let {
                noEmailString = it
            }
            showNoEmailAppErrorDialog()
            println("noEmailApp$stringExtra")
        }
    }

    /**
     * The dialog texts come from MainConfig. Failures of show(), for example after the activity
     * state has been saved, are caught and logged, so a late notification does not crash the
     * screen. The yes handler only resets noEmailString.
     */
    private fun showNoEmailAppErrorDialog() {

        val logoutDeleteDialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertEmailServicesTitle,
            mainConfig.alertEmailServicesMessage,
            mainConfig.emailServicesActionTitleOne,
            mainConfig.emailServicesActionTitleTwo,
            1
        )
        try {
            logoutDeleteDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace();
            Log.e("e", "${Unit}")
        }

        logoutDeleteDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                if (noEmailString == "noEmailApp") {
                    noEmailString = ""
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        });
    }

    /**
     * Stores the URL (empty if the isUrl extra is missing) and the marker, then shows the browser
     * dialog.
     */
    private val noBrowserAppFoundResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("noBrowserApp")
            (intent.getStringExtra("isUrl") ?: "").let {
                urlIn = it
            }
            stringExtra?.let {
                noBrowserString = it
            }
            showNoBrowserAppErrorDialog()
            println("noBrowserApp$stringExtra")
            println("urlIn$urlIn")
        }
    }

    /**
     * Confirming retries the URL with ACTION_VIEW in a new task. An ActivityNotFoundException is
     * caught and logged, and the marker is cleared in either case, so each notification allows one
     * retry.
     */
    private fun showNoBrowserAppErrorDialog() {

        val logoutDeleteDialog = CustomAlertDialogFragment.newInstance(
            mainConfig.alertBrowserServicesTitle,
            mainConfig.alertBrowserServicesMessage,
            mainConfig.browserServicesActionTitleOne,
            mainConfig.browserServicesActionTitleTwo,
            2
        )
        try {
            logoutDeleteDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace();
            Log.e("e", "${Unit}")
        }

        logoutDeleteDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                if (noBrowserString == "noBrowserApp") {
                    val viewIntentIn = Intent(Intent.ACTION_VIEW, Uri.parse(urlIn))
                    viewIntentIn.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        startActivity(viewIntentIn)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    noBrowserString = ""
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }
        });
    }

    /**
     * If both permissions are already granted, it goes straight to addContactEntries. Otherwise a
     * dialog explains the need first, and only its yes button triggers the system request for both
     * permissions at once.
     */
    private fun getContactsPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                applicationContext,
                WRITE_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            addContactEntries()
        } else {
            println("getLocationPermission: called 4")
            val logoutDeleteDialog = CustomAlertDialogFragment.newInstance(
                mainConfig.alertContactServicesTitle,
                mainConfig.alertContactServicesMessage,
                mainConfig.contactServicesActionTitleOne,
                mainConfig.contactServicesActionTitleTwo,
                2
            )
            try {
                logoutDeleteDialog.show(supportFragmentManager, "yesNoAlert")
            } catch (e: Exception) {
                e.printStackTrace();
                Log.e("e", "${Unit}")
            }

            logoutDeleteDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    val permissions = arrayOf(READ_CONTACTS, WRITE_CONTACTS)
                    ActivityCompat.requestPermissions(
                        this@MitarbeiterDetailsActivity,
                        permissions,
                        PERMISSIONS_REQUEST_WRITE_CONTACT
                    )
                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }
            });
        }
    }


    /**
     * Only request code 573 is handled, and an empty grantResults leaves nothing to do. Success is
     * decided by grantResults[0], the READ_CONTACTS result, because that permission is first in
     * the requested array.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        when (requestCode) {
            PERMISSIONS_REQUEST_WRITE_CONTACT -> {
                println("PERMISSIONS_REQUEST_WRITE_CONTACT")
                mContactPermissionsGranted = false
                when {
                    grantResults.isNotEmpty() -> {
                        when {
                            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                                println("onRequestPermissionsResult: permission granted")
                                mContactPermissionsGranted = true
                                addContactEntries()
                            }
                            else -> {
                                println("onRequestPermissionsResult: permission not granted")
                                mContactPermissionsGranted = false
                                // A permission counts as permanently denied when no rationale
                                // should be shown and it is still not granted. One such permission
                                // is enough to offer the settings snackbar.
                                var somePermissionsForeverDenied = false
                                permissions.forEach { permission ->

                                    // This will also return FALSE for both permissions at first attempt
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                                            this,
                                            permission
                                        )
                                    ) {
                                        println("denied  $permission")
                                    } else {
                                        if (ActivityCompat.checkSelfPermission(
                                                this,
                                                permission
                                            ) == PackageManager.PERMISSION_GRANTED
                                        ) {
                                            println("allowed  $permission")
                                        } else {
                                            // user has clicked on never ask again
                                            println("set to never ask again  $permission")
                                            somePermissionsForeverDenied = true
                                        }
                                    }
                                }
                                if (somePermissionsForeverDenied) {
                                    // Redirecting to the application settings for forever rejected
                                    // permissions is handled inside the snackbar's action.
                                    println("somePermissionsForeverDenied")
                                    // The snackbar's action sets the settings flag and opens this
                                    // app's details page in the system settings. onResume
                                    // completes the contact insert if the user returns with both
                                    // permissions granted.
                                    Snackbar
                                        .make(
                                            mainTopCoordinatorLayout,
                                            mainConfig.snackbarContactMessage,
                                            Snackbar.LENGTH_LONG
                                        )
                                        .setAction(mainConfig.snackbarContactBtnTitle) {
                                            goToSettingsFlagForContact = true
                                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                                            intent.data = Uri.parse("package:" + this@MitarbeiterDetailsActivity.packageName)
                                            intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                                            this@MitarbeiterDetailsActivity.startActivity(intent)
                                        }
                                        .apply {
                                            val snackBarView: View = view
                                            val tv = snackBarView
                                                .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                                            // The text view is found by the material library's
                                            // snackbar_text id, so long messages can span
                                            // mainConfig.maxLinesSnackBar lines.
                                            tv.maxLines = mainConfig.maxLinesSnackBar
                                            setCallback(MitarbeiterDetailsActivityOnRequestPermissionsResultClosure())
                                            show()
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the return from the settings page. The flag is cleared first so the check runs only
     * once per trip, and both permissions are checked again, because the user may have granted
     * only one.
     */
    override fun onResume() {
        super.onResume()
        println("mit onResume")
        if (goToSettingsFlagForContact) {
            goToSettingsFlagForContact = false;
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    applicationContext,
                    WRITE_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                addContactEntries()
            } else {
                println("nop permission")
            }
        }
    }

    /**
     * Removes both observers registered in initView, so the receivers no longer reach this
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        println("mit onDestroy")
        NotificationCenter.removeObserver(this, noEmailAppFoundResponseReceiver)
        NotificationCenter.removeObserver(this, noBrowserAppFoundResponseReceiver)
    }
}
