/*
 * Shows one dashboard entry as its own screen: a configurable header above a two-column staggered
 * grid of submodule tiles, where taps open other module activities. onCreate reads the
 * DashboardEntity and MicrositelayoutEntity extras, drops empty header and footer blocks, styles
 * the toolbar, status bar, header texts and background image, and builds one block model per kept
 * submodule. If a RECTANGLECONTENT placeholder has a valid URL, jsonContentFetch loads its tiles
 * and splices them in where the placeholder was. On any failure the placeholder is removed
 * instead. Both paths end in setUpLayout, which builds the adapter. Link taps inside tiles come
 * back through contentChildClickPass.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.appbar.AppBarLayout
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

import java.io.IOException
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException

/**
 * Implements IDashSubModuleContentItemClickListen so that setUpLayout can register this activity
 * with the adapter through setClickItem. Child-link taps inside expanded content tiles then arrive
 * in contentChildClickPass, while taps on whole tiles go through the touch listener added in
 * setUpLayout.
 */
class DashboardSubTextModuleMainActivity : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {
    /**
     * Resolved by findViewById on first read, so it must not be read before setContentView has run
     * in onCreate.
     */
    val dashboardSubViewNestedScrollView: NestedScrollView by lazy {
        findViewById(R.id.dashboard_sub_text_module_nestedScrollView)
    }
    /**
     * Assigned in onCreate after setContentView. It is either sized and filled from
     * backgroundImageNameOnlyDashboard or collapsed to 0 by 0.
     */
    private lateinit var dashboardSubViewBackgroundImageView: ImageView
    /**
     * Lazy lookup like the scroll view. Its first read is in the header-margin code of onCreate,
     * which already runs after setContentView. setUpLayout then uses it as the adapter host.
     */
    val dashboardSubViewRecyclerView: RecyclerView by lazy {
        findViewById(R.id.dashboard_sub_text_module_recyclerView)
    }

    /**
     * These header views are looked up in onCreate before any branch touches them.
     * backBtnImageView only gets a tint and a click handler when the top navigation is
     * transparent.
     */
    private lateinit var backBtnImageView: ImageButton
    private lateinit var mainTopRelativeLayout: RelativeLayout
    private lateinit var detailsTextRelativeLayout: RelativeLayout
    private lateinit var detailsShortTopTextView: TextView
    private lateinit var detailsTopTextView: TextView

    /**
     * Deserialized from the DASHBOARD_ITEM extra in onCreate and forwarded unchanged to every
     * activity this screen opens. tintString checks whether it is initialized before reading its
     * tintcolor.
     */
    private lateinit var dashboardItem: DashboardEntity
    /**
     * Comes from the DASHBOARD_MICROSITE_ITEM extra and supplies every colour, header text,
     * padding and background-image setting used in onCreate. It is passed along with every
     * launched intent.
     */
    private lateinit var dashboardMicrositeItem: MicrositelayoutEntity
    /**
     * Created only in setUpLayout, so anything outside it must not read this field until one of
     * onCreate's paths has reached setUpLayout.
     */
    lateinit var adapter: DashboardSubModuleAdapter

    /**
     * Copied from the microsite item in onCreate. It chooses between two styles: toolbar text and
     * icons in the background colour, status bar recoloured, app bar elevation flattened; or black
     * toolbar text with the entry's tint colour on the navigation icon.
     */
    private var topNavigationTransparent: Boolean = false

    /**
     * Display width in pixels taken from DisplayMetrics in onCreate. It is handed to
     * DashboardSubModuleAdapter, which is the only place it is used.
     */
    private var screenWidth: Int = 0
    /**
     * Stays null unless a content placeholder exists. Callers use hud?.dismiss(), so the delayed
     * reveal in setUpLayout and the No button of the error dialog do nothing when no spinner was
     * shown.
     */
    private var hud: KProgressHUD? = null
    /**
     * Supplies the app-version header value, the titles put into intents, and the alert texts of
     * the internet error dialog.
     */
    private val mainConfig = MainConfig()
    private val helper = HelperDate()
    var overallXScroll: Int = 0

    /**
     * Shared by every content fetch. Connect and write time out after 10 seconds and reads after
     * 30. OkHttp may retry once a connection attempt fails, and the interceptor stamps each
     * outgoing request before it is sent.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val original = chain.request()
            // Rebuilds the original request with an X-App-Version header read from a fresh
            // MainConfig, then hands it to the rest of the chain. Any request made with this
            // client therefore carries the header whatever its builder set.
            val builder: Request.Builder = original.newBuilder()
            builder.addHeader("X-App-Version", MainConfig().appFrameVersion)
            chain.proceed(builder.build())
        }
        .build()

    /**
     * Kept submodules in display order. The grid's item-click handler indexes this list by adapter
     * position while the adapter is built from dashboardBlockObjectModel. Every insert or removal
     * must therefore happen at the same index in both lists, as onCreate and jsonContentFetch do.
     */
    private val dashboardSubmodulesModel: MutableList<SubmodulesEntity> = ArrayList()
    /**
     * One block model per entry of dashboardSubmodulesModel, at the same index. This is the list
     * the adapter renders, so content tiles spliced in by jsonContentFetch only appear if they are
     * added here as well.
     */
    private val dashboardBlockObjectModel: MutableList<DashboardCollapseBlockObjectModel> =
        ArrayList()
    /**
     * Builds the content URL from the placeholder's url and shows the server-error dialog when a
     * response looks like markup instead of JSON.
     */
    private val config = AppConfig()
    /**
     * The first RECTANGLECONTENT submodule found in onCreate. jsonContentFetch copies its
     * pushInternalKey into every tile entity it creates, so it must be set before the fetch
     * starts.
     */
    private var singleContentRawItem: SubmodulesEntity? = null

    /**
     * Position of the content placeholder in both lists, or -1 when there is none. The failure
     * paths remove the placeholder at this index. jsonContentFetch inserts tiles starting here, so
     * the index must still point at the placeholder when either runs.
     */
    private var contentItemIndex: Int = -1

