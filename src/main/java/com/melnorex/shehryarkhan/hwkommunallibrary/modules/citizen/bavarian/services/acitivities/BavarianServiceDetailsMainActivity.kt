/*
 * Shows the details of one service item. onCreate reads intent extras (a fetch URL, dashboard,
 * sub-module and microsite entities, a navigation title) and styles the background image and
 * colours from either the microsite entity or GlobalApplication layout values. It then fetches
 * JSON with OkHttp, parses it with Gson and flattens it into rows of
 * ServiceCollapseBlockObjectModel, which a ServiceBavarianDetailsListAdapter renders.
 * progressLoadingView and initView must run before jsonServiceDetails, because the network
 * callback uses the hud, recycler view and text view they set up. The parsed rows in
 * serviceCollapesBlockObjectModel are also what the click listener indexes by position to open
 * detail screens or the browser.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BrowserExternalComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter.ServiceBavarianDetailsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities.EmployeeDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDetailsDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.FormulareEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.KontaktpersonenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.LebenslagenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.OrganisationseinheitenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ProzesseEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDetailsSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.kaopiz.kprogresshud.KProgressHUD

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
 * The TYPE_* values are row type codes stored in each row's viewType; the click listener compares
 * against them to pick a destination. dashboardItem is dereferenced with !! in several places
 * (title fallback, arrow tint, adapter choice), so the activity expects a DASHBOARD_ITEM extra in
 * its intent.
 */
class BavarianServiceDetailsMainActivity : BaseActivityOrientation() {


    /**
     * Holds singleItem from the most recent successful parse; it is replaced on every response.
     */
    private var serviceDetailsTopItem: ServiceDetailsSingleItemEntity? = null
    private lateinit var serviceDetailsRecyclerView: RecyclerView
    /**
     * Assigned on the UI thread only after a response has been parsed; because it is lateinit,
     * reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ServiceBavarianDetailsListAdapter

    /**
     * Kept disabled for the whole lifetime of the screen and made invisible (alpha 0) until 1300
     * ms after the adapter is bound.
     */
    lateinit var swipeToRefreshLayout: SwipeRefreshLayout
    /**
     * Used for the service title row and the release notes row; the filtering loop keeps rows of
     * this type even when their description is empty, as long as their title is not.
     */
    val TYPE_TOP_HEADER = 0

    private val mainConfig: MainConfig = MainConfig()
    /**
     * Created in progressLoadingView and dismissed with safe calls from the success path, the
     * failure handler and both dialog buttons.
     */
    private var hud: KProgressHUD? = null
    private val config: AppConfig = AppConfig()
    private val helper = HelperDate()
    private lateinit var noItemsFetchedTextView: TextView
    /**
     * Shared by every request from this screen: 10 s to connect and to write, 30 s to read, with
     * retry on connection failure. The interceptor copies each outgoing request and adds an
     * X-App-Version header taken from a fresh MainConfig.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                requestBuilder.addHeader("X-App-Version", MainConfig().appFrameVersion)
                chain.proceed(requestBuilder.build())
            }.build()

    /**
     * Rows of type CIRCUMSTANCES, CONTACT_PERSON and ORGANISATION open a detail activity when
     * tapped; FORMULA and PROCESS open their URL in a browser. Rows of the other types have no tap
     * action.
     */
    val TYPE_COLLAPSE = 1
    val TYPE_FOOTER_LINE = 2
    val TYPE_HEADER_TITLE = 3
    val TYPE_CIRCUMSTANCES = 4
    val TYPE_CONTACT_PERSON = 5
    val TYPE_ORGANISATION = 6
    val TYPE_FORMULA = 7
    val TYPE_PROCESS = 8
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    /**
     * The single list that backs the adapter. It is cleared and refilled on each response, then
     * handed to the adapter by reference, so row positions in the click listener line up with the
     * adapter's positions.
     */
    private var serviceCollapesBlockObjectModel: MutableList<ServiceCollapseBlockObjectModel> = ArrayList()
    private var circumstancesArray: MutableList<LebenslagenEntity> = ArrayList()
    private var contactPersonArray: MutableList<KontaktpersonenEntity> = ArrayList()
    private var organisationArray: MutableList<OrganisationseinheitenEntity> = ArrayList()
    private var formularArray: MutableList<FormulareEntity> = ArrayList()
    private var processArray: MutableList<ProzesseEntity> = ArrayList()

