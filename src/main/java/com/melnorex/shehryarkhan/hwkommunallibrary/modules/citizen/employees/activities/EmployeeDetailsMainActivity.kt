/*
 * Shows the details of one employee. onCreate reads the fetch URL, the dashboard entities and the
 * title from the intent extras, then styles the background image and the toolbar and shows a
 * spinner. jsonEmployeeDetails then downloads JSON with OkHttp on a background thread. The parsed
 * singleItem becomes an ordered list of EmployeeBlockObjectModel rows, each tagged with a TYPE_*
 * view type, which EmployeeDetailsListAdapter renders; tapping a service or organisation row opens
 * that screen and forwards the same dashboard extras. Phone, email and contact taps come back
 * through onItemClickDash, and adding a contact needs employeeDetailsItem from a finished fetch
 * plus both contact permissions.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DoAsync
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.adapter.EmployeeDetailsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model.EmployeeBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model.EmployeeSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model.EmployeesDetailsDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsInterface.IClickItemListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implementing IClickItemListen lets the adapter report its button taps back through
 * onItemClickDash, because setClickItem is called with this activity once the list is built.
 */
@Suppress("UNUSED_VARIABLE")
class EmployeeDetailsMainActivity : BaseActivityOrientation(), IClickItemListen {

    /**
     * Receives the background colour in initView and anchors the Snackbar shown after contact
     * permissions are denied for good.
     */
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    /**
     * Assigned only inside the UI block that runs after a successful parse, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: EmployeeDetailsListAdapter
    private lateinit var employeeDetailsRecyclerView: RecyclerView
    /**
     * The TYPE_* values are written into each row's viewType when the list is built, and
     * onItemClick compares against them. TYPE_SERVICES (8) and TYPE_ORGANISATION (9) are the only
     * ones that navigate from a row tap.
     */
    var TYPE_TOP_IMAGE = 0
        private set
    val TYPE_TITLE_DETAILS = 1
    val TYPE_MAJOR_BUTTON = 2
    val TYPE_CONTACT_BUTTON = 3
    val TYPE_INFORMATION_LABELS = 4
    val TYPE_SPEAKING_WEBVIEW = 5
    val TYPE_RESPONSIBILITIES_WEBVIEW = 6
    val TYPE_HEADER_TITLE = 7
    val TYPE_SERVICES = 8
    val TYPE_ORGANISATION = 9
    /**
     * Shared between the network callback, which fills it, and the adapter and onItemClick, which
     * read it; index n here is RecyclerView position n.
     */
    private var employeeBlockObjectModel: MutableList<EmployeeBlockObjectModel> = ArrayList()
    /**
     * PNG bytes for the contact photo. addContactEntries checks isInitialized before reading it,
     * so a contact can still be inserted without a photo row.
     */
    lateinit var byteArray: ByteArray
    private var navigationTitle = ""
    /**
     * Recycled right after it is compressed into byteArray, so it must not be drawn again after
     * that.
     */
    lateinit var profileImageBitmap: Bitmap
    /**
     * Created and shown in progressLoadingView. It is dismissed on fetch failure, on either button
     * of the internet error dialog, or 400 ms after the list appears.
     */
    private var hud: KProgressHUD? = null
    /**
     * Read from the DASHBOARD_ITEM extra and forwarded to the next screens. It is dereferenced
     * with !! for the title fallback and for choosing the adapter constructor, so those paths need
     * the extra.
     */
    private var dashboardItem: DashboardEntity? = null
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Base URL from the EMPLOYEE_SINGLE_ITEM_URL extra; onCreate appends the baseColor parameter
     * before fetching.
     */
    private var fetchUrlIndex = ""
    /**
     * The singleItem of the latest parsed response, kept for building the contact and its photo
     * after the list is shown.
     */
    private var employeeDetailsItem: EmployeeSingleItemEntity? = null
    private lateinit var noItemsFetchedTextView: TextView
    /**
     * Filled from GlobalApplication.employeeTintColor only when DASHBOARD_ITEM is present;
     * otherwise it stays empty, and the fetch URL carries an empty baseColor value.
     */
    private var tintColorHex = ""
    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()
    private val emailHelper = EmailComposer()
    /**
     * Set when the Snackbar action opens the app settings; onResume consumes it once to retry
     * adding the contact.
     */
    private var goToSettingsFlagForContact = false
    /**
     * Screen size in pixels, measured by screenSize before the fetch and copied into the top image
     * row.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var mContactPermissionsGranted: Boolean = false
    /**
     * One client for this screen: 10 s connect and write timeouts, a 30 s read timeout, and a
     * retry on connection failure. The interceptor adds the X-App-Version header to every request
     * sent through it.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .addHeader("X-App-Version", mainConfig.appFrameVersion)
                .build()
            chain.proceed(request)
        }
        .build()
    /**
     * Shows the decorative background; onCreate picks its drawable, size and margins from the
     * microsite item or from GlobalApplication.
     */
    lateinit var backgroundImageView: ImageView
    /**
     * Optional entity; when present it supplies the background image, its layout numbers and the
     * background colour, and it is forwarded to the service and organisation screens.
     */
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null