    /**
     * Runs its steps in a fixed order. It filters submodules, styles the bars and the header, and
     * places the background image. It then either fetches content tiles asynchronously or builds
     * the grid directly. The grid is never set up before the submodule and block lists are final.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dashboard_sub_text_module_main_activity)

        // Both extras must be present and of these types. The casts are to non-null types, so a
        // missing extra fails here before anything else runs.
        dashboardItem = intent.extras?.get("DASHBOARD_ITEM") as DashboardEntity
        dashboardMicrositeItem = intent.extras?.get("DASHBOARD_MICROSITE_ITEM") as MicrositelayoutEntity
        //check footerHeadercontentHeader
        dashboardSubmodulesModel.clear()
        // The run block labelled l1 acts as a per-item continue. return@l1 skips the add, and the
        // log after the block still runs for every submodule, skipped ones included.
        for (i in 0 until dashboardItem.submodules.size) {
            // skip headers with neither divider line nor title, and footers without divider line
            run l1@{
                // A content or themen header is dropped only when it has no divider line and its
                // title is exactly the empty string. For example, a RECTANGLECONTENTHEADER with
                // dividerLine false and title "" is skipped, while the same block with title "A"
                // is kept.
                if ((dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) && !dashboardItem.submodules[i].dividerLine!! && dashboardItem.submodules[i].title == "") {
                    Log.e("dividerFoundConH", "removeIt")
                    return@l1
                }
                if ((dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode) && !dashboardItem.submodules[i].dividerLine!! && dashboardItem.submodules[i].title == "") {
                    Log.e("dividerFoundThemH", "removeIt")
                    return@l1
                }
                // Footers are judged by the divider alone. A RECTANGLECONTENTFOOTER or
                // RECTANGLETHEMENFOOTER whose dividerLine is false is dropped whatever its title.
                // With submodules [content header without divider or title, content, themen footer
                // with divider], the kept list is [content, themen footer].
                if ((dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode) && !dashboardItem.submodules[i].dividerLine!!) {
                    Log.e("dividerFoundConF", "removeIt")
                    return@l1
                }
                if ((dashboardItem.submodules[i].block == DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode) && !dashboardItem.submodules[i].dividerLine!!) {
                    Log.e("dividerFoundThemF", "removeIt")
                    return@l1
                }
                dashboardSubmodulesModel.add(dashboardItem.submodules[i])
            }
            // Logged for every submodule, kept or skipped, because this line sits outside the
            // labelled block.
            Log.e("dashboardItem", dashboardItem.submodules[i].title + " " + javaClass.name)
        }

        // Read once here. All later styling branches in onCreate test this copy rather than the
        // microsite item.
        topNavigationTransparent = dashboardMicrositeItem.topNavigationTransparent


        val metrics = DisplayMetrics()

        // Fills metrics with the default display's size in pixels. Only the width is stored; the
        // height is just printed.
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenHeight: Int = metrics.heightPixels
        screenWidth = metrics.widthPixels
        println("screenHeight  $screenHeight")
        println("screenWidth  $screenWidth")
        Log.e("sescreenWidth", screenWidth.toString())


        /*** Declare ******/
        val mainToolbar: Toolbar =
            findViewById(R.id.dashboard_sub_text_module_nav_toolbar)
        val mainAppBarLayout: AppBarLayout =
            findViewById(R.id.dashboard_sub_text_module_appBarLayout)
        // The toolbar becomes the support action bar before supportActionBar is read, which is why
        // actionBar is non-null below.
        setSupportActionBar(mainToolbar)


        setSupportActionBar(mainToolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            // Set actionBar Icon: Start
            setSupportActionBar(mainToolbar)
            // Shows the home-as-up arrow. Its click is handled by setNavigationOnClickListener
            // further down, which calls onBackPressed.
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)