    /**
     * Forwarded unchanged as an extra to every activity opened from a row; the sub item and
     * microsite item are forwarded only when they are non-null.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var navigationTitle: String? = ""
    /**
     * Filled from dashboardItem.tintcolor and stays empty when no DASHBOARD_ITEM extra is present;
     * its '#' is stripped before it is appended to the fetch URL.
     */
    private var tintColorHex: String = ""
    /**
     * Base URL from the SERVICES_SINGLE_ITEM_URL extra. An empty value, or one containing a space,
     * skips the request and shows the error dialog instead.
     */
    private var fetchUrlIndex: String = ""
    lateinit var backgroundImageView: ImageView

    /**
     * Order matters: the extras must be read first, because the background styling,
     * navigationTitle and tintColorHex come from them, and initView in turn reads navigationTitle
     * and dashboardItem. The hud is shown before the request starts so that every callback path
     * has something to dismiss.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bavarian_service_details_main_activity)

        // The extra is cast straight to String, so an extra of any other type throws
        // ClassCastException here.
        val bundle = intent.extras?.get("SERVICES_SINGLE_ITEM_URL")
        if (bundle != null) {
            fetchUrlIndex = bundle as String
            Log.e("fetchUrlIndexdf", "$fetchUrlIndex ${javaClass.name}")
        } else {
            Log.e("fetchUrlIndex", "null ${javaClass.name}")
            fetchUrlIndex = ""

        }
        // Also supplies tintColorHex. Without this extra the later !! uses of dashboardItem throw
        // NullPointerException.
        val dashboardItems = intent.extras?.get("DASHBOARD_ITEM")
        if (dashboardItems != null) {
            dashboardItem = dashboardItems as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem!!.navTitle} ${javaClass.name}")
            tintColorHex = dashboardItem!!.tintcolor.toString()

        } else {
            Log.e("dashboardItem", "null ${javaClass.name}")
        }

        // Looked up before the branch below, because both the microsite branch and the fallback
        // branch resize and reposition this view.
        backgroundImageView = findViewById(R.id.services_bavarian_details_activity_background_imageView)


        val dashboardSubSingleItems = intent.extras?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (dashboardSubSingleItems != null) {
            dashboardSubSingleItem = dashboardSubSingleItems as SubmodulesEntity
            Log.e("dashboardSubSingleItem", "${dashboardSubSingleItem!!.navTitle} ${javaClass.name}")

        } else {
            Log.e("dashboardItem", "null ${javaClass.name}")
        }

        // With a microsite item, every value below comes from that entity and is dereferenced with
        // !!, so each of its background fields must be set.
        val dashboardItemsMicrosite = intent.extras?.get("DASHBOARD_MICROSITE_ITEM")
        if (dashboardItemsMicrosite != null) {
            dashboardMicrositeItem = dashboardItemsMicrosite as MicrositelayoutEntity
            Log.e("DASHBOARD_MICROSITE_ITEM", "")
            Log.e("IAmMicrosite", dashboardMicrositeItem!!.title + javaClass.name)

            //************************serviceDetailsImageBackground*************************************************
            val serviceDetailsBackgroundImage: Int = getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails!!)
            // getIdFromRes falls back to R.drawable.dummy_empty, so the id passed to getDrawable
            // always names an existing drawable.
            val myServiceDetailsImage: Drawable = resources.getDrawable(serviceDetailsBackgroundImage)
            backgroundImageView.setImageDrawable(myServiceDetailsImage)
            backgroundImageView.requestLayout()
            //****************ConstraintLayout******************************************************************
            val params: ViewGroup.MarginLayoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            // The values are converted to Int and used directly as layout-param sizes, which
            // Android reads as pixels; for example a height of 300 gives a 300 px tall image,
            // whatever the screen density.
            params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant!!.toInt()
            params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant!!.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val mainConstraintLayout = findViewById<ConstraintLayout>(R.id.services_details_background_image_constraintLayout)
            // clone copies the layout's current constraints, so only the end and bottom anchors of
            // the image change; the two numeric values become the end and bottom margins in
            // pixels.
            val set = ConstraintSet()
            set.clone(mainConstraintLayout)
            set.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint!!.toInt())
            set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint!!.toInt())
            set.applyTo(mainConstraintLayout)
            mainConstraintLayout.requestLayout()

        } else {
            // Without a microsite item, the same image setup runs using GlobalApplication's layout
            // values, each dereferenced with !!.
            Log.e("IAmNULLMicrosite", javaClass.name)
            //************************serviceDetailsImageBackground*************************************************
            val serviceDetailsBackgroundImage: Int = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout!!)
            val myServiceDetailsImage: Drawable = resources.getDrawable(serviceDetailsBackgroundImage)
            backgroundImageView.setImageDrawable(myServiceDetailsImage)
            backgroundImageView.requestLayout()
            //****************ConstraintLayout******************************************************************
            val params: ViewGroup.MarginLayoutParams = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout!!.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout!!.toInt()
            backgroundImageView.layoutParams = params
            backgroundImageView.requestLayout()

            val mainConstraintLayout = findViewById<ConstraintLayout>(R.id.services_details_background_image_constraintLayout)
            val set = ConstraintSet()
            set.clone(mainConstraintLayout)
            set.connect(backgroundImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout!!.toInt())
            set.connect(backgroundImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout!!.toInt())
            set.applyTo(mainConstraintLayout)
            mainConstraintLayout.requestLayout()

        }


        // Falls back to the dashboard item's navTitle when no NAVIGATION_TITLE extra was passed;
        // initView then shows this value as the toolbar title.
        val navigationTitleName = intent.extras?.get("NAVIGATION_TITLE")
        if (navigationTitleName != null) {
            navigationTitle = navigationTitleName as String
        } else {
            navigationTitle = dashboardItem!!.navTitle
            Log.e("navigationTitle is null", javaClass.name)
        }



        val color = tintColorHex.replace("#", "")
        val fetchUrl = "$fetchUrlIndex&baseColor=$color"
        Log.e("fetchUrl", fetchUrl)

        // Shown before initView runs, so the spinner covers the screen during both setup and the
        // fetch.
        progressLoadingView()

        initView()
        // The refresh listener is empty and the container is disabled, so pulling down does
        // nothing; alpha 0 hides the list until loading finishes.
        swipeToRefreshLayout = findViewById(R.id.services_bavarian_details_swipeContainer)
        swipeToRefreshLayout.isEnabled = false
        swipeToRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
        })
        swipeToRefreshLayout.alpha = 0f

        // A URL containing a space is rejected here rather than passed to OkHttp's Request
        // builder.
        if (fetchUrlIndex.isNotEmpty() && !fetchUrlIndex.contains(" ")) {


            // The handler's onSuccess only logs; the real UI update happens inside
            // jsonServiceDetails. onFailure dismisses the hud for the HTML-response and
            // IllegalStateException paths.
            jsonServiceDetails(fetchUrl, object : DatabaseService.ResultHandler<String> {
                override fun onSuccess(data: String) {
                    Log.e("onSuccesserw", data)
                }

                override fun onFailure(titleMessage: String, message: String) {
                    Log.e("onFailure", message)
                    hud?.dismiss()

                }
            })
        } else {
            Log.e("fetchUrlIndexIsNotGood", fetchUrlIndex)
            showInternetErrorDialog()
            hud?.dismiss()
        }

    }

    /**
     * Resolves a resource id from its name and type within this app's package. getIdentifier
     * returns 0 when no such resource exists; in that case, and on any RuntimeException,
     * R.drawable.dummy_empty is returned. For example, name "bg_city" with defType "drawable"
     * yields R.drawable.bg_city if it exists, otherwise dummy_empty.
     */
    private fun getIdFromRes(defType: String, context: Context, name: String): Int {
        return try {
            val icon: Int = context.resources.getIdentifier(name, defType, context.packageName)
            if (icon != 0) {
                Log.e("found", "getIdFromRes")
                icon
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
     * Binds the views, the toolbar and the row click handling. It reads navigationTitle and
     * dashboardItem, so it must run after onCreate has read the extras, and it initialises
     * serviceDetailsRecyclerView and noItemsFetchedTextView, which the network callback uses
     * later.
     */
    private fun initView() {

        //Assign a toolbar to support action bar
        val toolbar = findViewById<Toolbar>(R.id.services_bavarian_details_toolbar)
        serviceDetailsRecyclerView = findViewById(R.id.services_bavarian_details_RecyclerView)
        noItemsFetchedTextView = findViewById(R.id.services_bavarian_details_no_data_item_textView)
        serviceDetailsRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)


        //Background color for DetailView

        val background = ContextCompat.getDrawable(this, android.R.color.transparent)
        mainCoordinatorLayout = findViewById(R.id.services_bavarian_details_activity_coordinatorLayout)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
        // recycler view is made transparent in both branches so that the coordinator's colour and
        // the background image show through.
        if (dashboardMicrositeItem != null) {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
            serviceDetailsRecyclerView.setBackground(background)
        } else {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
            serviceDetailsRecyclerView.setBackground(background)
            Log.e("microsite is null", " ${javaClass.name}")
        }

        val micrositenavigationTitle = navigationTitle

        Log.e("microNavTitl", "micrositenavigationTitle:$micrositenavigationTitle")
        /**
         * adding divider line in list
         */
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! relies on R.drawable.item_divider_shape being present; getDrawable returns null
        // only when the drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_shape)!!)
        serviceDetailsRecyclerView.addItemDecoration(dividerItemDecoration)
        (serviceDetailsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Lets the RecyclerView skip re-measuring itself when adapter contents change.
        serviceDetailsRecyclerView.setHasFixedSize(true)
        serviceDetailsRecyclerView.setHasFixedSize(true)

        // Keeps up to 50 off-screen row views bound rather than recycling them, so scrolling back
        // does not rebind expanded rows.
        serviceDetailsRecyclerView.setItemViewCacheSize(50)

        // Hidden until a response arrives; the success path shows it only when the service title
        // is empty.
        noItemsFetchedTextView.visibility = View.GONE
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.services_bavarian_details_swipeContainer)
        swipeRefreshLayout.isEnabled = false
        // The toolbar is set as the support action bar, and its up button is enabled, so the
        // navigation icon exists for the tint step further down.
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            //Customize the toolbar
            setSupportActionBar(toolbar)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        //Assign a back button navigationIcon click listener click event listener
        toolbar.setNavigationOnClickListener { onBackPressed() }

        setSupportActionBar(toolbar)
        val actionBarOne = supportActionBar
        if (actionBarOne != null) {
            //Customize the toolbar
            setSupportActionBar(toolbar)
            actionBarOne.setDisplayHomeAsUpEnabled(true)
            actionBarOne.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK);
            toolbar.setSubtitleTextColor(Color.BLACK);

            // The title comes from navigationTitle, which is either the NAVIGATION_TITLE extra or
            // the dashboard item's navTitle.
            actionBarOne.setTitle(navigationTitle)
        }
        //Assign a back button navigationIcon click listener click event listener
        toolbar.setNavigationOnClickListener { onBackPressed() }

        //To change back button color
        val upArrow = toolbar.navigationIcon
        // Tints the back arrow with the dashboard item's tint colour; SRC_ATOP keeps the arrow's
        // shape and replaces its colour.
        if (upArrow != null) {
            upArrow.setColorFilter(Color.parseColor(dashboardItem!!.tintcolor), PorterDuff.Mode.SRC_ATOP)
        }

        // The position reported by the listener indexes serviceCollapesBlockObjectModel directly.
        // This works because that list is the one the adapter was given, so both see the same
        // order.
        serviceDetailsRecyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this, serviceDetailsRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {

                        Log.e("toast reform", "$position. item clicked. ${javaClass.name}")

                        // For every row type that has a tap action, descriptionHtml holds the
                        // entity's URL (set from itemModel.url during parsing), not HTML text.
                        val itemModelClicked = serviceCollapesBlockObjectModel[position]!!
                        System.out.println("Number too lowwdqw" + itemModelClicked.titleText + " , " + itemModelClicked.viewType)

                        // Opens the circumstances detail screen. The URL extra is only added when
                        // non-empty, and the dashboard, sub-module and microsite entities are
                        // passed on so that the next screen can style itself the same way.
                        if (itemModelClicked.viewType == TYPE_CIRCUMSTANCES) {
                            Log.e("TYPE_CIRCUMSTANCES", " ${itemModelClicked.descriptionHtml}")


                            val intentCircumstances = Intent(this@BavarianServiceDetailsMainActivity, CircumstancesDetailsMainActivity::class.java)
                            val circumstancesTitle = mainConfig.titleCircumstances as String
                            intentCircumstances.putExtra("NAVIGATION_TITLE", circumstancesTitle)
                            if (itemModelClicked.descriptionHtml.isNotEmpty()) {
                                val urlService = itemModelClicked.descriptionHtml as String
                                intentCircumstances.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", urlService)
                            }
                            if (dashboardSubSingleItem != null) {
                                intentCircumstances.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                            }
                            // dashboardItem is always put, even when null; the cast to
                            // Serializable then throws NullPointerException, because Kotlin's as
                            // on a null value into a non-null type fails.
                            intentCircumstances.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                            if (dashboardMicrositeItem != null) {
                                intentCircumstances.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                            } else {
                                Log.e("microsite is null", " ${javaClass.name}")
                            }

                            startActivity(intentCircumstances)

                        }
                        // Opens the employee detail screen with the row's URL under
                        // EMPLOYEE_SINGLE_ITEM_URL, forwarding the same entities as the
                        // circumstances case.
                        if (itemModelClicked.viewType == TYPE_CONTACT_PERSON) {
                            Log.e("TYPE_CONTACT_PERSON", " ${itemModelClicked.descriptionHtml}")


                            val intentContactPersonMain = Intent(this@BavarianServiceDetailsMainActivity, EmployeeDetailsMainActivity::class.java)
                            val employeesTitle = mainConfig.titleEmployees as String
                            intentContactPersonMain.putExtra("NAVIGATION_TITLE", employeesTitle)
                            if (itemModelClicked.descriptionHtml.isNotEmpty()) {
                                val urlEmployee = itemModelClicked.descriptionHtml as String
                                intentContactPersonMain.putExtra("EMPLOYEE_SINGLE_ITEM_URL", urlEmployee)
                            }

                            if (dashboardSubSingleItem != null) {
                                intentContactPersonMain.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                            }
                            intentContactPersonMain.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                            if (dashboardMicrositeItem != null) {
                                intentContactPersonMain.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                            } else {
                                Log.e("microsite is null", " ${javaClass.name}")
                            }

                            startActivity(intentContactPersonMain)

                        }
                        // Opens the organisation detail screen. Its title is also stored in
                        // GlobalApplication.organisationGlobalTitle, and the URL is passed under
                        // ORGANISATION_FETCH_URL.
                        if (itemModelClicked.viewType == TYPE_ORGANISATION) {
                            Log.e("TYPE_ORGANISATIONClickedTopUrl", " ${itemModelClicked.descriptionHtml}")


                            val intentFurtherOrganisation = Intent(this@BavarianServiceDetailsMainActivity, OrganisationDetailsMainActivity::class.java)
                            val organisationsTitle = mainConfig.titleOrganisations as String
                            intentFurtherOrganisation.putExtra("NAVIGATION_TITLE", organisationsTitle)
                            GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations
                            if (itemModelClicked.descriptionHtml.isNotEmpty()) {
                                val urlOrganisation = itemModelClicked.descriptionHtml
                                intentFurtherOrganisation.putExtra("ORGANISATION_FETCH_URL", urlOrganisation as Serializable)
                            }

                            if (dashboardSubSingleItem != null) {
                                intentFurtherOrganisation.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)
                            }
                            intentFurtherOrganisation.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)

                            if (dashboardMicrositeItem != null) {
                                intentFurtherOrganisation.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                            } else {
                                Log.e("microsite is null", " ${javaClass.name}")
                            }

                            startActivity(intentFurtherOrganisation)

                        }
                        // Forms are not shown in the app; their URL is handed to
                        // BrowserExternalComposer to open outside the app.
                        if (itemModelClicked.viewType == TYPE_FORMULA) {
                            Log.e("TYPE_FORMULA", " ${itemModelClicked.descriptionHtml}")


                            val browserConfig = BrowserExternalComposer()
                            browserConfig.browserOpenInDefault(this@BavarianServiceDetailsMainActivity, itemModelClicked.descriptionHtml)


                        }
                        // Process rows behave like form rows: their URL opens outside the app.
                        if (itemModelClicked.viewType == TYPE_PROCESS) {
                            Log.e("TYPE_PROCESS", " ${itemModelClicked.descriptionHtml}")

                            val browserConfig = BrowserExternalComposer()
                            browserConfig.browserOpenInDefault(this@BavarianServiceDetailsMainActivity, itemModelClicked.descriptionHtml)


                        }

                        // Only writes to standard output; no navigation depends on the position
                        // value here.
                        when (position) {
                            0 -> {}
                            1 -> System.out.println("Number too lowwdqw")
                            2 -> System.out.println("Number too low")
                            3 -> System.out.println("Number correct")
                            4 -> System.out.println("Number too high, but acceptable")
                            else -> System.out.println("Number too high")
                        }
                    }

