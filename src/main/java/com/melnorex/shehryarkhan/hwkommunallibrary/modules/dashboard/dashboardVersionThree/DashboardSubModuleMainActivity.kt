/*
 * Shows one dashboard section as a two-column tile grid, built from the DashboardEntity and
 * MicrositelayoutEntity passed in the launching intent. onCreate filters the entity's submodules
 * and styles the header, logo, background image and toolbar from the microsite settings. It then
 * builds a block list that matches the filtered submodules index for index. When a
 * RECTANGLECONTENT submodule has a valid URL, its tiles are fetched over OkHttp and spliced into
 * both lists in its place; an invalid URL or a failed fetch removes that placeholder row instead,
 * and with no content submodule the lists are bound at once. Row taps start the matching module
 * activity, while content-link taps come back through contentChildClickPass.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.webkit.URLUtil
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.gson.Gson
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
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities.FormulaMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities.ProcessMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServicesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCitizenModule
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardModuleType
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.Span.SpaceItemDecorator
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentTiles
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.DashboardContentModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenlisteMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage.HomepageMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity.MaengelmeldungsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.MitarbeiterMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.WeatherMainActivity
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implements IDashSubModuleContentItemClickListen so the adapter can hand content-link taps back
 * to contentChildClickPass. Tapped row positions index into dashboardSubmodulesModel, while the
 * adapter renders dashboardBlockObjectModel. Every insert or removal must therefore be applied to
 * both lists at the same index, or taps open the wrong module.
 */