            // Set actionBar Title
            if(topNavigationTransparent){
                // With a transparent top navigation, title and subtitle take the screen background
                // colour. Color.parseColor throws IllegalArgumentException for strings it cannot
                // parse, so dashboardViewBackgroundColor must hold a valid colour string.
                mainToolbar.setTitleTextColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!))
                mainToolbar.setSubtitleTextColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!))
            }else{
                mainToolbar.setTitleTextColor(Color.BLACK)
                mainToolbar.setSubtitleTextColor(Color.BLACK)
            }

            // The title comes from the dashboard entry's navTitle.
            actionBar.title = dashboardItem.navTitle
            // Assumes that, once the title is set, the toolbar's first child is the title
            // TextView. Kotlin's textSize setter calls setTextSize(float), so 18 is in sp.
            val titleTextView = mainToolbar.getChildAt(0) as TextView
            titleTextView.textSize= 18F


        }
        // Both the toolbar arrow and, in transparent mode, the separate back image button lead to
        // onBackPressed.
        mainToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        if(topNavigationTransparent){
            // SRC_ATOP keeps the icon's shape and repaints its pixels. The colour is the
            // background colour in transparent mode, and otherwise the dashboard entry's
            // tintcolor.
            mainToolbar.navigationIcon?.setColorFilter(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!), PorterDuff.Mode.SRC_ATOP)
        }else{
            mainToolbar.navigationIcon?.setColorFilter(Color.parseColor(dashboardItem.tintcolor), PorterDuff.Mode.SRC_ATOP)
        }
        // Eliminate shadow
        if (topNavigationTransparent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An empty state set matches every view state. This animator therefore holds the
                // app bar's elevation at 0.1 in all states, replacing AppBarLayout's own elevation
                // behaviour, which is what removes the shadow.
                val stateListAnimator = StateListAnimator()
                stateListAnimator.addState(
                    IntArray(0),
                    ObjectAnimator.ofFloat(
                        mainAppBarLayout,
                        "elevation",
                        0.1f
                    )
                )
                mainAppBarLayout.stateListAnimator = stateListAnimator
                // Raises the app bar above its siblings in the parent's drawing order, so the now
                // flat bar is not hidden by later views.
                mainAppBarLayout.bringToFront()
            }
        }


        // Set backgroundColor
        window.decorView
            .setBackgroundColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!))

        // These lookups must follow setContentView. All the header branches below read or change
        // these views.
        backBtnImageView =
            findViewById(R.id.dashboard_sub_text_module_toolbar_back_imageView)
        detailsTextRelativeLayout =
            findViewById(R.id.dashboard_sub_view_text_details_relativeLayout)
        detailsShortTopTextView =
            findViewById(R.id.dashboard_sub_view_text_short_details_textView)
        detailsTopTextView =
            findViewById(R.id.dashboard_sub_view_text_details_textView)

        dashboardSubViewBackgroundImageView =
            findViewById(R.id.dashboard_sub_text_module_background_imageView)

        // topHeaderStuff
        mainTopRelativeLayout = findViewById(R.id.dashboard_sub_text_module_main_top_relativelayout)
        // The top header area takes the same background colour as the window decor, so the header
        // merges with the page.
        mainTopRelativeLayout.setBackgroundColor(
            Color.parseColor(
                dashboardMicrositeItem.dashboardViewBackgroundColor!!
            )
        )


        // CheckEmptyTextsAndHeader

        if (dashboardMicrositeItem.dashboardHeaderViewHeight == 0 && dashboardMicrositeItem.dashboardHeaderTitleText!!.isEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isEmpty()) {
            // Header view height 0 and both header texts empty: the grid gets a top margin from
            // the dashboard_no_header_pad dimension and 10 px at the bottom. The else-if below
            // gives the same margins when instead the logo name is empty, and because it is an
            // else-if, the margins are set at most once.
            Log.e("CASEHeader", "AllEmptyWithNoHeader")
            val layoutParams =
                dashboardSubViewRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
            val noHeaderPadFix =
                resources.getDimensionPixelSize(R.dimen.dashboard_no_header_pad)
            layoutParams.setMargins(0, noHeaderPadFix, 0, 10)
            dashboardSubViewRecyclerView.layoutParams = layoutParams
            dashboardSubViewRecyclerView.requestLayout()
        } else if (dashboardMicrositeItem.logoImageName.isEmpty() && dashboardMicrositeItem.dashboardHeaderTitleText!!.isEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isEmpty()) {
            Log.e("CASERZR", "AllEmptyAreHere")
            val layoutParams =
                dashboardSubViewRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
            val noHeaderPadFix =
                resources.getDimensionPixelSize(R.dimen.dashboard_no_header_pad)
            layoutParams.setMargins(0, noHeaderPadFix, 0, 10)
            dashboardSubViewRecyclerView.layoutParams = layoutParams
            dashboardSubViewRecyclerView.requestLayout()
        }
        // Picks exactly one header-text layout. Nothing at all, or no texts, collapses the text
        // container. Title only hides the subtitle view. Subtitle only hides the title view. Both
        // shows both. The first branch's condition implies the second's, so they produce the same
        // layout and differ only in their log tags.
        if (dashboardMicrositeItem.logoImageName.isEmpty() && dashboardMicrositeItem.dashboardHeaderTitleText!!.isEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isEmpty()) {
            Log.e("CaseNothing", "NothingOnTheTopOfHeader")
            detailsShortTopTextView.text = ""
            detailsTopTextView.text = ""
            val layoutParams =
                detailsTextRelativeLayout.layoutParams as ViewGroup.MarginLayoutParams
            // The container's top margin is 10 passed through helper.dpsToPixels when the top
            // navigation is transparent, and a plain 5 px otherwise.
            if (topNavigationTransparent) {
                layoutParams.setMargins(0, helper.dpsToPixels(this, 10), 0, 0)
            } else {
                layoutParams.setMargins(0, 5, 0, 0)
            }
            // layoutParams and detailsTextRelativeLayout.layoutParams are the same object, so this
            // 5 px height survives the reassignment on the next line. The container keeps a thin
            // strip instead of its text.
            detailsTextRelativeLayout.layoutParams.height = 5
            detailsTextRelativeLayout.layoutParams = layoutParams
            detailsTextRelativeLayout.requestLayout()
        } else if (dashboardMicrositeItem.dashboardHeaderTitleText!!.isEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isEmpty()) {
            // Reached when a logo name is set but both header texts are empty. The views are
            // emptied and the container collapsed to 5 px exactly as in the previous case.
            Log.e("CaseNoTopText", "IAMOnTheStageForNoTextOnTheTop")
            detailsShortTopTextView.text = ""
            detailsTopTextView.text = ""
            val layoutParams =
                detailsTextRelativeLayout.layoutParams as ViewGroup.MarginLayoutParams
            if (topNavigationTransparent) {
                layoutParams.setMargins(0, helper.dpsToPixels(this, 10), 0, 0)
            } else {
                layoutParams.setMargins(0, 5, 0, 0)
            }
            detailsTextRelativeLayout.layoutParams.height = 5
            detailsTextRelativeLayout.layoutParams = layoutParams
            detailsTextRelativeLayout.requestLayout()
        } else if (dashboardMicrositeItem.dashboardHeaderTitleText!!.isNotEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isEmpty()) {
            // Title only. Both texts are coloured from the microsite item, so the subtitle colour
            // must parse even though that view is hidden.
            Log.e("CaseRTZ", "TitleNotEmt-SubTitle-Emt")
            detailsShortTopTextView
                .setTextColor(Color.parseColor(dashboardMicrositeItem.dashboardHeaderTitleTextColor!!))
            detailsTopTextView
                .setTextColor(Color.parseColor(dashboardMicrositeItem.dashboardHeaderSubTitleTextColor!!))
            val layoutParams1 =
                detailsShortTopTextView.layoutParams as ViewGroup.MarginLayoutParams
            // dashboardHeaderTextPaddingTop is truncated by toInt before conversion, so a padding
            // of 12.9 is passed as 12.
            layoutParams1.topMargin =
                helper.dpsToPixels(
                    this,
                    dashboardMicrositeItem.dashboardHeaderTextPaddingTop.toInt()
                )
            detailsShortTopTextView.layoutParams = layoutParams1
            detailsShortTopTextView.requestLayout()
            val layoutParams =
                detailsTopTextView.layoutParams as ViewGroup.MarginLayoutParams
            // A height of 0 hides the empty subtitle view but keeps it in the RelativeLayout, so
            // views placed relative to it can still be positioned. Its bottom margin still applies
            // the configured bottom padding.
            detailsTopTextView.height = 0
            layoutParams.bottomMargin =
                helper.dpsToPixels(
                    this,
                    dashboardMicrositeItem.dashboardHeaderTextPaddingBottom.toInt()
                )
            detailsTopTextView.layoutParams = layoutParams
            detailsTopTextView.requestLayout()

            val layoutParams2 =
                detailsTextRelativeLayout.layoutParams as ViewGroup.MarginLayoutParams
            // These margins are raw pixels and are not converted. The container sits 24 px below
            // its anchor, with 50 px on each side and no bottom margin. The same values are used
            // in all three text cases.
            layoutParams2.topMargin = 24
            layoutParams2.bottomMargin = 0
            layoutParams2.leftMargin = 50
            layoutParams2.rightMargin = 50
            detailsTextRelativeLayout.layoutParams = layoutParams2
            detailsTextRelativeLayout.requestLayout()

            detailsShortTopTextView.text = dashboardMicrositeItem.dashboardHeaderTitleText
            detailsTopTextView.text = dashboardMicrositeItem.dashboardHeaderSubTitleText
        } else if (dashboardMicrositeItem.dashboardHeaderTitleText!!.isEmpty() && dashboardMicrositeItem.dashboardHeaderSubTitleText!!.isNotEmpty()) {
            // Subtitle only. This mirrors the previous case: the title view gets height 0 but
            // keeps the top padding as its margin, and the subtitle keeps the bottom padding.
            Log.e("CaseZTR", "TitleEmt-SubTitle-NotEmt")
            detailsShortTopTextView
                .setTextColor(Color.parseColor(dashboardMicrositeItem.dashboardHeaderTitleTextColor!!))
            detailsTopTextView
                .setTextColor(Color.parseColor(dashboardMicrositeItem.dashboardHeaderSubTitleTextColor!!))
            val layoutParams =
                detailsShortTopTextView.layoutParams as ViewGroup.MarginLayoutParams
            detailsShortTopTextView.height = 0
            layoutParams.topMargin =
                helper.dpsToPixels(
                    this,
                    dashboardMicrositeItem.dashboardHeaderTextPaddingTop.toInt()
                )
            detailsShortTopTextView.layoutParams = layoutParams
            detailsShortTopTextView.requestLayout()
            val layoutParams1 =
                detailsTopTextView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.bottomMargin =
                helper.dpsToPixels(
                    this,
                    dashboardMicrositeItem.dashboardHeaderTextPaddingBottom.toInt()
                )
            detailsTopTextView.layoutParams = layoutParams1
            detailsTopTextView.requestLayout()

            val layoutParams2 =
                detailsTextRelativeLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.topMargin = 24
            layoutParams2.bottomMargin = 0
            layoutParams2.leftMargin = 50
            layoutParams2.rightMargin = 50
            detailsTextRelativeLayout.layoutParams = layoutParams2
            detailsTextRelativeLayout.requestLayout()

            detailsShortTopTextView.text = dashboardMicrositeItem.dashboardHeaderTitleText
            detailsTopTextView.text = dashboardMicrositeItem.dashboardHeaderSubTitleText
        }
        else {
            // Both texts present. The title view gets the top padding, the subtitle view the
            // bottom padding, and both stay at their natural heights.
            Log.e("CaseAER",  "TitleNot-SubTitle-Not")
            detailsShortTopTextView
                .setTextColor(Color.parseColor(dashboardMicrositeItem.dashboardHeaderTitleTextColor!!))
            detailsTopTextView
                .setTextColor(Color.parseColor(dashboardMicrositeItem.dashboardHeaderSubTitleTextColor!!))
            val layoutParams =
                detailsShortTopTextView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin =
                helper.dpsToPixels(
                    this,
                    dashboardMicrositeItem.dashboardHeaderTextPaddingTop.toInt()
                )
            detailsShortTopTextView.layoutParams = layoutParams
            detailsShortTopTextView.requestLayout()
            val layoutParams1 =
                detailsTopTextView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.bottomMargin =
                helper.dpsToPixels(
                    this,
                    dashboardMicrositeItem.dashboardHeaderTextPaddingBottom.toInt()
                )
            detailsTopTextView.layoutParams = layoutParams1
            detailsTopTextView.requestLayout()

            val layoutParams2 =
                detailsTextRelativeLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.topMargin = 24
            layoutParams2.bottomMargin = 0
            layoutParams2.leftMargin = 50
            layoutParams2.rightMargin = 50
            detailsTextRelativeLayout.layoutParams = layoutParams2
            detailsTextRelativeLayout.requestLayout()

            detailsShortTopTextView.text = dashboardMicrositeItem.dashboardHeaderTitleText
            detailsTopTextView.text = dashboardMicrositeItem.dashboardHeaderSubTitleText
        }

        // ImageBackground only ForDashBoardView
        if (dashboardMicrositeItem.backgroundImageNameOnlyDashboard!!.isNotEmpty() && dashboardMicrositeItem.backgroundImageNameOnlyDashboard != "") {
            // Taken only when backgroundImageNameOnlyDashboard is non-empty. The image view's size
            // is set straight from the width and height constraints, truncated to Int and used as
            // pixels.
            val layoutParams =
                dashboardSubViewBackgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height =
                dashboardMicrositeItem.dashboardBackgroundImgHeightConstraint.toInt()
            layoutParams.width =
                dashboardMicrositeItem.dashboardBackgroundImgWidthConstraint.toInt()
            dashboardSubViewBackgroundImageView.layoutParams = layoutParams
            dashboardSubViewBackgroundImageView.requestLayout()

            // Read through the actionBarHeight getter, which resolves the theme's actionBarSize
            // attribute each time it is called.
            val topActionBarHeight: Int = actionBarHeight

            // The image's top offset is measured from the top of its ConstraintLayout, so the
            // toolbar height is added to the configured top constraint. For example, a top
            // constraint of 20 with an action bar of 168 px places the image 188 px down.
            val totalAddTopConstraint =
                dashboardMicrositeItem.dashboardBackgroundImgTopConstraint.toInt() + topActionBarHeight
            Log.e("totalAddTopConstraint", totalAddTopConstraint.toString())

            val ConstraintLayout: ConstraintLayout =
                findViewById(R.id.dashboard_sub_text_module_background_image_constraintLayout)
            // clone copies the layout's current constraints, so only the image's END and TOP
            // connections change when applyTo writes the set back. Its end is pinned to the
            // parent's end with the right constraint as margin.
            val constraintSet2 = ConstraintSet()
            constraintSet2.clone(ConstraintLayout)
            constraintSet2.connect(
                dashboardSubViewBackgroundImageView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                dashboardMicrositeItem.dashboardBackgroundImgRightConstraint.toInt()
            )
            constraintSet2.connect(
                dashboardSubViewBackgroundImageView.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                totalAddTopConstraint
            )
            constraintSet2.applyTo(ConstraintLayout)
            ConstraintLayout.requestLayout()


            val imageUrlBackground = dashboardMicrositeItem.backgroundImageNameOnlyDashboard
            // Looks up a drawable whose resource name equals the configured string. getIdFromRes
            // falls back to R.drawable.dummy_empty when no such drawable exists.
            val imageTryIdBackground = getIdFromRes(
                "drawable",
                this,
                imageUrlBackground!!
            )
            // getIdFromRes always returns a drawable ID, either the found one or dummy_empty, so
            // this lookup receives an ID from the drawable type.
            val bgI = resources.getDrawable(imageTryIdBackground)
            Log.e("this i agree\n" , this.javaClass.name)
            dashboardSubViewBackgroundImageView.setImageDrawable(bgI)
            dashboardSubViewBackgroundImageView.requestLayout()
        } else {
            // Without a configured image the view is shrunk to 0 by 0, so it takes no space in the
            // constraint layout.
            dashboardSubViewBackgroundImageView.layoutParams.height = 0
            dashboardSubViewBackgroundImageView.layoutParams.width = 0
            dashboardSubViewBackgroundImageView.requestLayout()
        }
        // Header END



        /** Bring In The Magic, Start setUP RecyclerView  */

        Log.e("SubmodulesModel.size", "dashboardSubmodulesModel.size:" + dashboardSubmodulesModel.size)
        Log.e("MicrositeItem.id", "dashboardMicrositeItem.id:" + dashboardMicrositeItem.id)
        // Transparent top navigation: decor, status bar and toolbar all take the background
        // colour, so the bar area blends into the page.
        if (topNavigationTransparent) {
            val window = this.window
            window.decorView.setBackgroundColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!))
            // From API 30 the window insets controller is available. APPEARANCE_LIGHT_STATUS_BARS
            // asks for dark status bar icons, which stay readable on a light background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.window.decorView.windowInsetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
                window.statusBarColor = Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!)
            } else {
                //noinspection deprecation
                window.statusBarColor = Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.statusBarColor =
                    Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor =
                    Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!)
            }
            Log.e("TopNavTrans", "topNavigationTransparentTRUE")
            /**  topNavigationTransparent Handlers  */
            mainToolbar.setBackgroundColor(Color.parseColor(dashboardMicrositeItem.dashboardViewBackgroundColor!!))
            //set height to normal
            val params1 = mainToolbar.layoutParams
            // Resets the toolbar to the theme's actionBarSize so it keeps a standard height in
            // this mode. The TypedArray is recycled right after reading, as the API requires.
            val styledAttributes: TypedArray = theme.obtainStyledAttributes(
                intArrayOf(android.R.attr.actionBarSize)
            )
            val mActionBarSize = styledAttributes.getDimensionPixelSize(0, -1)
            styledAttributes.recycle()
            params1.height = mActionBarSize
            mainToolbar.layoutParams = params1
            mainToolbar.requestLayout()

            // The separate back image button is tinted with the dashboard entry's tintcolor and
            // wired to onBackPressed. This only happens in this mode.
            backBtnImageView.setColorFilter(Color.parseColor(dashboardItem.tintcolor))
            backBtnImageView.setOnClickListener {
                onBackPressed()
                println("backBtnImageView   ")
            }
        } else {
            Log.e("TopNavTrans", "topNavigationTransparentFalse")
        }



        //Check IF Availabe
        // get the first item object that matches a condition
        var contentItemExistCheck: SubmodulesEntity? = try {
            // first throws NoSuchElementException when no submodule has the RECTANGLECONTENT
            // block, and the catch turns that into null. Only the first content placeholder is
            // handled; later ones stay as ordinary entries.
            dashboardSubmodulesModel.first { it.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }
        } catch (e: NoSuchElementException) {
            Log.e("contentDoesNotExist", "noContent")
            null
        }

        if (contentItemExistCheck != null) {
            Log.e("contentItemFound", "content")
            // Repeats the same search as above, so this is the same entity found at the start of
            // onCreate. jsonContentFetch needs it for the pushInternalKey.
            singleContentRawItem =
                dashboardSubmodulesModel.first { it.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }
            // Shows the spinner and hides the header and grid at alpha 0 while the fetch runs.
            // setUpLayout's delayed runnable sets both back to alpha 1 and dismisses the spinner
            // about 800 ms after the grid is attached.
            progressLoadingView()
            mainTopRelativeLayout.alpha = 0F
            dashboardSubViewRecyclerView.alpha = 0F

            // indexOf looks in the filtered list, so this is the placeholder's position after the
            // empty headers and footers were dropped. It therefore matches the index the block
            // model will get.
            contentItemIndex = dashboardSubmodulesModel.indexOf(contentItemExistCheck)

            Log.e(
                "fetchContentUrlIndex " + contentItemIndex,
                contentItemExistCheck.url.toString()
            )

            // Builds one block model per kept submodule in the same order, which creates the index
            // alignment that the fetch and failure paths rely on. Each model takes the submodule's
            // title, block and id, with image name and divider flag copied over.
            for (item in dashboardSubmodulesModel) {
                dashboardBlockObjectModel.add(
                    DashboardCollapseBlockObjectModel(
                        item.title!!,
                        item.block,
                        item.id!!
                    ).apply {
                        dashboardImageName = item.imagename.toString()
                        dividerLine = item.dividerLine!!
                    }
                )
            }

            if (contentItemExistCheck.block == DashboardBlockCode.RECTANGLECONTENT.blockCode) {
                //dazuTitleColor
                Log.e("ocoElemgzitlelor", contentItemExistCheck.subTintcolor!!)
                // GlobalApplication.contentItemTintColor is global and not tied to this screen. It
                // takes the placeholder's own tint when set, falling back to the entry tint or the
                // app default.
                GlobalApplication.contentItemTintColor = tintString(contentItemExistCheck)
            }
            //fetch data from api content(imgurl, title,)// concat to subMouduleContent
            if (IsValidUrl(contentItemExistCheck.url)) {
                // The request goes to the URL that config builds from the placeholder's url. Both
                // handler methods below are called from OkHttp's callback thread, so any work on
                // views or the adapter is sent through runOnUiThread.
                jsonContentFetch(
                    config.dashboardContentUrl(contentItemExistCheck.url!!),
                    object :
                        DatabaseService.ResultHandler<String> {
                        // When this runs, jsonContentFetch has already replaced the placeholder
                        // with the tiles in both lists. setUpLayout therefore builds the adapter
                        // from the final data.
                        override fun onSuccess(data: String) {
                            Log.e("onSuccesserw", data)
                            Log.e("fetchitemsmms", dashboardBlockObjectModel.size.toString())
                            // Each content header assigns contentTitleTintColor in list order, so
                            // when there are several, the last one wins.
                            for (item in dashboardSubmodulesModel) {
                                Log.e("onSuccitemsSub", item.block)
                                if (item.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                                    //dazuTitleColor
                                    Log.e("ocontentTitlelor", item.subTintcolor!!)
                                    GlobalApplication.contentTitleTintColor =
                                        tintString(item)
                                }
                            }
                            for (item in dashboardBlockObjectModel) {
                                Log.e("onBlockCodecon", item.descriptionHtml)
                            }
                            // setUpLayout touches views and creates the adapter, so it must run on
                            // the main thread rather than on OkHttp's callback thread.
                            runOnUiThread {
                                dashboardSubViewRecyclerView.isNestedScrollingEnabled = false
                                setUpLayout()
                            }
                        }

                        // Reached on network errors, markup responses, empty results and the
                        // caught parse exceptions. No tiles were inserted on these paths, so
                        // contentItemIndex still points at the placeholder.
                        override fun onFailure(titleMessage: String, message: String) {
                            for (item in dashboardSubmodulesModel) {
                                Log.e("onFailure", item.block)
                                if (item.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                                    GlobalApplication.contentTitleTintColor =
                                        tintString(item)
                                }
                            }
                            // Removes the placeholder from both lists at the same index, so the
                            // grid shows no empty content tile and the lists stay aligned. For
                            // example, [header, content, footer] with index 1 becomes [header,
                            // footer].
                            if (contentItemIndex != -1) {
                                dashboardSubmodulesModel.removeAt(contentItemIndex)
                                dashboardBlockObjectModel.removeAt(contentItemIndex)
                                Log.e("onFailure", "SubContentItemRemoveAt: $contentItemIndex")
                            }
                            runOnUiThread {
                                dashboardSubViewRecyclerView.isNestedScrollingEnabled = false
                                setUpLayout()
                            }
                            Log.e("onFailure", message)
                        }
                    }
                )
            } else {
                // An invalid content URL is handled like a failed fetch, except that no request is
                // sent and the spinner is never dismissed by an error dialog. It is still
                // dismissed by setUpLayout's delayed runnable.
                Log.e("ContentInvalid", "url")
                for (item in dashboardSubmodulesModel) {
                    Log.e("onFailure", item.block)
                    if (item.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) {
                        GlobalApplication.contentTitleTintColor =
                            tintString(item)
                    }
                }
                // Same placeholder removal as in the failure callback. It keeps the two lists
                // aligned before the adapter is built.
                if (contentItemIndex != -1) {
                    dashboardSubmodulesModel.removeAt(contentItemIndex)
                    dashboardBlockObjectModel.removeAt(contentItemIndex)
                    Log.e("onFailure", "SubContentItemRemoveAt: $contentItemIndex")
                }
                // Already on the main thread inside onCreate, so runOnUiThread runs setUpLayout
                // immediately.
                runOnUiThread {
                    dashboardSubViewRecyclerView.isNestedScrollingEnabled = false
                    setUpLayout()
                }
            }


        }
        // No content placeholder: no fetch and no spinner. The header and grid were never hidden,
        // so setUpLayout's reveal only dismisses a null hud, which does nothing.
        if (contentItemExistCheck == null) {
            Log.e("NoContentUrl", "ExistnoContent")
            // Unlike the content path, these block models do not get dividerLine copied from the
            // submodule, so they keep whatever the model's default is.
            for (item in dashboardSubmodulesModel) {
                dashboardBlockObjectModel.add(
                    DashboardCollapseBlockObjectModel(
                        item.title!!,
                        item.block,
                        item.id!!
                    ).apply {
                        dashboardImageName = item.imagename.toString()
                    }
                )
            }
            dashboardSubViewRecyclerView.isNestedScrollingEnabled = false
            setUpLayout()
        }



    }

    //Header action bar size
    val actionBarHeight: Int
        get() {
            // Resolves actionBarSize from the application theme, not the activity theme, on every
            // read. getDimensionPixelSize returns 0 if the attribute is missing, which adds
            // nothing to the background image's top offset.
            val styledAttributes = applicationContext.theme.obtainStyledAttributes(
                intArrayOf(android.R.attr.actionBarSize)
            )
            val mActionBarSize = styledAttributes.getDimensionPixelSize(0, 0)
            styledAttributes.recycle()
            return mActionBarSize
        }

    //Header status height
    val statusBarHeight: Int
        get() {
            // Prefers the platform's status_bar_height dimension. getIdentifier returns 0 when it
            // is absent, and then the top inset of the root window's status bars is used instead,
            // which requires the decor view to be attached.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                val insets =
                    WindowInsetsCompat.toWindowInsetsCompat(window.decorView.rootWindowInsets)
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            }
        }

    /**
     * Picks a tint in priority order. Any subTintcolor other than the empty string is used as is.
     * Otherwise it falls back to the dashboard entry's tintcolor if that property is initialized,
     * and finally to AppConfig's default hex colour.
     */
    private fun tintString(dashboardSubSingleItemIntern: SubmodulesEntity): String {
        var tintApply = ""
        if (dashboardSubSingleItemIntern.subTintcolor != "") {
            tintApply = dashboardSubSingleItemIntern.subTintcolor.toString()
        } else if (::dashboardItem.isInitialized) {
            tintApply = dashboardItem.tintcolor.toString()
        } else {
            tintApply = AppConfig().defaultTintColorHex
        }
        return tintApply
    }

    /** setOnClick ChildListItem SETUSER */
    override fun contentChildClickPass(itemChild: ContentLinks) {
        // Dispatches a tapped child link by its urlType. Browser, process and formula links open
        // outside the app. Service, circumstance and organisation links open the matching detail
        // activity with the dashboard and microsite items attached. An empty or unknown type only
        // logs.
        Log.e("clickChild", itemChild.urlType.toString())
        when (itemChild.urlType) {

            // BrowserExternalComposer receives the link's url unchanged and opens it in the
            // default browser.
            DashboardCitizenModule.BROWSER.citizenType -> {
                Log.e("BROWSER", " " + itemChild.url)
                val browserComposer = BrowserExternalComposer()
                browserComposer.browserOpenInDefault(
                    this, itemChild.url
                )
            }

            DashboardCitizenModule.SERVICES.citizenType -> {
                Log.e("SERVICES", " " + itemChild.url)
                val intent = Intent(
                    this,
                    ServiceDetailsMainActivity::class.java
                )
                // The service detail screen gets its tint through
                // GlobalApplication.servicesTintColor, set before startActivity, and its target
                // through the SERVICES_SINGLE_ITEM_URL extra.
                GlobalApplication.servicesTintColor = dashboardItem.tintcolor.toString()
                intent.putExtra("SERVICES_SINGLE_ITEM_URL", itemChild.url as String)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)
                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                startActivity(intent)
            }

            // Same pattern as services: circumstancesTintColor is set globally and the link url
            // goes into CIRCUMSTANCES_SINGLE_ITEM_URL.
            DashboardCitizenModule.CIRCUMSTANCES.citizenType -> {
                Log.e("CIRCUMSTANCES", " " + itemChild.url)
                val intent = Intent(
                    this,
                    CircumstancesDetailsMainActivity::class.java
                )
                GlobalApplication.circumstancesTintColor = dashboardItem.tintcolor.toString()
                intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", itemChild.url as String)
                intent.putExtra(
                    "NAVIGATION_TITLE",
                    mainConfig.titleCircumstances as String
                )
                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                intent.putExtra("DASHBOARD_MICROSITE_ITEM", dashboardMicrositeItem as Serializable)
                startActivity(intent)
            }


            // Process and formula links do not open the in-app process or formula modules from
            // here; like BROWSER they go to the external browser.
            DashboardCitizenModule.PROCESS.citizenType -> {
                Log.e("PROCESS", " " + itemChild.url)
                val browserComposer = BrowserExternalComposer()
                browserComposer.browserOpenInDefault(
                    this,
                    itemChild.url
                )
            }

            DashboardCitizenModule.FORMULA.citizenType -> {
                Log.e("FORMULA", " " + itemChild.url)
                val browserComposer = BrowserExternalComposer()
                browserComposer.browserOpenInDefault(
                    this,
                    itemChild.url
                )
            }

            DashboardCitizenModule.ORGANISATION.citizenType -> {
                val intent = Intent(
                    this,
                    OrganisationDetailsMainActivity::class.java
                )
                // Organisation details read their tint and title from GlobalApplication. These are
                // set before the intent starts, so the new activity sees them when it starts.
                GlobalApplication.organisationTintColor = dashboardItem.tintcolor.toString()
                GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations
                intent.putExtra(
                    "NAVIGATION_TITLE",
                    mainConfig.titleOrganisations as String
                )
                //check if child has url
                if (itemChild.url!!.isNotEmpty()) {
                    // The fetch URL is only attached when the link has a non-empty url, so
                    // OrganisationDetailsMainActivity receives no ORGANISATION_FETCH_URL extra for
                    // links without one.
                    intent.putExtra("ORGANISATION_FETCH_URL", itemChild.url as Serializable)
                }
                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                intent.putExtra(
                    "DASHBOARD_MICROSITE_ITEM",
                    dashboardMicrositeItem as Serializable
                )

                startActivity(intent)
            }

            // Links of EMPTY type carry no target; tapping them only writes a log entry.
            DashboardCitizenModule.EMPTY.citizenType -> {
                Log.e("ModuleEmpty", "NoURLFound")
            }
            else -> {
                Log.e("ModuleNotFound", "NoValidModule")
            }
        }
    }

    /**
     * Must run on the main thread, and only after both lists are final, because the adapter takes
     * dashboardBlockObjectModel as its data and the click handler indexes
     * dashboardSubmodulesModel. Each call adds another item decoration and touch listener, and
     * every path in onCreate calls it once.
     */
    fun setUpLayout() {
        Log.e("setUpLayoutCalled", "(dashboardContentSizeObjectModel.size).toString()")
        // Init adapter subModule-Text
        adapter = DashboardSubModuleAdapter(
            dashboardSubViewRecyclerView,
            this,
            this,
            screenWidth,
            dashboardBlockObjectModel,
            dashboardItem,
            dashboardMicrositeItem
        )
        /** setOnClick ChildItem MAIN */
        adapter.setClickItem(this)

        /**  LAYOUT  */
        // Setup StaggeredGridLayout
        val span = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // set the view to the adapter
        dashboardSubViewRecyclerView.layoutManager = span


        // Adds spacing around each grid item through SpaceItemDecorator with the four values given
        // here.
        dashboardSubViewRecyclerView.addItemDecoration(
            SpaceItemDecorator(
                5,
                3,
                5,
                3
            )
        )
        (dashboardSubViewRecyclerView.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        (dashboardSubViewRecyclerView.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip a full relayout on item updates.
        dashboardSubViewRecyclerView.setHasFixedSize(true)
        dashboardSubViewRecyclerView.setHasFixedSize(true)
        // Keeps up to 50 off-screen item views bound, so scrolling back to a tile reuses it
        // without rebinding.
        dashboardSubViewRecyclerView.setItemViewCacheSize(50)
        dashboardSubViewRecyclerView.adapter = adapter
        // ends Setup STAGGERED

        val mHandler = Handler()

        // Restores the header and grid that onCreate hid for the content fetch, then dismisses the
        // spinner. The 800 ms delay gives the adapter time to lay out its first items before they
        // are shown.
        val mRunnable = Runnable {
            mainTopRelativeLayout.alpha = 1F
            dashboardSubViewRecyclerView.alpha = 1F
            hud?.dismiss()
        }

        // Handler() binds to the calling thread's looper. Every call site runs this on the main
        // thread, so the runnable runs there too.
        mHandler.postDelayed(mRunnable, 800)


        //on item click
        dashboardSubViewRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this,
                dashboardSubViewRecyclerView,
                object :
                    DashboardRecyclerItemClickListener.OnItemClickListener {
                    // position is the adapter position, used as an index into
                    // dashboardSubmodulesModel. This is correct only while that list stays aligned
                    // with the adapter's block model list.
                    override fun onItemClick(view: View, position: Int) {

                        val infoPostion =
                            dashboardSubmodulesModel[position]
                        val moduleTypeReceive = infoPostion.moduleType
                        val blockCode =
                            infoPostion.block
                        // Taps on header and footer blocks only log. All other blocks are routed
                        // by moduleType, and only when the dashboard entry is a microsite.
                        when (blockCode) {
                            DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode,
                            DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode,
                            DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode,
                            DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode -> {
                                Log.e("Header", "Footer Tapped")
                            }
                            else -> {
                                if (dashboardItem.microsite!!) {
                                    when (moduleTypeReceive) {

                                        // Content tiles react to taps only through their child
                                        // links, which arrive in contentChildClickPass.
                                        DashboardModuleType.CONTENTTILE.moduleType -> {
                                            // content tiles open nothing here
                                        }

                                        // Every module case launches its activity with the same
                                        // three extras: the dashboard entry, the tapped submodule
                                        // taken from dashboardSubmodulesModel at the same
                                        // position, and the microsite item cast to Serializable.
                                        DashboardModuleType.CALENDAR.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Calendar",
                                                position.toString() + " " + dashboardItem.title
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                CalendarMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        DashboardModuleType.NOTDIENSTE.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Notdienste",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                NotdiensteMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )

                                            startActivity(intent)

                                        }

                                        DashboardModuleType.NEWS.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Newssxs",
                                                dashboardItem.title.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                NewsMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        DashboardModuleType.ABFALLKALENDAR.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Abfall",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                AbfallMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        DashboardModuleType.FIRMENLISTE.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Firmen",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                FirmenlisteMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        DashboardModuleType.GASTRONOMIE.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Gastro",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                GastronomieMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        DashboardModuleType.WETTER.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Weaher",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                WeatherMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)

                                        }

                                        DashboardModuleType.VEREINSLISTE.moduleType -> {

                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Vereins",
                                                position.toString()
                                            )

                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                VereinsMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)

                                        }

                                        DashboardModuleType.MITARBEITER.moduleType -> {

                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Mitarbeiter",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                MitarbeiterMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)

                                        }

                                        DashboardModuleType.MAENGELMELDUNG.moduleType -> {

                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module Maengel",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                MaengelmeldungsMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)

                                        }


                                        // GEOMAP opens GeoMapIIMainActivity, while GEOMAPOLD below
                                        // opens GeoMapIMainActivity.
                                        DashboardModuleType.GEOMAP.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module GeoMap2",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                GeoMapIIMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        DashboardModuleType.GEOMAPOLD.moduleType -> {
                                            Log.e(
                                                "DashboardSubTextModuleMainActivity module GeoMap1",
                                                position.toString()
                                            )
                                            val intent = Intent(
                                                this@DashboardSubTextModuleMainActivity,
                                                GeoMapIMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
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
                                                this@DashboardSubTextModuleMainActivity,
                                                ServicesMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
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
                                                this@DashboardSubTextModuleMainActivity,
                                                CircumstancesMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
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
                                                this@DashboardSubTextModuleMainActivity,
                                                FormulaMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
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
                                                this@DashboardSubTextModuleMainActivity,
                                                ProcessMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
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
                                                this@DashboardSubTextModuleMainActivity,
                                                OrganisationMainActivity::class.java
                                            )
                                            intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                            intent.putExtra(
                                                "DASHBOARD_SUB_SINGLE_ITEM",
                                                dashboardSubmodulesModel[position]
                                            )
                                            intent.putExtra(
                                                "DASHBOARD_MICROSITE_ITEM",
                                                dashboardMicrositeItem as Serializable
                                            )
                                            startActivity(intent)
                                        }

                                        else -> {
                                            // Any moduleType not listed above falls through to
                                            // here. Content blocks, including tiles spliced in by
                                            // jsonContentFetch, do nothing. Every other unknown
                                            // module opens HomepageMainActivity.
                                            if (blockCode == DashboardBlockCode.RECTANGLECONTENT.blockCode) {
                                                Log.e("MainACContent", "ContentBlock")
                                            } else {
                                                Log.e(
                                                    "DashboardSubTextModuleMainActivity module Homepage",
                                                    position.toString()
                                                )
                                                val intent = Intent(
                                                    this@DashboardSubTextModuleMainActivity,
                                                    HomepageMainActivity::class.java
                                                )
                                                intent.putExtra("DASHBOARD_ITEM", dashboardItem)
                                                intent.putExtra(
                                                    "DASHBOARD_SUB_SINGLE_ITEM",
                                                    dashboardSubmodulesModel[position]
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
                                    // Not a Microsite
                                    print("not microsite")
                                }
                            }
                        }
                    }

                    // Long presses are received but only print a marker; no action is tied to
                    // them.
                    override fun onItemLongClick(view: View?, position: Int) {
                        print("wvdveveerv")
                    }
                })
        )
        // on item Click ends
    }

    /** jsonContentFetch Start  */
    //JSON fetching
    private fun jsonContentFetch(
        detailsUrl: String,
        handler: DatabaseService.ResultHandler<String>
    ) {
        // Fetches the content tiles and changes both lists before reporting back. Results go only
        // through handler: onSuccess after tiles were spliced in, onFailure with a message code in
        // the other handled cases.
        Log.e("jsonContentFetch", "SubTextModuleCalled: $detailsUrl")
        // The version header is also set here on the request, besides the one the client's
        // interceptor adds.
        val fetchHomepagenRequest: Request =
            Request.Builder().addHeader("X-App-Version", (mainConfig.appFrameVersion))
                .url(detailsUrl).build()

        // enqueue runs the call asynchronously, and both callbacks run on an OkHttp worker thread,
        // not on the main thread.
        client.newCall(fetchHomepagenRequest).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                // string() reads the whole body into memory. A null body is reported as a failure.
                val body = response.body?.string()


                if (body != null) {
                    val gson = GsonBuilder().create()


                    if (gson != null) {
                        try {
                            //Check if String starts with '<'
                            if (body.startsWith("<")) {
                                // A body starting with "<" is taken as markup instead of JSON. The
                                // server-error dialog is shown and parsing is skipped.
                                config.showCustomDialogForServerError(this@DashboardSubTextModuleMainActivity)
                                handler.onFailure("failed", "doubleFailed")
                            } else {
                                // Gson maps the body onto DashboardContentModel. Malformed JSON
                                // raises JsonSyntaxException, which is handled in the catch blocks
                                // below before any list has been changed.
                                val contentItems =
                                    gson.fromJson(
                                        body,
                                        DashboardContentModel::class.java
                                    )

                                // Only the tiles of the first entry in items are used; any further
                                // entries are ignored.
                                if (contentItems != null) {
                                    Log.e("contentfeedss", " " + contentItems)
                                    //Items In JSON
                                    if (contentItems.items.isNotEmpty()) {


                                        // items array i can use
                                        var getTiles = (contentItems.items[0] as ContentItems).tiles

                                        // The placeholder is removed from both lists before
                                        // insertion, so the first tile takes its index. With
                                        // contentItemIndex -1, nothing is removed or inserted, yet
                                        // onSuccess is still reported.
                                        if (contentItemIndex != -1) {
                                            //remove the placeholder content element
                                            dashboardSubmodulesModel.removeAt(
                                                contentItemIndex
                                            )
                                            dashboardBlockObjectModel.removeAt(
                                                contentItemIndex
                                            )
                                            Log.e(
                                                "contentIteremoveAt",
                                                contentItemIndex.toString()
                                            )
                                        }

                                        //insert dynamic
                                        var i = 0
                                        // Tile i goes to contentItemIndex + i in both lists, so
                                        // the tiles stay in response order where the placeholder
                                        // was. For example, [header, content, footer] with index 1
                                        // and tiles A and B becomes [header, footer] and then
                                        // [header, A, B, footer].
                                        while (i < getTiles.size) {

                                            Log.e(
                                                "contentItemUuniqueID " + (contentItemIndex + i),
                                                "uniqueID"
                                            )
                                            Log.e(
                                                "contentTitekdzz " + (contentItemIndex + i),
                                                getTiles[i].bezeichnung.toString()
                                            )


                                            //ContentItemExistsAddContentTileWithChildItems
                                            if (contentItemIndex != -1) {
                                                // Each tile becomes a RECTANGLECONTENT submodule
                                                // built from its bezeichnung, repeated in four
                                                // fields, and its image. Because the block code is
                                                // RECTANGLECONTENT, a tap on the tile itself does
                                                // nothing in setUpLayout's click handler.
                                                dashboardSubmodulesModel.add(
                                                    (contentItemIndex + i),
                                                    SubmodulesEntity(
                                                        DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                        getTiles[i].bezeichnung,
                                                        getTiles[i].bezeichnung,
                                                        getTiles[i].bezeichnung,
                                                        getTiles[i].bezeichnung,
                                                        0,
                                                        getTiles[i].image,
                                                        "",
                                                        "",
                                                        "",
                                                        "urlDumm",
                                                        singleContentRawItem!!.pushInternalKey // Push INJECTOR KEY VALUE INTO EVERY ITEM
                                                    )
                                                )
                                                // The matching block model is built from the tile's
                                                // bezeichnung and the content block code, with id 0.
                                                var addedNewContentModel =
                                                    DashboardCollapseBlockObjectModel(
                                                        getTiles[i].bezeichnung,
                                                        DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                        0
                                                    )
                                                val getLinksContentModel: MutableList<ContentLinks> =
                                                    ArrayList()
                                                // Copies the tile's links into a new list, so the
                                                // model's childItems is a separate list from the
                                                // parsed tile's own.
                                                for (itemTwo in 0 until getTiles[i].links.size) {
                                                    getLinksContentModel.add(
                                                        getTiles[i].links[itemTwo]
                                                    )
                                                }

                                                // A tile starts collapsed and shows the tile image
                                                // at the top. Its tint is always the dashboard
                                                // entry's tintcolor, not the placeholder's
                                                // subTintcolor.
                                                addedNewContentModel.childItems =
                                                    getLinksContentModel
                                                addedNewContentModel.isExpanded = false
                                                addedNewContentModel.topImageUrl =
                                                    getTiles[i].image
                                                addedNewContentModel.tintColorContent =
                                                    dashboardItem.tintcolor.toString()

                                                dashboardBlockObjectModel.add(
                                                    (contentItemIndex + i),
                                                    addedNewContentModel
                                                )
                                            }
                                            i++
                                        }


                                        // Reported only after all tiles were inserted, so the
                                        // setUpLayout call that follows sees the finished lists.
                                        handler.onSuccess("ContentTilesSuccess")
                                    } else {
                                        //No Items In JSON
                                        Log.e("NoContentItems", " Empty")
                                        // An empty items array counts as failure. The handler then
                                        // removes the placeholder, which is still in place at this
                                        // point.
                                        handler.onFailure("failed", "NoContentItems124")
                                    }
                                } else {
                                    handler.onFailure("failed", "NoContentItems124")
                                }
                            }
                        } catch (e1: JSONException) {
                            // Each of these catches shows the internet error dialog and reports
                            // failure. They differ only in the message code passed to onFailure
                            // and in the order of those two steps.
                            e1.printStackTrace()
                            showInternetErrorDialog()
                            handler.onFailure("failed", "doubleFailed141")
                        } catch (e2: IllegalStateException) {
                            handler.onFailure("failed", "doubleFailed0193")
                            showInternetErrorDialog()
                            e2.printStackTrace()
                        } catch (e3: JsonSyntaxException) {
                            showInternetErrorDialog()
                            e3.printStackTrace()
                            handler.onFailure("failed", "doubleFailed14564")
                        }
                    }
                } else {
                    // Reached when the response has no body at all.
                    handler.onFailure("failed", "NoContentItems124")
                }
            }


            // Network errors such as timeouts end here. They show the internet error dialog and
            // report failure, so the placeholder is removed and the grid is still built.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")
                showInternetErrorDialog()
                handler.onFailure("failed", "doubleFailed7221")

            }
        })
    }

    //Progress Bar
    private fun progressLoadingView() {
        // The spinner is stored in hud so that setUpLayout's delayed reveal or the error dialog's
        // No button can dismiss it. Because it is cancellable, the user can also close it with
        // back.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }

    // AlertDialog
    private fun showInternetErrorDialog() {
        // Schedules removal of any dialog tagged yesNoAlert before the new one is shown under that
        // tag, so repeated errors do not stack copies of the same dialog.
        dismissAlert()
        // The alert title, message and both button labels come from MainConfig. The last argument
        // is passed to CustomAlertDialogFragment unchanged.
        val myToast = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo,
            2
        )
        // show can throw, for example once the activity's state has been saved. The exception is
        // caught and logged, so the error path does not crash the screen.
        try {
            myToast.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            Log.e("e", e.printStackTrace().toString())
        }
        // Yes only prints. No dismisses the loading spinner on the main thread, leaving the
        // still-hidden header and grid to setUpLayout's delayed reveal.
        myToast.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

            }

            override fun onNoClicked() {
                println("onNoClicked")
                runOnUiThread {
                    hud?.dismiss()
                }
            }
        })
    }

    private fun dismissAlert() {
        // Posts to the main looper so the fragment manager is queried on the main thread, even
        // when the error comes from an OkHttp callback.
        Handler(Looper.getMainLooper()).post {
            val prev = supportFragmentManager.findFragmentByTag("yesNoAlert")
            val mHandler = Handler()
            // The fragment found under yesNoAlert when the post ran is dismissed 50 ms later. If
            // none was found, the runnable does nothing.
            val mRunnable = Runnable {
                if (prev != null) {
                    val df = prev as CustomAlertDialogFragment
                    df.dismiss()
                }
            }
            mHandler.postDelayed(mRunnable, 50)
        }
    }

    //Valid URL Checker
    fun IsValidUrl(urlString: String?): Boolean {
        // A string counts as valid only if java.net.URL accepts it and it passes both
        // URLUtil.isValidUrl and Patterns.WEB_URL. A string without a scheme, such as "content",
        // already fails in the URL constructor with MalformedURLException.
        var result = true
        try {
            URL(urlString)
            // Both platform checks must pass; failing either one makes the result false even
            // though the URL constructor accepted the string.
            if (!(URLUtil.isValidUrl(urlString) && Patterns.WEB_URL.matcher(urlString)
                    .matches())
            ) result = false
        } catch (e: MalformedURLException) {
            // Only MalformedURLException is caught here; it marks the string invalid.
            result = false
        }
        return result
    }

    private fun getIdFromRes(
        defType: String,
        context: Context,
        name: String
    ): Int {
        // Looks up a resource ID by name and type in this app's package. getIdentifier returns 0
        // when nothing matches, and that case, like a RuntimeException, returns
        // R.drawable.dummy_empty. Callers always get a usable drawable ID.
        return try {
            val id = context.resources.getIdentifier(
                name,
                defType,
                context.packageName
            )
            if (id != 0) {
                Log.e("found", "getIdFromRes")
                id
            } else {
                Log.e("NotFound", "getIdFromRes")
                R.drawable.dummy_empty
            }
        } catch (e: RuntimeException) {
            // Any RuntimeException from the lookup is logged and answered with the same
            // dummy_empty fallback as a missing name.
            Log.e("eefrfrfrf", e.printStackTrace().toString())
            R.drawable.dummy_empty
        }
    }


}