                    // Long presses only print to standard output.
                    override fun onItemLongClick(view: View?, position: Int) {

                        System.out.print("wvdveveerv")

                    }
                }
        )
        )
    }

    /**
     * The hud can be cancelled by the user, spins at speed 2 and dims the screen behind it to half
     * opacity.
     */
    private fun progressLoadingView() {
        //Progress bar to show as loading is in process.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
    }

    //*****************GSON PARSING************************************************************************
    fun jsonServiceDetails(detailsUrl: String, handler: DatabaseService.ResultHandler<String>) {

        // The request is sent through the shared client, whose interceptor also adds an
        // X-App-Version header to it.
        val request: Request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion)
                .url(detailsUrl)
                .build()
        val call: Call = client.newCall(request)

        // enqueue runs the callbacks on an OkHttp worker thread, which is why the view work
        // further down is wrapped in runOnUiThread.
        call.enqueue(object : Callback {
            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // A null body ends the callback here without calling the handler or dismissing the
                // hud.
                val json: String = response.body?.string() ?: return

                val gson = GsonBuilder().create()

                if (gson != null) {
                    val newsListObject: ServiceDetailsDataModel
                    try {
                        // A body starting with '<' is treated as an HTML or XML page instead of
                        // JSON: a server-error dialog is shown and failure is reported, which
                        // dismisses the hud.
                        if (json.startsWith("<")) {
                            config.showCustomDialogForServerError(this@BavarianServiceDetailsMainActivity)
                            handler.onFailure("failed", "doubleFailed")
                        } else {
                            // Gson returns null for an empty JSON document; in that case the
                            // callback returns without building any rows.
                            newsListObject = gson.fromJson(json, ServiceDetailsDataModel::class.java) ?: return
                            System.out.println(newsListObject.singleItem.bezeichnung)
                            serviceDetailsTopItem = newsListObject.singleItem

                            //These arrays are adding above --> Later are using -->in_Adapter(serviceCollapesBlockObjectModel)
                            serviceCollapesBlockObjectModel.clear()

                            // Rows are first collected here unfiltered, in display order: title,
                            // forms, processes, a footer line, ten collapsible sections, a footer
                            // line, circumstances, contacts, organisations and release notes. The
                            // loop further down decides which of them reach the adapter.
                            val detailBlockObjectModelFormForBindingPurpose = mutableListOf(
                            ServiceCollapseBlockObjectModel(newsListObject.singleItem.bezeichnung, newsListObject.singleItem.preamble, TYPE_TOP_HEADER),
                            )
                            //***********************{FORMULAR MODULE}*****@Array################################################################
                            if (newsListObject.singleItem.formulareEntity.size == 0) {
                                System.out.println("formulaObject Zero")
                            } else {
                                System.out.println("formulaObjectrerrerrr")
                                detailBlockObjectModelFormForBindingPurpose.add(
                                        ServiceCollapseBlockObjectModel(mainConfig.secTitleFormular, "details", TYPE_HEADER_TITLE))

                                for (itemModel in newsListObject.singleItem.formulareEntity) {
                                    val name = itemModel!!.bezeichnung
                                    if (name != "") {
                                        detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(itemModel.bezeichnung, itemModel.url, TYPE_FORMULA))
                                        System.out.println("formulaObjectBlockObjectModelItemseeee")
                                    } else {
                                        System.out.println("formulaObjectBlockObjectEmptyyyyyyyy")
                                    }

                                }
                            }
                            //***********************{PROCESS MODULE}*****@Array################################################################
                            if (newsListObject.singleItem.prozesseEntity.size == 0) {
                                System.out.println("processObject Zero")
                            } else {
                                System.out.println("processObjectrerrerrr")
                                detailBlockObjectModelFormForBindingPurpose.add(
                                        ServiceCollapseBlockObjectModel(mainConfig.secTitleProcess, "details", TYPE_HEADER_TITLE))

                                for (itemModel in newsListObject.singleItem.prozesseEntity) {
                                    val name = itemModel!!.bezeichnung
                                    if (name != "") {
                                        detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(itemModel.bezeichnung, itemModel.url, TYPE_PROCESS))
                                        System.out.println("processObjectBlockObjectModelItemseeee")
                                    } else {
                                        System.out.println("processObjectBlockObjectEmptyyyyyyyy")
                                    }

                                }
                            }
                            // Footer rows carry a marker string in descriptionHtml; because it is
                            // non-empty, the filter keeps them.
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel("footer", "CITIZEN_TOP_BORDER_REMOVE", TYPE_FOOTER_LINE))

                            // Each collapsible section uses the raw field as its description, so a
                            // section whose field is empty (for example fristen = "") is removed
                            // by the filter below.
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleRequirements, newsListObject.singleItem.voraussetzungen, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleProcedure, newsListObject.singleItem.verfahrensablauf, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleDeadline, newsListObject.singleItem.fristen, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleDocuments, newsListObject.singleItem.unterlagen, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleCost, newsListObject.singleItem.kosten, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleOthers, newsListObject.singleItem.sonstiges, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleLegalBasis, newsListObject.singleItem.rechtsgrundlage, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleDuration, newsListObject.singleItem.bearbeitungsdauer, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleResponsibility, newsListObject.singleItem.zustaendigkeit, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleAdditional, newsListObject.singleItem.vertiefende_informationen, TYPE_COLLAPSE))
                            detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel("footer", "CITIZEN_BOTTOM_BORDER_REMOVE", TYPE_FOOTER_LINE))

                            Log.e("SerCollBlockSize", "serviceCollapesBlockObjectModel.size before:" + serviceCollapesBlockObjectModel.size)
                            Log.e("SerSizeFetch", "serviceCollapesBlockObjectModel.sizefetch before:" + detailBlockObjectModelFormForBindingPurpose.size)

                            //***********************{CIRCUMSTANCES MODULE}*****@Array################################################################
                            if (newsListObject.singleItem.lebenslagenEntity.size == 0) {
                                System.out.println("circumstancesObject Zero")
                            } else {
                                System.out.println("circumstancesObjectrerrerrr")
                                detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.secTitleCircumstances, "details", TYPE_HEADER_TITLE))
                                for (itemModel in newsListObject.singleItem.lebenslagenEntity) {
                                    val name = itemModel!!.bezeichnung
                                    if (name != "") {
                                        detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(itemModel.bezeichnung, itemModel.url, TYPE_CIRCUMSTANCES))
                                        System.out.println("circumstancesObjectBlockObjectModelItemseeee")
                                    } else {
                                        System.out.println("circumstancesObjectBlockObjectEmptyyyyyyyy")
                                    }

                                }
                            }
                            //***********************{CONTACT PERSON MODULE}*****@Array#############################################################
                            if (newsListObject.singleItem.konktaktpersonenEntity.size == 0) {
                                System.out.println("konktaktObject Zero")
                            } else {
                                System.out.println("konktaktObjectrerrerrr")
                                detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.secTitleContactPersonDienst, "details", TYPE_HEADER_TITLE))
                                for (itemModel in newsListObject.singleItem.konktaktpersonenEntity) {
                                    val name = itemModel!!.vorname
                                    if (name != "") {
                                        val contactPersonModel = ServiceCollapseBlockObjectModel(itemModel.anrede, itemModel.url, TYPE_CONTACT_PERSON)
                                        contactPersonModel.contactModuleFirstName = itemModel.vorname
                                        contactPersonModel.contactModuleLastName = itemModel.nachname
                                        contactPersonModel.contactModuleposition = itemModel.position
                                        contactPersonModel.contactModuleImageUrl = itemModel.bild
                                        detailBlockObjectModelFormForBindingPurpose.add(contactPersonModel)
                                        System.out.println("contactObjectBlockObjectModelItemseeee")
                                    } else {
                                        System.out.println("contactObjectBlockObjectEmptyyyyyyyy")
                                    }

                                }
                            }

                            //***********************{ORGANISATION MODULE}*****@Array#############################################################
                            if (newsListObject.singleItem.organisationseinheitenEntity.size == 0) {
                                System.out.println("organisationObject Zero")
                            } else {
                                System.out.println("organisationObjectrerrerrr")
                                detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.secTitleOrganisation, "details", TYPE_HEADER_TITLE))
                                for (itemModel in newsListObject.singleItem.organisationseinheitenEntity) {
                                    val name = itemModel!!.bezeichnung
                                    if (name != "") {
                                        val organisationCollapseObjectModel =  ServiceCollapseBlockObjectModel(itemModel.bezeichnung, itemModel.url, TYPE_ORGANISATION)
                                        organisationCollapseObjectModel.organisationModuleStreet = itemModel.strasse
                                        organisationCollapseObjectModel.organisationModuleHouseNumber = itemModel.hausnummer
                                        organisationCollapseObjectModel.organisationModulePost = itemModel.plz
                                        organisationCollapseObjectModel.organisationModulePlace = itemModel.ort
                                        detailBlockObjectModelFormForBindingPurpose.add(organisationCollapseObjectModel)
                                        System.out.println("organisationObjectBlockObjectModelItemseeee")
                                    } else {
                                        System.out.println("organisationObjectBlockObjectEmptyyyyyyyy")
                                    }

                                }
                            }
                            //***********************{RELEASE NOTES}*****#############################################################

                            if (newsListObject.singleItem.freigabevermerk != "") {
                                detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel(mainConfig.titleReleaseNotes, newsListObject.singleItem.freigabevermerk, TYPE_TOP_HEADER))
                                detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel("footer", "CITIZEN_BOTTOM_PADDING_SPACER", TYPE_FOOTER_LINE))
                                detailBlockObjectModelFormForBindingPurpose.add(ServiceCollapseBlockObjectModel("footer", "CITIZEN_BOTTOM_PADDING_SPACER", TYPE_FOOTER_LINE))
                            } else {
                                Log.e("ReleaseNotesAreEmpty", "ReleaseNotesAreEmpty")
                            }


                            // A row is kept when it is a TYPE_TOP_HEADER with a non-empty title
                            // and an empty description, or when it has any non-empty description.
                            // Example: a title row "X" with preamble "" is kept; a title row with
                            // both fields empty is dropped; a collapse row with an empty
                            // description is dropped.
                            for (item in detailBlockObjectModelFormForBindingPurpose) {
                                if (item!!.titleText != "" && item.descriptionHtml == "" && item.viewType == TYPE_TOP_HEADER) {
                                    serviceCollapesBlockObjectModel.add(item)
                                    System.out.println("cserviceCollapesBHeaderEmptyadded")

                                } else if (item.descriptionHtml != "") {
                                    serviceCollapesBlockObjectModel.add(item)
                                    System.out.println("cserviceCollaeepesBloModelItemseeee")
                                } else {
                                    System.out.println("exceptions")

                                }

                            }
                            // If any kept row satisfies the first predicate, the list stays as it
                            // is; if none does, every row matching the second predicate is
                            // removed.
                            val cnt = serviceCollapesBlockObjectModel.stream().anyMatch(BavarianServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x1(this@BavarianServiceDetailsMainActivity)::invoke)
                            if (cnt) {
                                Log.e("anyMatchFound", " ${serviceCollapesBlockObjectModel.size}");

                            } else {
                                serviceCollapesBlockObjectModel.removeIf(BavarianServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x2::invoke)
                                Log.e("anyMatchNotFound", " ${serviceCollapesBlockObjectModel.size}");
                            }

                            Log.e("serviceCollapesBlockObjectModel.size after", " ${serviceCollapesBlockObjectModel.size}")
                            // Notifies the caller with a fixed string; the handler passed in by
                            // onCreate only logs it.
                            handler.onSuccess("alphabetA.url")

                            // The adapter is created on the UI thread. When the dashboard item is
                            // flagged as a microsite, the constructor that also takes the
                            // microsite and sub-module entities is used.
                            runOnUiThread(Runnable {
                                (serviceDetailsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                                if (dashboardItem!!.microsite) {
                                    adapter = ServiceBavarianDetailsListAdapter(serviceDetailsRecyclerView, this@BavarianServiceDetailsMainActivity, serviceCollapesBlockObjectModel, dashboardItem, dashboardMicrositeItem, dashboardSubSingleItem)
                                } else {
                                    adapter = ServiceBavarianDetailsListAdapter(serviceDetailsRecyclerView, this@BavarianServiceDetailsMainActivity, serviceCollapesBlockObjectModel, dashboardItem)
                                }
                                serviceDetailsRecyclerView.adapter = adapter

                                // An empty service title shows the no-data text; in both branches
                                // the swipe container stays disabled.
                                if (newsListObject.singleItem.bezeichnung.isEmpty()) {
                                    findViewById<SwipeRefreshLayout>(R.id.services_bavarian_details_swipeContainer).isEnabled = false
                                    noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    findViewById<SwipeRefreshLayout>(R.id.services_bavarian_details_swipeContainer).isEnabled = false
                                    noItemsFetchedTextView.visibility = View.GONE
                                }

                                // The Handler is created on the main thread here, so after 1300 ms
                                // the list is revealed and the hud is dismissed. This gives the
                                // adapter time to lay out before the spinner goes.
                                Handler().postDelayed({
                                    runOnUiThread(Runnable {
                                        swipeToRefreshLayout.alpha = 1f

                                        hud?.dismiss()
                                    })
                                }, 1300)
                            })
                        }
                    } catch (e: JSONException) {
                        // A JSONException is only printed; no dialog is shown and the hud is not
                        // dismissed.
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        // Reports failure, which dismisses the hud, and offers the error dialog.
                        handler.onFailure("failed", "doubleFailed")
                        showInternetErrorDialog()
                        e.printStackTrace()
                    } catch (e: JsonSyntaxException) {
                        // Gson syntax errors show the dialog only; the hud goes away once the user
                        // taps either dialog button.
                        showInternetErrorDialog()
                        e.printStackTrace()
                    }
                }
            }

            // Called for connection failures and timeouts; the dialog's buttons are what dismiss
            // the hud.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                System.out.println("failed")
                showInternetErrorDialog()
            }
        })

    }


    /**
     * Builds the yes/no dialog from MainConfig's broken-service strings. Both buttons only dismiss
     * the hud.
     */
    private fun showInternetErrorDialog() {
        val yesNoAlert = CustomAlertDialogFragment.newInstance(mainConfig.alertInternetBrokenServicesTitle, mainConfig.alertInternetBrokenServicesMessage, mainConfig.internetBrokenServicesActionTitleOne, mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            // If show throws, the exception is caught and logged, so the click listener below is
            // still attached.
            yesNoAlert.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoAlert.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {

                System.out.println("onYesClicked")
                // Posted to the UI thread because this method is also called from OkHttp's worker
                // thread.
                runOnUiThread(Runnable { hud?.dismiss() })
            }

            override fun onNoClicked() {
                System.out.println("onNoClicked")
                runOnUiThread(Runnable { hud?.dismiss() })
            }


        })
    }

}
