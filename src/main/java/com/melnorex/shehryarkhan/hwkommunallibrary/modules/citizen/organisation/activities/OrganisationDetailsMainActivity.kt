/*
 * Shows the details of one organisation, loaded as JSON from a URL passed in the launching intent,
 * as a list of typed blocks. onCreate reads the intent extras, sizes and positions the background
 * image from the microsite item or from GlobalApplication values, and sets up the toolbar and list
 * through initView. It then shows a progress HUD and calls jsonOrganisationDetails with the tint
 * colour appended. The OkHttp callback parses the response with Gson on a background thread,
 * flattens it into organisationCollapesBlockObjectModel, filters it, and hands the same list to
 * the adapter on the UI thread. Tapping a row reads that list by position and opens another
 * organisation, an employee or a service screen, forwarding the dashboard extras; the HUD is
 * dismissed by the delayed reveal, by the failure handler or by the error dialog's buttons.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities.EmployeeDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.adapter.OrganisationDetailsListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationsDetailsModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationsDetailsSingleItemEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.FormulareEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.KontaktpersonenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.LebenslagenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.OrganisationseinheitenEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ProzesseEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * One screen per organisation; the click handler opens new instances of this same class for parent
 * and child organisations, so several can be stacked, each with its own fetch URL.
 */
class OrganisationDetailsMainActivity : BaseActivityOrientation() {
    companion object {
        const val EMPLOYEE_FETCH_URL = "EMPLOYEE_FETCH_URL"
    }
    /**
     * mainConfig supplies every section title, navigation title and error dialog text used below,
     * and config supplies the server error dialog shown for HTML responses.
     */
    private val mainConfig = MainConfig()
    private val config = AppConfig()