class DashboardSubModuleMainActivity : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    /**
     * Scroll offset shared by both listeners installed in onCreate. The NestedScrollView listener
     * overwrites it with the absolute scrollY, while the RecyclerView listener adds each dy to it,
     * so whichever fired last decides the back button's fade.
     */
    var overallXScroll = 0
    /**
     * Source of the navigation titles, the error dialog texts and the app version header value
     * used in this activity.
     */
    private val mainConfig = MainConfig()
    private val helper = HelperDate()
    /**
     * One client per activity instance. Connect and write timeouts are 10 seconds, the read
     * timeout is 30 seconds, and connection failures are retried before onFailure is reached.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            // The header value comes from appFrameVersion of a new MainConfig built for each
            // request, not from the mainConfig field.
            requestBuilder.addHeader(
                "X-App-Version",
                MainConfig().appFrameVersion
            )
            return@Interceptor chain.proceed(requestBuilder.build())
        }).build()
    /**
     * Supplies dashboardContentUrl for building the content request and the server error dialog
     * shown for HTML responses.
     */
    private val config = AppConfig()
    /**
     * Spinner created by progressLoadingView while content is fetched; it stays null when no
     * content submodule exists. It is dismissed by setUpLayout's delayed block or by the No button
     * of the connection error dialog.
     */
    private var hud: KProgressHUD? = null
    /**
     * Width in pixels taken from the display metrics in onCreate and handed to the adapter. It
     * stays 0 until then, so setUpLayout must run after onCreate has measured it.
     */
    private var screenWidth = 0
    /**
     * Index of the RECTANGLECONTENT placeholder row in dashboardSubmodulesModel, or -1 when there
     * is none. The fetch and failure paths remove the row at this index and insert fetched tiles
     * starting at it, in both lists.
     */
    private var contentItemIndex = -1
    /**
     * Top container colored with the microsite background; its alpha is 0 while content loads and
     * is restored in setUpLayout.
     */
    private lateinit var mainTopRelativeLayout: RelativeLayout
    /**
     * Separate back button used when the top navigation is transparent and the toolbar is
     * collapsed; the scroll listeners fade and disable it.
     */
    private lateinit var backBtnImageView: ImageButton
    /**
     * Created anew in each setUpLayout call; reading it before the first call throws because it is
     * lateinit.
     */
    lateinit var adapter: DashboardSubModuleAdapter
    /**
     * Lazily resolved views: findViewById runs on first access, so none of these may be read
     * before setContentView in onCreate.
     */
    val dashboardHeaderMainTopRelativeLayout: RelativeLayout by lazy {
        findViewById(R.id.dashboard_sub_module_header_main_top_relativeLayout)
    }
    private lateinit var dashboardSubViewBackgroundImageView: ImageView
    val dashboardSubViewNestedScrollView: NestedScrollView by lazy {
        findViewById(R.id.dashboard_sub_module_nestedScrollView)
    }
    val dashboardSubViewRecyclerView: RecyclerView by lazy {
        findViewById(R.id.dashboard_sub_module_recyclerView)
    }
    private lateinit var dashboardHeaderTopLogo: ImageView
    private lateinit var dashboardWeatherRelativeLayout: RelativeLayout
    private lateinit var dashboardWeatherProgressBar: ProgressBar
    private lateinit var todayTempTextView: TextView
    private lateinit var todayDateTextView: TextView
    private lateinit var todayIconTextView: TextView
    private lateinit var dashboardWeatherRefreshIcon: ImageView
    /**
     * Submodules that survive the onCreate filter, in display order.
     */
    private var dashboardSubmodulesModel = mutableListOf<SubmodulesEntity>()
    /**
     * One display model per entry of dashboardSubmodulesModel at the same index; this is the list
     * handed to the adapter.
     */
    private var dashboardBlockObjectModel = mutableListOf<DashboardCollapseBlockObjectModel>()
    /**
     * Dashboard entry read from the DASHBOARD_ITEM extra; its tintcolor and navTitle style the
     * toolbar and it is passed on to every started module activity.
     */
    private lateinit var dashboardItem: DashboardEntity

    /**
     * The first RECTANGLECONTENT submodule. jsonContentFetch copies its pushInternalKey into every
     * fetched tile and reads it with !!, so it must be set before the fetch starts.
     */
    private var singleContentRawItem: SubmodulesEntity? = null
    /**
     * Layout settings read from the DASHBOARD_MICROSITE_ITEM extra; colors, sizes, image names and
     * margins in onCreate all come from it.
     */
    private lateinit var dashboardMicrositeItem: MicrositelayoutEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_sub_module_main_activity)
        // Both extras are required: casting a missing extra to a non-null type throws, so the
        // launching intent must carry DASHBOARD_ITEM and DASHBOARD_MICROSITE_ITEM.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        dashboardMicrositeItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity

        // Cleared before refilling, so the filter starts from an empty list each time onCreate
        // runs.
        dashboardSubmodulesModel.clear()
        // Keeps every submodule except empty separators. Example: [content header with title ""
        // and dividerLine false, a tile, content footer with dividerLine false, content footer
        // with dividerLine true] keeps only the tile and the last footer.
        for (i in 0 until dashboardItem.submodules.size) {
            //add to fresh list depending on some parameters
            run filter@{
                // Headers are dropped only when they have neither a divider line nor a title;
                // dividerLine is read with !!, so a header or footer with a null dividerLine
                // throws here.
                if (dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                    if (!dashboardItem.submodules[i].dividerLine!!) {
                        if (dashboardItem.submodules[i].title == "") {
                            Log.e("dividerFoundConH", "removeIt")
                            return@filter
                        }
                    }
                }

                if (dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode) {
                    if (!dashboardItem.submodules[i].dividerLine!!) {
                        if (dashboardItem.submodules[i].title == "") {
                            Log.e("dividerFoundThemH", "removeIt")
                            return@filter
                        }
                    }
                }


                // Footers have no title test: a footer of either kind without a divider line is
                // dropped whatever its title.
                if (dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode) {
                    if (!dashboardItem.submodules[i].dividerLine!!) {
                        Log.e("dividerFoundConF", "removeIt")
                        return@filter
                    }
                }

                if (dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode) {
                    if (!dashboardItem.submodules[i].dividerLine!!) {
                        Log.e("dividerFoundThemF", "removeIt")
                        return@filter
                    }
                }
                dashboardSubmodulesModel.add(dashboardItem.submodules[i])
            }
            // Sits outside the filter block, so it logs every submodule, kept or dropped.
            Log.e("dashboardItem", dashboardItem.submodules[i].title + " " + this::class.java.name)


        }

        //Get Screen height and width
        val displayMetrics = DisplayMetrics()
        // Pixel metrics of the default display; only the width is kept, for the adapter.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
        Log.e("sescreenWidth", screenWidth.toString())

        // The layout must contain this toolbar; !! throws otherwise.
        val toolbar = findViewById<Toolbar>(R.id.dashboard_sub_module_nav_toolbar)!!

        setSupportActionBar(toolbar)
        toolbar.let {
            supportActionBar?.apply {
                setSupportActionBar(toolbar)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }
        // Up navigation behaves like the back action.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        // Second setup of the same toolbar adds black title and subtitle text, the dashboard's
        // navTitle as title, and an 18 sp title size.
        setSupportActionBar(toolbar)
        toolbar.let {
            supportActionBar?.apply {
                setSupportActionBar(toolbar)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                toolbar!!.setTitleTextColor(Color.BLACK)
                toolbar!!.setSubtitleTextColor(Color.BLACK)
                title = dashboardItem.navTitle
                // Relies on the title TextView being the toolbar's first child once a title is
                // set; the cast throws if another view sits at index 0.
                val childAt: TextView = toolbar!!.getChildAt(0) as TextView
                childAt.textSize = 18f

            }
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Tints the up arrow with the dashboard tint. Color.parseColor throws on a string it
        // cannot parse, so every color string used in onCreate must be in a form it accepts, such
        // as #RRGGBB.
        toolbar.navigationIcon?.setColorFilter(
            Color.parseColor(dashboardItem.tintcolor),
            PorterDuff.Mode.SRC_ATOP
        )
        // Set the background color for the activity
        val decorView: View = window.decorView
        // The window background takes the microsite background color, so areas the layout does not
        // cover show the same color.
        decorView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor))

        backBtnImageView =
            findViewById<ImageButton>(R.id.dashboard_sub_module_toolbar_back_imageView)


        // Sized, positioned and filled below only when the microsite names a background drawable.
        dashboardSubViewBackgroundImageView =
            findViewById<ImageView>(R.id.dashboard_sub_module_background_imageView)

        mainTopRelativeLayout =
            findViewById<RelativeLayout>(R.id.dashboard_sub_module_main_top_relativelayout)
        mainTopRelativeLayout.setBackgroundColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor))


        // The image name is read with !!, so a null name throws; a non-empty name shows the image,
        // an empty one collapses the view.
        if (dashboardMicrositeItem.backgroundImageNameOnlyDashboard!!.isNotEmpty()) {
            if (dashboardMicrositeItem.backgroundImageNameOnlyDashboard != "") {

                val params =
                    dashboardSubViewBackgroundImageView.layoutParams as ViewGroup.MarginLayoutParams

                // Sizes come straight from the microsite item and are applied as pixels, since
                // layout params are in pixels.
                params.height =
                    dashboardMicrositeItem.dashboardBackgroundImgHeightConstraint.toInt()
                params.width = dashboardMicrositeItem.dashboardBackgroundImgWidthConstraint.toInt()
                dashboardSubViewBackgroundImageView.layoutParams = params
                dashboardSubViewBackgroundImageView.requestLayout()

                var constraintLayout =
                    findViewById<ConstraintLayout>(R.id.dashboard_sub_module_background_image_constraintLayout)
                // Cloning copies the container's current constraints so only the end and top
                // connections below change. The right constraint becomes the end margin and the
                // top constraint becomes the top margin, both in pixels.
                val constraintSet = ConstraintSet()
                // copy constraints from existing layout
                constraintSet.clone(constraintLayout)
                // Set the constraints for the background ImageView
                constraintSet.connect(
                    dashboardSubViewBackgroundImageView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    (dashboardMicrositeItem.dashboardBackgroundImgRightConstraint.toInt()
                        ?: 0)
                )
                constraintSet.connect(
                    dashboardSubViewBackgroundImageView.id, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                    (dashboardMicrositeItem.dashboardBackgroundImgTopConstraint.toInt()
                        ?: 0)
                )
                // applyTo writes the changed constraints back to the container; without it the
                // connections above would have no effect.
                constraintSet.applyTo(constraintLayout)
                constraintLayout.requestLayout()


                // Resolves the drawable by its resource name. An unknown name yields
                // R.drawable.dummy_empty from getIdFromRes instead of 0, so getDrawable is never
                // handed a missing id.
                var backgroundImageRes = getIdFromRes(
                    "drawable",
                    this,
                    dashboardMicrositeItem.backgroundImageNameOnlyDashboard
                )
                val myBackgroundDrawable = resources.getDrawable(backgroundImageRes)

                Log.e("this i agree\n", this::class.java.name)
                dashboardSubViewBackgroundImageView.setImageDrawable(myBackgroundDrawable)
                dashboardSubViewBackgroundImageView.requestLayout()

            } else {
                dashboardSubViewBackgroundImageView.layoutParams.height = 0
                dashboardSubViewBackgroundImageView.layoutParams.width = 0
                dashboardSubViewBackgroundImageView.requestLayout()
            }

        } else {


            // Collapsing to 0 by 0 keeps the background image view from taking space when no image
            // name is set.
            dashboardSubViewBackgroundImageView.layoutParams.height = 0
            dashboardSubViewBackgroundImageView.layoutParams.width = 0
            dashboardSubViewBackgroundImageView.requestLayout()
        }
        // Header height in pixels from the microsite item; !! makes a null height throw.
        dashboardHeaderMainTopRelativeLayout.layoutParams.height =
            dashboardMicrositeItem.dashboardHeaderViewHeight!!.toInt()
        dashboardHeaderMainTopRelativeLayout.requestLayout()

        // With no header height and neither title nor subtitle text, the grid gets a top margin of
        // dashboard_no_header_pad and a 10 pixel bottom margin in place of its layout margins.
        if (dashboardMicrositeItem.dashboardHeaderViewHeight == 0) {
            if (dashboardMicrositeItem.dashboardHeaderTitleText!!.isEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isEmpty()) {
                val params =
                    dashboardSubViewRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    0, resources.getDimensionPixelSize(R.dimen.dashboard_no_header_pad),
                    0, 10
                )
                dashboardSubViewRecyclerView.layoutParams = params
                dashboardSubViewRecyclerView.requestLayout()
            }
        }






        // Header weather views are looked up so they can be cleared and hidden below; nothing in
        // this activity fills them.
        dashboardHeaderTopLogo =
            findViewById<ImageView>(R.id.dashboard_sub_module_header_top_logo_imageView)
        dashboardWeatherRelativeLayout =
            findViewById<RelativeLayout>(R.id.dashboard_sub_module_header_weather_relativeLayout)
        todayDateTextView =
            findViewById<TextView>(R.id.dashboard_sub_module_header_date_textView)
        dashboardWeatherProgressBar =
            findViewById<ProgressBar>(R.id.dashboard_sub_module_header_weather_progressBar)
        todayTempTextView =
            findViewById<TextView>(R.id.dashboard_sub_module_header_temp_textView)
        todayIconTextView =
            findViewById<TextView>(R.id.dashboard_sub_module_header_icon_textView)
        dashboardWeatherRefreshIcon =
            findViewById<ImageView>(R.id.dashboard_sub_module_header_weather_refresh_imageView)

        // Tints the spinner's indeterminate drawable; SRC_IN keeps the drawable's shape and
        // replaces its color with progressBarTintColor.
        dashboardWeatherProgressBar.indeterminateDrawable.setColorFilter(
            Color.parseColor(dashboardMicrositeItem.progressBarTintColor),
            PorterDuff.Mode.SRC_IN
        )

        todayIconTextView.text = ""
        todayTempTextView.text = ""
        todayDateTextView.text = ""


        val params =
            dashboardHeaderTopLogo.layoutParams as ViewGroup.MarginLayoutParams

        // Logo size in pixels, then the logo drawable by name, then its top margin through a
        // cloned ConstraintSet, following the same pattern as the background image.
        params.height = dashboardMicrositeItem.dashboardTopLogoHeight.toInt()
        params.width = dashboardMicrositeItem.dashboardTopLogoWidth.toInt()
        dashboardHeaderTopLogo.layoutParams = params
        dashboardHeaderTopLogo.requestLayout()

        // logoImageName is resolved like the background name; an unknown name shows
        // R.drawable.dummy_empty.
        var resID = getIdFromRes(
            "drawable", this,
            dashboardMicrositeItem.logoImageName
        )
        val myDrawable = resources.getDrawable(resID)
        dashboardHeaderTopLogo.setImageDrawable(myDrawable)
        dashboardHeaderTopLogo.requestLayout()
        var constraintLayout =
            findViewById<ConstraintLayout>(R.id.dashboard_sub_module_header_top_logo_image_constraintLayout)
        val constraintSet = ConstraintSet()
        // copy constraints from existing layout
        constraintSet.clone(constraintLayout)
        // Set the constraints for the header ImageView

        constraintSet.connect(
            dashboardHeaderTopLogo.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            (dashboardMicrositeItem.dashboardLogoTopConstraint.toInt() ?: 0)
        )
        // Only the logo's top connection changes; all other constraints of the container are kept
        // from the clone.
        constraintSet.applyTo(constraintLayout)
        constraintLayout.requestLayout()

        // The refresh icon and spinner are hidden and the texts emptied, leaving the weather area
        // blank.
        dashboardWeatherRefreshIcon.visibility = View.GONE
        dashboardWeatherProgressBar.visibility = View.GONE
        todayIconTextView.text = ""
        todayTempTextView.text = ""
        todayDateTextView.text = ""

        // Tapping the weather area only writes a log line.
        dashboardWeatherRelativeLayout.setOnClickListener {

            Log.e("loadmore", null.toString())

        }

        Log.e("dashboardSubmodulesModel.size", dashboardSubmodulesModel.size.toString())
        Log.e("dashboardMicrositeItem.id", dashboardMicrositeItem.id.toString())
        // Back-button fading is installed only for a transparent top navigation, where the toolbar
        // is collapsed and backBtnImageView takes its place.
        if (dashboardMicrositeItem.topNavigationTransparent) {


            // The null check guards an empty scroll view, where getChildAt(-1) returns null.
            dashboardSubViewNestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                if (v.getChildAt(v.childCount - 1) != null) {
                    // scrollKey is half the measured height of the last child. Below it the alpha
                    // is 1 - scrollY / (scrollKey / 2.3); above it the button is hidden and
                    // disabled; at exactly scrollKey nothing changes. Example: child height 2300
                    // gives scrollKey 1150 and a divisor of 500, so scrollY 250 gives alpha 0.5.
                    val scrollKey: Int = v.getChildAt(v.childCount - 1).measuredHeight / 2
                    overallXScroll = scrollY

                    if (scrollY > scrollKey) {
                        backBtnImageView.alpha = 0f
                        backBtnImageView.isEnabled = false

                    } else if (scrollY < scrollKey) {

                        backBtnImageView.alpha =
                            (1 - (overallXScroll.toFloat() / (scrollKey / 2.3).toFloat()))
                        backBtnImageView.isEnabled = true
                    }
                    // Reached when scrollY is at or past the last scrollable offset, the child
                    // height minus the view height, while moving down; it only logs.
                    if ((scrollY >= v.getChildAt(v.childCount - 1)
                            .measuredHeight - v.measuredHeight) && (scrollY > oldScrollY)
                    ) {
                        // Scrolling downward
                        Log.e("dashboardSubViewNestedScrollView", (overallXScroll / 500f).toString())
                    }
                }

            })

            // Same fade, driven by accumulated RecyclerView dy over a fixed 500 pixel range.
            dashboardSubViewRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Scroll state changes are only logged.
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> Log.d("scroll", "dragging")
                        RecyclerView.SCROLL_STATE_SETTLING -> Log.d("scroll", "settling")
                        RecyclerView.SCROLL_STATE_IDLE -> Log.d("scroll", "idle") // item has stopped moving
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    overallXScroll += dy
                    Log.e("overallXScroll(divide)", (overallXScroll / 500f).toString())

                    // Example: overallXScroll 200 gives alpha 1 - 200 / 500 = 0.6; above 500 the
                    // button is hidden and disabled, and at exactly 500 it stays as it was.
                    if (overallXScroll > 500) {
                        backBtnImageView.alpha = 0f
                        backBtnImageView.isEnabled = false

                    } else if (overallXScroll < 500) {

                        backBtnImageView.alpha = (1 - (overallXScroll / 500f))
                        backBtnImageView.isEnabled = true
                    }
                }
            })

        }



        // Transparent top navigation: window, status bar and decor take the microsite background
        // color, the toolbar collapses to height 0, and the separate back button is tinted and
        // wired to back.
        if (dashboardMicrositeItem.topNavigationTransparent) {

            val decorView: View = window.decorView
            decorView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor))


            // On API 30 and later the light status bar flag is set, so status bar icons draw dark
            // on the background color. The status bar color itself is set on every branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                window.decorView.windowInsetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )

                window.statusBarColor = Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor)

            } else window.statusBarColor = Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                window.statusBarColor = Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor)

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor)

            }


            Log.e("TopNavTrans", "topNavigationTransparentTRUE")

            // The toolbar stays attached as the support action bar but takes no height, so only
            // backBtnImageView is visible for navigation.
            toolbar.setBackgroundColor(resources.getColor(R.color.transparent))
            val params1 = toolbar.layoutParams
            params1.height = 0
            toolbar.layoutParams = params1
            toolbar.requestLayout()

            // The one-color setColorFilter on ImageView uses SRC_ATOP, so the button takes the
            // dashboard tint over its opaque pixels.
            backBtnImageView.setColorFilter(Color.parseColor(dashboardItem.tintcolor))

            backBtnImageView.setOnClickListener {
                onBackPressed()
                println("backBtnImageView   ")
            }
        } else {
            Log.e("TopNavTrans", "topNavigationTransparentFalse")

        }


        // first throws NoSuchElementException when nothing matches, which the catch turns into
        // null. Only the first RECTANGLECONTENT submodule is fetched; any later ones stay as
        // ordinary rows.
        var contentGridItem = try {
            dashboardSubmodulesModel.first { it.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }
        } catch (e: NoSuchElementException) {
            Log.e("contentDoesNotExist", "noContent")
            null
        }


        if (contentGridItem != null) {
            Log.e("contentItemFound", "content")
            // The same item as contentGridItem, kept in a field for jsonContentFetch.
            singleContentRawItem =
                dashboardSubmodulesModel.first { it.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }

            // The header and grid are made invisible with alpha 0 and the spinner shown;
            // setUpLayout restores both 800 ms after binding.
            progressLoadingView()
            mainTopRelativeLayout.alpha = 0f
            dashboardSubViewRecyclerView.alpha = 0f
            // This index is valid for both lists because the block list below is built in the same
            // order.
            contentItemIndex = dashboardSubmodulesModel.indexOf(contentGridItem)
            Log.e("fetchContentUrlIndex $contentItemIndex", contentGridItem.url.toString())

            // Builds one block object per submodule in the same order; title and id are read with
            // !! and throw when null.
            for (element in dashboardSubmodulesModel) {

                var singleBlockObject = DashboardCollapseBlockObjectModel(
                    element.title!!,
                    element.block,
                    element.id!!
                )
                // imagename goes through toString, so a null name becomes the text "null" in the
                // block object.
                singleBlockObject.dashboardImageName = element.imagename.toString()

                singleBlockObject.dividerLine = element.dividerLine!!
                dashboardBlockObjectModel.add(singleBlockObject)
            }


            if (contentGridItem.block == DashboardBlockCode.RECTANGLECONTENT.blockCode) {

                Log.e("ocoElemgzitlelor", contentGridItem.subTintcolor!!)
                // Global tint for content items: the content submodule's subTintcolor, or the
                // dashboard tint when that is empty.
                GlobalApplication.contentItemTintColor =
                    tintString(contentGridItem)
            }




            // An invalid URL takes the same route as a failed fetch: the placeholder row is
            // removed and the grid is built from the remaining rows.
            if (IsValidUrl(contentGridItem.url)) {


                // The URL is built by config.dashboardContentUrl from the item's url. The handlers
                // run on OkHttp's callback thread, so the list changes happen there and only
                // setUpLayout is posted to the UI thread.
                jsonContentFetch(
                    config.dashboardContentUrl(contentGridItem.url!!),
                    object : DatabaseService.ResultHandler<String> {
                        // By the time onSuccess runs, jsonContentFetch has already replaced the
                        // placeholder with the fetched tiles in both lists; data only reaches the
                        // log.
                        override fun onSuccess(data: String) {
                            Log.e("onSuccesserw", data)


                            Log.e("fetchitemsmms", dashboardBlockObjectModel.size.toString())
                            // Each RECTANGLECONTENTHEADER sets the global content title tint in
                            // turn, so the last one in the list wins.
                            for (element in dashboardSubmodulesModel) {

                                Log.e("onSuccitemsSub", element.block)
                                if (element.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                                    Log.e("ocontentTitlelor", element.subTintcolor!!)
                                    GlobalApplication.contentTitleTintColor =
                                        tintString(element)
                                }

                            }

                            for (element in dashboardBlockObjectModel) {

                                Log.e("onBlockCodecon", element.descriptionHtml)


                            }

                            // runOnUiThread is needed because this callback runs on a worker
                            // thread and setUpLayout touches views.
                            runOnUiThread {
                                // Turns off the RecyclerView's nested scrolling inside the
                                // NestedScrollView before the adapter is bound.
                                dashboardSubViewRecyclerView.isNestedScrollingEnabled = false


                                setUpLayout()

                            }


                        }


                        // Reached on network errors, HTML, empty or null content and caught parse
                        // errors. It sets the title tint the same way as onSuccess and removes the
                        // placeholder row from both lists, so no unfilled content block is
                        // rendered.
                        override fun onFailure(titleMessage: String, message: String) {
                            for (element in dashboardSubmodulesModel) {
                                Log.e("onFailure", element.block)
                                if (element.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                                    GlobalApplication.contentTitleTintColor =
                                        tintString(element)
                                }

                            }

                            // The -1 check keeps removeAt from being called with an invalid index.
                            if (contentItemIndex != -1) {
                                dashboardSubmodulesModel.removeAt(contentItemIndex)
                                dashboardBlockObjectModel.removeAt(contentItemIndex)
                                Log.e(
                                    "onFailure",
                                    "SubContentItemRemoveAt: $contentItemIndex"
                                )
                            }
                            runOnUiThread {
                                dashboardSubViewRecyclerView.isNestedScrollingEnabled = false
                                setUpLayout()

                            }


                            // The failure text only goes to the log; the user sees the dialogs
                            // shown by jsonContentFetch.
                            Log.e("onFailure", message)


                        }

                    })
            } else {
                // Same cleanup as onFailure, done on the UI thread; runOnUiThread runs setUpLayout
                // at once because onCreate already runs on that thread.
                Log.e("ContentInvalid", "url")

                for (element in dashboardSubmodulesModel) {
                    Log.e("onFailure", element.block)
                    if (element.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                        GlobalApplication.contentTitleTintColor =
                            tintString(element)
                    }


                }


                // Both lists lose the same index, keeping them aligned for the click listener.
                if (contentItemIndex != -1) {
                    dashboardSubmodulesModel.removeAt(contentItemIndex)
                    dashboardBlockObjectModel.removeAt(contentItemIndex)
                    Log.e("onFailure", "SubContentItemRemoveAt: $contentItemIndex")

                }
                runOnUiThread {
                    dashboardSubViewRecyclerView.isNestedScrollingEnabled = false

                    setUpLayout()

                }


            }


        } else {


            // No content submodule: block objects are built without copying dividerLine, unlike
            // the content path, and the grid is bound at once with no spinner and no alpha change.
            Log.e("NoContentUrl", "ExistnoContent")

            for (element in dashboardSubmodulesModel) {

                var singleBlockObject = DashboardCollapseBlockObjectModel(
                    element.title!!,
                    element.block,
                    element.id!!
                )
                singleBlockObject.dashboardImageName = element.imagename.toString()
                dashboardBlockObjectModel.add(singleBlockObject)
            }

            dashboardSubViewRecyclerView.isNestedScrollingEnabled = false

            setUpLayout()

        }
    }

    /**
     * Returns the submodule's own subTintcolor unless it is exactly the empty string, in which
     * case the dashboard's tintcolor is used. Example: subTintcolor "" with a dashboard tint of
     * #005599 returns #005599.
     */
    private fun tintString(dashboardSubSingleItemIntern: SubmodulesEntity): String {
        var tintColorHex = ""
        if (dashboardSubSingleItemIntern.subTintcolor != ""
        ) {
            tintColorHex = dashboardSubSingleItemIntern.subTintcolor.toString()

        } else {
            tintColorHex = if (dashboardItem != null) {
                dashboardItem!!.tintcolor.toString()
            } else {
                AppConfig().defaultTintColorHex
            }

        }
        return tintColorHex


    }

    /**
     * Routes a tapped ContentLinks item by its urlType. BROWSER, PROCESS and FORMULA links open
     * itemChild.url in the default browser; SERVICES, CIRCUMSTANCES and ORGANISATION links open a
     * detail activity that gets the URL, a navigation title and both dashboard extras; any other
     * type is only logged.
     */
    override fun contentChildClickPass(itemChild: ContentLinks) {

        Log.e("clickChild", itemChild.urlType.toString())

        when (itemChild.urlType) {
            DashboardCitizenModule.BROWSER.citizenType -> {
                Log.e("BROWSER", " " + itemChild.url)
                BrowserExternalComposer().browserOpenInDefault(this, itemChild.url)

            }

            DashboardCitizenModule.SERVICES.citizenType -> {

                Log.e("SERVICES", " " + itemChild.url)

                val intent = Intent(this, ServiceDetailsMainActivity::class.java)
                // The global tint is set before startActivity, so it already holds the dashboard
                // tint when the detail activity starts.
                GlobalApplication.servicesTintColor = dashboardItem.tintcolor.toString()
                intent.putExtra("SERVICES_SINGLE_ITEM_URL", itemChild.url)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices)
                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                // The cast selects the Serializable overload of putExtra for the microsite item.
                intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                startActivity(intent)
            }

            DashboardCitizenModule.CIRCUMSTANCES.citizenType -> {

                Log.e("CIRCUMSTANCES", " " + itemChild.url)

                val intent =
                    Intent(this, CircumstancesDetailsMainActivity::class.java)
                GlobalApplication.circumstancesTintColor = dashboardItem.tintcolor.toString()
                intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", itemChild.url)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances)
                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                startActivity(intent)

            }

            DashboardCitizenModule.PROCESS.citizenType -> {

                Log.e("PROCESS", " " + itemChild.url)
                BrowserExternalComposer().browserOpenInDefault(
                    this,
                    itemChild.url
                )

            }

            DashboardCitizenModule.FORMULA.citizenType -> {

                Log.e("FORMULA", " " + itemChild.url)
                BrowserExternalComposer().browserOpenInDefault(
                    this,
                    itemChild.url
                )

            }

            DashboardCitizenModule.ORGANISATION.citizenType -> {
                val intent =
                    Intent(this, OrganisationDetailsMainActivity::class.java)

                // Organisation screens get their tint and title through GlobalApplication as well
                // as the title extra.
                GlobalApplication.organisationTintColor = dashboardItem.tintcolor.toString()
                GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleOrganisations)

                // The fetch URL extra is added only for a non-empty URL; url is read with !!, so a
                // null URL throws here.
                if (itemChild.url!!.isNotEmpty()) {
                    intent.putExtra("ORGANISATION_FETCH_URL", itemChild.url)
                }
                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                startActivity(intent)

            }


            else -> {
                //"EMPTY" :
                if (itemChild.urlType.equals(DashboardCitizenModule.EMPTY.citizenType)) {
                    Log.e("ModuleEmpty", "NoURLFound")
                } else {
                    Log.e("ModuleNotFound", "NoValidModule")

                }

            }


        }

    }


    /**
     * Builds the adapter over dashboardBlockObjectModel and binds it with a two-column vertical
     * staggered grid, then reveals the views and drops the spinner after 800 ms. Each call adds
     * another item decoration and touch listener; onCreate's paths call it once per outcome.
     */
    fun setUpLayout() {
        Log.e("setUpLayoutCalled", "(dashboardContentSizeObjectModel.size).toString()")

        val getAdapter = DashboardSubModuleAdapter(
            recyclerView = dashboardSubViewRecyclerView,
            activity = this,
            context = this,
            screenWidth = screenWidth,
            dashboardBlockObjectModel = dashboardBlockObjectModel,
            dashboardItem = dashboardItem,
            dashboardMicrositeItem = dashboardMicrositeItem ?: null
        )
        // Stored in the field before registering the click target, so the apply block below can
        // read it.
        adapter = getAdapter

        // The activity registers itself as the adapter's content-link listener, which is how
        // contentChildClickPass is reached.
        adapter.setClickItem(this)

        // Two spans laid out vertically, so rows of different heights pack into two columns.
        val staggeredGridLayoutManagerGet = StaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )
        dashboardSubViewRecyclerView.apply {
            layoutManager = staggeredGridLayoutManagerGet

            addItemDecoration(
                SpaceItemDecorator(
                    5, 3, 5, 3
                )
            )

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            (dashboardSubViewRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            // Fixed size tells RecyclerView that adapter changes do not alter its own size; a
            // cache of 50 off-screen views keeps recently scrolled rows without rebinding.
            dashboardSubViewRecyclerView.setHasFixedSize(true)
            setHasFixedSize(true)
            dashboardSubViewRecyclerView.setItemViewCacheSize(50)
            // this@ is needed because inside apply the bare name adapter means the RecyclerView's
            // own property; the activity's field is what gets assigned.
            adapter = this@DashboardSubModuleMainActivity.adapter
        }

        // Handler() binds to the looper of the current thread, which is the UI thread here since
        // setUpLayout runs there. After 800 ms the header and grid become opaque again and the
        // spinner, if any, is dismissed.
        Handler().postDelayed({
            mainTopRelativeLayout.alpha = 1f
            dashboardSubViewRecyclerView.alpha = 1f

            hud?.dismiss()
        }, 800)

        // Tap positions index dashboardSubmodulesModel, which is why it must stay aligned with the
        // block list the adapter draws.
        dashboardSubViewRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(this,
                dashboardSubViewRecyclerView,
                object : DashboardRecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {


                        // Headers and footers of either kind only log. Other rows open a module
                        // activity only when the dashboard item is a microsite; each started
                        // activity gets DASHBOARD_ITEM, the tapped submodule as
                        // DASHBOARD_SUB_SINGLE_ITEM, and DASHBOARD_MICROSITE_ITEM.
                        var moduleTypeBlock = dashboardSubmodulesModel[position].moduleType
                        var subBlockCode = dashboardSubmodulesModel[position].block
                        var dashboardSubSingleItem: SubmodulesEntity =
                            dashboardSubmodulesModel[position]
                        when (subBlockCode) {
                            DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode -> {
                                Log.e(
                                    "Header",
                                    "Footer Tapped"
                                )

                            }
                            DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode -> {
                                Log.e(
                                    "Header",
                                    "Footer Tapped"
                                )

                            }

                            DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode -> {
                                Log.e(
                                    "Header",
                                    "Footer Tapped"
                                )

                            }
                            DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode -> {
                                Log.e(
                                    "Header",
                                    "Footer Tapped"
                                )

                            }


                            else -> {

                                // microsite is compared with true, so both null and false take the
                                // branch that only prints.
                                if (dashboardItem.microsite == true) {

                                    when (moduleTypeBlock) {

                                        // Rows with this module type do nothing on tap.
                                        DashboardModuleType.CONTENTTILE.moduleType -> {
                                        }
                                        // Each module type below follows the same pattern: log,
                                        // build an explicit intent for its activity, attach the
                                        // three extras, start it.
                                        DashboardModuleType.CALENDAR.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Calendar",
                                                "$position " + dashboardItem.title
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                CalendarMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.NOTDIENSTE.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Notdienste",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                NotdiensteMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)

                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )

                                            startActivity(intent)
                                        }
                                        DashboardModuleType.ORGANISATIONS.moduleType -> {

                                            Log.e(" " + position, "ORGANISATIONS")

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                OrganisationMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)

                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )

                                            startActivity(intent)
                                        }

                                        DashboardModuleType.MAENGELMELDUNG.moduleType -> {
                                            Log.e(
                                                "DashboardSubModuleMainActivity module Maengel",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                MaengelmeldungsMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)


                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.MITARBEITER.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Mitarbeiter",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                MitarbeiterMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)


                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.ABFALLKALENDAR.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Abfall",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                AbfallMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)


                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }


                                        DashboardModuleType.VEREINSLISTE.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Vereins",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                VereinsMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.FIRMENLISTE.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Firmen",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                FirmenlisteMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.GASTRONOMIE.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Gastro",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                GastronomieMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )


                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.WETTER.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module Weaher",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                WeatherMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)

                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )


                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }


                                        DashboardModuleType.NEWS.moduleType -> {
                                            Log.e(
                                                "DashboardSubModuleMainActivity module Newssxs",
                                                dashboardItem!!.title.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                NewsMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)


                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )


                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        // GEOMAP opens GeoMapIIMainActivity and GEOMAPOLD opens
                                        // GeoMapIMainActivity.
                                        DashboardModuleType.GEOMAP.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module GeoMap2",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                GeoMapIIMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)


                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.GEOMAPOLD.moduleType -> {

                                            Log.e(
                                                "DashboardSubModuleMainActivity module GeoMap1",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                GeoMapIMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)


                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )


                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.SERVICES.moduleType -> {

                                            Log.e(
                                                "MainActivityLibrary module Dienstleistungen",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                ServicesMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.CIRCUMSTANCES.moduleType -> {

                                            Log.e(
                                                "MainActivityLibrary module Circumstances",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                CircumstancesMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.PROCESS.moduleType -> {

                                            Log.e(
                                                "MainActivityLibrary module PROCESS",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                ProcessMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        DashboardModuleType.FORMULA.moduleType -> {

                                            Log.e(
                                                "MainActivityLibrary module FORMULA",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubModuleMainActivity,
                                                FormulaMainActivity::class.java
                                            )

                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubSingleItem
                                            )

                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )


                                            startActivity(intent)
                                        }

                                        else -> {


                                            // Module types not matched above open
                                            // HomepageMainActivity, except RECTANGLECONTENT rows,
                                            // which only log; fetched tiles carry this block code.
                                            if (dashboardSubmodulesModel[position].block == DashboardBlockCode.RECTANGLECONTENT.blockCode) {

                                                Log.e(
                                                    "MainACContent",
                                                    "ContentBlock"
                                                )


                                            } else {
                                                Log.e(
                                                    "DashboardSubModuleMainActivity module Homepage",
                                                    position.toString()
                                                )
                                                val intent = Intent(
                                                    this@DashboardSubModuleMainActivity,
                                                    HomepageMainActivity::class.java
                                                )

                                                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                                intent.putExtra(
                                                    "DASHBOARD_SUB_SINGLE_ITEM",
                                                    dashboardSubSingleItem
                                                )

                                                intent.putExtra(
                                                    "DASHBOARD_MICROSITE_ITEM",
                                                    dashboardMicrositeItem as Serializable
                                                )


                                                startActivity(intent)
                                            }
                                        }


                                    }


                                } else {
                                    print("not microsite")
                                }
                            }
                        }


                    }

                    // Long presses only print.
                    override fun onItemLongClick(view: View?, position: Int) {


                        print("wvdveveerv")

                    }
                })
        )


    }

    // fetch content tiles from network request and handle brutal errors also
    private fun jsonContentFetch(
        detailsUrl: String,
        handler: DatabaseService.ResultHandler<String>
    ) {


        // Requests detailsUrl asynchronously. For a JSON body with a non-empty items list, the
        // tiles of the first item replace the placeholder at contentItemIndex in both lists before
        // onSuccess; HTML, empty, JSON null and unparsable responses and network errors end in
        // onFailure.
        Log.e("jsonContentFetch", "SubModuleCalled: $detailsUrl")

        val request: Request = Request.Builder()
            .addHeader("X-App-Version", mainConfig.appFrameVersion)
            .url(detailsUrl)
            .build()

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                // The connection error dialog is shown before the handler runs its cleanup.
                showInternetErrorDialog()
                handler.onFailure("failed", "doubleFailed7221")

            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body into memory, and a body can be read only once.
                val noteListJSON: String? = response.body?.string()
                if (noteListJSON != null) {
                    var gson: Gson? = GsonBuilder().create()

                    if (gson != null) {
                        try {
                            // A response starting with "<" is HTML, not JSON
                            if (noteListJSON.startsWith("<")) {
                                // The server error dialog is shown, then onFailure removes the
                                // placeholder row.
                                config.showCustomDialogForServerError(this@DashboardSubModuleMainActivity)
                                handler.onFailure("failed", "doubleFailed")
                            } else {

                                // Gson returns null for an empty body or the JSON literal null,
                                // which the next check reports as NoContentItems.
                                val sampleObject = gson.fromJson(noteListJSON,
                                    DashboardContentModel::class.java)


                                if (sampleObject == null) {
                                    handler.onFailure("failed", "NoContentItems")
                                    return
                                } else {
                                    Log.e("contentfeedss", " " + sampleObject)
                                    if (sampleObject!!.items.isNotEmpty()) {


                                        // Only the tiles of the first item are read; further items
                                        // are ignored.
                                        var contentItemsList =
                                            (sampleObject.items[0] as ContentItems).tiles
                                        // Remove first, then insert at contentItemIndex + index.
                                        // For rows [A, CONTENT, B] with index 1 and tiles T0, T1,
                                        // T2 the lists become [A, B], then [A, T0, B], [A, T0, T1,
                                        // B], [A, T0, T1, T2, B]. Both lists change identically.
                                        if (contentItemIndex != -1) {
                                            dashboardSubmodulesModel.removeAt(contentItemIndex)
                                            dashboardBlockObjectModel.removeAt(contentItemIndex)
                                            Log.e(
                                                "contentIteremoveAt",
                                                contentItemIndex.toString()
                                            )
                                        }


                                        for (index in 0 until contentItemsList.size) {
                                            Log.e(
                                                "contentItemUuniqueID ${contentItemIndex + index}",
                                                "uniqueID"
                                            )


                                            Log.e(
                                                "contentTitekdzz ${contentItemIndex + index}",
                                                (contentItemsList[index] as ContentTiles).bezeichnung.toString()
                                            )
                                            // Without a placeholder index no tiles are inserted,
                                            // yet onSuccess is still called below.
                                            if (contentItemIndex != -1) {

                                                // Each tile becomes a RECTANGLECONTENT submodule:
                                                // the tile's bezeichnung fills the four string
                                                // arguments after the block code, the tile image
                                                // follows the 0, and pushInternalKey is copied from
                                                // the original content submodule.
                                                dashboardSubmodulesModel.add(
                                                    (contentItemIndex + index),
                                                    SubmodulesEntity(
                                                        DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                        (contentItemsList[index] as ContentTiles).bezeichnung,
                                                        (contentItemsList[index] as ContentTiles).bezeichnung,
                                                        (contentItemsList[index] as ContentTiles).bezeichnung,
                                                        (contentItemsList[index] as ContentTiles).bezeichnung,
                                                        0,
                                                        (contentItemsList[index] as ContentTiles).image, "",
                                                        "",
                                                        "",
                                                        "urlDumm",
                                                        singleContentRawItem!!.pushInternalKey
                                                    )

                                                )


                                                // Every fetched tile's block object gets id 0, so
                                                // ids do not tell tiles apart.
                                                var singleBlockObject =
                                                    DashboardCollapseBlockObjectModel(
                                                        (contentItemsList[index] as ContentTiles).bezeichnung,
                                                        DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                        0
                                                    )

                                                // Links are copied into a new mutable list, so later
                                                // changes to it do not touch the parsed tile.
                                                var childrenList = mutableListOf<ContentLinks>()
                                                for (childless in 0 until (contentItemsList[index] as ContentTiles).links.size) {

                                                    childrenList.add((contentItemsList[index] as ContentTiles).links[childless])
                                                }
                                                singleBlockObject.childItems = childrenList
                                                // Tiles start collapsed, carry the tile image as
                                                // their top image and use the dashboard tint for
                                                // content.
                                                singleBlockObject.isExpanded = false
                                                singleBlockObject.topImageUrl =
                                                    (contentItemsList[index] as ContentTiles).image

                                                singleBlockObject.tintColorContent =
                                                    dashboardItem.tintcolor.toString()


                                                dashboardBlockObjectModel.add(
                                                    (contentItemIndex + index),
                                                    singleBlockObject
                                                )

                                            }
                                        }
                                        // The string passed here only reaches the caller's log.
                                        handler.onSuccess("ContentTilesSuccess")

                                    } else {
                                        Log.e("NoContentItems", " Empty")
                                        // An empty items list counts as failure, so the
                                        // placeholder row is removed and the grid is built without
                                        // content tiles.
                                        handler.onFailure("failed", "NoContentItems124")

                                    }

                                }
                            }


                        } catch (backendDummyDown: JSONException) {
                            // JSON, state and Gson syntax errors each show the connection error
                            // dialog and report failure to the handler.
                            backendDummyDown.printStackTrace()
                            showInternetErrorDialog()
                            handler.onFailure("failed", "doubleFailed141")

                        } catch (stateException: IllegalStateException) {
                            handler.onFailure("failed", "doubleFailed0193")
                            showInternetErrorDialog()

                            stateException.printStackTrace()
                        } catch (jsonSyntaxException: JsonSyntaxException) {
                            showInternetErrorDialog()
                            jsonSyntaxException.printStackTrace()
                            handler.onFailure("failed", "doubleFailed14564")

                        }

                    }
                }
            }

        })

    }

    private fun progressLoadingView() {
        // Cancellable by the user, spinning twice the default speed and dimming the screen by
        // half; kept in hud so other code can dismiss it.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

    }

    private fun showInternetErrorDialog() {
        // Closes a previous dialog with the same tag first; dismissAlert works asynchronously, so
        // the old dialog closes after a post and a 50 ms delay.
        dismissAlert()

        // Dialog texts come from MainConfig; the final 2 is passed to CustomAlertDialogFragment
        // unchanged.
        var customDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        // show can throw, for example once the activity has saved its state; the exception is
        // logged and the listener below is still attached.
        try {
            customDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("e", e.printStackTrace().toString())
        }
        customDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
            }

            // No dismisses the loading spinner on the UI thread; Yes only prints.
            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    if (hud != null) {


                        hud?.dismiss()

                    }


                }
            }
        })

    }

    /**
     * Looks up the dialog tagged yesNoAlert when the posted block runs on the main looper and
     * dismisses it 50 ms later. The tag must match the one used in showInternetErrorDialog.
     */
    private fun dismissAlert() {
        Handler(Looper.getMainLooper()).post {
            val prev = supportFragmentManager.findFragmentByTag("yesNoAlert")
            Handler().postDelayed({
                if (prev != null) {
                    val df = prev as CustomAlertDialogFragment
                    df.dismiss()
                }
            }, 50)//Set interval
        }
    }

    /**
     * A string passes only if java.net.URL can parse it, URLUtil.isValidUrl accepts it, and it
     * fully matches Patterns.WEB_URL. A string without a scheme, such as a bare host name, already
     * fails the URL constructor.
     */
    fun IsValidUrl(urlString: String?): Boolean {
        try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            return false
        }
        if (!URLUtil.isValidUrl(urlString) || !Patterns.WEB_URL.matcher(urlString).matches()) {
            return false
        }
        return true
    }


    // get id of drawable image when specified by name String
    private fun getIdFromRes(defType: String, context: Context, name: String?): Int {
        // getIdentifier returns 0 for an unknown name. That case and a RuntimeException both fall
        // back to R.drawable.dummy_empty, so this method never returns 0.
        val resources = context.resources
        val packageName = context.packageName

        try {
            val resID = resources.getIdentifier(name, defType, packageName)
            if (resID != 0) {
                Log.e("found", "getIdFromRes")
                return resID
            } else {

                Log.e("NotFound", "getIdFromRes")
            }


        } catch (e: RuntimeException) {
            Log.e("eefrfrfrf", e.printStackTrace().toString())
            return R.drawable.dummy_empty

        }
        return R.drawable.dummy_empty
    }


    // Extension function to read a JSON file from raw folder
    fun Context.readJsonFile(resourceId: Int): String {
        // Declared inside the activity, so the extension is callable only with this activity in
        // scope. Reads the raw resource line by line, appending a newline after each line
        // including the last; an empty resource gives an empty string.
        val inputStream: InputStream = resources.openRawResource(resourceId)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val stringBuilder = StringBuilder()

        try {
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                stringBuilder.append(line).append('\n')
                line = bufferedReader.readLine()
            }
        } catch (e: Exception) {
            // Read errors are printed and whatever was read so far is returned.
            e.printStackTrace()
        } finally {
            try {
                // Closing the reader also closes the wrapped input stream.
                bufferedReader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return stringBuilder.toString()
    }


}