    /**
     * Order matters here. The extras are read first because the background and initView both
     * branch on dashboardMicrositeItem. screenSize runs before the fetch because the response
     * handler copies screenWidth and screenHeight into the top image row. progressLoadingView
     * shows the spinner before the request is queued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.employee_details_main_activity)

        // The extra is cast with as String, so a value of any other type throws
        // ClassCastException; a missing one leaves fetchUrlIndex empty.
        if (intent.extras?.get(EMPLOYEE_SINGLE_ITEM_URL) != null) {
            fetchUrlIndex = intent.extras?.get(EMPLOYEE_SINGLE_ITEM_URL) as String
            Log.e("fetchUrlIndexdf", "$fetchUrlIndex ${this.javaClass.name}")

        } else {

            Log.e("fetchUrlIndex", "null ${this.javaClass.name}")

        }
        // tintColorHex is only set on this path, so without DASHBOARD_ITEM the later baseColor
        // parameter has no value.
        if (intent.extras?.get("DASHBOARD_ITEM") != null) {
            dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem!!.navTitle} ${this.javaClass.name}")
            tintColorHex = GlobalApplication.employeeTintColor

        } else {
            Log.e("dashboardItem", "null ${this.javaClass.name}")

        }
        // Looked up before the branches below, since both resize and re-anchor this view.
        backgroundImageView = findViewById(R.id.employee_details_activity_background_imageView)


        // Kept only so it can be forwarded in the service and organisation intents.
        if (intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") != null) {
            dashboardSubSingleItem =
                intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM") as SubmodulesEntity
            Log.e(
                "dashboardSubSingleItem",
                "${dashboardSubSingleItem!!.navTitle} ${this.javaClass.name}"
            )

        } else {
            Log.e("dashboardItem", "null ${this.javaClass.name}")

        }

        // Microsite path: the drawable name, size and margins all come from the microsite item,
        // and each numeric field is converted with toInt before use.
        if (intent.extras?.get("DASHBOARD_MICROSITE_ITEM") != null) {
            dashboardMicrositeItem =
                intent.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity
            Log.e("DASHBOARD_MICROSITE_ITEM", "")
            Log.e("IAmMicrosite", "${dashboardMicrositeItem!!.title}${this.javaClass.name}")
            //init background image
            val iconImage = getIdFromRes(
                "drawable",
                this,
                dashboardMicrositeItem!!.backgroundImageNameOnlyDetails
            )
            // getIdFromRes falls back to dummy_empty, so a drawable name that cannot be found
            // still yields a valid id here.
            val drawable = resources.getDrawable(iconImage)
            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()
            // The layout params are cast to MarginLayoutParams so height and width can be set in
            // pixels. Reassigning them and calling requestLayout makes the new size take effect.
            val mlp = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            mlp.height = dashboardMicrositeItem?.detailsViewBackgroundImageHeightConstant!!.toInt()
            mlp.width =
                dashboardMicrositeItem?.detailsViewBackgroundImageWidthConstant!!.toInt()
            backgroundImageView.layoutParams = mlp
            backgroundImageView.requestLayout()
            val background_image_constraint =
                findViewById<ConstraintLayout>(R.id.employee_details_background_image_constraintLayout)
            // clone copies the constraints the layout already has. The two connect calls then
            // replace only the END and BOTTOM anchors with the given margins, and applyTo writes
            // the set back. For example, a right constraint value of 16 places the image 16 px
            // from the parent's end edge.
            val constraintSet = ConstraintSet()
            constraintSet.clone(background_image_constraint)
            constraintSet.connect(
                backgroundImageView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                dashboardMicrositeItem?.detailsViewBackgroundImageRightConstraint!!.toInt()
            )
            constraintSet.connect(
                backgroundImageView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                dashboardMicrositeItem?.detailsViewBackgroundImageBottomConstraint!!.toInt()
            )
            constraintSet.applyTo(background_image_constraint)
            background_image_constraint.requestLayout()
        } else {
            // Same steps as the microsite branch, but the drawable name, size and margins come
            // from the GlobalApplication layout-wide values.
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
            //init background image
            val iconImageLayout = getIdFromRes(
                "drawable",
                this,
                GlobalApplication.backgroundImageNameOnlyDetailsLayout
            )
            val drawableLayout = resources.getDrawable(iconImageLayout)
            backgroundImageView.setImageDrawable(drawableLayout)
            backgroundImageView.requestLayout()
            val mlpLayout = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            mlpLayout.height =
                GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            mlpLayout.width =
                GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()
            backgroundImageView.layoutParams = mlpLayout
            backgroundImageView.requestLayout()
            val background_image_constraintLayout =
                findViewById<ConstraintLayout>(R.id.employee_details_background_image_constraintLayout)
            val constraintSetLayout = ConstraintSet()
            constraintSetLayout.clone(background_image_constraintLayout)
            constraintSetLayout.connect(
                backgroundImageView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt()
            )
            constraintSetLayout.connect(
                backgroundImageView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt()
            )
            constraintSetLayout.applyTo(background_image_constraintLayout)
            background_image_constraintLayout.requestLayout()
        }

        // An explicit NAVIGATION_TITLE extra wins; otherwise the title comes from
        // dashboardItem.navTitle, which needs DASHBOARD_ITEM to be present.
        if (intent.extras?.get(NAVIGATION_TITLE) != null) {
            navigationTitle = intent.extras?.get(NAVIGATION_TITLE) as String

        } else {

            navigationTitle = dashboardItem!!.navTitle
            Log.e("navigationTitle is null", "${this.javaClass.name}")

        }
        // Example: tintColorHex "#1A2B3C" becomes "1A2B3C", and a base ending in ?id=5 becomes
        // ?id=5&baseColor=1A2B3C. The parameter is joined with "&", so fetchUrlIndex must already
        // carry a query part.
        val colorString = tintColorHex.replace("#", "")
        val fetchUrl = "$fetchUrlIndex&baseColor=$colorString"
        Log.e("fetchUrl", fetchUrl)
        screenSize()
        progressLoadingView()
        initView()
        // The container starts disabled and fully transparent, which hides the list until the
        // delayed runnable in the response handler sets alpha to 1. The empty refresh listener
        // means a refresh gesture would do nothing.
        swipeToRefreshLayout = findViewById(R.id.employee_details_swipeContainer)
        swipeToRefreshLayout.isEnabled = false
        swipeToRefreshLayout.setOnRefreshListener { }
        swipeToRefreshLayout.alpha = 0f
        // Both callbacks run on the OkHttp callback thread. On success the contact photo bytes are
        // prepared right away; on failure only the spinner is dismissed.
        jsonEmployeeDetails(fetchUrl, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(data: String) {
                Log.e("onSuccesserw", data)
                bitmapProfileImageForContactAdd()
            }

            override fun onFailure(titleMessage: String, message: String) {
                Log.e("onFailure", message)
                if (hud != null) {
                    hud!!.dismiss()
                }
            }
        })
    }

    /**
     * Reads the default display's metrics into pixel counts that later size the top image row.
     */
    private fun screenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
    }

    /**
     * Resolves a resource id by its name, type and package. getIdentifier returns 0 when nothing
     * matches, so the dummy_empty drawable is returned instead, and a RuntimeException gives the
     * same fallback. Example: a name with no matching drawable yields 0, so the result is
     * dummy_empty.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        try {
            val id = context.resources.getIdentifier(name, defType, context.packageName)
            return if (id == 0) {
                val fallback = R.drawable.dummy_empty
                Log.e("NotFound", "getIdFromRes")
                fallback
            } else {
                Log.e("found", "getIdFromRes")
                id
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            val fallback: Int = R.drawable.dummy_empty
            return fallback
        }

    }

    override fun onDestroy() {

        super.onDestroy()
    }

    /**
     * Binds the views, sets the screen background, configures the RecyclerView and the toolbar,
     * and installs the row tap handling. It must run after the extras are read, because the
     * background colour depends on dashboardMicrositeItem.
     */
    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.employee_details_toolbar)
        employeeDetailsRecyclerView = findViewById(R.id.employee_details_RecyclerView)
        noItemsFetchedTextView = findViewById(R.id.employee_details_no_data_item_textView)
        val transparentDrawable =
            ContextCompat.getDrawable(this, android.R.color.transparent)
        mainTopCoordinatorLayout =
            findViewById(R.id.employee_details_activity_coordinatorLayout)
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the colour
        // strings must be in a form such as "#RRGGBB". The RecyclerView is made transparent so
        // that the coordinator's colour shows behind the rows.
        if (dashboardMicrositeItem != null) {
            mainTopCoordinatorLayout.setBackgroundColor(
                Color.parseColor(
                    dashboardMicrositeItem!!.detailViewBackgroundColor
                )
            )
            employeeDetailsRecyclerView.setBackground(transparentDrawable)
        } else {
            mainTopCoordinatorLayout.setBackgroundColor(
                Color.parseColor(
                    GlobalApplication.detailViewBackgroundColorLayout
                )
            )
            employeeDetailsRecyclerView.setBackground(transparentDrawable)
            Log.e("microsite is null", " ${this.javaClass.name}")
        }

        Log.e("microNavTitl", "micrositenavigationTitle:$navigationTitle")
        val recyclerViewDecorator =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        var mDivider =
            ContextCompat.getDrawable(this, R.drawable.item_divider_shape)
        recyclerViewDecorator.setDrawable(mDivider!!)
        // The item view cache keeps up to 50 off-screen rows bound, so scrolling back does not
        // rebind them.
        employeeDetailsRecyclerView.layoutManager =
            NewsCustomLinearLayoutManager(this)
        employeeDetailsRecyclerView.setHasFixedSize(true)
        employeeDetailsRecyclerView.setHasFixedSize(true)

        employeeDetailsRecyclerView.setItemViewCacheSize(50)
        noItemsFetchedTextView.visibility = View.GONE
        val moreItemSwipeToRefreshLayout =
            findViewById<SwipeRefreshLayout>(R.id.employee_details_swipeContainer)
        moreItemSwipeToRefreshLayout.isEnabled = false
         // Makes the toolbar the action bar with an up arrow that goes back.
         setSupportActionBar(toolbar)
         val actionBar = supportActionBar
         if (actionBar != null) {
             setSupportActionBar(toolbar)
             actionBar.setDisplayHomeAsUpEnabled(true)

             actionBar.setDisplayShowHomeEnabled(true)
         }

         toolbar.setNavigationOnClickListener {
             onBackPressed()
         }

        // The second setup also turns the title and subtitle black and shows navigationTitle. The
        // setNavigationOnClickListener call that comes last is the one in effect.
        setSupportActionBar(toolbar)
        val actionBar1 = supportActionBar
        if (actionBar1 != null) {
            setSupportActionBar(toolbar)
            actionBar1.setDisplayHomeAsUpEnabled(true)

            actionBar1.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            actionBar1.title = navigationTitle

        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // SRC_ATOP keeps the arrow's shape and replaces its colours with the employee tint; a null
        // navigation icon is skipped.
        val upArrow = toolbar.navigationIcon
        upArrow?.setColorFilter(
            Color.parseColor(
                GlobalApplication.employeeTintColor
            ), PorterDuff.Mode.SRC_ATOP
        )
        //recycler clicks
        employeeDetailsRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(this,
                employeeDetailsRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    // position indexes employeeBlockObjectModel directly. Only service and
                    // organisation rows start a new screen, and for those rows details holds the
                    // url taken from the response entry; the other row types report their buttons
                    // through onItemClickDash instead.
                    override fun onItemClick(view: View, position: Int) {
                        Log.e(
                            "toast reform",
                            "$position. item clicked. ${this.javaClass.name}"
                        )
                        val employeeFetchBlockList = employeeBlockObjectModel[position]
                        println("Number too lowwdqw${employeeFetchBlockList.titleText} , ${employeeFetchBlockList.viewType}")
                        if (employeeFetchBlockList.viewType == TYPE_SERVICES) {
                            Log.e("TYPE_SERVICESUrl", " ${employeeFetchBlockList.details}")
                            val intent =
                                Intent(
                                    this@EmployeeDetailsMainActivity,
                                    ServiceDetailsMainActivity::class.java
                                )
                            // The global service tint is set before launching, so the next screen
                            // uses the employee colour.
                            GlobalApplication.servicesTintColor =
                                GlobalApplication.employeeTintColor
                            // The url is passed under the key that the service screen reads,
                            // together with the services title and whatever dashboard entities
                            // this screen received.
                            intent.putExtra("SERVICES_SINGLE_ITEM_URL", employeeFetchBlockList.details as String)
                            val navTitleIntent = mainConfig.titleServices

                            intent.putExtra(NAVIGATION_TITLE, navTitleIntent as String)
                            if (dashboardSubSingleItem != null) {
                                intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                            }
                            intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                            if (dashboardMicrositeItem != null) {
                                intent.putExtra(
                                    "DASHBOARD_MICROSITE_ITEM",
                                    dashboardMicrositeItem as Serializable
                                )
                            } else {
                                Log.e("microsite is null", " ${this.javaClass.name}")
                            }
                            startActivity(intent)
                        } else if (employeeFetchBlockList.viewType == TYPE_ORGANISATION) {
                            Log.e(
                                "TYPE_ORGANISATIONClickedTopUrl",
                                " ${employeeFetchBlockList.details}"
                            )
                            val intent =
                                Intent(
                                    this@EmployeeDetailsMainActivity,
                                    OrganisationDetailsMainActivity::class.java
                                )
                            // The organisation tint and global title are set before launching. The
                            // fetch URL extra is added only when the row has a non-empty url.
                            GlobalApplication.organisationTintColor =
                                GlobalApplication.employeeTintColor
                            GlobalApplication.organisationGlobalTitle =
                                mainConfig.titleOrganisations
                            val navTitleIntent = mainConfig.titleOrganisations
                            intent.putExtra(NAVIGATION_TITLE, navTitleIntent as String)
                            if (employeeFetchBlockList.details.isNotEmpty()) {
                                intent.putExtra(
                                    ORGANISATION_FETCH_URL,
                                    employeeFetchBlockList.details as Serializable
                                )
                            }
                            if (dashboardSubSingleItem != null) {
                                intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                            }
                            intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                            if (dashboardMicrositeItem != null) {
                                intent.putExtra(
                                    "DASHBOARD_MICROSITE_ITEM",
                                    dashboardMicrositeItem as Serializable
                                )
                            } else {
                                Log.e("microsite is null", " ${this.javaClass.name}")
                            }
                            startActivity(intent)
                        }
                        // Only prints a message for the tapped position; it has no effect on
                        // navigation.
                        when (position) {
                            0 -> {}
                            1 -> println("Number too lowwdqw")
                            2 -> println("Number too low")
                            3 -> println("Number correct")
                            4 -> println("Number too high, but acceptable")
                            else -> println("Number too high")
                        }
                    }

                    // Long presses only print and do nothing else.
                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }
                })
        )
    }

    /**
     * Builds a spinning, user-cancellable HUD that dims the screen behind it by 0.8 and shows it
     * immediately; hud is non-null from here on.
     */
    private fun progressLoadingView() {

        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.8f)

        hud!!.show()
    }

    /**
     * Queues a GET for detailsUrl without blocking. The response is parsed on the OkHttp thread,
     * the rows are built there, and only the adapter and view changes are posted to the UI thread
     * through runOnUiThread.
     */
    private fun jsonEmployeeDetails(
        detailsUrl: String,
        handler: DatabaseService.ResultHandler<String>
    ) {
        val request = Request.Builder()
            .addHeader("X-App-Version", mainConfig.appFrameVersion)
            .url(detailsUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body can be read as a string only once; a null body skips all handling, so
                // the spinner stays until the user cancels it.
                val responseData = response.body?.string()
                if (responseData != null) {
                    val gson = GsonBuilder().create()
                    if (gson != null) {
                        //Now lets convert JSON to Java Object
                        try {
                            // A body starting with "<" is treated as a markup error page rather
                            // than JSON. It shows the server error dialog and reports failure,
                            // which dismisses the spinner.
                            if (responseData.startsWith("<")) {
                                config.showCustomDialogForServerError(this@EmployeeDetailsMainActivity)
                                handler.onFailure("failed", "doubleFailed")
                            } else {
                                // Gson maps the body onto EmployeesDetailsDataModel; the null
                                // check covers the case where fromJson returns null for an empty
                                // body.
                                val jsonEmployeeResponse = gson.fromJson(
                                    responseData,
                                    EmployeesDetailsDataModel::class.java
                                )
                                if (jsonEmployeeResponse != null) {
                                    Log.e("detailsFeed", " $jsonEmployeeResponse")
                                    employeeDetailsItem = jsonEmployeeResponse.singleItem
                                    // The list is cleared first so a second fetch does not append
                                    // duplicates. Rows are built in a fixed order: top image,
                                    // title, major button, contact button, information labels,
                                    // speaking, responsibilities, services, organisations, and a
                                    // final header. Example: bild empty, telefon "123" and
                                    // everything else empty, with no services or organisations,
                                    // gives title, major button, contact button, information
                                    // labels and the final header, which is 5 rows.
                                    employeeBlockObjectModel.clear()
                                    val topEmployeeDetailsList: MutableList<EmployeeBlockObjectModel> =
                                        ArrayList()
                                    if (jsonEmployeeResponse.singleItem.bild != "") {
                                        val employeeDetailsItemsList =
                                            EmployeeBlockObjectModel(
                                                jsonEmployeeResponse.singleItem.titel,
                                                jsonEmployeeResponse.singleItem.bild,
                                                TYPE_TOP_IMAGE
                                            )
                                        // The screen size travels with the top image row so the
                                        // adapter can scale the image.
                                        employeeDetailsItemsList.screenWidth =
                                            this@EmployeeDetailsMainActivity.screenWidth
                                        employeeDetailsItemsList.screenHeight =
                                            this@EmployeeDetailsMainActivity.screenHeight
                                        topEmployeeDetailsList.add(employeeDetailsItemsList)
                                    } else {
                                        Log.e("topImageUrlEmpty", "topImageUrlEmpty")
                                    }
                                    // The title row is always added, with vorname and nachname in
                                    // its two text slots and the position set separately.
                                    val employeeDetailsItemsList =
                                        EmployeeBlockObjectModel(jsonEmployeeResponse.singleItem.vorname, jsonEmployeeResponse.singleItem.nachname, TYPE_TITLE_DETAILS)
                                    employeeDetailsItemsList.position = jsonEmployeeResponse.singleItem.position
                                    topEmployeeDetailsList.add(employeeDetailsItemsList)
                                    // The major button row and the contact button row each need
                                    // telefon or email to be non-empty; both carry the same two
                                    // values.
                                    if (jsonEmployeeResponse.singleItem.telefon == "" && jsonEmployeeResponse.singleItem.email == "") {
                                        Log.e("NotelefoneSec", "Exists")
                                    } else {
                                        topEmployeeDetailsList.add(
                                            EmployeeBlockObjectModel(jsonEmployeeResponse.singleItem.telefon, jsonEmployeeResponse.singleItem.email, TYPE_MAJOR_BUTTON)
                                        )
                                    }
                                    if (jsonEmployeeResponse.singleItem.telefon == "" && jsonEmployeeResponse.singleItem.email == "") {
                                        Log.e("NoContactSec", "Exists")
                                    } else {
                                        topEmployeeDetailsList.add(
                                            EmployeeBlockObjectModel(jsonEmployeeResponse.singleItem.telefon, jsonEmployeeResponse.singleItem.email, TYPE_CONTACT_BUTTON)
                                        )
                                    }
                                    // The information row is skipped only when gebaeude, telefon,
                                    // fax and email are all empty; building and fax ride along as
                                    // extra fields.
                                    if (jsonEmployeeResponse.singleItem.gebaeude == "" && jsonEmployeeResponse.singleItem.telefon == "" && jsonEmployeeResponse.singleItem.fax == "" && jsonEmployeeResponse.singleItem.email == "") {
                                        Log.e("NoInfoLabel", "Exists")
                                    } else {
                                        val phoneBlock =
                                            EmployeeBlockObjectModel(
                                                jsonEmployeeResponse.singleItem.telefon,
                                                jsonEmployeeResponse.singleItem.email,
                                                TYPE_INFORMATION_LABELS
                                            )
                                        phoneBlock.buildingString = jsonEmployeeResponse.singleItem.gebaeude
                                        phoneBlock.faxString = jsonEmployeeResponse.singleItem.fax
                                        topEmployeeDetailsList.add(phoneBlock)
                                    }
                                    // Each text row is added only when its content is non-empty,
                                    // and its heading is taken from mainConfig.
                                    if (jsonEmployeeResponse.singleItem.sprechzeiten == "") {
                                        Log.e("NoSpeaking", "Exists")
                                    } else {
                                        val readMoreBlock =
                                            EmployeeBlockObjectModel(
                                                mainConfig.titleSpeaking,
                                                jsonEmployeeResponse.singleItem.sprechzeiten,
                                                TYPE_SPEAKING_WEBVIEW
                                            )
                                        topEmployeeDetailsList.add(readMoreBlock)
                                    }
                                    if (jsonEmployeeResponse.singleItem.zustaendigkeit == "") {
                                        Log.e("NoRoles", "Exists")
                                    } else {
                                        val readMoreBlock =
                                            EmployeeBlockObjectModel(
                                                mainConfig.titleResponsibilities,
                                                jsonEmployeeResponse.singleItem.zustaendigkeit,
                                                TYPE_RESPONSIBILITIES_WEBVIEW
                                            )
                                        topEmployeeDetailsList.add(readMoreBlock)
                                    }
                                    // A null list and an empty list both add nothing. Otherwise a
                                    // services header is added, followed by one TYPE_SERVICES row
                                    // per entry whose bezeichnung is non-empty; entries with an
                                    // empty name are skipped.
                                    if (jsonEmployeeResponse.singleItem.leistungenEntity == null) {
                                        Log.e("ServiceIS", "Null")
                                    } else if (jsonEmployeeResponse.singleItem.leistungenEntity
                                            .size == 0
                                    ) {
                                        Log.e("NoService", "Exists")
                                    } else {
                                        Log.e("foundService", "Exists")

                                        topEmployeeDetailsList.add(
                                            EmployeeBlockObjectModel(
                                                mainConfig.secTitleServices,
                                                "details",
                                                TYPE_HEADER_TITLE
                                            )
                                        )
                                        for (i in jsonEmployeeResponse.singleItem.leistungenEntity) {
                                            if (i!!.bezeichnung != "") {
                                                val topFetchObjectBlock =
                                                    EmployeeBlockObjectModel(
                                                        i.bezeichnung,
                                                        i.url,
                                                        TYPE_SERVICES
                                                    )
                                                // Rows built from this screen are never marked as
                                                // online processes.
                                                topFetchObjectBlock.servicesOnlineProcess = false
                                                topEmployeeDetailsList.add(topFetchObjectBlock)
                                                println("servicesObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("servicesObjectBlockObjectEmptyyyyyyyy")
                                            }
                                        }
                                    }

                                    // Same rule as the services block. Each organisation row also
                                    // carries the street, house number, postcode and place for the
                                    // adapter to show.
                                    if (jsonEmployeeResponse.singleItem.organisationseinheitenEntity == null) {
                                        Log.e("organiseIS", "Null")
                                    } else if (jsonEmployeeResponse.singleItem.organisationseinheitenEntity
                                            .size == 0
                                    ) {
                                        Log.e("NoOrganis", "Exists")
                                    } else {
                                        Log.e("foundOrganis", "Exists")
                                        println("organisationObjectrerrerrr")

                                        topEmployeeDetailsList.add(
                                            EmployeeBlockObjectModel(
                                                mainConfig.secTitleOrganisation,
                                                "details",
                                                TYPE_HEADER_TITLE
                                            )
                                        )
                                        for (i in jsonEmployeeResponse.singleItem.organisationseinheitenEntity) {
                                            if (i!!.bezeichnung != "") {
                                                val topFetchObjectBlock1 =
                                                    EmployeeBlockObjectModel(
                                                        i.bezeichnung,
                                                        i.url,
                                                        TYPE_ORGANISATION
                                                    )
                                                topFetchObjectBlock1.organisationModuleStreet = i.strasse
                                                topFetchObjectBlock1.organisationModuleHouseNumber = i.hausnummer
                                                topFetchObjectBlock1.organisationModulePost = i.plz
                                                topFetchObjectBlock1.organisationModulePlace = i.ort
                                                topEmployeeDetailsList.add(topFetchObjectBlock1)
                                                println("organisationObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("organisationObjectBlockObjectEmptyyyyyyyy")
                                            }
                                        }
                                    }

                                    // Both outcomes of the match append the same untitled
                                    // TYPE_HEADER_TITLE row with "details", so the list always
                                    // ends with one; only the log message differs.
                                    val blockMatchesFilter =
                                        EmployeeDetailsMainActivityJsonEmployeeDetailsOnResponseClosure1x1(this@EmployeeDetailsMainActivity)
                                    if (topEmployeeDetailsList.stream()
                                            .anyMatch { blockMatchesFilter(it) }
                                    ) {
                                        Log.e("anyMatchFound", " ${topEmployeeDetailsList.size}")
                                        topEmployeeDetailsList.add(
                                            EmployeeBlockObjectModel(
                                                "",
                                                "details",
                                                TYPE_HEADER_TITLE
                                            )
                                        )

                                    } else {
                                        topEmployeeDetailsList.add(
                                            EmployeeBlockObjectModel(
                                                "",
                                                "details",
                                                TYPE_HEADER_TITLE
                                            )
                                        )
                                        Log.e("anyMatchNotFound", " ${topEmployeeDetailsList.size}")
                                    }

                                    // Rows reach the shared list only after the whole temporary
                                    // list is built.
                                    for (newsObj in topEmployeeDetailsList) {
                                        employeeBlockObjectModel.add(newsObj)
                                    }

                                    // onSuccess is called here on the network thread before the UI
                                    // block below runs, so the contact photo work can start before
                                    // the adapter exists.
                                    handler.onSuccess("employee21")
                                    runOnUiThread {
                                        Log.e("profileImage", " ${jsonEmployeeResponse.singleItem.bild}")
                                        // dashboardItem.microsite selects the constructor that
                                        // also receives dashboardMicrositeItem, which can still be
                                        // null if that extra was absent.
                                        if (dashboardItem!!.microsite) {
                                            Log.e("sizeBeforeMicro", " ${employeeBlockObjectModel.size}")
                                            adapter = EmployeeDetailsListAdapter(
                                                employeeDetailsRecyclerView,
                                                this@EmployeeDetailsMainActivity,
                                                employeeBlockObjectModel,
                                                dashboardItem,
                                                dashboardMicrositeItem
                                            )
                                        } else {
                                            Log.e("sizeBefore", " ${employeeBlockObjectModel.size}")
                                            adapter = EmployeeDetailsListAdapter(
                                                employeeDetailsRecyclerView,
                                                this@EmployeeDetailsMainActivity,
                                                employeeBlockObjectModel,
                                                dashboardItem
                                            )
                                        }

                                        // Registering this activity routes the adapter's phone,
                                        // email and contact taps to onItemClickDash.
                                        adapter.setClickItem(this@EmployeeDetailsMainActivity)
                                        employeeDetailsRecyclerView.adapter = adapter
                                        // An empty vorname is taken to mean nothing was found and
                                        // shows the no-items text; the swipe container stays
                                        // disabled either way.
                                        if (jsonEmployeeResponse.singleItem.vorname.isEmpty()) {
                                            findViewById<SwipeRefreshLayout>(R.id.employee_details_swipeContainer).isEnabled =
                                                false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            findViewById<SwipeRefreshLayout>(R.id.employee_details_swipeContainer).isEnabled =
                                                false
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }
                                        // After 400 ms the hidden container becomes visible and
                                        // the spinner is dismissed. Handler() is created inside
                                        // runOnUiThread here, so it posts to the main looper.
                                        val runnable = Runnable {
                                            runOnUiThread {
                                                swipeToRefreshLayout.alpha = 1f
                                                if (hud != null) {
                                                    hud!!.dismiss()
                                                }
                                            }
                                        }
                                        Handler().postDelayed(runnable, 400)
                                    }

                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            handler.onFailure("failed", "doubleFailed")
                            showInternetErrorDialog()
                            e.printStackTrace()
                        } catch (ex: JsonSyntaxException) {
                            showInternetErrorDialog()
                            ex.printStackTrace()
                        }

                    }
                }
            }

            // Network-level failures such as timeouts or no connection only show the dialog, whose
            // buttons dismiss the spinner.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
            }
        })
    }

    /**
     * Opens the system contact insert screen prefilled from employeeDetailsItem, where the user
     * confirms the contact. Data rows are added for the phone, the email, a postal street taken
     * from gebaeude, and a photo only when byteArray is ready. The name is nachname, comma,
     * vorname, so nachname "X" with vorname "Y" gives "X, Y". employeeDetailsItem is dereferenced
     * with !!, so this must not run before a fetch has been parsed.
     */
    private fun addContactEntries() {
        val contactData = ArrayList<ContentValues>()
        val phoneRow = ContentValues()
        phoneRow.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        )
        phoneRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, employeeDetailsItem!!.telefon)
        contactData.add(phoneRow)

        val emailRow = ContentValues()
        emailRow.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        )
        emailRow.put(ContactsContract.CommonDataKinds.Email.DATA, employeeDetailsItem!!.email)
        contactData.add(emailRow)

        val postalRow = ContentValues()
        postalRow.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
        )
        postalRow.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, employeeDetailsItem!!.gebaeude)
        contactData.add(postalRow)

        val profileRow = ContentValues()
        profileRow.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
        )
        if (::byteArray.isInitialized) {
            profileRow.put(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray)
            contactData.add(profileRow)
        }

        // The Insert action with the RawContacts content type lets the contacts app handle saving,
        // so the extras and the DATA rows are only a prefill.
        val intent = Intent(ContactsContract.Intents.Insert.ACTION)
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE)
        intent.putExtra(
            ContactsContract.Intents.Insert.NAME,
            "${employeeDetailsItem!!.nachname}, ${employeeDetailsItem!!.vorname}"
        )
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, "")
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, employeeDetailsItem!!.position)
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, employeeDetailsItem!!.gebaeude)

        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData)
        // The flags start the contacts screen in a new task that is kept out of recent apps.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        startActivity(intent)

    }

    /**
     * With a non-empty bild, the work is handed to DoAsync with a closure that receives the image
     * url and this activity. Otherwise the default profile vector is rasterized and compressed to
     * PNG bytes for the contact photo. PNG is lossless, so the quality value of 100 does not
     * change the output. The bitmap is recycled once its bytes are stored.
     */
    private fun bitmapProfileImageForContactAdd() {
        if (employeeDetailsItem!!.bild.isNotEmpty()) {
            DoAsync(
                EmployeeDetailsMainActivityBitmapProfileImageForContactAddClosure(
                    employeeDetailsItem!!.bild,
                    this
                )
            )
        } else {
            // Both branches use ic_profile_default, so the anrede check does not change the
            // result.
            if (employeeDetailsItem!!.anrede == config.genderManString) {
                profileImageBitmap = getBitmapFromVectorDrawable(
                    this,
                    R.drawable.ic_profile_default
                )!!

            } else {
                profileImageBitmap = getBitmapFromVectorDrawable(
                    this,
                    R.drawable.ic_profile_default
                )!!
            }
            val stream = ByteArrayOutputStream()
            profileImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            byteArray = stream.toByteArray()
            profileImageBitmap.recycle()
        }
    }

    /**
     * Draws a drawable into an ARGB_8888 bitmap at its intrinsic size, and returns null when the
     * resource cannot be loaded. Before Lollipop the drawable is wrapped and mutated through
     * DrawableCompat first. createBitmap rejects a width or height of zero or less, so the
     * drawable must report a positive intrinsic size.
     */
    private fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap? {
        var drawable = ContextCompat.getDrawable(context, drawableId) ?: return null

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        ) ?: return null
        val canvas = Canvas(bitmap)
        // Setting the bounds to the full canvas makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }


    /**
     * When the user returns from the app settings opened by the Snackbar, the flag is cleared so
     * the check runs only once. If both contact permissions are now granted, the contact screen
     * opens; otherwise nothing happens.
     */
    override fun onResume() {
        super.onResume()
        println("mit onResume")
        if (goToSettingsFlagForContact) {
            goToSettingsFlagForContact = false
            if (ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.WRITE_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                addContactEntries()
            } else {

                println("nop permission")
            }
        }

    }

    /**
     * Shows the broken-connection dialog. Either button dismisses the spinner on the UI thread.
     * show runs inside try because a fragment transaction can throw, for instance after the
     * activity state is saved; the listener is attached after show in either case.
     */
    private fun showInternetErrorDialog() {
        val alertDialog =
            CustomAlertDialogFragment.newInstance(
                mainConfig.alertInternetBrokenServicesTitle,
                mainConfig.alertInternetBrokenServicesMessage,
                mainConfig.internetBrokenServicesActionTitleOne,
                mainConfig.internetBrokenServicesActionTitleTwo
                ,
                2
            )
        // SHOW DIALOG
        try {
            alertDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()

            Log.e("e", Unit.toString())
        }
        alertDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                runOnUiThread {
                    if (hud != null) {
                        hud!!.dismiss()
                    }
                }
            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    if (hud != null) {
                        hud!!.dismiss()
                    }
                }
            }
        })
    }

    /**
     * title is an action key sent by the adapter, and details carries the email address or the
     * phone text. Any other key is ignored.
     */
    override fun onItemClickDash(position: Int, title: String, details: String) {
        when (title) {

            "EMPLOYEE_CONTACT" -> {
                Log.e("contactApplayout", "tapped")
                getContactsPermission()
            }
            "EMPLOYEE_EMAIL" -> {
                Log.e("emailBtnLinearLayout", "tapped $details")
                emailHelper.emailOpenInDefault(this@EmployeeDetailsMainActivity, details)
            }
            "EMPLOYEE_PHONE" -> {
                Log.e("phoneBtnLinearLayout", "tapped")
                callPhoneOnNumber(details)
            }

        }
    }




    private fun showNoEmailAppErrorDialog() {
        val alertDialog =
            CustomAlertDialogFragment.newInstance(
                mainConfig.alertEmailServicesTitle,
                mainConfig.alertEmailServicesMessage,
                mainConfig.emailServicesActionTitleOne,
                mainConfig.emailServicesActionTitleTwo
                ,
                1
            )
        // SHOW DIALOG
        try {
            alertDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()

            Log.e("e", Unit.toString())
        }
        alertDialog.setOnYesNoClick(EmployeeDetailsMainActivityShowNoEmailAppErrorDialogClosure())
    }


    /**
     * Opens the dialer without placing the call, so no call permission is needed. Text with
     * letters is split on runs of letters and colons, and the part before the first run is
     * dialled. Example: "0123 45 ext 6" splits into "0123 45 " and "6", and "tel:0123 45 " is
     * opened; text without letters is passed unchanged.
     */
    private fun callPhoneOnNumber(phoneText: String) {
        //contains alphabet flexable or not
        val atLeastOneAlpha = ".*[a-zA-Z]+.*"
        val atLeastOneAlphaMatch = phoneText.matches(atLeastOneAlpha.toRegex())
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  $atLeastOneAlphaMatch")
        if (atLeastOneAlphaMatch ) {
            val pattern = "[a-zA-Z:]+\\s*"
            val result = phoneText.split(pattern.toRegex())
            val intentResult = result[0]
            for (str in result) {
                Log.e("str", "str  $str")
            }
            val callIntent = Intent(Intent.ACTION_DIAL, "tel:$intentResult".toUri())
            startActivity(callIntent)

        } else {
            val callIntent =
                Intent(Intent.ACTION_DIAL, "tel:$phoneText".toUri())
            startActivity(callIntent)
        }
    }

    /**
     * With both contact permissions already granted, the contact screen opens directly. Otherwise
     * an explanation dialog is shown, and only its yes button asks the system for both permissions
     * with the code that onRequestPermissionsResult matches; no does nothing.
     */
    private fun getContactsPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED) {
            addContactEntries()
        } else {
            println("getLocationPermission: called 4")
            val alertDialog =
                CustomAlertDialogFragment.newInstance(
                    mainConfig.alertContactServicesTitle,
                    mainConfig.alertContactServicesMessage,
                    mainConfig.contactServicesActionTitleOne,
                    mainConfig.contactServicesActionTitleTwo
                    ,
                    2
                )
            // SHOW DIALOG
            try {
                alertDialog.show(supportFragmentManager, "yesNoAlert")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("e", Unit.toString())

            }
            alertDialog.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    val permissions = arrayOf(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                    )
                    ActivityCompat.requestPermissions(
                        this@EmployeeDetailsMainActivity,
                        permissions,
                        PERMISSIONS_REQUEST_WRITE_CONTACT
                    )

                }

                override fun onNoClicked() {
                    println("onNoClicked")
                }
            })
        }
    }



    /**
     * The decision reads grantResults[0], which belongs to READ_CONTACTS, the first permission
     * requested; a grant opens the contact screen. An empty result array, as after an interrupted
     * request, changes nothing except the flag.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("called", "onRequestPermissionsResult")

        when (requestCode) {
            PERMISSIONS_REQUEST_WRITE_CONTACT -> {
                println("PERMISSIONS_REQUEST_WRITE_CONTACT")

                mContactPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mContactPermissionsGranted = true
                        addContactEntries()


                    } else {
                        println("onRequestPermissionsResult: permission not granted")

                        mContactPermissionsGranted = false
                        var openSettings = false
                        // A permission for which no rationale is to be shown and which is still
                        // not granted counts as blocked from further prompts, which sets
                        // openSettings and leads to the Snackbar.
                        for (permission in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    permission
                                )
                            ) {
                                //denied
                                println("denied  $permission")
                            } else {
                                if (ActivityCompat.checkSelfPermission(
                                        this,
                                        permission
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    //allowed
                                    println("allowed  $permission")
                                } else {
                                    //set to never ask again
                                    println("set to never ask again  $permission")
                                    openSettings = true
                                }
                            }
                        }
                        if (openSettings) {
                            println("somePermissionsForeverDenied")

                            val activity = this@EmployeeDetailsMainActivity

                            // The Snackbar action sets goToSettingsFlagForContact and opens this
                            // package's app details settings, so onResume can retry the contact
                            // after the user returns.
                            val snackbar = Snackbar
                                .make(
                                    mainTopCoordinatorLayout,
                                    mainConfig.snackbarContactMessage,
                                    Snackbar.LENGTH_LONG
                                )
                                .setAction(mainConfig.snackbarContactBtnTitle) {
                                    goToSettingsFlagForContact = true
                                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    intent.data = Uri.parse("package:$packageName")
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    activity.startActivity(intent)

                                }
                            val snackView = snackbar.view
                            // The Snackbar's text view is found by the Material library id so its
                            // line limit can be raised to mainConfig.maxLinesSnackBar.
                            val textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
                            textView.maxLines = mainConfig.maxLinesSnackBar
                            snackbar.setCallback(EmployeeDetailsMainActivityOnRequestPermissionsResultClosure())
                            snackbar.show()
                        }

                    }
                }

            }
        }
    }
    /**
     * The three string keys are the extra names used by this screen and by the screens it opens.
     * PERMISSIONS_REQUEST_WRITE_CONTACT is the request code that onRequestPermissionsResult
     * matches.
     */
    companion object {

        const val EMPLOYEE_SINGLE_ITEM_URL = "EMPLOYEE_SINGLE_ITEM_URL"
        const val NAVIGATION_TITLE = "NAVIGATION_TITLE"
        const val ORGANISATION_FETCH_URL = "ORGANISATION_FETCH_URL"
        private const val PERMISSIONS_REQUEST_WRITE_CONTACT = 573
        private const val READ_CONTACTS = Manifest.permission.READ_CONTACTS
        private const val WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS
    }
}