    /**
     * The order of steps matters. The extras must be read before the background is styled and
     * before initView runs, because both branch on dashboardMicrositeItem. The HUD and the list
     * must exist before the request is started, because the callback uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.organisation_details_main_activity)

        // ORGANISATION_FETCH_URL is required: the cast below throws if the extra is missing or is
        // not a String, so every caller must put it.
        var extras = intent.extras
        var o = extras?.get("ORGANISATION_FETCH_URL")
        fetchUrl = o as String


        // An explicit NAVIGATION_TITLE wins; otherwise the title set globally by the previous
        // screen is used.
        navigationTitle = intent.getStringExtra("NAVIGATION_TITLE") ?: GlobalApplication.organisationGlobalTitle

        var extras3 = intent.extras
        o = extras3?.get("DASHBOARD_ITEM")
        // DASHBOARD_ITEM is optional here, but tintColorHex is only filled when it is present, and
        // the response handler later dereferences dashboardItem with !!, so callers in practice
        // pass it.
        if (o != null) {
            dashboardItem = o as DashboardEntity
            Log.e("dashboardItem", "${dashboardItem!!.navTitle} ${this.javaClass.name}")

            tintColorHex = GlobalApplication.organisationTintColor
        } else {
            Log.e("dashboardItem", "null ${this.javaClass.name}")
        }
        // Looked up before both styling branches below, because each of them sets its drawable,
        // size and constraints.
        backgroundImageView = findViewById(R.id.organisation_details_activity_background_imageView)
        // DASHBOARD_SUB_SINGLE_ITEM is only stored, so that it can be forwarded to the adapter and
        // to every screen opened from the list.
        extras3 = intent.extras
        o = extras3?.get("DASHBOARD_SUB_SINGLE_ITEM")
        if (o != null) {
            dashboardSubSingleItem = o as SubmodulesEntity
            Log.e("dashboardSubSingleItem", "${dashboardSubSingleItem!!.navTitle} ${this.javaClass.name}")
        } else {
            Log.e("dashboardItem", "null ${this.javaClass.name}")
        }


        // When a microsite item is present, its own background image name, size and margins take
        // the place of the GlobalApplication defaults used in the branch after this one.
        extras3 = intent.extras
        if (extras3 != null) {
            o = extras3.get("DASHBOARD_MICROSITE_ITEM")
            if (o != null) {
                dashboardMicrositeItem = o as MicrositelayoutEntity
                Log.e("DASHBOARD_MICROSITE_ITEM","")
                Log.e("IAmMicrosite", "${dashboardMicrositeItem!!.title}${this.javaClass.name}")
                // Resolves the drawable by name at runtime; an unknown name yields
                // R.drawable.dummy_empty, so getDrawable below always gets a usable id.
                val backImage = getIdFromRes("drawable", this, dashboardMicrositeItem!!.backgroundImageNameOnlyDetails  )
                val res: Resources = resources
                val drawable = res.getDrawable(backImage)


                backgroundImageView.setImageDrawable(drawable)
                backgroundImageView.requestLayout()

                // The layout params are assumed to be MarginLayoutParams; height and width are set
                // in pixels from the microsite values after toInt.
                val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
                params.height = dashboardMicrositeItem!!.detailsViewBackgroundImageHeightConstant.toInt()
                params.width = dashboardMicrositeItem!!.detailsViewBackgroundImageWidthConstant.toInt()

                backgroundImageView.setLayoutParams(params)
                backgroundImageView.requestLayout()

                val constraintLayoutConstraint: ConstraintLayout = findViewById(R.id.organisation_details_background_image_constraintLayout)
                // Cloning copies the constraints already in the layout, so only the END and BOTTOM
                // connections are replaced and every other constraint of the image is kept.
                val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                constraintSet.clone(constraintLayoutConstraint)
                // Pins the image's end edge to the parent's end edge, with the microsite right
                // value as margin.
                constraintSet.connect(backgroundImageView.id,
                        androidx.constraintlayout.widget.ConstraintSet.END,
                        androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                        androidx.constraintlayout.widget.ConstraintSet.END, dashboardMicrositeItem!!.detailsViewBackgroundImageRightConstraint.toInt())
                // Pins the image's bottom edge to the parent's bottom edge, with the microsite
                // bottom value as margin.
                constraintSet.connect(
                        backgroundImageView.id,
                        androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                        androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                        androidx.constraintlayout.widget.ConstraintSet.BOTTOM, dashboardMicrositeItem!!.detailsViewBackgroundImageBottomConstraint.toInt())
                // applyTo writes the modified set back onto the layout; without it the connect
                // calls above have no effect.
                constraintSet.applyTo(constraintLayoutConstraint)
                constraintLayoutConstraint.requestLayout()
            }
        }
        // Fallback when no microsite item came with the intent: the same image, size and
        // constraint steps as above, fed from the GlobalApplication layout values.
        if (dashboardMicrositeItem == null){
            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: ${this.javaClass.name}")
            val backImage = getIdFromRes("drawable", this, GlobalApplication.backgroundImageNameOnlyDetailsLayout  )
            val res: Resources = resources
            val drawable = res.getDrawable(backImage)


            backgroundImageView.setImageDrawable(drawable)
            backgroundImageView.requestLayout()

            val params = backgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout.toInt()
            params.width = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout.toInt()

            backgroundImageView.setLayoutParams(params)
            backgroundImageView.requestLayout()

            val constraintLayoutConstraint: ConstraintLayout = findViewById(R.id.organisation_details_background_image_constraintLayout)
            val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
            constraintSet.clone(constraintLayoutConstraint)
            constraintSet.connect(backgroundImageView.id,
                    androidx.constraintlayout.widget.ConstraintSet.END,
                    androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                    androidx.constraintlayout.widget.ConstraintSet.END, GlobalApplication.detailsViewBackgroundImageRightConstraintLayout.toInt())
            constraintSet.connect(
                    backgroundImageView.id,
                    androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                    androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                    androidx.constraintlayout.widget.ConstraintSet.BOTTOM, GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout.toInt())
            constraintSet.applyTo(constraintLayoutConstraint)
            constraintLayoutConstraint.requestLayout()

        }

        // The leading # is removed so the colour fits in a query parameter, for example "#1A2B3C"
        // becomes "1A2B3C" and the request ends in "&baseColor=1A2B3C". The & assumes fetchUrl
        // already carries a query string.
        val coded = tintColorHex.replace("#", "")
        Log.e("fetchUrlPrepare", "$fetchUrl&baseColor=$coded")
        // The HUD goes up before the views are set up and stays until the delayed reveal in the
        // response handler, or until a failure path dismisses it.
        progressLoadingView()
        initView()

        swipeToRefreshLayout = findViewById(R.id.organisation_details_swipeContainer)
        // Pull to refresh stays disabled; the listener is empty and the response handler disables
        // the container again after each load.
        swipeToRefreshLayout.setEnabled(false)
        swipeToRefreshLayout.setOnRefreshListener {

        }

        // The list container is invisible until the response handler sets alpha back to 1 after
        // its delay, so the half-built list never shows.
        swipeToRefreshLayout.alpha = 0f

        // The success callback only logs. The failure callback dismisses the HUD and is called for
        // HTML error pages and for IllegalStateException during parsing, not for network failures,
        // which go to showInternetErrorDialog.
        jsonOrganisationDetails("$fetchUrl&baseColor=$coded", object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(data: String) {
                Log.e("onSuccesserw", data)
            }

            override fun onFailure(titleMessage: String, message: String) {
                Log.e("onFailure", message)
                    if (hud != null) hud!!.dismiss()

            }
        })
    }
    /**
     * Resolves a resource name to its id in the app package. getIdentifier returns 0 for an
     * unknown name, and that case and any RuntimeException both fall back to
     * R.drawable.dummy_empty, so the result is never 0.
     */
    private fun getIdFromRes(
            defType: String,
            context: Context,
            name: String
    ): Int {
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
     * Dashboard context passed in by the launching screen; all three are forwarded unchanged to
     * the adapter and to every screen opened from the list.
     */
    private var dashboardItem: DashboardEntity? = null
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null
    private var dashboardSubSingleItem: SubmodulesEntity? = null
    private lateinit var organisationDetailsRecyclerView: RecyclerView
    private lateinit var mainCoordinatorLayout: CoordinatorLayout
    private lateinit var noItemsFetchedTextView: TextView
    /**
     * Public lateinit; it is assigned in onCreate before either background branch reads it.
     */
    lateinit var backgroundImageView: ImageView

    private var navigationTitle: String = ""
    /**
     * Stays empty unless DASHBOARD_ITEM is present, in which case it takes
     * GlobalApplication.organisationTintColor.
     */
    private var tintColorHex: String = ""
    /**
     * Base URL of the details request, taken from the ORGANISATION_FETCH_URL extra.
     */
    private var fetchUrl: String = ""

    private val helper = HelperDate()

    /**
     * Must run after the extras are read, since the background colour depends on
     * dashboardMicrositeItem. The adapter is not set here; it is assigned only after a successful
     * response.
     */
    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.organisation_details_toolbar)
        organisationDetailsRecyclerView = findViewById(R.id.organisation_details_recyclerView)
        noItemsFetchedTextView = findViewById(R.id.organisation_details_no_data_item_textView)
        organisationDetailsRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)


        // The list gets a transparent background so that the coordinator layout's colour shows
        // behind the rows.
        val transparentDrawable = ContextCompat.getDrawable(this, android.R.color.transparent)
        mainCoordinatorLayout = findViewById(R.id.organisation_details_activity_coordinatorLayout)
        if (dashboardMicrositeItem != null){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // detailViewBackgroundColor must be a valid colour string such as "#RRGGBB".
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem!!.detailViewBackgroundColor))
            (organisationDetailsRecyclerView as View).setBackground(transparentDrawable)
        } else {
            mainCoordinatorLayout.setBackgroundColor(Color.parseColor(GlobalApplication.detailViewBackgroundColorLayout))
            (organisationDetailsRecyclerView as View).setBackground(transparentDrawable)
            Log.e("microsite is null"," ${this.javaClass.name}")
        }

        Log.e("microNavTitl", "micrositenavigationTitle:$navigationTitle")
        // Vertical divider between rows drawn with item_divider_shape; the !! requires that
        // drawable to exist.
        val dividerItemDecorationLine = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.item_divider_shape)
        dividerItemDecorationLine.setDrawable(dividerDrawable!!)
        organisationDetailsRecyclerView.addItemDecoration(dividerItemDecorationLine)

        (organisationDetailsRecyclerView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false

        organisationDetailsRecyclerView.setHasFixedSize(true)
        organisationDetailsRecyclerView.setHasFixedSize(true)
        // Keeps up to 50 off-screen rows bound, so scrolling back does not rebind them.
        organisationDetailsRecyclerView.setItemViewCacheSize(50)

        noItemsFetchedTextView.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.organisation_details_swipeContainer).isEnabled = false


        // Sets up the up button on the toolbar; its navigation click simply goes back.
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


        // Here the toolbar also gets black title and subtitle text and the title from
        // navigationTitle.
        setSupportActionBar(toolbar)
        val titledActionBar = supportActionBar
        if (titledActionBar != null) {
            setSupportActionBar(toolbar)
            titledActionBar.setDisplayHomeAsUpEnabled(true)
            titledActionBar.setDisplayShowHomeEnabled(true)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.setSubtitleTextColor(Color.BLACK)
            titledActionBar.title = navigationTitle
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The up arrow is tinted with the organisation tint; SRC_ATOP keeps the icon's shape and
        // replaces its colour.
        val upArrow = toolbar.navigationIcon
        upArrow?.setColorFilter(
                Color.parseColor(GlobalApplication.organisationTintColor), PorterDuff.Mode.SRC_ATOP)




        // Positions index organisationCollapesBlockObjectModel, the same list instance the adapter
        // displays, so a tapped row and its block line up. The block's viewType decides which
        // screen opens.
        organisationDetailsRecyclerView.addOnItemTouchListener(


                DashboardRecyclerItemClickListener(
                        this,
                        organisationDetailsRecyclerView,
                        object : DashboardRecyclerItemClickListener.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                Log.e("toast reform", "$position. item clicked. ${this.javaClass.name}")
                                // The descriptionHtml of parent, child, contact person and service
                                // rows holds the URL of the target record, as set by the response
                                // handler.
                                val organisationCollapseBlockObjectModel = organisationCollapesBlockObjectModel[position]
                                println("Number too lowwdqw" + organisationCollapseBlockObjectModel.titleText + " , " + organisationCollapseBlockObjectModel.viewType)
                                organisationCollapseBlockObjectModel.viewType == TYPE_ADDRESS
                                organisationCollapseBlockObjectModel.viewType == TYPE_POSTAL_ADDRESS

                                // A child organisation opens another instance of this activity
                                // whose fetch URL is the row's descriptionHtml.
                                if (organisationCollapseBlockObjectModel.viewType == TYPE_CHILDREN) {
                                    Log.e("TYPE_ORGANISATIONClickedTesopUrl", " " + organisationCollapseBlockObjectModel.descriptionHtml)
                                    val intent = Intent(this@OrganisationDetailsMainActivity, OrganisationDetailsMainActivity::class.java)
                                    GlobalApplication.organisationTintColor = GlobalApplication.organisationTintColor
                                    // The global title is set as well, so the new screen's
                                    // fallback title matches the NAVIGATION_TITLE it is given.
                                    GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleOrganisations as String)
                                    // The fetch URL is only put when the row has one; the new
                                    // instance casts that extra to String in onCreate.
                                    if (organisationCollapseBlockObjectModel.descriptionHtml.length > 0) {
                                        intent.putExtra("ORGANISATION_FETCH_URL", organisationCollapseBlockObjectModel.descriptionHtml as Serializable)
                                    }
                                    if (dashboardSubSingleItem != null) {
                                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)

                                    }
                                    // DASHBOARD_ITEM is always forwarded, so the new screen also
                                    // takes its tint from GlobalApplication.organisationTintColor.
                                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                                    if (dashboardMicrositeItem != null) {
                                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                                    } else {
                                        Log.e("microsite is null"," ${this.javaClass.name}")
                                    }
                                    startActivity(intent)
                                }

                                // A parent organisation is handled exactly like a child: same
                                // target class, same extras.
                                if (organisationCollapseBlockObjectModel.viewType == TYPE_PARENT) {
                                    Log.e("TYPE_PARENT", " ${this.javaClass.name}")
                                    Log.e("TYPE_PARENTUrl", " " + organisationCollapseBlockObjectModel.descriptionHtml)
                                    val intent = Intent(this@OrganisationDetailsMainActivity, OrganisationDetailsMainActivity::class.java)
                                    GlobalApplication.organisationTintColor = GlobalApplication.organisationTintColor
                                    GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleOrganisations as String)
                                    if (organisationCollapseBlockObjectModel.descriptionHtml.length > 0) {
                                        intent.putExtra("ORGANISATION_FETCH_URL", organisationCollapseBlockObjectModel.descriptionHtml as Serializable)
                                    }
                                    if (dashboardSubSingleItem != null) {
                                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)

                                    }
                                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                                    if (dashboardMicrositeItem != null) {
                                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                                    } else {
                                        Log.e("microsite is null"," ${this.javaClass.name}")
                                    }
                                    startActivity(intent)
                                }
                                // A contact person opens the employee details screen; its tint
                                // copies the organisation tint and the row's URL goes under
                                // EMPLOYEE_SINGLE_ITEM_URL.
                                if (organisationCollapseBlockObjectModel.viewType == TYPE_CONTACT_PERSON) {
                                    Log.e("TYPE_CONTACT_PERSON", " ${organisationCollapseBlockObjectModel.descriptionHtml}")
                                    val intent = Intent(this@OrganisationDetailsMainActivity, EmployeeDetailsMainActivity::class.java)
                                    GlobalApplication.employeeTintColor = GlobalApplication.organisationTintColor
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleEmployees as String)
                                    if (organisationCollapseBlockObjectModel.descriptionHtml.length > 0) {
                                        intent.putExtra("EMPLOYEE_SINGLE_ITEM_URL", organisationCollapseBlockObjectModel.descriptionHtml as String)
                                    }
                                    if (dashboardSubSingleItem != null) {
                                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)

                                    }
                                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                                    if (dashboardMicrositeItem != null) {
                                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                                    } else {
                                        Log.e("microsite is null"," ${this.javaClass.name}")
                                    }
                                    startActivity(intent)

                                }

                                // A service opens the service details screen. Unlike the other
                                // branches, the URL is put without an emptiness check.
                                if (organisationCollapseBlockObjectModel.viewType == TYPE_SERVICES) {
                                    Log.e("TYPE_SERVICES", " ${this.javaClass.name}")
                                    Log.e("TYPE_SERVICESUrl", " " + organisationCollapseBlockObjectModel.descriptionHtml)

                                    val intent = Intent(this@OrganisationDetailsMainActivity, ServiceDetailsMainActivity::class.java)
                                    // The service screen takes its tint from the organisation tint
                                    // through the global field.
                                    GlobalApplication.servicesTintColor = GlobalApplication.organisationTintColor
                                    intent.putExtra("SERVICES_SINGLE_ITEM_URL", organisationCollapseBlockObjectModel.descriptionHtml as String)
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)
                                    if (dashboardSubSingleItem != null) {
                                        intent.putExtra("DASHBOARD_SUB_SINGLE_ITEM", dashboardSubSingleItem as Serializable)

                                    }
                                    intent.putExtra("DASHBOARD_ITEM", dashboardItem as Serializable)
                                    if (dashboardMicrositeItem != null) {
                                        intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                                    } else {
                                        Log.e("microsite is null"," ${this.javaClass.name}")
                                    }
                                    startActivity(intent)



                                }
                                when (position) {
                                    0 -> {}
                                    1 -> println("Number too lowwdqw")
                                    2 -> println("Number too low")
                                    3 -> println("Number correct")
                                    4 -> println("Number too high, but acceptable")
                                    else -> println("Number too high")
                                }
                            }

                            override fun onItemLongClick(view: View?, position: Int) {
                                print("wvdveveerv")
                            }
                        }))
    }

    /**
     * Assigned only on the UI thread after a successful response; it wraps the same list the click
     * handler reads.
     */
    lateinit var adapter: OrganisationDetailsListAdapter

    /**
     * View type ids stored on each block; the click handler, the filter in the response handler
     * and the adapter all tell rows apart by them. The ten values from 0 to 9 are all distinct.
     */
    val TYPE_COLLAPSE = 1
    val TYPE_FOOTER_LINE = 2
    val TYPE_HEADER_TITLE = 3
    val TYPE_ADDRESS = 4
    val TYPE_POSTAL_ADDRESS = 5
    /**
     * TYPE_TOP_HEADER is 0 and is readable from outside but only settable inside this class.
     */
    var TYPE_TOP_HEADER = 0
        private set
    val TYPE_PARENT = 6
    val TYPE_CHILDREN = 7
    val TYPE_CONTACT_PERSON = 8
    val TYPE_SERVICES = 9
    /**
     * The rows on screen. The response handler clears and refills it on the OkHttp thread, and
     * this same instance is handed to the adapter.
     */
    private var organisationCollapesBlockObjectModel: MutableList<OrganisationCollapseBlockObjectModel> = arrayListOf()
    private var circumstancesArray: MutableList<LebenslagenEntity> = arrayListOf()
    private var contactPersonArray: MutableList<KontaktpersonenEntity> = arrayListOf()
    private var organisationArray: MutableList<OrganisationseinheitenEntity> = arrayListOf()
    private var formularArray: MutableList<FormulareEntity> = arrayListOf()
    private var processArray: MutableList<ProzesseEntity> = arrayListOf()
    /**
     * Keeps the singleItem of the last parsed response.
     */
    private var organisationDetailsTopItem: OrganisationsDetailsSingleItemEntity? = null

    private var hud: KProgressHUD? = null
    /**
     * Cancellable, so the user can close the spinner with back while the request is still running;
     * the background is dimmed by 0.8.
     */
    private fun progressLoadingView() {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.8f)
                .show()
    }

    lateinit var swipeToRefreshLayout: SwipeRefreshLayout

    /**
     * Shared client: 10 s to connect, 10 s per write, 30 s per read, and retry on connection
     * failure. The interceptor adds X-App-Version to every request it sends.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10, TimeUnit.SECONDS) // write timeout
            .readTimeout(30, TimeUnit.SECONDS).addInterceptor { chain ->
                val request: Request.Builder = chain.request().newBuilder()
                request.addHeader("X-App-Version", MainConfig().appFrameVersion)
                chain.proceed(request.build())
            }.build()

    private fun getResultsFromRawJson(): InputStreamReader {
        val stream: InputStream = resources.openRawResource(R.raw.organisation_tree)
        return InputStreamReader(stream)


    }

    /**
     * Fetches detailsUrl asynchronously. Both callbacks run on an OkHttp worker thread, so every
     * view change below goes through runOnUiThread. handler is told of success or of some
     * failures; the HUD and error dialogs are handled here as well.
     */
    private fun jsonOrganisationDetails(detailsUrl: String, handler: DatabaseService.ResultHandler<String>) {
        val request = Request.Builder().addHeader("X-App-Version", MainConfig().appFrameVersion).url(detailsUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                if (responseBody != null) {
                    var myResponse: String? = null
                    // The body can be read only once; the whole response is kept as one string.
                    myResponse = responseBody.string()
                    if (myResponse != null) {

                        val gson = GsonBuilder().create()
                        if (gson != null) {
                            try {
                                // A body starting with "<" is an HTML error page rather than JSON,
                                // so the server error dialog is shown and the failure is reported
                                // without parsing.
                                if (myResponse.startsWith("<")) {
                                    // Html Error Page
                                    config.showCustomDialogForServerError(this@OrganisationDetailsMainActivity)
                                    handler.onFailure("failed", "doubleFailed")
                                } else {
                                // Gson maps the JSON onto OrganisationsDetailsModel; malformed
                                // JSON raises JsonSyntaxException, caught below.
                                val organisationDetailsModel = gson.fromJson(myResponse, OrganisationsDetailsModel::class.java)
                                if (organisationDetailsModel != null) {
                                    println(organisationDetailsModel.singleItem.bezeichnung)
                                    organisationDetailsTopItem = organisationDetailsModel.singleItem

                                    // The shown list is emptied first; blocks are collected in a
                                    // separate list and copied over only after the filter below,
                                    // so the list is rebuilt on every response.
                                    organisationCollapesBlockObjectModel.clear()
                                    val organisationBlockObjectModelAl:  MutableList<OrganisationCollapseBlockObjectModel> = arrayListOf()


                                    // The top header is always the first block, with bezeichnung
                                    // as title and beschreibung as description; the filter below
                                    // decides whether it stays.
                                    organisationBlockObjectModelAl.add(OrganisationCollapseBlockObjectModel(organisationDetailsModel.singleItem.bezeichnung, organisationDetailsModel.singleItem.beschreibung, TYPE_TOP_HEADER))
                                    // A separator follows the header only if bezeichnung or
                                    // beschreibung is non-empty.
                                    if (organisationDetailsModel.singleItem.bezeichnung.length != 0 || organisationDetailsModel.singleItem.beschreibung.length != 0 ) {
                                        organisationBlockObjectModelAl.add(OrganisationCollapseBlockObjectModel("footer","line", TYPE_FOOTER_LINE))
                                    }
                                    // The address block needs at least one of the listed fields to
                                    // be non-empty and also a non-empty ort. For example, strasse
                                    // "Hauptstr." with ort "" adds no address block.
                                    if (organisationDetailsModel.singleItem.strasse.length != 0 || organisationDetailsModel.singleItem.hausnummer.length != 0 || organisationDetailsModel.singleItem.plz.length != 0 || organisationDetailsModel.singleItem.ort.length != 0 || organisationDetailsModel.singleItem.telefon.length != 0 || organisationDetailsModel.singleItem.fax.length != 0 || organisationDetailsModel.singleItem.email.length != 0) {
                                        if(organisationDetailsModel.singleItem.ort != ""){
                                            val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleAddress, "details", TYPE_ADDRESS)
                                            organisationCollapseModel.addressModuleTitle = organisationDetailsModel.singleItem.bezeichnung
                                            organisationCollapseModel.addressModuleStreet = organisationDetailsModel.singleItem.strasse
                                            organisationCollapseModel.addressModuleHouseNumber = organisationDetailsModel.singleItem.hausnummer
                                            organisationCollapseModel.addressModulePostalCode = organisationDetailsModel.singleItem.plz
                                            organisationCollapseModel.addressModulePlace = organisationDetailsModel.singleItem.ort
                                            organisationCollapseModel.addressModuleTelephone = organisationDetailsModel.singleItem.telefon
                                            organisationCollapseModel.addressModuleFax = organisationDetailsModel.singleItem.fax
                                            organisationCollapseModel.addressModuleEmail = organisationDetailsModel.singleItem.email
                                            organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            println("addressbjectBlockObjectModelItemseeee")
                                        } else {
                                            println("addressObjectBlockObjectEmptyyyyyyyy")
                                        }
                                    }
                                    // The postal address block depends only on lort; the other l
                                    // fields are copied whether they are empty or not.
                                    if(organisationDetailsModel.singleItem.lort != ""){
                                        val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titlePostAddress, "details", TYPE_POSTAL_ADDRESS)
                                        organisationCollapseModel.addressLModuleTitle = organisationDetailsModel.singleItem.bezeichnung
                                        organisationCollapseModel.addressLModuleStreet = organisationDetailsModel.singleItem.lstrasse
                                        organisationCollapseModel.addressLModuleHouseNumber = organisationDetailsModel.singleItem.lhausnummer
                                        organisationCollapseModel.addressLModulePostalCode = organisationDetailsModel.singleItem.lplz
                                        organisationCollapseModel.addressLModulePlace = organisationDetailsModel.singleItem.lort
                                        organisationBlockObjectModelAl.add(organisationCollapseModel)
                                        println("addressLbjectBlockObjectModelItemseeee")
                                    } else {
                                        println("addressLObjectBlockObjectEmptyyyyyyyy")
                                    }
                                    // A separator after the address blocks whenever any street,
                                    // house number, postal code, ort, phone, fax or email field,
                                    // postal or not, is non-empty; its marker text
                                    // CITIZEN_TOP_BORDER_REMOVE is passed to the adapter through
                                    // the block.
                                    if (organisationDetailsModel.singleItem.strasse.length != 0 || organisationDetailsModel.singleItem.hausnummer.length != 0 || organisationDetailsModel.singleItem.plz.length != 0 || organisationDetailsModel.singleItem.ort.length != 0 || organisationDetailsModel.singleItem.telefon.length != 0 || organisationDetailsModel.singleItem.fax.length != 0 || organisationDetailsModel.singleItem.email.length != 0 || organisationDetailsModel.singleItem.lstrasse.length != 0 || organisationDetailsModel.singleItem.lhausnummer.length != 0 || organisationDetailsModel.singleItem.lplz.length != 0 || organisationDetailsModel.singleItem.lort.length != 0 ) {
                                        organisationBlockObjectModelAl.add(OrganisationCollapseBlockObjectModel("footer","CITIZEN_TOP_BORDER_REMOVE", TYPE_FOOTER_LINE))
                                    }

                                    // Adds the nine collapsible sections in a fixed order, from
                                    // the accessibility title (z = 0) to the responsibility title
                                    // (z = 8). z only fixes that order, and sections with empty
                                    // text are removed later by the filter.
                                    for(z in 0..8) {
                                        when (z) {
                                            0 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleAccessibility, organisationDetailsModel.singleItem.barrierefreiheit, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            1 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleOpeningHours, organisationDetailsModel.singleItem.oeffnungszeit, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            2 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titlePublicTransport, organisationDetailsModel.singleItem.personennahverkehr, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            3 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleDirections, organisationDetailsModel.singleItem.anfahrtsbeschreibung, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            4 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleParking, organisationDetailsModel.singleItem.parkplatz, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            5 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleServicecenter, organisationDetailsModel.singleItem.servicecenter, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            6 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleBriefly, organisationDetailsModel.singleItem.kurz, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            7 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleOthers, organisationDetailsModel.singleItem.sonstiges, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                            8 -> {
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.titleResponsibility, organisationDetailsModel.singleItem.zustaendigkeit, TYPE_COLLAPSE)
                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                            }
                                        }
                                    }
                                    // A closing separator is always added; its marker text is
                                    // non-empty, so the filter never removes it.
                                    organisationBlockObjectModelAl.add((OrganisationCollapseBlockObjectModel("footer","CITIZEN_BOTTOM_BORDER_REMOVE",TYPE_FOOTER_LINE)))

                                    Log.e("OrgCollBlockSize", "organisationCollapesBlockObjectModel.size before:${organisationCollapesBlockObjectModel.size}")
                                    Log.e("OrgSizeFetch", "organisationCollapesBlockObjectModel.sizefetch before:${organisationBlockObjectModelAl.size}")

                                    // Parent organisations come under a section header, one
                                    // TYPE_PARENT row each, with the URL as description and the
                                    // address parts copied. Unlike the lists below, entries with
                                    // an empty bezeichnung are not skipped here.
                                    if(organisationDetailsModel.singleItem.parent.size == 0) {
                                        println("parentObject Zeroeed")
                                    } else {
                                        println("parentObjecttrerrerrr")
                                        val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.secTitleParentOrganisation, "details", TYPE_HEADER_TITLE)
                                        organisationBlockObjectModelAl.add(organisationCollapseModel)
                                        for (psi in organisationDetailsModel.singleItem.parent){
                                            val organisationCollapseModel = OrganisationCollapseBlockObjectModel(psi.bezeichnung, psi.url, TYPE_PARENT)

                                            organisationCollapseModel.organisationModuleStreet = psi.strasse
                                            organisationCollapseModel.organisationModuleHouseNumber = psi.hausnummer
                                            organisationCollapseModel.organisationModulePost = psi.plz
                                            organisationCollapseModel.organisationModulePlace = psi.ort

                                            organisationBlockObjectModelAl.add(organisationCollapseModel)
                                        }
                                    }
                                    // Child organisations get their own header; entries with an
                                    // empty bezeichnung are skipped, so a header can appear above
                                    // no rows.
                                    if (organisationDetailsModel.singleItem.childrenEntity.size == 0) {
                                        println("childrenEntityObject Zero")
                                    } else {
                                        println("childrenEntityObjectrerrerrr")
                                        val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.secTitleChildrenOrganisation, "details", TYPE_HEADER_TITLE)
                                        organisationBlockObjectModelAl.add(organisationCollapseModel)
                                        for (csi in organisationDetailsModel.singleItem.childrenEntity){
                                            if(csi!!.bezeichnung != ""){

                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(csi.bezeichnung, csi.url, TYPE_CHILDREN)

                                                organisationCollapseModel.organisationModuleStreet = csi.strasse
                                                organisationCollapseModel.organisationModuleHouseNumber = csi.hausnummer
                                                organisationCollapseModel.organisationModulePost = csi.plz
                                                organisationCollapseModel.organisationModulePlace = csi.ort

                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                                println("childrenObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("childrenObjectBlockObjectEmptyyyyyyyy")
                                            }



                                        }
                                    }
                                    // Contact persons are kept only with a non-empty vorname. The
                                    // row title is anrede and the URL goes into the description;
                                    // the name, position, image, email, phone and fax go into
                                    // separate fields for the adapter.
                                    if (organisationDetailsModel.singleItem.kontaktpersonenEntity.size == 0) {
                                        println("kontaktObject Zero")
                                    } else {
                                        println("kontaktObjectrerrerrr")
                                        val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.secTitleContactPersonOrganis, "details", TYPE_HEADER_TITLE)
                                        organisationBlockObjectModelAl.add(organisationCollapseModel)
                                        for (kpi in organisationDetailsModel.singleItem.kontaktpersonenEntity){
                                            if(kpi!!.vorname != ""){
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(kpi.anrede, kpi.url, TYPE_CONTACT_PERSON)

                                                organisationCollapseModel.contactModuleFirstName = kpi.vorname
                                                organisationCollapseModel.contactModuleLastName = kpi.nachname
                                                organisationCollapseModel.contactModuleposition = kpi.position
                                                organisationCollapseModel.contactModuleImageUrl = kpi.bild
                                                organisationCollapseModel.addressModuleEmail = kpi.email
                                                organisationCollapseModel.addressModuleTelephone = kpi.telefon
                                                organisationCollapseModel.addressModuleFax = kpi.fax


                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                                println("contactObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("contactObjectBlockObjectEmptyyyyyyyy")
                                            }

                                        }
                                    }
                                    // Services are kept only with a non-empty bezeichnung and are
                                    // all marked as not online processes.
                                    if (organisationDetailsModel.singleItem.leistungenEntity.size == 0) {
                                        println("leistungServiceObject Zero")
                                    } else {
                                        println("leistungServiceObjectrerrerrr")
                                        val organisationCollapseModel = OrganisationCollapseBlockObjectModel(mainConfig.secTitleServices, "details", TYPE_HEADER_TITLE)
                                        organisationBlockObjectModelAl.add(organisationCollapseModel)
                                        for (lsi in organisationDetailsModel.singleItem.leistungenEntity){
                                            if(lsi!!.bezeichnung != ""){
                                                val organisationCollapseModel = OrganisationCollapseBlockObjectModel(lsi.bezeichnung, lsi.url, TYPE_SERVICES)

                                                organisationCollapseModel.servicesOnlineProcess = false


                                                organisationBlockObjectModelAl.add(organisationCollapseModel)
                                                println("servicesObjectBlockObjectModelItemseeee")
                                            } else {
                                                println("servicesObjectBlockObjectEmptyyyyyyyy")
                                            }


                                        }
                                    }

                                    // Filter rules, tried in order: a TYPE_TOP_HEADER block with a
                                    // title and no description is kept; any block with a non-empty
                                    // description is kept; everything else is dropped. For
                                    // example, an empty opening hours section is dropped, while
                                    // section headers ("details") and separators are kept.
                                    for (orgBlocks in organisationBlockObjectModelAl) {
                                        if (orgBlocks.titleText != "" && orgBlocks.descriptionHtml == "" && orgBlocks.viewType == TYPE_TOP_HEADER) {
                                            organisationCollapesBlockObjectModel.add(orgBlocks)
                                            println("corganiCollapesBHeaderEmptyadded")

                                        } else if (orgBlocks.descriptionHtml != "") {
                                            organisationCollapesBlockObjectModel.add(orgBlocks)
                                            println("corganiCollapesBlockObjectModelItemseeee")
                                        } else {
                                            println("exceptions")
                                        }
                                    }
                                    // If any block matches the first predicate the list stays as
                                    // it is; otherwise every block matching the second predicate
                                    // is removed.
                                    if (organisationCollapesBlockObjectModel.stream().anyMatch(OrganisationDetailsMainActivityJsonOrganisationDetailsOnResponseClosure1x1(this@OrganisationDetailsMainActivity))) {
                                        Log.e("anyMatchFound", " ${organisationCollapesBlockObjectModel.size}")
                                    } else {
                                        organisationCollapesBlockObjectModel.removeIf(OrganisationDetailsMainActivityJsonOrganisationDetailsOnResponseClosure1x2)
                                        Log.e("anyMatchNotFound", " ${organisationCollapesBlockObjectModel.size}")
                                    }
                                    Log.e("organisationCollapesBlockObjectModel.size after", " ${organisationCollapesBlockObjectModel.size}")
                                    // The success handler receives a fixed string; the caller in
                                    // onCreate only logs it.
                                    val url = "alphabetA.url"

                                    handler.onSuccess(url)
                                    // Views may only be touched on the main thread, so the adapter
                                    // is built and attached here.
                                    runOnUiThread {
                                        (organisationDetailsRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                                        // Requires DASHBOARD_ITEM to have been passed. A microsite
                                        // dashboard item selects the adapter constructor that also
                                        // takes the microsite and sub items.
                                        if(dashboardItem!!.microsite){
                                            adapter = OrganisationDetailsListAdapter(organisationDetailsRecyclerView, this@OrganisationDetailsMainActivity, this@OrganisationDetailsMainActivity.organisationCollapesBlockObjectModel,dashboardItem,dashboardMicrositeItem,dashboardSubSingleItem)
                                        } else {
                                            adapter = OrganisationDetailsListAdapter(organisationDetailsRecyclerView, this@OrganisationDetailsMainActivity, this@OrganisationDetailsMainActivity.organisationCollapesBlockObjectModel,dashboardItem)
                                        }


                                        organisationDetailsRecyclerView.setAdapter(adapter)
                                        // An empty bezeichnung is treated as "nothing found" and
                                        // shows the no-items text; either way pull to refresh
                                        // stays disabled.
                                        if (organisationDetailsModel.singleItem.bezeichnung.length == 0) {
                                            findViewById<SwipeRefreshLayout>(R.id.organisation_details_swipeContainer).isEnabled = false
                                            noItemsFetchedTextView.visibility = View.VISIBLE
                                        } else {
                                            findViewById<SwipeRefreshLayout>(R.id.organisation_details_swipeContainer).isEnabled = false
                                            noItemsFetchedTextView.visibility = View.GONE
                                        }
                                        // Created inside runOnUiThread, so this Handler posts to
                                        // the main looper. After 1300 ms it reveals the list and
                                        // dismisses the HUD, the normal end of a successful load.
                                        val handler = Handler()
                                        handler.postDelayed(Runnable {
                                            runOnUiThread {
                                                swipeToRefreshLayout.alpha = 1f
                                                if (hud != null) hud!!.dismiss()
                                            }
                                        }, 1300)
                                    }
                                }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IllegalStateException) {
                                handler.onFailure("failed", "doubleFailed")
                                showInternetErrorDialog()
                                e.printStackTrace()
                            } catch (e: JsonSyntaxException) {
                                showInternetErrorDialog()
                                e.printStackTrace()
                            }
                        }
                    }
                }

            }

            // Network errors and timeouts land here; the error dialog's buttons are the only path
            // that then dismisses the HUD.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()

            }
        })
    }

    /**
     * Shows the connection error dialog, whose two buttons both just dismiss the HUD on the UI
     * thread. It is reached from OkHttp callbacks, so it can run after the activity has saved its
     * state; show is wrapped because FragmentManager throws IllegalStateException in that case.
     */
    private fun showInternetErrorDialog() {
        val errorDialogFrag: CustomAlertDialogFragment = CustomAlertDialogFragment.newInstance(
                mainConfig.alertInternetBrokenServicesTitle,
                mainConfig.alertInternetBrokenServicesMessage,
                mainConfig.internetBrokenServicesActionTitleOne,
                mainConfig.internetBrokenServicesActionTitleTwo,
                2
        )
        try {
            errorDialogFrag.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        // The listener is attached after show, and dismissing the HUD is each button's only
        // effect, so the list stays hidden after an error.
        errorDialogFrag.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                runOnUiThread{
                    if (hud != null) hud!!.dismiss()
                }

            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread{
                    if (hud != null) hud!!.dismiss()
                }
            }
        })
    }
}
