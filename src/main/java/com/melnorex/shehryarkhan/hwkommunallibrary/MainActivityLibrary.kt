package com.melnorex.shehryarkhan.hwkommunallibrary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardParentAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardContentSizeObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.location.LocationServices
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails.CalendarSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsSingleItemDetailsView.NewsSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo.SettingsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.WeatherMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.NoSuchElementException
import android.content.IntentSender
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BrowserExternalComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCitizenModule
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks
import android.os.Handler
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.activities.BavarianCircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities.BavarianServiceMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities.FormulaMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities.ProcessMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServicesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardSubModuleMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardSubTextModuleMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardModuleType
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.Span.SpaceItemDecorator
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
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.DashboardContentModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardMicrositeLayoutModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutPreEntity
import com.google.gson.Gson
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardConfigObjectModel
import android.os.Looper
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather.TodayWeatherModel
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationsServerPost.NotificationsFirstLaunchToServer
import android.os.AsyncTask
import android.util.Patterns
import android.webkit.URLUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.util.Random

/**
 * Declared open so an app module can subclass it; getSDKCodeName and IsValidUrl are the open
 * members. As an IDashSubModuleContentItemClickListen it receives taps on links inside content
 * tiles through contentChildClickPass. BaseActivityOrientation is the base activity every
 * lifecycle call here is forwarded to via super.
 */
open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    /**
     * NOTIFICATION_PERMISSION_REQUEST_CODE and LOCATION_PERMISSION_REQUEST_CODE are the codes
     * onRequestPermissionsResult branches on, and RC_HANDLE_GMS is handed to the Play services
     * error dialog. The DASHBOARD_* keys spell the same names that the intents below write as
     * string literals, so renaming a constant here does not change those call sites.
     */
    companion object {
        const val COURSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
        const val DASHBOARD_ITEM = "DASHBOARD_ITEM"
        const val DASHBOARD_ITEMS_ALL = "DASHBOARD_ITEMS_ALL"
        const val DASHBOARD_MICROSITE_ITEM = "DASHBOARD_MICROSITE_ITEM"
        const val DASHBOARD_MICROSITE_ITEMS_ALL = "DASHBOARD_MICROSITE_ITEMS_ALL"
        const val DASHBOARD_SUB_ITEMS_ALL = "DASHBOARD_SUB_ITEMS_ALL"
        const val DASHBOARD_SUB_SINGLE_ITEM = "DASHBOARD_SUB_SINGLE_ITEM"
        const val FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        const val LOCATION_PERMISSION_REQUEST_CODE = 1234
        const val LONG_DELAY_MILLIS = 200
        const val NOTIFICATION_ASK = "android.permission.POST_NOTIFICATIONS"
        const val NOTIFICATION_PERMISSION_REQUEST_CODE = 112
        const val RC_HANDLE_GMS = 9001
    }

    /**
     * mainConfig supplies display texts, colours, the update mode flag and the X-App-Version
     * value, while config holds the app name, package, service URLs and dialog helpers. Both are
     * plain instances created with the activity; several methods below still create fresh
     * AppConfig() or MainConfig() objects for single reads instead of these.
     */
    private val mainConfig = MainConfig()
    /**
     * Supplies today's date text for the header and the pixel/dp conversions used by the layout
     * logging and margin values.
     */
    private val helper = HelperDate()
    private val config = AppConfig()
    private var settingsFlag = false
    /**
     * These two flags, together with todayWeatherIcon and todayWeatherTemp, are only stored by
     * setUpdateHeader and setOnlyProgress; the views change when dashboardHeaderReviseNotify runs
     * and reads them.
     */
    var progressBarLoadVisibility = false
    var refreshErrorIconVisible = false
    /**
     * Running vertical scroll offset shared by both scroll listeners set up in setUpLayout: the
     * NestedScrollView listener overwrites it with the absolute scrollY, while the RecyclerView
     * listener adds each dy to it, so whichever fires last decides the settings icon's fade.
     */
    var overallXScroll = 0
    /**
     * Filled in onCreate with every microsite module whose block is not RECTANGLETHEMEN; within
     * this class only its size is read, for logging.
     */
    private var dashboardThemenModulesModel = mutableListOf<DashboardEntity>()
    /**
     * One collapse-block object per entry of GlobalApplication.dashboardModulesModel, at the same
     * indices. onCreate builds it by walking that list in order, and every removal or insertion
     * around the content block is applied to both lists at contentItemIndex, because the adapter
     * receives both and a tap position indexes the module list directly.
     */
    private var dashboardBlockObjectModel = mutableListOf<DashboardCollapseBlockObjectModel>()
    /**
     * Only its size is read, in the setUpLayout log line.
     */
    private var dashboardContentSizeObjectModel: MutableList<DashboardContentSizeObjectModel> = mutableListOf()
    /**
     * The RECTANGLECONTENT module found at startup. Its moduleType, pushInternalKey, tintcolor and
     * url are copied into every tile entry created by jsonContentFetch, and it travels as the
     * DASHBOARD_ITEM extra when a content link opens a details screen. It stays null when no
     * content block exists.
     */
    var singleContentRawItem: DashboardEntity? = null
    /**
     * Created by progressLoadingView only when a content block exists; dismissed by setUpLayout's
     * delayed task or the internet dialog's second button. When no spinner was ever shown the
     * null-aware dismiss calls do nothing.
     */
    private var hud: KProgressHUD? = null
    /**
     * Index of the content block in GlobalApplication.dashboardModulesModel, or -1 when none
     * exists. jsonContentFetch removes the entry at this index and inserts tile c at
     * contentItemIndex + c, and the failure paths remove the entry here from both lists.
     */
    private var contentItemIndex = -1

    /**
     * Gate for getMyLocation: set true only after fine and coarse location are granted and
     * config.canGetLocation passes, and reset to false at the start of handling a location
     * permission result.
     */
    private var mLocationPermissionsGranted = false
    /**
     * Created in onCreate before getUserLocationStatusPreferences runs; getMyLocation
     * force-unwraps it.
     */
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * These lateinit views are bound with findViewById in onCreate; setUpDashboardLayout,
     * dashboardHeaderReviseNotify and the scroll listeners throw
     * UninitializedPropertyAccessException if they run before the views they use are bound.
     */
    private lateinit var dashboardBackgroundImageView: ImageView
    private lateinit var dashboardHeaderTopLogo: ImageView
    private lateinit var dashboardWeatherProgressBar: ProgressBar
    private lateinit var dashboardWeatherRefreshIcon: ImageView
    private lateinit var dashboardWeatherRelativeLayout: RelativeLayout
    private lateinit var settingsImageView: ImageButton
    private lateinit var mainTopRelativeLayout: RelativeLayout
    private lateinit var todayTempTextView: TextView
    private lateinit var todayIconTextView: TextView
    private lateinit var todayDateTextView: TextView
    /**
     * Resolved lazily on first access, which in this class happens only after setContentView;
     * reading them earlier would find no view.
     */
    val dashboardHeaderMainTopRelativeLayout: RelativeLayout by lazy { findViewById(R.id.dashboard_parent_module_header_main_top_relativeLayout) }
    /**
     * Replaced by a new DashboardParentAdapter on each setUpLayout call; nothing shown reads it
     * before that.
     */
    lateinit var adapter: DashboardParentAdapter
    val dashboardSubViewNestedScrollView: NestedScrollView by lazy { findViewById(R.id.dashboard_parent_module_nestedScrollView) }
    val dashboardRecyclerView: RecyclerView by lazy { findViewById(R.id.dashboard_parent_module_recyclerView) }

    /**
     * Records the last notification permission outcome from requestForPushNotification and
     * onRequestPermissionsResult.
     */
    private var mNotificationPermissionsGranted = false

    /**
     * Filled by screenSize() at the start of setUpLayout; screenWidth is then handed to the
     * adapter so tiles can be sized from the display width in pixels.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Cached header strings, empty until a weather response has been parsed;
     * dashboardHeaderReviseNotify writes them into the text views, so the header shows blanks
     * until the first successful fetch.
     */
    private var todayWeatherIcon = ""
    private var todayWeatherTemp = ""

    /**
     * Created partway through onCreate, before the Firebase token callbacks, firstLaunchPushServer
     * and getUserLocationStatusPreferences read it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var sharedPreference: SharedPreference
    /**
     * Created in onCreate before checkForUpdates; onResume and onStop also use it, and both run
     * only after onCreate.
     */
    private lateinit var appUpdateManager : AppUpdateManager
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * reaches STARTED; it receives the result of the Play update flow started in startUpdateFlow.
     */
    private lateinit var updateActivityResultLauncher : ActivityResultLauncher<IntentSenderRequest>

    /**
     * Parsed with toBoolean, so only the text "true" in any letter case selects immediate updates;
     * any other value, including a typo, selects the flexible flow and its install listener.
     */
    private var appUpdateImmediate = false

    /**
     * HTTP client for the content-tile fetch. Its interceptor stamps every request with
     * X-App-Version taken from a fresh MainConfig, and jsonContentFetch adds the same header on
     * the request builder as well.
     */
    private val client = OkHttpClient.Builder()
        // Set connection timeout to 10 seconds
        .connectTimeout(10, TimeUnit.SECONDS)
        // Set whether connection failure should be retried if possible
        .retryOnConnectionFailure(true)
        // Set write timeout to 10 seconds
        .writeTimeout(10, TimeUnit.SECONDS)
        // Set read timeout to 30 seconds, waiting for server response
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val request: Request = chain.request().newBuilder()
                .addHeader(
                    "X-App-Version",
                    MainConfig().appFrameVersion
                )
                .build()
            chain.proceed(request)
        })
        .build()

    /**
     * Same timeouts and retry setting as client, but the interceptor reads the version from the
     * mainConfig field; this client carries only the weather request.
     */
    private val clientBWeather = OkHttpClient.Builder()
        // Set connection timeout to 10 seconds
        .connectTimeout(10, TimeUnit.SECONDS)
        // Set whether connection failure should be retried if possible
        .retryOnConnectionFailure(true)
        // Set write timeout to 10 seconds
        .writeTimeout(10, TimeUnit.SECONDS)
        // Set read timeout to 30 seconds, waiting for server response
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val request: Request = chain.request().newBuilder()
                .addHeader(
                    "X-App-Version",
                    mainConfig.appFrameVersion
                )
                .build()
            chain.proceed(request)
        })
        .build()

    /**
     * Registered with NotificationCenter for RefreshWeatherCurrent in onCreate and removed in
     * onDestroy; each broadcast re-runs todayTempJsonFetch, so the header spinner shows and the
     * temperature is requested again.
     */
    private val weatherCurrentResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("onReceive", "refresh")
            this@MainActivityLibrary.todayTempJsonFetch()
        }
    }

    private val REQUEST_CODE_UPDATE = 100

    /**
     * Listens for when the update is done
     */
    private val listener =
        InstallStateUpdatedListener { state ->

            if (state.installStatus() == InstallStatus.DOWNLOADING && state.bytesDownloaded() == state.totalBytesToDownload()) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackbarForCompleteUpdate()

            }
        }

    /**
     * Member extension, so it is callable only inside this class; loadLabel returns the
     * application label resolved through the package manager, which onCreate stores in
     * config.appName.
     */
    fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

    /**
     * Startup order: parse the bundled module JSON, create and check the update manager, apply the
     * microsite layout JSON and style the header, collect themen modules, then build block objects
     * and the list either directly or after the content fetch. Push extras, click listeners, the
     * weather broadcast, SharedPreference, Firebase token, notification state, device id, location
     * and weather follow in that order.
     */
    override fun onCreate(savedInstanceStateLibrary: Bundle?) {
        super.onCreate(savedInstanceStateLibrary)
        setContentView(R.layout.activity_main_library)
        // Written into the shared AppConfig first so any config method used later in onCreate sees
        // this app's name and package.
        config.appName = getAppName()
        config.packageName = packageName

        val manufacturerLibrary = Build.MANUFACTURER
        val modelLibrary = Build.MODEL
        val versionLibrary = Build.VERSION.SDK_INT
        val versionReleaseLibrary = Build.VERSION.RELEASE
        // These four views are read by setUpDashboardLayout, which runs inside the microsite
        // callback further down, so they must be bound before that call.
        dashboardHeaderTopLogo = findViewById(R.id.dashboard_parent_module_header_top_logo_imageView)
        dashboardWeatherProgressBar = findViewById(R.id.dashboard_parent_module_header_weather_progressBar)
        dashboardBackgroundImageView = findViewById(R.id.dashboard_parent_module_background_imageView)
        mainTopRelativeLayout = findViewById(R.id.dashboard_parent_module_main_top_relativelayout)
        // Set before checkForUpdates reads it; onStop, onResume, startUpdateFlow and the snackbar
        // also branch on this value.
        appUpdateImmediate = mainConfig.appUpdateTypeImmediate.toBoolean()
        Log.e(
            "MyActivity", "manufacturer $manufacturerLibrary \n" +
                    "                 model $modelLibrary \n" +
                    "                 version $versionLibrary \n" +
                    "                 versionRelease $versionReleaseLibrary"
        )

        // Both layouts are read synchronously from res/raw as whole strings; the microsite text is
        // later parsed twice, once for the default values and once for the per-microsite list.
        val dashboardModulesLayoutLibrary = resources.openRawResource(R.raw.dashboard_modules).bufferedReader().use { it.readText() }
        val dashboardMicrositeLayoutLibrary = resources.openRawResource(R.raw.dashboard_modules_layout).bufferedReader().use { it.readText() }

        // parseJson runs synchronously, so by the next statement
        // GlobalApplication.dashboardModulesModel holds the filtered modules. If Gson returns
        // null, parseJson returns without calling either callback; if it throws, the global lists
        // keep whatever they held before, while a later exception leaves them cleared.
        parseJson(dashboardModulesLayoutLibrary, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(resultLibrary: String) {
                Log.e("onSuccess", "$resultLibrary - $resultLibrary")
            }

            // On a caught parse error the activity still continues and builds its list from
            // whatever the global lists hold, after showing the internet-error dialog.
            override fun onFailure(titleLibrary: String, messageLibrary: String) {
                Log.e("onFailure", "$titleLibrary - $messageLibrary")

                showInternetErrorDialog()
            }
        })

            // The update manager and result launcher must both exist before checkForUpdates,
            // because its success listener can call startUpdateFlow, which uses both.
            appUpdateManager = AppUpdateManagerFactory.create(this)
            // A result other than RESULT_OK, such as the user cancelling an immediate update, is
            // only logged here.
            updateActivityResultLauncher = registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                if (result.resultCode != RESULT_OK) {
                    Log.e("updateRESULT_OK", "Update failed!")

                }
            }

        // The Play query is asynchronous; onCreate continues at once and the update flow, if any,
        // starts later from its success listener.
        checkForUpdates()
        // The default layout values are applied first; inside their success callback
        // parseMicrositeJson fills each microsite from those globals, and setUpDashboardLayout
        // then styles the header from them. setUpDashboardLayout runs even when parseMicrositeJson
        // reports failure, but not when this call fails or Gson returns null here.
        dashboardMicrositesSetDefaults(dashboardMicrositeLayoutLibrary, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(result14: String) {
                Log.e("onSuccessWWQ", "$result14 - $result14")

                // Called inside the success callback so the globals it copies as defaults already
                // hold the default microsite's values; it then rebuilds
                // GlobalApplication.dashboardMicrositeLayoutModel and re-applies the default
                // entry.
                parseMicrositeJson(dashboardMicrositeLayoutLibrary, object : DatabaseService.ResultHandler<String> {
                    override fun onSuccess(resultMicrosite: String) {
                        Log.e("onSuccessMicrosite", resultMicrosite)
                    }

                    override fun onFailure(titleMicrosite: String, messageMicrosite: String) {
                        Log.e("onFailureMicrosite", "$titleMicrosite - $messageMicrosite")
                    }
                })

                setUpDashboardLayout()
            }

            // A failure here skips setUpDashboardLayout, so header logo, background image and
            // status bar keep their layout-file appearance.
            override fun onFailure(title14: String, message14: String) {
                Log.e("onFailureBB", "$title14 - $message14")

                showInternetErrorDialog()
            }
        })
        // Entries are force-unwrapped, so a null element in the global module list throws a
        // NullPointerException during onCreate.
        for (item in GlobalApplication.dashboardModulesModel) {
            if (item!!.microsite && item.block != DashboardBlockCode.RECTANGLETHEMEN.blockCode) {
                dashboardThemenModulesModel.add(item)
            }
        }

            Log.e("daThemenModulesModel", dashboardThemenModulesModel.size.toString())
        Log.e("dashdThemsModeleee", (dashboardThemenModulesModel.size%2 == 0).toString())



        settingsImageView = findViewById(R.id.dashboard_toolbar_setting_imageView)
        dashboardWeatherRelativeLayout = findViewById(R.id.dashboard_parent_module_header_weather_relativeLayout)
        todayDateTextView = findViewById(R.id.dashboard_parent_module_header_date_textView)
        todayTempTextView = findViewById(R.id.dashboard_parent_module_header_temp_textView)
        todayIconTextView = findViewById(R.id.dashboard_parent_module_header_icon_textView)
        dashboardWeatherRefreshIcon = findViewById(
            R.id.dashboard_parent_module_header_weather_refresh_imageView
        )

        // Each configured colour passes through ColorConfig.isValidColorHex before
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        todayDateTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(mainConfig.dateDayLabelTextColor)))
        todayTempTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(mainConfig.temperatureLabelTextColor)))
        todayIconTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(mainConfig.weatherIconTextColor)))

        // "#000000" counts as "not configured" and is replaced by AppConfig's default tint, so
        // pure black cannot be chosen as the weather tint through this setting.
        if (mainConfig.weatherTintColor == "#000000") {
            GlobalApplication.weatherTintColor = AppConfig().defaultTintColorHex
        } else {
            GlobalApplication.weatherTintColor = mainConfig.weatherTintColor
        }
        // Same "#000000" rule for the settings icon tint, which is applied when the settings
        // button is tinted further down.
        if (mainConfig.settingsIconTintColor == "#000000") {
            GlobalApplication.settingsIconTintColor = AppConfig().defaultTintColorHex
        } else {
            GlobalApplication.settingsIconTintColor = mainConfig.settingsIconTintColor
        }

        // Hiding header
        val contentItem = try {
            // first throws NoSuchElementException when no entry has the RECTANGLECONTENT block;
            // the catch turns that into null so the run branch below builds the list without a
            // content fetch. Only the first content block is considered; any later ones stay
            // ordinary entries.
            GlobalApplication.dashboardModulesModel.first { it!!.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }
        } catch (e: NoSuchElementException) {
            Log.e("contentDoesNotExist", "noContent")
            null
        }

        contentItem?.let {
            // find uses the same predicate as first above, so this is the same object as it;
            // storing it lets jsonContentFetch and contentChildClickPass reach the content module
            // later.
            singleContentRawItem = GlobalApplication.dashboardModulesModel.find { it!!.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }

            val urlString = getString(R.string.base_url) + it.url.toString()

            Log.e("contentItemFound", "content")
            // The spinner covers the wait for the network fetch and stays up until setUpLayout's
            // delayed task dismisses it.
            progressLoadingView()

            // Header and list are made transparent, not gone, so they keep their layout space;
            // setUpLayout's delayed task restores alpha 1 once the list has been built.
            mainTopRelativeLayout.alpha = 0f
            dashboardRecyclerView.alpha = 0f

            // Recorded before the fetch so both the success path and the failure paths know where
            // to remove the content entry and where to insert tiles.
            contentItemIndex = GlobalApplication.dashboardModulesModel.indexOf(it)
            Log.e("fetchContentUrlIndex $contentItemIndex", it.url.toString())
            // Builds block objects in the same order as the module list so indices line up. title
            // and id are force-unwrapped, so an entry lacking either throws here; imagename and
            // tintcolor use toString, so a null becomes the text "null".
            for (item in GlobalApplication.dashboardModulesModel) {
                val blockObjectModel = DashboardCollapseBlockObjectModel(item!!.title!!, item.block, item.id!!)
                blockObjectModel.dashboardImageName = item.imagename.toString()
                blockObjectModel.tintColorContent = item.tintcolor.toString()
                dashboardBlockObjectModel.add(blockObjectModel)
            }

            // parseJson has already replaced a null or empty url with the base_url string, so this
            // check sees either a relative path or a full URL. A relative path such as "content/x"
            // has no scheme, IsValidUrl returns false, and the else branch drops the content
            // block.
            if (IsValidUrl(it.url)) {
                // The request goes to whatever config.dashboardContentUrl builds from the url, not
                // to the url itself.
                jsonContentFetch(config.dashboardContentUrl(it.url.toString()), object : DatabaseService.ResultHandler<String> {
                    // By the time this runs, jsonContentFetch has already swapped the content
                    // entry for tile entries in both lists on the OkHttp thread; only the loops
                    // below log the result.
                    override fun onSuccess(resultContent: String) {
                        Log.e("onSuccesserw", resultContent)
                        Log.e("fetchitemsmms", dashboardBlockObjectModel.size.toString())
                        for (item in GlobalApplication.dashboardModulesModel) {
                            Log.e("onSuccitemsSub", item!!.block)
                        }
                        for (blockObjectModel in dashboardBlockObjectModel) {
                            Log.e("onBlockCodecon", blockObjectModel!!.descriptionHtml)
                        }
                        // The list setup touches views, so it is posted to the main thread from
                        // the OkHttp callback. isNestedScrollingEnabled false leaves scrolling to
                        // the enclosing NestedScrollView.
                        runOnUiThread {
                            dashboardRecyclerView.isNestedScrollingEnabled = false
                            setUpLayout()
                        }
                    }

                    // Reached on network errors, empty or HTML bodies, parse errors and responses
                    // without items; in each of those cases jsonContentFetch has not yet removed
                    // anything, so the single removal here keeps both lists aligned.
                    override fun onFailure(titleContent: String, messageContent: String) {
                        // drop the content block when its content could not be loaded
                        if (contentItemIndex != -1) {
                            GlobalApplication.dashboardModulesModel.removeAt(contentItemIndex)
                            dashboardBlockObjectModel.removeAt(contentItemIndex)
                            Log.e("onFailure", "contentItemRemoveAt: $contentItemIndex")
                        }
                        runOnUiThread {
                            dashboardRecyclerView.isNestedScrollingEnabled = false
                            setUpLayout()
                        }
                        Log.e("onFailure", messageContent)
                    }
                })
            } else {
                // An invalid URL takes the same path as a failed fetch: the content block is
                // dropped and the list is built without it, immediately, since no network call was
                // made.
                Log.e("ContentInvalid", "url")
                if (contentItemIndex != -1) {
                    GlobalApplication.dashboardModulesModel.removeAt(contentItemIndex)
                    dashboardBlockObjectModel.removeAt(contentItemIndex)
                    Log.e("onFailure", "contentItemRemoveAt: $contentItemIndex")
                }
                // Already on the main thread here, so runOnUiThread runs the block immediately.
                runOnUiThread {
                    dashboardRecyclerView.isNestedScrollingEnabled = false
                    setUpLayout()
                }
            }

        } ?: run {
            // No content block: block objects are built straight from the module list and the list
            // is set up synchronously, with no spinner and no alpha fade-in needed.
            Log.e("NoContentUrl", "noContent")

            // here we dont have the content item in array
            for (item in GlobalApplication.dashboardModulesModel) {
                val blockObjectModel = DashboardCollapseBlockObjectModel(item!!.title!!, item.block, item.id!!)
                blockObjectModel.dashboardImageName = item.imagename.toString()
                blockObjectModel.tintColorContent = item.tintcolor.toString()
                dashboardBlockObjectModel.add(blockObjectModel)
            }
            dashboardRecyclerView.isNestedScrollingEnabled = false
            setUpLayout()
        }

        // Created before getUserLocationStatusPreferences at the end of onCreate, because
        // getMyLocation reads it.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // final default Values
        todayIconTextView.text = ""
        // Header texts start empty and the weather area ignores taps until todayTempJsonFetch
        // succeeds and enables it.
        todayTempTextView.text = ""
        todayDateTextView.text = ""
        dashboardWeatherRelativeLayout.isEnabled = false

        // Launch from a push notification: module_name picks the screen and item_url the record to
        // fetch. Only "hwnews" and "hwveranstaltung" are handled; any other non-empty name does
        // nothing here.
        if (intent.extras != null) {
            // getString returns null for a missing key; moduleItemUrl is force-unwrapped in both
            // handled branches, so a handled module_name without item_url throws a
            // NullPointerException.
            val moduleName = (intent.extras)!!.getString("module_name")
            val moduleItemUrl = (intent.extras)!!.getString("item_url")
            // Kept because inside the anonymous result handlers below this would refer to the
            // handler object, not the activity.
            val self = this

            if (!moduleName.isNullOrEmpty()) {

                if (moduleName == "hwnews") {
                    if (moduleItemUrl!!.isNotEmpty()) {
                        // Any text containing "http" passes, which also covers every "https"
                        // value; text without it shows the not-found dialog instead of fetching.
                        if (moduleItemUrl.contains("https") || moduleItemUrl.contains("http")) {

                            Log.e("correct", "moduleName $moduleName")

                            // A throwaway MyFirebaseMessagingService instance is created just to
                            // reuse its single-news fetch; on success the details screen opens
                            // with the fetched item, and on failure the news not-found dialog
                            // shows the failure title.
                            MyFirebaseMessagingService().fetchJsonSingleNews(
                                    moduleItemUrl, object : DatabaseService.ResultHandler<NewsItems> {
                                override fun onSuccess(resultLibrary: NewsItems) {
                                    val intent = Intent(self, NewsSingleItemDetailsActivity::class.java)
                                    // With FLAG_ACTIVITY_CLEAR_TOP, if a details activity of this
                                    // class is already in the task, the activities above it are
                                    // closed and that instance receives the intent instead of a
                                    // second copy being stacked.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra("news_item", resultLibrary as Serializable)
                                    intent.putExtra("module_name", moduleName as Serializable)
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleNews as Serializable)
                                    // The details screen is given the default tint because no
                                    // dashboard item, and so no module tint, is known for a push
                                    // launch.
                                    GlobalApplication.newsTintColor = AppConfig().defaultTintColorHex
                                    startActivity(intent)
                                }

                                override fun onFailure(titleLibrary: String, messageLibrary: String) {
                                    Log.e("onFailureere", "$titleLibrary$messageLibrary")
                                    config.showCustomDialogPushNotFound(self, titleLibrary, mainConfig.alertTitleNewsPushNotFound, mainConfig.alertMessageNewsPushNotFound)
                                }
                            })
                        } else {
                            // An item_url without "http" cannot be fetched, so the user gets the
                            // news not-found dialog straight away.
                            config.showCustomDialogPushNotFound(self, "", mainConfig.alertTitleNewsPushNotFound, mainConfig.alertMessageNewsPushNotFound)
                        }
                    } else {
                        config.showCustomDialogPushNotFound(self, "", mainConfig.alertTitleNewsPushNotFound, mainConfig.alertMessageNewsPushNotFound)
                    }

                } else if (moduleName == "hwveranstaltung") {
                    // Same flow as the news branch, but fetching a single calendar entry and
                    // opening the calendar details screen with the calendar texts and dialogs.
                    if (moduleItemUrl!!.isNotEmpty()) {
                        if (moduleItemUrl.contains("https") || moduleItemUrl.contains("http")) {

                            Log.e("correct", "moduleName $moduleName")

                            MyFirebaseMessagingService().fetchJsonSingleVeranstaltung(
                                    moduleItemUrl, object : DatabaseService.ResultHandler<CalendarItems> {
                                override fun onSuccess(resultLibrary: CalendarItems) {
                                    val intent = Intent(self, CalendarSingleItemDetailsActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra("CALENDAR_ITEM", resultLibrary as Serializable)
                                    intent.putExtra("module_name", moduleName as Serializable)
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCalendar as Serializable)
                                    GlobalApplication.calendarTintColor = AppConfig().defaultTintColorHex
                                    startActivity(intent)
                                }

                                override fun onFailure(titleLibrary: String, messageLibrary: String) {
                                    Log.e("onFailureereCal", "$titleLibrary$messageLibrary")
                                    config.showCustomDialogPushNotFound(self, titleLibrary, mainConfig.alertTitleCalendarPushNotFound, mainConfig.alertMessageCalendarPushNotFound)
                                }
                            })
                        } else {
                            config.showCustomDialogPushNotFound(self, "", mainConfig.alertTitleCalendarPushNotFound, mainConfig.alertMessageCalendarPushNotFound)
                        }
                    } else {
                        config.showCustomDialogPushNotFound(self, "", mainConfig.alertTitleCalendarPushNotFound, mainConfig.alertMessageCalendarPushNotFound)
                    }
                }
            } else {
                Log.e("NotPushUIIDIOpwe", "nothingOnPush")
            }
        } else {
            Log.e("wodieNoPush", "nothing")
        }


        // Logged for diagnostics only; currentVersion throws NumberFormatException when the
        // release string does not start with a number, which would abort onCreate here.
        Log.e("cutDeviceVersion", currentVersion())
        Log.e(" getSDKCodeName", getSDKCodeName())

        // First header refresh: flags are still false and the weather strings empty, so this
        // clears both indicators and writes today's date according to the hide-flag resources.
        dashboardHeaderReviseNotify()

        // GlobalApplication.settingsIconTintColor was set from config above, with "#000000"
        // replaced by the default tint.
        settingsImageView.setColorFilter(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.settingsIconTintColor)))

        // The three shared lists go to SettingsActivity as Serializable extras under the same keys
        // the companion constants name; the casts throw ClassCastException if the lists' runtime
        // classes are not Serializable.
        settingsImageView.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            Log.e("asqssxs", GlobalApplication.dashboardSubmodulesModel.size.toString())
            Log.e("gbtnnzt", GlobalApplication.dashboardMicrositeLayoutModel.size.toString())
            intent.putExtra("DASHBOARD_ITEMS_ALL", GlobalApplication.dashboardModulesModel as Serializable)
            intent.putExtra("DASHBOARD_SUB_ITEMS_ALL", GlobalApplication.dashboardSubmodulesModel as Serializable)
            intent.putExtra("DASHBOARD_MICROSITE_ITEMS_ALL", GlobalApplication.dashboardMicrositeLayoutModel as Serializable)
            startActivity(intent)
            println("settingsImageView   ")
        }

        // The weather area is disabled until a weather fetch succeeds, so this listener has no
        // effect before that.
        dashboardWeatherRelativeLayout.setOnClickListener {
            val intent = Intent(this, WeatherMainActivity::class.java)
            startActivity(intent)
        }

        // Pairs with the removeObserver call in onDestroy; between them, every
        // RefreshWeatherCurrent broadcast triggers a new weather fetch.
        NotificationCenter.addObserver(this, NotificationType.RefreshWeatherCurrent, weatherCurrentResponseReceiver)

        // Must exist before the Firebase callbacks, whose handlers call firstLaunchPushServer and
        // save PUSH_SERVER_FIRST, and before getUserLocationStatusPreferences.
        sharedPreference = SharedPreference(this)

        // Fills GlobalApplication.version from this app's package info.
        appVersion() // call this method at startup of the app
        // A false result has already shown Play services' own resolution dialog; the dashboard
        // continues either way.
        if (isServicesOK()) {
            println("mainActivity, isGooglePlayServicesAvailable true")
        } else {
            println("mainActivity, isGooglePlayServicesAvailable false")
        }

        // Lets Firebase Messaging generate its token automatically from now on.
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        // Token retrieval is asynchronous. On success the push server registration runs; on
        // failure PUSH_SERVER_FIRST is set true and the token is requested exactly once more, and
        // a second failure is only logged.
        firebaseToken(object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(result9: String) {
                Log.e("onSuccessfirebaseToken", result9)
                firstLaunchPushServer()
            }

            override fun onFailure(title9: String, message9: String) {
                Log.e("onFailurefirebaseToken", message9)
                // Setting the flag makes the eventual firstLaunchPushServer call post again even
                // if the stored framework version already matches.
                sharedPreference.save("PUSH_SERVER_FIRST", true)
                firebaseToken(object : DatabaseService.ResultHandler<String> {
                    override fun onSuccess(resultRetry: String) {
                        Log.e("onSuccessfirebaseToken", resultRetry)
                        firstLaunchPushServer()
                    }

                    override fun onFailure(titleRetry: String, messageRetry: String) {
                        Log.e("onFailurefirebaseToken", messageRetry)
                    }
                })
            }
        })

        // Snapshot of whether the app may show notifications at all; requestForPushNotification
        // and onRequestPermissionsResult refresh it after the permission dialog.
        GlobalApplication.notificationStateFlag = NotificationManagerCompat.from(this).areNotificationsEnabled()
        Log.e("notiState?MainActivity", NotificationManagerCompat.from(this).areNotificationsEnabled().toString())
        // Invoked by MyNetworkTask.onPostExecute when the push post reports an error; re-arming
        // PUSH_SERVER_FIRST makes the next firstLaunchPushServer post again. The lambda captures
        // this activity and stays in GlobalApplication after it is finished.
        GlobalApplication.listenerPushResponse = {
            Log.e("listenerPushResponse", "PushFailedForAnyReason")
            sharedPreference.save("PUSH_SERVER_FIRST", true)
        }

        // The ANDROID_ID setting value is kept globally as the device id.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        GlobalApplication.deviceID = androidId

        Log.e("Android", "Android ID : "+ GlobalApplication.deviceID)


         // Starts the location and notification permission chain; it must run after
         // mFusedLocationProviderClient and sharedPreference are set up above.
         getUserLocationStatusPreferences()
        // First weather fetch; later refreshes come from the RefreshWeatherCurrent broadcast
        // receiver.
        todayTempJsonFetch()
    }

    /**
     * Immediate mode starts the flow only when an update is available and IMMEDIATE is allowed.
     * Flexible mode runs the same test for FLEXIBLE, then logs whether the update has been known
     * for at least 8 days, and registers the install listener. The staleness check only logs;
     * clientVersionStalenessDays is null when no update is known, which the -1 fallback makes fail
     * the >= 8 test.
     */
    private fun checkForUpdates() {
        Log.e("checkForUpdates", "Called")
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        if (appUpdateImmediate) {
            appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                val isUpdateAvailable =
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                val isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)

                if (isUpdateAvailable && isUpdateAllowed) {
                    Log.e("AppUpdate", "ForIMMEDIATE - Availability")
                    startUpdateFlow(appUpdateInfo)
                } else {
                    Log.e("AppUpdateNotFound", "NotingForIMMEDIATE")
                }

            }
        } else {
            appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                //FlexiAppUpdate - On-Popup when, there is an Update-Availability
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                        FLEXIBLE
                    )
                ) {
                    Log.e("AppUpdate", "For-FLEXIBLE - Availability")
                    startUpdateFlow(appUpdateInfo)
                } else {
                    Log.e("AppUpdateNotFound", "NotingFor-FLEXIBLE")
                }
                //End FlexiAppUpdate-POP

                //FlexiAppUpdate - On-Popup when, 8days have past after an Update-Availability
                val updateAvailability = appUpdateInfo.updateAvailability()
                // Example: an update known for 10 days gives 10 and the DaysPassed8 log; no known
                // update gives null, mapped to -1, and the NotingForPassDays log.
                val stalnessDays = appUpdateInfo.clientVersionStalenessDays() ?: -1
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && stalnessDays >= 8 && appUpdateInfo.isUpdateTypeAllowed(
                        FLEXIBLE
                    )
                ) {
                    Log.e("AppUpdateDaysPa", "DaysPassed8 - FLEXIBLE-Update")
                } else {
                    Log.e("AppUpdatePasNot", "NotingForPassDays")
                }
            }

            // Registered once per onCreate and not in onResume; after onStop unregisters it, a
            // download that finishes later is noticed only by the DOWNLOADED check in onResume.
            appUpdateManager.registerListener(listener)
        }
    }

    /**
     * Short toast helper for any context; nothing in this class calls it.
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }


    /**
     * Only flexible mode registered the install listener, so only that mode unregisters it.
     */
    override fun onStop() {
        super.onStop()
        if (!appUpdateImmediate) {
            appUpdateManager.unregisterListener(listener)
        }

    }

    //While Installation for Flexible App-Update
    private fun popupSnackbarForCompleteUpdate() {

        // Indefinite snackbar anchored to the top header layout; its action calls completeUpdate,
        // which installs the downloaded flexible update and restarts the app. The listener shows
        // it once a downloading state reports bytesDownloaded equal to totalBytesToDownload, and
        // onResume shows it for an already downloaded update.
        val snackbar = Snackbar.make(
            findViewById(R.id.dashboard_parent_module_main_top_relativelayout),
            mainConfig.updateDownloaded,
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction(mainConfig.alertUpdateActionTitle) {
                appUpdateManager.completeUpdate()
            }

        val snackbarView = snackbar.view
        val snackTextView =
            snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        // Lets a long update message wrap to mainConfig.maxLinesSnackBar lines instead of being
        // cut to the default.
        snackTextView.maxLines = mainConfig.maxLinesSnackBar

        // In immediate mode a timeout or swipe re-shows a fresh snackbar, so it returns until the
        // action is used; in flexible mode dismissal is final until the next onResume finds a
        // downloaded update.
        snackbar.setCallback(object : Snackbar.Callback() {

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (appUpdateImmediate) {
                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT || event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                        popupSnackbarForCompleteUpdate()
                    }
                } else {
                    super.onDismissed(transientBottomBar, event)
                }
            }
        })
        snackbar.show()
    }

    /**
     * Chooses IMMEDIATE or FLEXIBLE from appUpdateImmediate, the same flag checkForUpdates used
     * when testing isUpdateTypeAllowed, so for those calls the options match the type that was
     * checked. The result arrives at updateActivityResultLauncher; a SendIntentException is only
     * printed.
     */
    private fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {

        if (appUpdateImmediate) {
            try {
                val options =
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build() //Immediate
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateActivityResultLauncher,
                    options
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        } else {
            try {
                val options =
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build() //Flexible
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateActivityResultLauncher,
                    options
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }

    // Logs the usable screen size (without system bars) in dp.
    private fun latestPixelsToDps() {
        // currentWindowMetrics exists only from API 30, so this method needs an API 30 device.
        // System-bar insets are subtracted before dividing by density; example: bounds 1080 px
        // wide, no side insets and density 2.75 give 392.7 dp.
        val metrics = this.windowManager.currentWindowMetrics
        val currentInsets =
            metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        val width = metrics.bounds.width() - (currentInsets.left + currentInsets.right)
        val height = metrics.bounds.height() - (currentInsets.top + currentInsets.bottom)
        //dp conversion
        val localDisplayParams = this.resources.displayMetrics
        val dpWidth = (width).div(localDisplayParams.density)
        val dpHeight = (height).div(localDisplayParams.density)
        Log.e("daspixelsWidth", helper.pixelsToDps(this, this.resources.displayMetrics.widthPixels).toString())
        Log.e("daspixelsHeight", helper.pixelsToDps(this, this.resources.displayMetrics.heightPixels).toString())
        Log.e("NewscreenWidth", dpWidth.toString())
        Log.e("NewUUscreenHeight", dpHeight.toString())
    }

    // Logs the screen size in dp using the deprecated default display metrics.
    private fun latestPixelsToDpsOld() {
        // Converts the reported pixel size to dp by dividing by density; example: 1080 px at
        // density 3.0 gives 360 dp wide.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density
        Log.e("OLdscreenWidth", dpWidth.toString())
        Log.e("OLdUUscreenHeight", dpHeight.toString())
    }

    /**
     * Applies the layout values written by dashboardMicrositesSetDefaults and parseMicrositeJson
     * to the status bar, header, logo and background image. Sizes and margins from
     * GlobalApplication are converted with toInt and used as pixel values; the pixelsToDps and
     * dpsToPixels results in the logs below are not applied to any view.
     */
    internal fun setUpDashboardLayout() {


        Log.e(
            "dashNerdee",
            "" + GlobalApplication.dashboardTopLogoWidthLayout + " - " + GlobalApplication.dashboardTopLogoHeightLayout
        )
        Log.e(
            "dashNameLog",
            "" + GlobalApplication.logoImageNameLayout + " - " + GlobalApplication.dashboardLogoTopConstraintLayout
        )
        Log.e(
            "daspixelsToDpseww",
            "" + helper.pixelsToDps(
                this,
                GlobalApplication.dashboardTopLogoWidthLayout.toInt()
            ) + " - " + helper.pixelsToDps(
                this,
                GlobalApplication.dashboardTopLogoHeightLayout.toInt()
            )
        )
        Log.e(
            "daspixelsToDpseeLog",
            helper.pixelsToDps(
                this,
                GlobalApplication.dashboardLogoTopConstraintLayout.toInt()
            ).toString()
        )
        Log.e(
            "dashBackZTZU",
            "" + GlobalApplication.dashboardBackgroundImgHeightConstraintLayout + " - " + GlobalApplication.dashboardBackgroundImgWidthConstraintLayout
        )
        Log.e(
            "dasdpsToPixelsww",
            "" + helper.dpsToPixels(
                this,
                GlobalApplication.dashboardTopLogoWidthLayout.toInt()
            ) + " - " + helper.dpsToPixels(
                this,
                GlobalApplication.dashboardTopLogoHeightLayout.toInt()
            )
        )
        Log.e(
            "dasdpsToPixelseLog",
            helper.dpsToPixels(
                this,
                GlobalApplication.dashboardLogoTopConstraintLayout.toInt()
            ).toString()
        )


        // The stored background colour already went through isValidColorHex when it was written,
        // before Color.parseColor reads it here.
        val decorView: View = this.window.decorView
        decorView.setBackgroundColor(Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout))

        // On API 30 and later the status-bar icons switch to the dark "light status bar" style so
        // they stay visible on a light background; the bar colour is set in both branches and
        // again by the block below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        } else {
            @Suppress("DEPRECATION")
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        }

        // Sets the same colour again: API 23 and later take the first branch, API 21–22 the
        // second, so from API 21 on every path ends with the dashboard background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        }

        // Top header setup
        mainTopRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout))

        // Weather Progress Bar Color
        dashboardWeatherProgressBar.indeterminateDrawable.setColorFilter(
            Color.parseColor(
                GlobalApplication.progressBarTintColorLayout
            ), PorterDuff.Mode.SRC_IN
        )


        //Set Logo Image height and width
        val layoutParamsLogoTop = dashboardHeaderTopLogo.layoutParams as ViewGroup.MarginLayoutParams
        // Mutating the layout params alone does not relayout the view, hence reassigning them and
        // calling requestLayout.
        layoutParamsLogoTop.height = GlobalApplication.dashboardTopLogoHeightLayout.toInt()
        layoutParamsLogoTop.width = GlobalApplication.dashboardTopLogoWidthLayout.toInt()
        dashboardHeaderTopLogo.layoutParams = layoutParamsLogoTop
        dashboardHeaderTopLogo.requestLayout()

        // The logo drawable is looked up by its resource name; if the returned id is not a valid
        // drawable, getDrawable throws Resources.NotFoundException and onCreate aborts.
        val logoImageResource = AppConfig().getIdFromRes(
            "drawable",
            this,
            GlobalApplication.logoImageNameLayout
        )
        val logoImageDrawable: Drawable = resources.getDrawable(logoImageResource)

        dashboardHeaderTopLogo.setImageDrawable(logoImageDrawable)
        dashboardHeaderTopLogo.requestLayout()


        // clone copies the container's current constraints so only the logo's top connection
        // changes; applyTo writes the edited set back, and the configured top constraint value
        // becomes the margin to the parent's top.
        val constraintLayoutDashboardHeaderTopLogoImage: ConstraintLayout =
            findViewById<View>(R.id.dashboard_parent_header_top_logo_image_constraintLayout) as ConstraintLayout
        val constraintSetDashboardHeaderTopLogoImage = ConstraintSet()
        constraintSetDashboardHeaderTopLogoImage.clone(constraintLayoutDashboardHeaderTopLogoImage)

        // The margin argument is the top-constraint global truncated with toInt, used as pixels.
        constraintSetDashboardHeaderTopLogoImage.connect(
            dashboardHeaderTopLogo.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            GlobalApplication.dashboardLogoTopConstraintLayout.toInt()
        )

        constraintSetDashboardHeaderTopLogoImage.applyTo(
            constraintLayoutDashboardHeaderTopLogoImage
        )
        constraintLayoutDashboardHeaderTopLogoImage.requestLayout()



        // Header layout height
        dashboardHeaderMainTopRelativeLayout.layoutParams.height =
            GlobalApplication.dashboardHeaderViewHeightLayout.toInt()
        // Needed because the height was changed on the existing params object, which by itself
        // does not schedule a new layout pass.
        dashboardHeaderMainTopRelativeLayout.requestLayout()


        //Dashboard background image update
        val backgroundDashboardImageResource = AppConfig().getIdFromRes(
            "drawable",
            this,
            GlobalApplication.backgroundImageNameOnlyDashboardLayout
        )
        // Same name-based lookup as the logo: an unresolvable background image name makes
        // getDrawable throw Resources.NotFoundException.
        val backgroundDashboardImageDrawable: Drawable =
            resources.getDrawable(backgroundDashboardImageResource)

        dashboardBackgroundImageView.setImageDrawable(backgroundDashboardImageDrawable)
        dashboardBackgroundImageView.requestLayout()

        val layoutParamsDashboardBackgroundImage =
            dashboardBackgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
        val margckngTop =
            helper.pixelsToDps(this, GlobalApplication.dashboardBackgroundImgTopConstraintLayout.toInt())
        val margckngRight =
            helper.dpsToPixels(this, GlobalApplication.dashboardBackgroundImgRightConstraintLayout.toInt())

        // Height and width come straight from the converted globals; the margins computed just
        // above are not used here.
        layoutParamsDashboardBackgroundImage.height =
            GlobalApplication.dashboardBackgroundImgHeightConstraintLayout.toInt()
        layoutParamsDashboardBackgroundImage.width =
            GlobalApplication.dashboardBackgroundImgWidthConstraintLayout.toInt()
        dashboardBackgroundImageView.layoutParams = layoutParamsDashboardBackgroundImage
        dashboardBackgroundImageView.requestLayout()



        // Pins the background image to the parent's end and top edges, with the right and top
        // globals as the margins.
        val constraintLayoutDashboardBackgroundImage: ConstraintLayout =
            findViewById<View>(R.id.dashboard_parent_background_image_constraintLayout) as ConstraintLayout
        val constraintSetDashboardBackgroundImage = ConstraintSet()
        constraintSetDashboardBackgroundImage.clone(constraintLayoutDashboardBackgroundImage)


        constraintSetDashboardBackgroundImage.connect(
            dashboardBackgroundImageView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            GlobalApplication.dashboardBackgroundImgRightConstraintLayout.toInt()
        )

        constraintSetDashboardBackgroundImage.connect(
            dashboardBackgroundImageView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            GlobalApplication.dashboardBackgroundImgTopConstraintLayout.toInt()
        )


        constraintSetDashboardBackgroundImage.applyTo(constraintLayoutDashboardBackgroundImage)
        constraintLayoutDashboardBackgroundImage.requestLayout()

    }



    /**
     * Handles a tapped link from a content tile's child list; the adapter gets this activity as
     * its clickItem. BROWSER, PROCESS and FORMULA open the URL in the external browser, SERVICES
     * and CIRCUMSTANCES open detail screens with the URL as an extra, ORGANISATION passes the URL
     * only when it is non-empty, and EMPTY or unknown types only log.
     */
    override fun contentChildClickPass(itemChild: ContentLinks) {

        Log.e("clickMainCrtze", itemChild.urlType)

        when (itemChild.urlType) {

            DashboardCitizenModule.BROWSER.citizenType -> {
                Log.e("BROWSER", " " + itemChild.url)
                val browserExternalComposer = BrowserExternalComposer()
                browserExternalComposer.browserOpenInDefault(this,itemChild.url)

            }

            DashboardCitizenModule.SERVICES.citizenType -> {
                Log.e("SERVICES", " " + itemChild.url)
                val intent = Intent (this, ServiceDetailsMainActivity::class.java)
                GlobalApplication.servicesTintColor = AppConfig().defaultTintColorHex
                intent.putExtra("SERVICES_SINGLE_ITEM_URL", itemChild.url as String)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)
                // The Serializable cast is non-null, so it throws on a null value; content links
                // exist only after a content block was found, which is when singleContentRawItem
                // was set.
                intent.putExtra("DASHBOARD_ITEM", singleContentRawItem as Serializable)
                startActivity(intent)

            }

            DashboardCitizenModule.CIRCUMSTANCES.citizenType -> {
                Log.e("CIRCUMSTANCES", " " + itemChild.url)
                val intent = Intent (this, CircumstancesDetailsMainActivity::class.java)
                GlobalApplication.circumstancesTintColor = AppConfig().defaultTintColorHex
                intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", itemChild.url as String)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances as String)
                intent.putExtra("DASHBOARD_ITEM", singleContentRawItem as Serializable)
                startActivity(intent)


            }

            // PROCESS and FORMULA links are not routed to in-app screens here; they open in the
            // default browser exactly like BROWSER.
            DashboardCitizenModule.PROCESS.citizenType -> {
                Log.e("PROCESS", " " + itemChild.url)
                val browserExternalComposer3 = BrowserExternalComposer()
                browserExternalComposer3.browserOpenInDefault(this,itemChild.url)

            }

            DashboardCitizenModule.FORMULA.citizenType -> {
                Log.e("FORMULA", " " + itemChild.url)
                val browserExternalComposer4 = BrowserExternalComposer()
                browserExternalComposer4.browserOpenInDefault(this,itemChild.url)

            }

            // The organisation title is also stored globally, in addition to being passed as
            // NAVIGATION_TITLE.
            DashboardCitizenModule.ORGANISATION.citizenType -> {
                val intent = Intent (this, OrganisationDetailsMainActivity::class.java)
                GlobalApplication.organisationTintColor = AppConfig().defaultTintColorHex
                GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations

                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleOrganisations as String)
                // An empty URL leaves ORGANISATION_FETCH_URL out of the intent entirely.
                if(itemChild.url.isNotEmpty()){
                    intent.putExtra("ORGANISATION_FETCH_URL", itemChild.url as Serializable)
                }

                intent.putExtra("DASHBOARD_ITEM", singleContentRawItem as Serializable)
                startActivity(intent)

            }

            // EMPTY marks a link without a target, so a tap on it does nothing.
            DashboardCitizenModule.EMPTY.citizenType -> {
                Log.e("ModuleEmpty", "NoURLFound")
            }

            else -> {
                Log.e("ModuleNotFound", "NoValidModule")
            }
        }

    }

    /**
     * Builds the dashboard list from dashboardBlockObjectModel and
     * GlobalApplication.dashboardModulesModel, which must have equal length and order. Each call
     * makes a new adapter and adds another SpaceItemDecorator, scroll listeners and touch
     * listener; in this class it runs once per onCreate path.
     */
    fun setUpLayout() {
        Log.e("setUpLayoutCalled", dashboardContentSizeObjectModel.size.toString())
        // Fills screenWidth before the adapter is constructed with it.
        screenSize()
        adapter = DashboardParentAdapter(dashboardRecyclerView, this, this, screenWidth, dashboardBlockObjectModel, GlobalApplication.dashboardModulesModel, singleContentRawItem)
        adapter.clickItem = this
        // Two columns stacked vertically; staggered placement lets tiles of different heights pack
        // without row gaps.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dashboardRecyclerView.layoutManager = layoutManager
        dashboardRecyclerView.addItemDecoration(SpaceItemDecorator(5, 3, 5, 3))
        (dashboardRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // setHasFixedSize says adapter changes never alter the RecyclerView's own size, letting it
        // skip a full relayout; disabled change animations stop the cross-fade when an item is
        // rebound.
        dashboardRecyclerView.setHasFixedSize(true)
        (dashboardRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        dashboardRecyclerView.setHasFixedSize(true)
        // Keeps up to 50 scrolled-off item views attached and reusable without rebinding.
        dashboardRecyclerView.setItemViewCacheSize(50)
        dashboardRecyclerView.adapter = adapter
        // Handler() binds to the calling thread's looper; every call site of setUpLayout runs on
        // the main thread. The 800 ms wait lets the list lay out before header and list are made
        // visible again and the spinner is dismissed.
        val handler = Handler()
        handler.postDelayed({
            mainTopRelativeLayout.alpha = 1.0F
            dashboardRecyclerView.alpha = 1.0F
            hud?.dismiss()
        }, 800)
        // threeRemaining is half the scroll content's measured height. Past it the settings icon
        // is hidden and disabled; below it alpha = 1 − scrollY / (threeRemaining / 2.3). Example:
        // content 2300 px gives threshold 1150 and divisor 500, so scrollY 250 gives alpha 0.5. At
        // exactly the threshold neither branch changes the icon.
        dashboardSubViewNestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v.getChildAt(v.childCount - 1) != null) {
                val threeRemaining = v.getChildAt(v.childCount - 1).measuredHeight / 2
                overallXScroll = scrollY;
                if (scrollY > threeRemaining) {
                    settingsImageView.alpha = 0.0f;
                    settingsImageView.isEnabled = false;
                } else if (scrollY < threeRemaining) {
                    settingsImageView.alpha = 1 - (overallXScroll.toFloat() / (threeRemaining / 2.3).toFloat())
                    settingsImageView.isEnabled = true;
                }
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                }
            }
        })
        // Adds each dy to the shared offset: above 500 px the icon is hidden and disabled, below
        // it fades linearly, e.g. 125 px gives alpha 0.75; exactly 500 changes nothing.
        dashboardRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> Log.d("scroll", "idle")
                    RecyclerView.SCROLL_STATE_DRAGGING -> Log.d("scroll", "dragging")
                    RecyclerView.SCROLL_STATE_SETTLING -> Log.d("scroll", "settling")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                overallXScroll += dy
                if (overallXScroll > 500) {
                    settingsImageView.alpha = 0.0f;
                    settingsImageView.isEnabled = false;
                } else if (overallXScroll < 500) {
                    settingsImageView.alpha = 1 - (overallXScroll / 500.0f)
                    settingsImageView.isEnabled = true;
                }
            }
        })
        // Positions index GlobalApplication.dashboardModulesModel directly, which holds because
        // the adapter was built from that list and the block list in matching order. Header and
        // footer blocks ignore taps, microsite entries open one of the two sub-module screens with
        // their layout, and other entries are dispatched on moduleType.
        dashboardRecyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this, dashboardRecyclerView, object : DashboardRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                Log.e("toast reform", "$position. item clicked.")
                Log.e("module", position.toString())
                Log.e("click", GlobalApplication.dashboardModulesModel[position]!!.moduleType.toString())
                // Header and footer blocks of both content and themen kind carry no target, so a
                // tap only logs.
                if (GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode ||
                        GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode ||
                        GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode ||
                        GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode
                ) {
                    Log.e("Header", "Footer Tapped")

                } else {
                    if (GlobalApplication.dashboardModulesModel[position]!!.microsite) {
                        Log.e("click", "Microsites")
                        // A microsite without a layout entry of the same id ignores the tap.
                        // Layout entries without an id received defaultMicrositeLayoutID in
                        // parseMicrositeJson, so a module with that id finds the first such entry.
                        val micro: MicrositelayoutEntity = GlobalApplication.dashboardMicrositeLayoutModel.firstOrNull { it!!.id == GlobalApplication.dashboardModulesModel[position]!!.id } ?: return
                        // Empty title and subtitle: with no logo either, the text sub-module
                        // screen opens; with a logo, the logo sub-module screen. Any title or
                        // subtitle text opens the text screen. The inner test repeats the first
                        // two checks, so inside it only logoImageName decides.
                        if (micro.dashboardHeaderTitleText!!.isEmpty() && micro.dashboardHeaderSubTitleText!!.isEmpty()) {///no top text
                            if (micro.dashboardHeaderTitleText!!.isEmpty() && micro.dashboardHeaderSubTitleText!!.isEmpty() && micro.logoImageName!!.isEmpty()) {
                                Log.e("click", "MicrositeWithTopNothing(Nil)")
                                val i = Intent(this@MainActivityLibrary, DashboardSubTextModuleMainActivity::class.java)
                                i.putExtra("DASHBOARD_ITEM", GlobalApplication.dashboardModulesModel[position]!! as java.io.Serializable)
                                i.putExtra("DASHBOARD_MICROSITE_ITEM", micro as java.io.Serializable)
                                startActivity(i)
                            } else {
                                ////Go SubModule with Top Logo only
                                Log.e("click", "Microsite with Top Logo")
                                val i = Intent(this@MainActivityLibrary, DashboardSubModuleMainActivity::class.java)
                                i.putExtra("DASHBOARD_ITEM", GlobalApplication.dashboardModulesModel[position]!! as java.io.Serializable)
                                i.putExtra("DASHBOARD_MICROSITE_ITEM", micro as java.io.Serializable)
                                Log.e("categoryColor", "FindColorBB: " + GlobalApplication.categoryLabelTextColorLayout);
                                startActivity(i)
                            }
                        } else {
                            ///Go SubTextModule
                            Log.e("click", "Microsite with top text and details")
                            val i = Intent(this@MainActivityLibrary, DashboardSubTextModuleMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", GlobalApplication.dashboardModulesModel[position]!! as java.io.Serializable)
                            i.putExtra("DASHBOARD_MICROSITE_ITEM", micro as java.io.Serializable)
                            Log.e("categoryColor", "FindColor: " + GlobalApplication.categoryLabelTextColorLayout);
                            startActivity(i)
                        }
                    } else {
                        Log.e("click Not", "Microsite")
                        // Read once; each branch below passes this same object as the
                        // DASHBOARD_ITEM extra.
                        val mainDashboardItem = GlobalApplication.dashboardModulesModel[position]!!
                        val moduleType = GlobalApplication.dashboardModulesModel[position]!!.moduleType
                        val moduleBlock = GlobalApplication.dashboardModulesModel[position]!!.block

                        // moduleType strings are compared against DashboardModuleType values in
                        // order and the first match wins. parseJson turns a null moduleType into
                        // "", so an untyped entry that is not a content block reaches the final
                        // else and opens HomepageMainActivity.
                        if (moduleType == DashboardModuleType.CALENDAR.moduleType) {
                            Log.e("MainActivityLibrary module Calendar", position.toString())
                            val i = Intent(this@MainActivityLibrary, CalendarMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.NOTDIENSTE.moduleType) {
                            Log.e("MainActivityLibrary module Notdienst", position.toString())
                            val i = Intent(this@MainActivityLibrary, NotdiensteMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.NEWS.moduleType) {
                            Log.e("MainActivityLibrary module Newsr", mainDashboardItem.title.toString())
                            val i = Intent(this@MainActivityLibrary, NewsMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.ABFALLKALENDAR.moduleType) {
                            Log.e("MainActivityLibrary module Abfall", position.toString())
                            val i = Intent(this@MainActivityLibrary, AbfallMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.FIRMENLISTE.moduleType) {
                            Log.e("MainActivityLibrary module Firmen", position.toString())
                            val i = Intent(this@MainActivityLibrary, FirmenlisteMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.GASTRONOMIE.moduleType) {
                            Log.e("MainActivityLibrary module Gastro", position.toString())
                            val i = Intent(this@MainActivityLibrary, GastronomieMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.WETTER.moduleType) {
                            Log.e("MainActivityLibrary module Weather", position.toString())
                            val i = Intent(this@MainActivityLibrary, WeatherMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.VEREINSLISTE.moduleType) {
                            Log.e("MainActivityLibrary module Verein", position.toString())
                            val i = Intent(this@MainActivityLibrary, VereinsMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.MITARBEITER.moduleType) {
                            Log.e("MainActivityLibrary module Mitarbeiter", position.toString())
                            val i = Intent(this@MainActivityLibrary, MitarbeiterMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.MAENGELMELDUNG.moduleType) {
                            Log.e("MainActivityLibrary module Maengelmeldung", position.toString())
                            val i = Intent(this@MainActivityLibrary, MaengelmeldungsMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.GEOMAP.moduleType) {
                            Log.e("MainActivityLibrary module GeoMap 2", position.toString())
                            val i = Intent(this@MainActivityLibrary, GeoMapIIMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.GEOMAPOLD.moduleType) {
                            Log.e("MainActivityLibrary module  GeoMap 1", position.toString())
                            val i = Intent(this@MainActivityLibrary, GeoMapIMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.SERVICES.moduleType) {
                            Log.e(position.toString(), "DienstleistungenMainact")
                            val i = Intent(this@MainActivityLibrary, ServicesMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.CIRCUMSTANCES.moduleType) {
                            Log.e("MainActivityLibrary module Circumstances", position.toString())
                            val i = Intent(this@MainActivityLibrary, CircumstancesMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.FORMULA.moduleType) {
                            Log.e("MainActivityLibrary module FORMULA", position.toString())
                            val i = Intent(this@MainActivityLibrary, FormulaMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.PROCESS.moduleType) {
                            Log.e("MainActivityLibrary module PROCESS", position.toString())
                            val i = Intent(this@MainActivityLibrary, ProcessMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.CONTENTTILE.moduleType) {
                            // Content tiles expand inside the list instead of opening a screen, so
                            // the tap is ignored here.
                            Log.e("MainActivContent", position.toString())
                            return
                        } else if (moduleType == DashboardModuleType.SERVICESBAVARIAN.moduleType) {
                            Log.e(" " + position, "MBavarianDienstleistungen")
                            val i = Intent(this@MainActivityLibrary, BavarianServiceMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.CIRCUMSTANCESBAVARIAN.moduleType) {
                            Log.e("BavarianCircumstances", position.toString())
                            val i = Intent(this@MainActivityLibrary, BavarianCircumstancesMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.ORGANISATIONS.moduleType) {
                            Log.e(" " + position, "ORGANISATIONS")
                            val i = Intent(this@MainActivityLibrary, OrganisationMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleBlock == DashboardBlockCode.RECTANGLECONTENT.blockCode) {
                            Log.e("MainACContent", "ContentBlock")
                            return
                        } else {
                            // Fallback for every moduleType not listed above, including the empty
                            // string.
                            Log.e("unKnowMTypeHomepageMAc", position.toString())
                            val i = Intent(this@MainActivityLibrary, HomepageMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, position: Int) {
                System.out.print("wvdveveerv")
            }
        }))

    }

    /**
     * Waits for the next global layout pass, removes itself first so it fires once, then reports
     * width and height, which by then hold measured sizes instead of the zeros a view reports
     * before layout.
     */
    fun View.getDimensions(onDimensionsReady: (Int, Int) -> Unit) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                onDimensionsReady(width, height)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * On API 26 and later, notifications count as enabled only when the app-level switch is on and
     * no channel has importance NONE; with no channels the loop finds nothing and the result is
     * true. Below 26 the compat check alone decides.
     */
    private fun isNotificationsEnabled(): Boolean {
        Log.e("isNotificationsEnabled", this::class.java.name)
        return if (Build.VERSION.SDK_INT >= 26) {
            val nm = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager
            if (!nm.areNotificationsEnabled()) {
                print("checkIam not covered")
                false
            } else {
                val channels = nm.notificationChannels
                var enabled = true
                for (channel in channels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        enabled = false
                        break
                    }
                }
                enabled
            }
        } else {
            Log.e("checkIazuuiim", this::class.java.name)
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    /**
     * Every call site runs only on API 33 and later, where POST_NOTIFICATIONS is a runtime
     * permission. Granted: refresh notificationStateFlag and run firstLaunchPushServer. Rationale
     * due: only logs, no dialog is shown. Otherwise the system dialog is requested and answered in
     * onRequestPermissionsResult.
     */
    private fun requestForPushNotification() {

        if (Build.VERSION.SDK_INT > 32) {
            if (!this.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                Log.e("NOTIFICATION_ASKrt", "Build.VERSION.SDK_INT > 32")
            }
        }

        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED -> {
                Log.e("NOTIFICATION_ASK", "PERMISSION_GRANTED")
                // Retrieve the notification settings
                GlobalApplication.notificationStateFlag = (
                    NotificationManagerCompat.from(this).areNotificationsEnabled()
                )
                mNotificationPermissionsGranted = true
                firstLaunchPushServer()
            }
            // True after the user has denied once without choosing not to be asked again; this
            // branch shows no explanation and does not request.
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                Log.e("NOTIFICATION_ASK", "showInContextUI")
            }
            else -> {
                Log.e("NOTIFICATION_ASK", "Now")
                // The answer arrives in onRequestPermissionsResult under
                // NOTIFICATION_PERMISSION_REQUEST_CODE.
                requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    NOTIFICATION_PERMISSION_REQUEST_CODE
                )
            }
        }
    }

    /**
     * Fetches the content block's JSON and, when it has at least one item, replaces the content
     * entry at contentItemIndex with one RECTANGLECONTENT entry per tile of the first item, in
     * both GlobalApplication.dashboardModulesModel and dashboardBlockObjectModel. Runs on an
     * OkHttp worker thread; the caller's handler moves view work to the main thread.
     */
    private fun jsonContentFetch(detailsUrl: String, handler: DatabaseService.ResultHandler<String>) {
        Log.e("jsonContentFetch", "called: $detailsUrl")
        // The interceptor on client adds the same X-App-Version header again when the request is
        // sent.
        val request = Request.Builder().addHeader("X-App-Version", mainConfig.appFrameVersion).url(detailsUrl).build()
        client.newCall(request).enqueue(object : Callback {
            // Network failure or timeout: the internet dialog is shown and the caller then drops
            // the content block.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")

                showInternetErrorDialog()
                handler.onFailure("failed", "doubleFailed43")
            }

            override fun onResponse(call: Call, response: Response) {

                // string() reads and closes the whole body; the HTTP status is not consulted, so
                // error responses are judged only by their content below.
                val jsonResponse = response.body?.string()
                if (jsonResponse == null) {
                    handler.onFailure("failed", "emptyBody")
                    return
                }
                jsonResponse?.let{

                    val gson = GsonBuilder().create()
                    gson?.let{
                        try {
                            // A body starting with "<" is taken as an HTML or XML server page
                            // instead of JSON: the server-error dialog is shown and the caller
                            // drops the content block.
                            if(jsonResponse.startsWith("<")){
                                config.showCustomDialogForServerError(this@MainActivityLibrary as Activity)
                                handler.onFailure("failed", "doubleFailed")
                            }else {
                                // Gson returns null for an empty body, which the elvis below turns
                                // into a NoContentFeeds failure.
                                val contentFeeds = gson.fromJson(
                                    jsonResponse,
                                    DashboardContentModel::class.java
                                )
                                contentFeeds?.let {
                                    Log.e("contentfeedss", " $contentFeeds")
                                    // A response with an empty items array is a failure, so the
                                    // caller removes the content block instead of leaving an empty
                                    // tile.
                                    if(contentFeeds.items.isNotEmpty()){
                                        // Only the first item's tiles are used; any further items
                                        // in the response are ignored.
                                        val tiles = contentFeeds.items[0].tiles
                                        // Every tile entry gets this same one-element list holding
                                        // a blank SubmodulesEntity as its submodules; the tile's
                                        // real links go into the block object's childItems
                                        // instead.
                                        val linksOfChild = ArrayList<SubmodulesEntity>()
                                        linksOfChild
                                            .add(
                                                SubmodulesEntity(
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    0,
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    ""
                                                )
                                            )

                                        //remove pushed item
                                        if (contentItemIndex != -1) {
                                            // The content entry is removed from both lists at the
                                            // same index before the tiles go in, so the lists stay
                                            // aligned.
                                            GlobalApplication.dashboardModulesModel
                                                .removeAt(contentItemIndex)
                                            dashboardBlockObjectModel.removeAt(contentItemIndex)
                                            Log.e(
                                                "contentIteremoveAt",
                                                "" + contentItemIndex
                                            )
                                        }

                                        // Tile c is inserted at contentItemIndex + c in both
                                        // lists, so tiles keep server order and later entries
                                        // shift by tiles.size − 1. Example: content at index 3
                                        // with two tiles leaves tiles at 3 and 4 and moves the old
                                        // index-4 entry to 5; zero tiles simply remove the block.
                                        for (c in tiles.indices) {
                                            // Ids come from generateUniqueID and are not checked
                                            // against ids already in the list.
                                            val uniqueId = generateUniqueID()
                                            Log.e(
                                                "contentItemUuniqueID ${contentItemIndex + c}",
                                                uniqueId.toString()
                                            )
                                            Log.e(
                                                "contentTitekdzz ${contentItemIndex + c}",
                                                tiles.get(c).bezeichnung.toString()
                                            )

                                            //getting subitems

                                            val linksOfTile =
                                                tiles.get(c).links

                                            // Tile entries take module type, push key, all four
                                            // colours and url from the content block, and the
                                            // tile's bezeichnung as both title texts.
                                            if (contentItemIndex != -1) {
                                                //add new content item to index of pushed item
                                                GlobalApplication.dashboardModulesModel
                                                    .add(
                                                        contentItemIndex + c,
                                                        DashboardEntity(
                                                            tiles.get(c).bezeichnung,
                                                            tiles.get(c).bezeichnung,
                                                            DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                            singleContentRawItem!!.moduleType,
                                                            false,
                                                            singleContentRawItem!!.pushInternalKey,
                                                            uniqueId,
                                                            singleContentRawItem!!.tintcolor,
                                                            singleContentRawItem!!.tintcolor,
                                                            singleContentRawItem!!.tintcolor,
                                                            singleContentRawItem!!.tintcolor,
                                                            "",
                                                            singleContentRawItem!!.url,
                                                            tiles.get(c).image,
                                                            linksOfChild
                                                        )
                                                    )
                                                // Block object id is 0 for every tile; its children
                                                // are the tile's links, it starts collapsed and
                                                // shows the tile image at the top.
                                                dashboardBlockObjectModel.add(
                                                    contentItemIndex + c,
                                                    DashboardCollapseBlockObjectModel(
                                                        tiles.get(c).bezeichnung,
                                                        DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                        0
                                                    ).also {
                                                        //passing list of items in children
                                                        val contentItem: MutableList<ContentLinks> =
                                                            ArrayList()
                                                        // Copies the tile's links into a new list so the
                                                        // block object does not share the parsed model's
                                                        // list.
                                                        for (xj in linksOfTile.indices) {
                                                            contentItem.add(tiles.get(c).links.get(xj))
                                                        }
                                                        it.childItems = contentItem
                                                        it.isExpanded = false
                                                        it.topImageUrl = tiles.get(c).image
                                                        it.tintColorContent =
                                                            singleContentRawItem!!.tintcolor.toString()
                                                    }
                                                )
                                            }
                                        }

                                        // Success is reported only after both lists are fully
                                        // rebuilt, so the caller's setUpLayout sees the final
                                        // order.
                                        handler.onSuccess("ContentTilesSuccess")

                                    }
                                    else{
                                        // Items array present but empty.
                                        Log.e("NoContentItems", " Empty")
                                        handler.onFailure("failed", "NoContentItems12")
                                    }

                                } ?: handler.onFailure("failed", "NoContentFeeds")
                            }

                        } catch (e: JSONException) {
                            // Each caught parse error shows the internet dialog and reports
                            // failure, so the caller drops the content block.
                            e.printStackTrace()
                            showInternetErrorDialog()
                            handler.onFailure("failed", "doubleFailed35")
                        } catch (illegalState: IllegalStateException) {
                            handler.onFailure("failed", "doubleFailed32")
                            showInternetErrorDialog()
                            illegalState.printStackTrace()
                        } catch (illegalAccess: JsonSyntaxException) {
                            showInternetErrorDialog()
                            illegalAccess.printStackTrace()
                            handler.onFailure("failed", "doubleFailed38")
                        }
                    }
                }
            }
        })
    }

    // Applies the default dashboard microsite layout values received as JSON to the
    // global application settings.
    private fun dashboardMicrositesSetDefaults(json: String, handler: DatabaseService.ResultHandler<String>) {
        // Looks for entries whose id equals GlobalApplication.defaultMicrositeLayoutID and copies
        // each non-null field into the matching global, converting size texts with
        // AppConfig.getScreenDimension and colours with isValidColorHex. Null fields keep the
        // previous global, except categoryLabelTextColor and maengelCityUrl, which fall back to
        // MainConfig values. If Gson returns null, the handler is never called.
        val gson = GsonBuilder().create()
        // reset models
        try {
            if (gson != null) {
                val model = gson.fromJson(json, DashboardMicrositeLayoutModel::class.java)
                if (model != null) {
                    // The layout list is only cleared here; parseMicrositeJson refills it
                    // afterwards from the same JSON.
                    GlobalApplication.dashboardMicrositeLayoutModel.clear()
                    var i = 0
                    val loops = model.micrositelayoutEntity.size
                    while (i < loops) {
                        val defaultID = (model.micrositelayoutEntity
                            ?.get(i) as MicrositelayoutPreEntity).id
                        val defaultMicrositeLayoutID =
                            GlobalApplication.defaultMicrositeLayoutID
                        // Every entry with the matching id is applied in order, so when two share
                        // the default id the later entry's non-null fields win.
                        if (defaultID != null && defaultID == defaultMicrositeLayoutID) {
                            val mPre = model.micrositelayoutEntity
                                ?.get(i) as MicrositelayoutPreEntity
                            if (mPre.title != null) {
                                GlobalApplication.defaultMicrositeLayoutTitle = mPre.title!!
                            }
                            if (mPre.dashboardHeaderViewHeight != null) {
                                val tmpConfig = AppConfig()
                                // The stored size is whatever getScreenDimension computes from the
                                // configured text for this activity's screen, not the raw text.
                                val tmp = tmpConfig.getScreenDimension(
                                    mPre.dashboardHeaderViewHeight!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardHeaderViewHeight-ID $tmp")
                                GlobalApplication.dashboardHeaderViewHeightLayout = tmp
                            }
                            if (mPre.dashboardHeaderTitleText != null) {
                                GlobalApplication.dashboardHeaderTitleTextLayout = mPre.dashboardHeaderTitleText!!
                            }
                            if (mPre.dashboardHeaderSubTitleText != null) {
                                GlobalApplication.dashboardHeaderSubTitleTextLayout = mPre.dashboardHeaderSubTitleText!!
                            }
                            if (mPre.dashboardHeaderTitleTextColor != null) {
                                GlobalApplication.dashboardHeaderTitleTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.dashboardHeaderTitleTextColor!!
                                    )
                            }
                            if (mPre.dashboardHeaderSubTitleTextColor != null) {
                                GlobalApplication.dashboardHeaderSubTitleTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.dashboardHeaderSubTitleTextColor!!
                                    )
                            }
                            if (mPre.dashboardHeaderTextPaddingTop != null) {
                                GlobalApplication.dashboardHeaderTextPaddingTopLayout =
                                    mPre.dashboardHeaderTextPaddingTop!!
                            }
                            if (mPre.dashboardHeaderTextPaddingBottom != null) {
                                GlobalApplication.dashboardHeaderTextPaddingBottomLayout =
                                    mPre.dashboardHeaderTextPaddingBottom!!
                            }
                            // Unlike most fields, a missing category colour resets to the
                            // MainConfig colour instead of keeping the previous global.
                            if (mPre.categoryLabelTextColor != null) {
                                GlobalApplication.categoryLabelTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.categoryLabelTextColor!!
                                    )
                            } else {
                                GlobalApplication.categoryLabelTextColorLayout =
                                    ColorConfig().isValidColorHex(mainConfig.categoryLabelTextColor)
                            }
                            if (mPre.topNavigationTransparent != null) {
                                GlobalApplication.topNavigationTransparentLayout =
                                    mPre.topNavigationTransparent!!
                            }
                            if (mPre.mitarbeiterSectionIndexColor != null) {
                                GlobalApplication.mitarbeiterSectionIndexColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.mitarbeiterSectionIndexColor!!
                                    )
                            }
                            if (mPre.mitarbeiterSingleItemBackgroundImageName != null) {
                                GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout =
                                    mPre.mitarbeiterSingleItemBackgroundImageName!!
                            }
                            if (mPre.progressBarTintColor != null) {
                                GlobalApplication.progressBarTintColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.progressBarTintColor!!
                                    )
                            }
                            if (mPre.listSectionTextColor != null) {
                                GlobalApplication.listSectionTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.listSectionTextColor!!
                                    )
                            }
                            // cell corner and curve view block
                            if (mPre.dashboardCellCornerRadius != null) {
                                GlobalApplication.dashboardCellCornerRadiusLayout =
                                    mPre.dashboardCellCornerRadius!!
                            }
                            if (mPre.curveViewTopFlag != null) {
                                GlobalApplication.curveViewTopFlagLayout = mPre.curveViewTopFlag!!
                            }
                            if (mPre.dashboardViewBackgroundColor != null) {
                                GlobalApplication.dashboardViewBackgroundColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre
                                            .dashboardViewBackgroundColor!!
                                    )
                            }
                            if (mPre.listViewBackgroundColor != null) {
                                GlobalApplication.listViewBackgroundColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.listViewBackgroundColor!!
                                    )
                            }
                            if (mPre.detailViewBackgroundColor != null) {
                                GlobalApplication.detailViewBackgroundColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.detailViewBackgroundColor!!
                                    )
                            }
                            // card view logo data block
                            if (mPre.cardViewLogoImageName != null) {
                                GlobalApplication.cardViewLogoImageNameLayout = mPre.cardViewLogoImageName!!
                            }
                            if (mPre.cardViewLogoLeftConstant != null) {
                                GlobalApplication.cardViewLogoLeftConstantLayout = mPre.cardViewLogoLeftConstant!!
                            }
                            if (mPre.cardViewLogoRightConstant != null) {
                                GlobalApplication.cardViewLogoRightConstantLayout = mPre.cardViewLogoRightConstant!!
                            }
                            if (mPre.cardViewLogoTopConstant != null) {
                                GlobalApplication.cardViewLogoTopConstantLayout = mPre.cardViewLogoTopConstant!!
                            }
                            if (mPre.cardViewLogoBottomConstant != null) {
                                GlobalApplication.cardViewLogoBottomConstantLayout =
                                    mPre.cardViewLogoBottomConstant!!
                            }

                            // card view background image data block
                            if (mPre.cardViewBackgroundImageName != null) {
                                GlobalApplication.cardViewBackgroundImageNameLayout =
                                    mPre.cardViewBackgroundImageName!!
                            }
                            if (mPre.contentModeBackground != null) {
                                GlobalApplication.contentModeBackgroundLayout =
                                    mPre.contentModeBackground!!
                            }
                            if (mPre.cardViewBackgroundLeftConstant != null) {
                                GlobalApplication.cardViewBackgroundLeftConstantLayout =
                                    mPre.cardViewBackgroundLeftConstant!!
                            }
                            if (mPre.cardViewBackgroundTopConstant != null) {
                                GlobalApplication.cardViewBackgroundTopConstantLayout =
                                    mPre.cardViewBackgroundTopConstant!!
                            }
                            if (mPre.cardViewBackgroundRightConstant != null) {
                                GlobalApplication.cardViewBackgroundRightConstantLayout =
                                    mPre.cardViewBackgroundRightConstant!!
                            }
                            if (mPre.cardViewBackgroundBottomConstant != null) {
                                GlobalApplication.cardViewBackgroundBottomConstantLayout =
                                    mPre.cardViewBackgroundBottomConstant!!
                            }

                            // dashboard view logo block
                            if (mPre.logoImageName != null) {
                                GlobalApplication.logoImageNameLayout = mPre.logoImageName!!
                            }
                            if (mPre.dashboardTopLogoHeight != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardTopLogoHeight!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardTopLogoHeight-ID $tmp")
                                GlobalApplication.dashboardTopLogoHeightLayout = tmp
                            }
                            if (mPre.dashboardTopLogoWidth != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardTopLogoWidth!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardTopLogoWidth-ID $tmp")
                                GlobalApplication.dashboardTopLogoWidthLayout = tmp
                            }
                            if (mPre.dashboardLogoTopConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardLogoTopConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardLogoTopConstraint-ID $tmp")
                                GlobalApplication.dashboardLogoTopConstraintLayout = tmp
                            }
                            // dashboard screen background image block
                            if (mPre.backgroundImageNameOnlyDashboard != null) {
                                GlobalApplication.backgroundImageNameOnlyDashboardLayout =
                                    mPre.backgroundImageNameOnlyDashboard!!
                            }
                            if (mPre.dashboardBackgroundImgTopConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgTopConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgTopConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgTopConstraintLayout = tmp
                            }
                            if (mPre.dashboardBackgroundImgRightConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgRightConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgRightConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgRightConstraintLayout =
                                    tmp
                            }
                            if (mPre.dashboardBackgroundImgHeightConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgHeightConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgHeightConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgHeightConstraintLayout =
                                    tmp
                            }
                            if (mPre.dashboardBackgroundImgWidthConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgWidthConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgWidthConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgWidthConstraintLayout = tmp
                            }

                            // details screen background image compact block
                            if (mPre.backgroundImageNameOnlyDetails != null) {
                                GlobalApplication.backgroundImageNameOnlyDetailsLayout =
                                    mPre.backgroundImageNameOnlyDetails!!
                            }
                            if (mPre.detailsViewBackgroundImageBottomConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageBottomConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageBottomConstraint-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout =
                                    tmp
                            }
                            if (mPre.detailsViewBackgroundImageRightConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageRightConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageRightConstraint-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageRightConstraintLayout =
                                    tmp
                            }
                            if (mPre.detailsViewBackgroundImageWidthConstant != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageWidthConstant!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageWidthConstant-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageWidthConstantLayout =
                                    tmp
                            }
                            if (mPre.detailsViewBackgroundImageHeightConstant != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageHeightConstant!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageHeightConstant-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageHeightConstantLayout =
                                    tmp
                            }
                            // defect report city data block
                            if (mPre.maengelCityName != null) {
                                GlobalApplication.maengelCityNameLayout =
                                    mPre.maengelCityName!!
                            }
                            if (mPre.maengelCityEmail != null) {
                                GlobalApplication.maengelCityEmailLayout =
                                    mPre.maengelCityEmail!!
                            }
                            // A missing report URL resets to MainConfig's maengelmeldungServerUrl.
                            if (mPre.maengelCityUrl != null) {
                                GlobalApplication.maengelCityUrlLayout =
                                    mPre.maengelCityUrl!!
                            } else {
                                GlobalApplication.maengelCityUrlLayout =
                                    MainConfig().maengelmeldungServerUrl
                            }
                        }
                        i++
                    }
                    // Reported as success even when no entry matched the default id, in which case
                    // the globals keep their previous values.
                    handler.onSuccess("dashboardesSetDefaultsSuccess")
                }
            }
        } catch (e: JSONException) {
            // On any of these errors the handler's failure path runs and onCreate skips the
            // microsite parsing and header styling.
            e.printStackTrace()
            handler.onFailure("failedAA", "JSONException")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
            handler.onFailure("failedBB", "IllegalStateException")
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
            handler.onFailure("failedCC", "JsonSyntaxException")
        }
    }

    /**
     * Turns every microsite layout entry into a MicrositelayoutEntity: null fields are filled
     * first, text and colours from the current globals and every size field with the text
     * "SCREENHEIGHT / 4.5", then sizes go through AppConfig.getScreenDimension and colours through
     * isValidColorHex. The results replace GlobalApplication.dashboardMicrositeLayoutModel, and
     * the entry with the default id, if any, is copied back into the globals.
     */
    private fun parseMicrositeJson(
        bodyJson: String,
        resultHandler: DatabaseService.ResultHandler<String>
    ) {
        val arrayListData = ArrayList<MicrositelayoutPreEntity>()

        val gson: Gson? = GsonBuilder().create()

        try {
            if (gson != null) {
                // A null Gson result returns without calling resultHandler, so onCreate still
                // reaches setUpDashboardLayout but the layout list stays as cleared earlier.
                val dashboardMicrositeLayoutModel =
                    gson.fromJson(
                        bodyJson,
                        DashboardMicrositeLayoutModel::class.java
                    ) ?: return
                // Cleared only after parsing succeeded; if fromJson throws, the list keeps its
                // previous contents.
                GlobalApplication.dashboardMicrositeLayoutModel.clear()
                // Fill missing layout fields with the current global defaults
                for (i in 0 until dashboardMicrositeLayoutModel.micrositelayoutEntity.size) {
                    // An entry without an id becomes another default layout and can be matched by
                    // a module with that id; the first{} lookup below returns the earliest such
                    // entry.
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.id == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.id =
                            GlobalApplication.defaultMicrositeLayoutID
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.title == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.title =
                            GlobalApplication.defaultMicrositeLayoutTitle
                    }
                    // Size fields use the same fixed expression text as their default, which
                    // getScreenDimension converts in the second loop.
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderViewHeight == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderViewHeight =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleText == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleText =
                            GlobalApplication.dashboardHeaderTitleTextLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleText == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleText =
                            GlobalApplication.dashboardHeaderSubTitleTextLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.dashboardHeaderTitleTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.dashboardHeaderSubTitleTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingTop == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingTop =
                            GlobalApplication.dashboardHeaderTextPaddingTopLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingBottom == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingBottom =
                            GlobalApplication.dashboardHeaderTextPaddingBottomLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.categoryLabelTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.categoryLabelTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.categoryLabelTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.topNavigationTransparent == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.topNavigationTransparent =
                            GlobalApplication.topNavigationTransparentLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSectionIndexColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSectionIndexColor =
                            ColorConfig().isValidColorHex(GlobalApplication.mitarbeiterSectionIndexColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSingleItemBackgroundImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSingleItemBackgroundImageName =
                            GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.progressBarTintColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.progressBarTintColor =
                            ColorConfig().isValidColorHex(GlobalApplication.progressBarTintColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listSectionTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listSectionTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardCellCornerRadius == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardCellCornerRadius =
                            GlobalApplication.dashboardCellCornerRadiusLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.curveViewTopFlag == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.curveViewTopFlag =
                            GlobalApplication.curveViewTopFlagLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardViewBackgroundColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardViewBackgroundColor =
                            ColorConfig().isValidColorHex(GlobalApplication.dashboardViewBackgroundColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listViewBackgroundColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listViewBackgroundColor =
                            ColorConfig().isValidColorHex(GlobalApplication.listViewBackgroundColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailViewBackgroundColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailViewBackgroundColor =
                            ColorConfig().isValidColorHex(GlobalApplication.detailViewBackgroundColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoImageName =
                            GlobalApplication.cardViewLogoImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoLeftConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoLeftConstant =
                            GlobalApplication.cardViewLogoLeftConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoRightConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoRightConstant =
                            GlobalApplication.cardViewLogoRightConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoTopConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoTopConstant =
                            GlobalApplication.cardViewLogoTopConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoBottomConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoBottomConstant =
                            GlobalApplication.cardViewLogoBottomConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundImageName =
                            GlobalApplication.cardViewBackgroundImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.contentModeBackground == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.contentModeBackground =
                            GlobalApplication.contentModeBackgroundLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundLeftConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundLeftConstant =
                            GlobalApplication.cardViewBackgroundLeftConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundTopConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundTopConstant =
                            GlobalApplication.cardViewBackgroundTopConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundRightConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundRightConstant =
                            GlobalApplication.cardViewBackgroundRightConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundBottomConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundBottomConstant =
                            GlobalApplication.cardViewBackgroundBottomConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.logoImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.logoImageName =
                            GlobalApplication.logoImageNameLayout
                    }
                    // Logo height, width and top margin all default to the same expression text,
                    // so an entry without them gets a square logo area.
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoHeight == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoHeight =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoWidth == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoWidth =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardLogoTopConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardLogoTopConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDashboard == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDashboard =
                            GlobalApplication.backgroundImageNameOnlyDashboardLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgTopConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgTopConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgRightConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgRightConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgHeightConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgHeightConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgWidthConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgWidthConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDetails == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDetails =
                            GlobalApplication.backgroundImageNameOnlyDetailsLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageBottomConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageBottomConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageRightConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageRightConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageWidthConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageWidthConstant =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageHeightConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageHeightConstant =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityName =
                            GlobalApplication.maengelCityNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityEmail == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityEmail =
                            GlobalApplication.maengelCityEmailLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityUrl == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityUrl =
                            GlobalApplication.maengelCityUrlLayout
                    }
                    // After the fill every field is non-null, which the !! reads in the conversion
                    // loop below rely on.
                    arrayListData.add(dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!)
                }
                // Second pass: builds the processed entity, converting each size text to a number
                // for this screen and each colour through isValidColorHex; texts and image names
                // are copied as they are.
                for (microsite in arrayListData) {
                    val micrositeProcessedEntity =
                        MicrositelayoutEntity(microsite.id!!, microsite.title!!)

                    // The same expression text gives different pixel values on different screens,
                    // since getScreenDimension receives this activity.
                    micrositeProcessedEntity.dashboardHeaderViewHeight =
                        AppConfig().getScreenDimension(microsite.dashboardHeaderViewHeight!!, this)

                    micrositeProcessedEntity.dashboardHeaderTitleText =
                        microsite.dashboardHeaderTitleText!!

                    micrositeProcessedEntity.dashboardHeaderSubTitleText =
                        microsite.dashboardHeaderSubTitleText!!

                    micrositeProcessedEntity.dashboardHeaderTitleTextColor =
                        ColorConfig().isValidColorHex(microsite.dashboardHeaderTitleTextColor!!)

                    micrositeProcessedEntity.dashboardHeaderSubTitleTextColor =
                        ColorConfig().isValidColorHex(microsite.dashboardHeaderSubTitleTextColor!!)

                    micrositeProcessedEntity.dashboardHeaderTextPaddingTop =
                        microsite.dashboardHeaderTextPaddingTop!!

                    micrositeProcessedEntity.dashboardHeaderTextPaddingBottom =
                        microsite.dashboardHeaderTextPaddingBottom!!

                    micrositeProcessedEntity.categoryLabelTextColor =
                        ColorConfig().isValidColorHex(microsite.categoryLabelTextColor!!)

                    micrositeProcessedEntity.topNavigationTransparent = microsite.topNavigationTransparent!!

                    micrositeProcessedEntity.mitarbeiterSectionIndexColor =
                        ColorConfig().isValidColorHex(microsite.mitarbeiterSectionIndexColor!!)

                    micrositeProcessedEntity.mitarbeiterSingleItemBackgroundImageName =
                        microsite.mitarbeiterSingleItemBackgroundImageName!!

                    micrositeProcessedEntity.progressBarTintColor =
                        ColorConfig().isValidColorHex(microsite.progressBarTintColor!!)

                    micrositeProcessedEntity.listSectionTextColor =
                        ColorConfig().isValidColorHex(microsite.listSectionTextColor!!)

                    micrositeProcessedEntity.dashboardCellCornerRadius =
                        microsite.dashboardCellCornerRadius!!

                    micrositeProcessedEntity.curveViewTopFlag = microsite.curveViewTopFlag!!

                    micrositeProcessedEntity.dashboardViewBackgroundColor =
                        ColorConfig().isValidColorHex(microsite.dashboardViewBackgroundColor!!)

                    micrositeProcessedEntity.listViewBackgroundColor =
                        ColorConfig().isValidColorHex(microsite.listViewBackgroundColor!!)

                    micrositeProcessedEntity.detailViewBackgroundColor =
                        ColorConfig().isValidColorHex(microsite.detailViewBackgroundColor!!)

                    micrositeProcessedEntity.cardViewLogoImageName =
                        microsite.cardViewLogoImageName!!

                    micrositeProcessedEntity.cardViewLogoLeftConstant =
                        microsite.cardViewLogoLeftConstant!!

                    micrositeProcessedEntity.cardViewLogoRightConstant =
                        microsite.cardViewLogoRightConstant!!

                    micrositeProcessedEntity.cardViewLogoTopConstant =
                        microsite.cardViewLogoTopConstant!!

                    micrositeProcessedEntity.cardViewLogoBottomConstant =
                        microsite.cardViewLogoBottomConstant!!

                    micrositeProcessedEntity.cardViewBackgroundImageName =
                        microsite.cardViewBackgroundImageName!!

                    micrositeProcessedEntity.contentModeBackground =
                        microsite.contentModeBackground!!

                    micrositeProcessedEntity.cardViewBackgroundLeftConstant =
                        microsite.cardViewBackgroundLeftConstant!!

                    micrositeProcessedEntity.cardViewBackgroundTopConstant =
                        microsite.cardViewBackgroundTopConstant!!

                    micrositeProcessedEntity.cardViewBackgroundRightConstant =
                        microsite.cardViewBackgroundRightConstant!!

                    micrositeProcessedEntity.cardViewBackgroundBottomConstant =
                        microsite.cardViewBackgroundBottomConstant!!

                    micrositeProcessedEntity.logoImageName =
                        microsite.logoImageName!!

                    micrositeProcessedEntity.dashboardTopLogoHeight =
                        AppConfig().getScreenDimension(microsite.dashboardTopLogoHeight!!, this)

                    micrositeProcessedEntity.dashboardTopLogoWidth =
                        AppConfig().getScreenDimension(microsite.dashboardTopLogoWidth!!, this)

                    micrositeProcessedEntity.dashboardLogoTopConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardLogoTopConstraint!!, this)

                    micrositeProcessedEntity.backgroundImageNameOnlyDashboard =
                        microsite.backgroundImageNameOnlyDashboard!!

                    micrositeProcessedEntity.dashboardBackgroundImgTopConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgTopConstraint!!, this)

                    micrositeProcessedEntity.dashboardBackgroundImgRightConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgRightConstraint!!, this)

                    micrositeProcessedEntity.dashboardBackgroundImgHeightConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgHeightConstraint!!, this)

                    micrositeProcessedEntity.dashboardBackgroundImgWidthConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgWidthConstraint!!, this)

                    micrositeProcessedEntity.backgroundImageNameOnlyDetails =
                        microsite.backgroundImageNameOnlyDetails!!

                    micrositeProcessedEntity.detailsViewBackgroundImageBottomConstraint =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageBottomConstraint!!, this)

                    micrositeProcessedEntity.detailsViewBackgroundImageRightConstraint =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageRightConstraint!!, this)

                    micrositeProcessedEntity.detailsViewBackgroundImageWidthConstant =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageWidthConstant!!, this)

                    micrositeProcessedEntity.detailsViewBackgroundImageHeightConstant =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageHeightConstant!!, this)

                    // Defect-report city data is copied as filled above, from the entry or the
                    // current globals.
                    micrositeProcessedEntity.maengelCityName = microsite.maengelCityName!!
                    micrositeProcessedEntity.maengelCityEmail = microsite.maengelCityEmail!!
                    micrositeProcessedEntity.maengelCityUrl = microsite.maengelCityUrl!!

                    Log.e(
                        "findMegz",
                        micrositeProcessedEntity.dashboardHeaderViewHeight.toString()
                    )

                    Log.e(
                        "findwe",
                        micrositeProcessedEntity.detailsViewBackgroundImageBottomConstraint.toString()
                    )
                    Log.e("findMegedz", AppConfig().getScreenHeight(this).toString())
                    AppConfig().getScreenWidthAndHeight(this)
                    // Order of the list follows the JSON order of the entries.
                    GlobalApplication.dashboardMicrositeLayoutModel.add(micrositeProcessedEntity)
                }
                Log.e(
                    "dashbofindSIzedel",
                    GlobalApplication.dashboardMicrositeLayoutModel.size.toString()
                )
                // first throws NoSuchElementException when no entry has the default id; the catch
                // turns that into null, leaving the globals from dashboardMicrositesSetDefaults
                // untouched.
                val defaultMicrositeEntity =
                    try {
                        GlobalApplication.dashboardMicrositeLayoutModel.first { it.id == GlobalApplication.defaultMicrositeLayoutID }
                    } catch (e: NoSuchElementException) {
                        Log.e("micrositezzzNotExist", "noDefaultMicrositeLayout")
                        null
                    }
                // Apply the default microsite layout to the global layout settings
                if (defaultMicrositeEntity != null) {
                    // Sizes copied here were already converted by getScreenDimension, matching
                    // what dashboardMicrositesSetDefaults stores; colours pass through
                    // isValidColorHex a second time. setUpDashboardLayout, called right after this
                    // returns in onCreate, reads these values.
                    Log.e("micrositeExist", "defaultMicrositeLayout")
                    GlobalApplication.defaultMicrositeLayoutTitle =
                        defaultMicrositeEntity.title

                    GlobalApplication.dashboardHeaderViewHeightLayout =
                        defaultMicrositeEntity.dashboardHeaderViewHeight

                    GlobalApplication.dashboardHeaderTitleTextLayout =
                        defaultMicrositeEntity.dashboardHeaderTitleText

                    GlobalApplication.dashboardHeaderSubTitleTextLayout =
                        defaultMicrositeEntity.dashboardHeaderSubTitleText

                    GlobalApplication.dashboardHeaderTitleTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.dashboardHeaderTitleTextColor)

                    GlobalApplication.dashboardHeaderSubTitleTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.dashboardHeaderSubTitleTextColor)

                    GlobalApplication.dashboardHeaderTextPaddingTopLayout =
                        defaultMicrositeEntity.dashboardHeaderTextPaddingTop

                    GlobalApplication.dashboardHeaderTextPaddingBottomLayout =
                        defaultMicrositeEntity.dashboardHeaderTextPaddingBottom

                    GlobalApplication.categoryLabelTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.categoryLabelTextColor)

                    GlobalApplication.topNavigationTransparentLayout =
                        defaultMicrositeEntity.topNavigationTransparent

                    GlobalApplication.mitarbeiterSectionIndexColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.mitarbeiterSectionIndexColor)

                    GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout =
                        defaultMicrositeEntity.mitarbeiterSingleItemBackgroundImageName

                    GlobalApplication.progressBarTintColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.progressBarTintColor)

                    GlobalApplication.listSectionTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.listSectionTextColor)

                    GlobalApplication.dashboardCellCornerRadiusLayout =
                        defaultMicrositeEntity.dashboardCellCornerRadius

                    GlobalApplication.curveViewTopFlagLayout =
                        defaultMicrositeEntity.curveViewTopFlag

                    GlobalApplication.dashboardViewBackgroundColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.dashboardViewBackgroundColor)

                    GlobalApplication.listViewBackgroundColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.listViewBackgroundColor)

                    GlobalApplication.detailViewBackgroundColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.detailViewBackgroundColor)

                    GlobalApplication.cardViewLogoImageNameLayout =
                        defaultMicrositeEntity.cardViewLogoImageName

                    GlobalApplication.cardViewLogoLeftConstantLayout =
                        defaultMicrositeEntity.cardViewLogoLeftConstant

                    GlobalApplication.cardViewLogoRightConstantLayout =
                        defaultMicrositeEntity.cardViewLogoRightConstant

                    GlobalApplication.cardViewLogoTopConstantLayout =
                        defaultMicrositeEntity.cardViewLogoTopConstant

                    GlobalApplication.cardViewLogoBottomConstantLayout =
                        defaultMicrositeEntity.cardViewLogoBottomConstant

                    GlobalApplication.cardViewBackgroundImageNameLayout =
                        defaultMicrositeEntity.cardViewBackgroundImageName

                    GlobalApplication.contentModeBackgroundLayout =
                        defaultMicrositeEntity.contentModeBackground

                    GlobalApplication.cardViewBackgroundLeftConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundLeftConstant

                    GlobalApplication.cardViewBackgroundTopConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundTopConstant

                    GlobalApplication.cardViewBackgroundRightConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundRightConstant

                    GlobalApplication.cardViewBackgroundBottomConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundBottomConstant

                    GlobalApplication.logoImageNameLayout =
                        defaultMicrositeEntity.logoImageName

                    GlobalApplication.dashboardTopLogoHeightLayout =
                        defaultMicrositeEntity.dashboardTopLogoHeight

                    GlobalApplication.dashboardTopLogoWidthLayout =
                        defaultMicrositeEntity.dashboardTopLogoWidth

                    GlobalApplication.dashboardLogoTopConstraintLayout =
                        defaultMicrositeEntity.dashboardLogoTopConstraint

                    GlobalApplication.backgroundImageNameOnlyDashboardLayout =
                        defaultMicrositeEntity.backgroundImageNameOnlyDashboard

                    GlobalApplication.dashboardBackgroundImgTopConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgTopConstraint

                    GlobalApplication.dashboardBackgroundImgRightConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgRightConstraint

                    GlobalApplication.dashboardBackgroundImgHeightConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgHeightConstraint

                    GlobalApplication.dashboardBackgroundImgWidthConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgWidthConstraint

                    GlobalApplication.backgroundImageNameOnlyDetailsLayout =
                        defaultMicrositeEntity.backgroundImageNameOnlyDetails

                    GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageBottomConstraint

                    GlobalApplication.detailsViewBackgroundImageRightConstraintLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageRightConstraint

                    GlobalApplication.detailsViewBackgroundImageWidthConstantLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageWidthConstant

                    GlobalApplication.detailsViewBackgroundImageHeightConstantLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageHeightConstant

                    GlobalApplication.maengelCityNameLayout =
                        defaultMicrositeEntity.maengelCityName

                    GlobalApplication.maengelCityEmailLayout =
                        defaultMicrositeEntity.maengelCityEmail

                    GlobalApplication.maengelCityUrlLayout =
                        defaultMicrositeEntity.maengelCityUrl

                    Log.e("maenLayout", GlobalApplication.maengelCityNameLayout.toString())
                    Log.e("maenERtLayout", GlobalApplication.maengelCityEmailLayout.toString())
                } else {
                    // Without a default entry the globals keep the values written by
                    // dashboardMicrositesSetDefaults.
                    Log.e("micrositewwNotExist", "noDefaultMicrositeLayoutWWERE")
                }

                // Reported as success whether or not a default entry was found.
                resultHandler.onSuccess("dashboardMicrositeLayoutModelSuccess")
            }
        } catch (e: JSONException) {
            // Errors from Gson while parsing come here; the globals and the layout list stay as
            // they were before fromJson.
            e.printStackTrace()
            resultHandler.onFailure("failedAA", "JSONException")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
            resultHandler.onFailure("failedBB", "IllegalStateException")
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
            resultHandler.onFailure("failedCC", "JsonSyntaxException")
        }
    }

    /**
     * Draws length characters independently from the 62 letters and digits using Kotlin's default
     * random source. Length 8 gives 62^8, about 2.2 × 10^14, possible keys; length 0 gives an
     * empty string. Results are not compared with existing keys.
     */
    private fun getRandomString(length: Int): String {
        val lowerCaseCharPool = 'a'..'z'
        val upperCaseCharPool = 'A'..'Z'
        val digitPool = '0'..'9'
        val final = upperCaseCharPool + lowerCaseCharPool + digitPool
        return (1..length)
            .map { final.random() }
            .joinToString("")
    }

    // Parses the dashboard JSON configuration: fills in defaults for missing fields, derives
    // colours and titles, and adds the entries to the dashboard module and submodule lists,
    // leaving out empty divider blocks.
    private fun parseJson(strJSON : String, handlerValues: DatabaseService.ResultHandler<String>) {
        // Works on the parsed model in place: each entry's missing fields are patched, the entry
        // is appended to a local list, and only after the loop are entries copied into the global
        // lists, skipping divider-only header and footer blocks. The global lists are cleared once
        // Gson has returned a model; a null model returns without calling handlerValues.
        val gson = GsonBuilder().create()
        try {
            val dashboardNewObject = gson!!.fromJson(strJSON, DashboardConfigObjectModel::class.java)
                ?: return

            // Clearing happens after fromJson, so a syntax error leaves the previous lists intact,
            // while an error thrown later in the loop leaves them empty.
            GlobalApplication.dashboardModulesModel.clear()
            GlobalApplication.dashboardSubmodulesModel.clear()

            val dashboardModulesModel = ArrayList<DashboardEntity>()
            val dashboardSubmodulesModel = ArrayList<SubmodulesEntity>()

            // One pass per top-level entity; the only ones whose submodules are processed and
            // collected are those with microsite == true.
            for (i in 0 until dashboardNewObject!!.dashboardEntity.size) {


                // A missing id becomes 0, so entries without an id share that value.
                if (dashboardNewObject!!.dashboardEntity.get(i).id == null) {
                    dashboardNewObject!!.dashboardEntity.get(i).id = 0
                }


                // A null or empty url becomes the base_url string resource; submodules later take
                // this value when their own url is missing.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).url == null) {
                    dashboardNewObject!!.dashboardEntity.get(i).url = getString(R.string.base_url)
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).url == "") {
                    dashboardNewObject!!.dashboardEntity.get(i).url = getString(R.string.base_url)
                }




                // A missing title becomes empty, which together with dividerLine false is what
                // marks a header block for removal below.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).title == null) {
                    dashboardNewObject!!.dashboardEntity.get(i).title = ""
                }

                // Entries without an image get a fixed placeholder image name, so later name-based
                // resource lookups always receive a name.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).imagename == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).imagename = "dummy_empty"
                }

                // Only an explicit false survives; a missing value becomes true, which keeps
                // header and footer blocks during the divider filter below.
                if(dashboardNewObject!!.dashboardEntity!!.get(i).dividerLine == null){
                    dashboardNewObject!!.dashboardEntity!!.get(i).dividerLine = true
                }

                Log.e("microstzrwwdu", dashboardNewObject!!.dashboardEntity!!.get(i).microsite.toString())

                // Empty instead of null, so moduleType comparisons in the click handler never see
                // null and untyped entries reach its fallback.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).moduleType == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).moduleType = ""
                }


                // The default tint is filled first, because the three colour fallbacks below
                // derive from tintcolor and force-unwrap it.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor = ColorConfig().isValidColorHex(config.defaultTintColorHex)
                }

                // A key is generated on every parse, so an entry without a key in the JSON gets a
                // different key on each launch.
                if ((dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey == "")) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey = (getRandomString(8))
                    Log.e("randistrzzf", dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey.toString())
                }

                // Missing secondary tint, main text and secondary text colours all derive from the
                // entry's tint colour.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTintcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTintcolor =
                        ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).mainTextcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).mainTextcolor =
                        ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTextcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTextcolor =
                        ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                }


                // Only microsite entries contribute submodules; the submodules of other entries
                // stay inside their entity and never reach
                // GlobalApplication.dashboardSubmodulesModel.
                if (dashboardNewObject!!.dashboardEntity!!.get(i).microsite == true) {


                    for (j in 0 until dashboardNewObject!!.dashboardEntity.get(i).submodules.size) {

                        if (dashboardNewObject!!.dashboardEntity.get(i).submodules.get(j).id == null) {
                            dashboardNewObject!!.dashboardEntity.get(i).submodules.get(j).id = 0
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).title == null) {
                            dashboardNewObject!!.dashboardEntity.get(i).submodules.get(j).title = ""
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).imagename == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).imagename = "dummy_empty"
                        }

                        // Same rule as for modules: a null or empty push key is replaced by a
                        // fresh 8-character random key on each parse.
                        if ((dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).pushInternalKey == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).pushInternalKey == "")) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).pushInternalKey = (getRandomString(8))
                            Log.e("randisSubPush", dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).pushInternalKey.toString())
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).moduleType == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).moduleType = ""
                        }




                        // A missing or empty sub-tint takes the parent's tint when the parent has
                        // a non-empty one, otherwise the default tint. The parent's tint was
                        // already filled above.
                        if ((dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).subTintcolor == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).subTintcolor == "")) {
                            if((dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor != null) && (dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor != "")){
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).subTintcolor = ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                            }else{
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).subTintcolor = ColorConfig().isValidColorHex(config.defaultTintColorHex)
                            }

                        }

                        if(dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).dividerLine == null){
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).dividerLine = true
                        }

                        // A missing or empty sub-url inherits the parent url, which was already
                        // filled above, so the base_url branch applies only when the parent url is
                        // non-null and empty.
                        if ((dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url == "")) {
                            if((dashboardNewObject!!.dashboardEntity!!.get(i).url != null) && (dashboardNewObject!!.dashboardEntity!!.get(i).url != "")){
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url = dashboardNewObject!!.dashboardEntity!!.get(i).url
                            }else{
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url = getString(R.string.base_url)
                            }

                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTintcolor == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTintcolor =
                                ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).mainTextcolor == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).mainTextcolor =
                                ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTextcolor == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTextcolor =
                                ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                        }

                        // A missing navigation title falls back to the submodule title; title was
                        // set to "" when missing, so the result is never null.
                        if(dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle  == null){
                            println("dashboardEntityNulll    I am null")
                            if(dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).title != null){
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle = dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).title.toString()
                            }else{
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle = ""
                            }
                        }else{
                            println("${"dashdelnavTitleNotNull   "}${dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle}")
                        }
                        // Appended to the local list, which accumulates submodules across all
                        // microsites of this parse.
                        dashboardSubmodulesModel.add(dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j))
                        println("${"dashboardSubmodulesModel    "}${dashboardSubmodulesModel.size}")
                        println("${"dashboardSubmodulesModelin    "}${dashboardSubmodulesModel[j].title}")
                    }


                    // Repeats the navTitle fallback over every submodule collected so far,
                    // including those of earlier microsites.
                    for(l in 0 until dashboardSubmodulesModel.size){
                        if(dashboardSubmodulesModel[l].navTitle==null){
                            println("${"dashboardSubmodulesModelnavTitleNull   "}${dashboardSubmodulesModel[l].navTitle}")
                            if(dashboardSubmodulesModel[l].title != null){
                                dashboardSubmodulesModel[l].navTitle = dashboardSubmodulesModel[l].title.toString()
                            }else{
                                dashboardSubmodulesModel[l].navTitle = ""
                            }
                        }
                    }

                }

                //adding data




                dashboardModulesModel.add(dashboardNewObject!!.dashboardEntity.get(i))

                println("${"dashboardModulesModel    "}${dashboardModulesModel.size}")

                // Index i works because exactly one entity is appended per iteration, so the local
                // list's newest element sits at position i.
                if(dashboardModulesModel[i].navTitle==null){
                    println("${"dashboardModulesModelinnavTitleNull   "}${dashboardModulesModel[i].navTitle}")
                    if(dashboardModulesModel[i].title != null){
                        dashboardModulesModel[i].navTitle = dashboardModulesModel[i].title.toString()
                    }else{
                        dashboardModulesModel[i].navTitle = ""
                    }
                }

                println("${"dashboardModulesModelinnavTitle   "}${dashboardModulesModel[i].navTitle}")






            }






            // Dropped: content or themen header blocks with dividerLine false and an empty title,
            // and content or themen footer blocks with dividerLine false whatever their title.
            // Example: a themen footer with dividerLine false is removed, while the same footer
            // with no dividerLine in the JSON became true above and stays.
            for(entity in dashboardSubmodulesModel){
                if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundConH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundThemH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundConF", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundThemF", "removeIt")
                }else{
                    GlobalApplication.dashboardSubmodulesModel.add(entity)
                }
            }

            // Same rules for top-level modules; filtering after the loop keeps the local list's
            // indices equal to the JSON indices used above.
            for(entity in dashboardModulesModel){
                if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundConH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundThemH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundConF", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundThemF", "removeIt")
                }else{
                    GlobalApplication.dashboardModulesModel.add(entity)
                }
            }


            // Success is reported only after both global lists are refilled.
            handlerValues.onSuccess("dashboardModuleSuccess")


        } catch (e: JSONException) {
            // A caught error reports failure; onCreate then shows the internet dialog and carries
            // on with whatever the global lists hold.
            e.printStackTrace()
            handlerValues.onFailure("failedA", "doubleFailedAA")
        }catch (e: IllegalStateException){
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
            handlerValues.onFailure("failedB", "doubleFailedBB")
        }catch (e: JsonSyntaxException){
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
            handlerValues.onFailure("failedC", "doubleFailedCC")
        }
    }

    /**
     * Only stores the values; the header changes when dashboardHeaderReviseNotify runs.
     */
    fun setUpdateHeader(progressBarVisibility: Boolean, todayWeatherIconString: String, todayWeatherTempString: String, refreshErrorIconVisibleValue: Boolean) {


        progressBarLoadVisibility = progressBarVisibility
        todayWeatherIcon = todayWeatherIconString
        todayWeatherTemp = todayWeatherTempString
        refreshErrorIconVisible = refreshErrorIconVisibleValue

    }

    /**
     * Changes the spinner and refresh-icon flags while keeping the cached weather strings; callers
     * follow with dashboardHeaderReviseNotify.
     */
    fun setOnlyProgress(progressBarVisibility: Boolean, refreshErrorIconVisibleValue: Boolean) {

        progressBarLoadVisibility = progressBarVisibility
        refreshErrorIconVisible = refreshErrorIconVisibleValue

    }

    /**
     * Pushes stored flags and weather strings into the header. With weather hidden: a hidden date
     * gives a blank date, otherwise today's date with letter spacing. With weather shown,
     * setTextViews writes date, icon and a temperature suffixed "°c". The flags are parsed with
     * toBoolean, so only "true" in any case hides. Needs GlobalApplication.resoursesIn set before
     * it runs.
     */
    fun dashboardHeaderReviseNotify() {
        if (refreshErrorIconVisible) {
            dashboardWeatherRefreshIcon.visibility = View.VISIBLE
        } else {
            dashboardWeatherRefreshIcon.visibility = View.GONE
        }
        if (progressBarLoadVisibility) {
            dashboardWeatherProgressBar.visibility = View.VISIBLE
        } else {
            dashboardWeatherProgressBar.visibility = View.GONE
        }
        Log.e("AgaintodayWeatherIcon", todayWeatherIcon)
        Log.e("AgaintodayWeatherTemp", todayWeatherTemp)
        todayIconTextView.text = todayWeatherIcon
        todayTempTextView.text = todayWeatherTemp
        // These are read from GlobalApplication.resoursesIn, while todayTempJsonFetch reads the
        // same weather flag through the activity's own getString.
        val hideWetterIcon = GlobalApplication.resoursesIn!!.getString(R.string.wetter_module_top_in_dashboard_hide_flag).toBoolean()
        val hideCurrentDate = GlobalApplication.resoursesIn!!.getString(R.string.wetter_date_module_top_in_dashboard_hide_flag).toBoolean()
        if (hideWetterIcon) {
            if (hideCurrentDate) {
                todayDateTextView.text = ""
            } else {
                todayDateTextView.text = helper.todayDateWithDay()
                todayDateSet()
            }
        } else {
            this.setTextViews()
        }

    }


    /**
     * Called when the weather header is shown; a non-empty temperature gets the unit, e.g. "12"
     * becomes "12°c", while an empty one stays blank so no lone unit appears.
     */
    private fun setTextViews() {
        try {
            this.todayDateTextView.text = helper.todayDateWithDay()
            if (todayWeatherTemp.isNotEmpty()) {
                this.todayTempTextView.text = todayWeatherTemp + "°c"
            }
            this.todayIconTextView.text = todayWeatherIcon
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        todayDateSet()
    }

    /**
     * On API 21 and later, 0.2 em of extra spacing is added between the date's letters; older
     * versions lack letterSpacing, so textScaleX is set instead.
     */
    private fun todayDateSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.todayDateTextView.letterSpacing = 0.2f
        } else {
            this.todayDateTextView.textScaleX = 0.2f
        }
    }


    /**
     * Today Temp API
     */

    private fun todayTempJsonFetch() {
        // Does nothing when the hide flag resource is "true". Otherwise shows the header spinner,
        // requests the weather, and on success stores temperatur.aktuell and wetter.icon, then
        // refreshes the header on the UI thread and enables the weather tap area. A network
        // failure shows the internet dialog and the refresh icon.
        Log.e("todayTempJsonFetch", "todayTempJsonFetchCalled")
        val hide = getString(R.string.wetter_module_top_in_dashboard_hide_flag)
        if (hide.toBoolean()) {
            Log.e("wetterHideFlag", hide.toString())
        } else {
            // Spinner on and refresh icon off before the request, so a retry triggered by the
            // broadcast receiver visibly restarts.
            setOnlyProgress(true, false)
            dashboardHeaderReviseNotify()

            val todayWeatherUrl = config.todayWeatherUrl
            Log.e("WetterTodayOriginal", todayWeatherUrl)
            val request = Request.Builder()
                .addHeader("X-App-Version", mainConfig.appFrameVersion)
                .url(todayWeatherUrl).build()
            // OkHttp runs both callbacks on a worker thread; header views are updated only inside
            // runOnUiThread.
            clientBWeather.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                    dashboardWeatherRelativeLayout.isEnabled = false
                    runOnUiThread {
                        setOnlyProgress(false, true)
                        dashboardHeaderReviseNotify()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read once; a null body skips all handling, so the header keeps
                    // showing the spinner.
                    val body = response.body?.string()
                    body?.let { bodyIn ->
                        val gson = GsonBuilder().create()
                        gson?.let {
                            try {

                                // An HTML or XML page instead of JSON shows the server-error
                                // dialog; the header is not updated in this branch.
                                if (bodyIn.startsWith("<")) {
                                    config.showCustomDialogForServerError(this@MainActivityLibrary as Activity)
                                } else {
                                    Log.e("body", body.toString())
                                    Log.e("bodyIn", bodyIn.toString())

                                    // A null result, as Gson gives for an empty body, skips the
                                    // header update.
                                    val todayWeather = gson.fromJson(bodyIn, TodayWeatherModel::class.java)
                                    todayWeather?.let { todayWeatherModelItems ->
                                        Log.e("checkTod", "${todayWeatherModelItems.items.temperatur.aktuell}")
                                        Log.e("icon", todayWeatherModelItems.items.wetter.icon)
                                        // String templates turn whatever type aktuell has into
                                        // text, e.g. 12.5 becomes "12.5", before setTextViews
                                        // appends the unit.
                                        todayWeatherTemp = "${todayWeatherModelItems.items.temperatur.aktuell}"
                                        todayWeatherIcon = todayWeatherModelItems.items.wetter.icon
                                        try {
                                            // Spinner off, refresh icon off, new values written,
                                            // and the weather area becomes tappable only after
                                            // this successful parse.
                                            runOnUiThread {
                                                setUpdateHeader(false, todayWeatherIcon, todayWeatherTemp, false)
                                                setOnlyProgress(false, false)
                                                dashboardHeaderReviseNotify()
                                                dashboardWeatherRelativeLayout.isEnabled = true
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            Log.e("e", Unit.toString())
                                        }
                                    }

                                }

                            } catch (jsonException: JSONException) {
                                jsonException.printStackTrace()
                            } catch (illegalStateException: IllegalStateException) {
                                illegalStateException.printStackTrace()
                                showInternetErrorDialog()
                            } catch (jsonSyntax: JsonSyntaxException) {
                                jsonSyntax.printStackTrace()
                                showInternetErrorDialog()
                            }
                        }

                    }

                }
            })
        }


    }

    /**
     * Progress Loading View
     */
    private fun progressLoadingView() {
        // Cancellable, so the back key can close the spinner early; the background is dimmed to
        // half while it shows.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }


    // Registers the device at the push server on first launch or framework version change
    internal fun firstLaunchPushServer() {
        // With no stored PUSH_SERVER_VERSION_TWO the device is posted and the method stops; a
        // stored value different from config.frameworkVersionPushServer also posts and stops. Only
        // when the stored value matches does PUSH_SERVER_FIRST decide. This method writes neither
        // key; the token failure path and listenerPushResponse set PUSH_SERVER_FIRST to true to
        // force a later post.
        Log.e("firstLaunchPushServer", "MainActvitx")
        if (sharedPreference.getValueString("PUSH_SERVER_VERSION_TWO") == null) {
            NotificationsFirstLaunchToServer(this@MainActivityLibrary as Activity).pushServerPostRequest()
            Log.e("CommentsMainActivity12", "This frame work is shifted from V1 to V2")
            return
        } else {
            if (sharedPreference.getValueString("PUSH_SERVER_VERSION_TWO") == config.frameworkVersionPushServer) {
                Log.e("CommentsMainActivity432", "This frame work is V2 already")
            } else {
                NotificationsFirstLaunchToServer(this@MainActivityLibrary as Activity).pushServerPostRequest()
                Log.e("versionExchangeOLD", "ThisOLDFrame: " + sharedPreference.getValueString("PUSH_SERVER_VERSION_TWO"))
                Log.e("versionExchange", "TheNewFrameworkIs: " + config.frameworkVersionPushServer)
                return

            }
        }
        // getValueBoolien is given true as its second argument, the value used when the key has no
        // stored value.
        if (sharedPreference.getValueBoolien("PUSH_SERVER_FIRST", true)) {
            Log.e("Comments", "FirstPushServerLaunch")

            NotificationsFirstLaunchToServer(this@MainActivityLibrary as Activity).pushServerPostRequest()
        } else {
            Log.e("Comments", "NOTFirstPushServerNotLaunch")

        }
    }

    //---------------Get_Phone_SDK_Code_Android_V.N_N_XX---------
    open fun getSDKCodeName(): String {
        // Walks the public fields of Build.VERSION_CODES by reflection and returns the name of the
        // last field, in iteration order, whose int value equals SDK_INT; returns "" when none
        // matches.
        var codeName = ""
        val fields = Build.VERSION_CODES::class.java.fields
        for (field in fields) {
            val fieldName = field.name

            var fieldValue = -1

            try {
                // For a static field getInt ignores the receiver, so the placeholder object works;
                // a field that cannot be read stays at -1 and never matches.
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                codeName = fieldName
            }
        }
        return codeName
    }

    //------------Mine_Version_Changes_Check_Of_Android_Phone_A_n---
    fun currentVersion(): String {
        // Keeps the leading "major.minor" of the release text and maps it to a name. Examples:
        // "8.1.0" gives 8.1 and "Oreo"; "14" has no dot, stays "14" and gives 14.0 and
        // "Unsupported". A release string that does not start with a number makes parseDouble
        // throw NumberFormatException.
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        val versionCode: Double
        // The regex replaces the whole string with its first group, e.g. "7.1.2" becomes "7.1";
        // text without a dot is left unchanged.
        versionCode = java.lang.Double.parseDouble(release.replace("(\\d+[.]\\d+)(.*)".toRegex(), "$1"))

        val codeName: String
        if (versionCode >= 4.1 && versionCode < 4.4) {
            codeName = "Jelly Bean"
        } else if (versionCode < 5) {
            codeName = "Kit Kat"
        } else if (versionCode < 6) {
            codeName = "Lollipop"
        } else if (versionCode < 7) {
            codeName = "Marshmallow"
        } else if (versionCode < 8) {
            codeName = "Nougat"
        } else if (versionCode < 9) {
            codeName = "Oreo"
        } else {
            codeName = "Unsupported"
        }

        return "$codeName v$versionCode, API Level: $sdkVersion"
    }

    /**
     * Internet Error Dialog
     */
    internal fun showInternetErrorDialog() {
        // First asks dismissAlert to close a dialog already shown under the "yesNoAlert" tag, then
        // shows a new one with two buttons. show is wrapped because the fragment manager throws
        // IllegalStateException once the activity has saved its state.
        dismissAlert()
        val alertDialogFragment = CustomAlertDialogFragment.newInstance(
            mainConfig.alertInternetBrokenServicesTitle,
            mainConfig.alertInternetBrokenServicesMessage,
            mainConfig.internetBrokenServicesActionTitleOne,
            mainConfig.internetBrokenServicesActionTitleTwo, 2)
        try {
            alertDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        // Only the second button acts: it dismisses the loading spinner on the main thread so a
        // failed content load does not leave it covering the screen.
        alertDialogFragment.setOnYesNoClick(object : CustomAlertDialogFragment.OnYesNoClick {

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

    /**
     * Looks up this app's own package and stores versionName in GlobalApplication.version.
     */
    private fun appVersion() {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            GlobalApplication.version = packageInfo.versionName
            Log.e("PackageName = " + packageInfo.packageName, "\nVersionCode = " + packageInfo.versionCode + "\nVersionName = " + packageInfo.versionName + "\nPermissions = " + packageInfo.permissions)
        } catch (e: PackageManager.NameNotFoundException) {
            throw rethrow<RuntimeException>(e)
        }
    }


    /**
     * Asynchronous: the completion listener runs later on the main thread. A failed task or a null
     * token calls onFailure; a token is stored in GlobalApplication.deviceToken before onSuccess,
     * so it is already set when onCreate's success callback runs firstLaunchPushServer.
     */
    private fun firebaseToken(handler: DatabaseService.ResultHandler<String>) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("Tag", "getInstanceId failed", task.exception)
                handler.onFailure("firebaseToken", "Failed")
                return@addOnCompleteListener
            }

            if (task.isSuccessful) {
                task.result?.let {
                    GlobalApplication.deviceToken = task.result as String
                    Log.e("TokenFire", GlobalApplication.deviceToken)
                    handler.onSuccess("TokenFire: " + GlobalApplication.deviceToken)
                } ?: run {
                    // A successful task without a token counts as a failure, so onCreate's retry
                    // path runs.
                    handler.onFailure("firebaseTokenBottom", "Failed")
                    Log.e("TokenFire is nUll", GlobalApplication.deviceToken)
                }
            }
        }
    }


    /**
     * A single "OK" dialog that back and outside taps cannot dismiss; both button callbacks only
     * print.
     */
    private fun showErrorDialog(dialogTitle: String, dialogMessage: String) {
        val alertDialogFragment = CustomAlertDialogFragment.newInstance(dialogTitle,
            dialogMessage, "", "OK", 1)
        alertDialogFragment.isCancelable = false
        try {
            alertDialogFragment.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alertDialogFragment.setOnYesNoClick(ErrorDialogYesNoClick())
    }

    /**
     * Two steps on the main thread: a post captures the fragment tagged "yesNoAlert" at that
     * moment, and a second Handler dismisses that captured fragment 50 ms later. The cast assumes
     * any fragment under that tag is a CustomAlertDialogFragment, as both show calls in this class
     * use it.
     */
    private fun dismissAlert() {
        Handler(Looper.getMainLooper()).post(Runnable {
            val localAlertDialogFragment = supportFragmentManager.findFragmentByTag("yesNoAlert")
            fun run() {
                if (localAlertDialogFragment != null) {
                    (localAlertDialogFragment as CustomAlertDialogFragment).dismiss()
                }
            }

            Handler().postDelayed({
                run()
            }, 50)
        })
    }


    /**
     * Nested without inner, so it holds no reference to the activity; both callbacks only print.
     */
    private class ErrorDialogYesNoClick : CustomAlertDialogFragment.OnYesNoClick {

        override fun onYesClicked() {
            println("nah !")
        }

        override fun onNoClicked() {
            println("okay")
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code shows Play services' own
     * resolution dialog, which getErrorDialog may return as null for codes it cannot resolve,
     * hence the null-aware show, and returns false.
     */
    private fun isServicesOK(): Boolean {
        val available =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
        if (available != ConnectionResult.SUCCESS) {
            // an error occured but we can resolve it
            val dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(this, available, RC_HANDLE_GMS)
            dialog?.show()
        } else if (available == ConnectionResult.SUCCESS) {
            return true
        } else {
            Log.e("toast reform", "you cant make map requests")
        }
        return false
    }


    /**
     * Each resume re-queries update info: an update already started and still in progress, for
     * example an immediate flow the user left, is resumed via startUpdateFlow, and in flexible
     * mode a download that finished while the activity was stopped brings back the restart
     * snackbar.
     */
    override fun onResume() {
        super.onResume()
        Log.e("mainActivity", "onResume")

        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    startUpdateFlow(appUpdateInfo)
                }
                //DOWNLOADED
                if (!appUpdateImmediate && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // Needed because the install listener is unregistered in onStop and not
                    // re-registered, so a download that completes in the background is seen only
                    // here.
                    popupSnackbarForCompleteUpdate()
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver call in onCreate so the receiver does not keep fetching
        // weather for a destroyed activity.
        NotificationCenter.removeObserver(applicationContext, weatherCurrentResponseReceiver)
    }

    /**
     * Reads the display size in pixels through the deprecated defaultDisplay metrics; only
     * screenWidth goes to the adapter.
     */
    private fun screenSize() {

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        System.out.println("screenHeight  $screenHeight")
        Log.e("sescreenWidth", "" + screenWidth)
    }

    /**
     * Both keys count as present when getValueString returns non-null, and locationSavedFalse
     * writes "" and "false", so an earlier denial also takes this first path. Returning path:
     * schedule the notification check, then read the last location if both location permissions
     * are granted and config.canGetLocation passes, otherwise store "no location". Keys missing:
     * getLocationPermission asks for the permissions.
     */
    private fun getUserLocationStatusPreferences() {
        if (sharedPreference.getValueString("USER_LOCATION") != null && sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG) != null) {
            // notification permission is requested on Android 13 and above
            Handler(Looper.getMainLooper()).post {
                Handler().postDelayed({
                    if (Build.VERSION.SDK_INT > 32) {
                        requestForPushNotification()
                    } else {
                        Log.e("isNotificationsEnabledBelow33", isNotificationsEnabled().toString())
                    }
                }, 200)
            }
            System.out.println("USER_LOCATION not null")

            // Fine location is checked first, then coarse; either missing leads to
            // locationSavedFalse without asking again on this path.
            if (
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                System.out.println("getLocationPermission: called 2")
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (config.canGetLocation(this)) {
                        mLocationPermissionsGranted = true
                        System.out.println("getLocationPermission: called granted")
                        // Both values are known to be non-null from the outer check, so the !!
                        // reads cannot fail here.
                        val userLocation = sharedPreference.getValueString("USER_LOCATION")!!
                        val userLocationFlag = sharedPreference.getValueString(AppConfig.USER_LOCATION_FLAG)!!
                        Log.e("toast reform", "sharedPreference $userLocation")
                        System.out.println("sharedPreference  $userLocation")
                        System.out.println("sharedPreference flag $userLocationFlag")

                        getMyLocation()
                    } else {
                        locationSavedFalse()
                    }
                } else {
                    Log.e("toast reform", "called not granted")
                    locationSavedFalse()
                }
            } else {
                locationSavedFalse()
            }
        } else {
            Log.e("toast reform", "user location null")
            System.out.println("USER_LOCATION null")
            getLocationPermission()
        }
    }

    /**
     * Only when fine and coarse location are both granted does it read the location and schedule
     * the notification check itself; otherwise it requests both together and the notification
     * check waits for onRequestPermissionsResult.
     */
    private fun getLocationPermission() {
        System.out.println("getLocationPermission: called")
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            System.out.println("getLocationPermission: called 2")
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (config.canGetLocation(this)) {
                    System.out.println("getLocationPermission: called granted")

                    mLocationPermissionsGranted = true
                    getMyLocation()
                } else {
                    locationSavedFalse()
                }
                // notification permission is requested on Android 13 and above
                Handler(Looper.getMainLooper()).post {
                    // Same delayed notification check as on the returning path, so notifications
                    // are asked about after the location outcome is known.
                    Handler().postDelayed({
                        if (Build.VERSION.SDK_INT > 32) {
                            requestForPushNotification()
                        } else {
                            Log.e("isNotificationsEnabledBelow33", isNotificationsEnabled().toString())
                        }
                    }, 200)
                }
            } else {
                System.out.println("getLocationPermission: called 4")
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    LOCATION_PERMISSION_REQUEST_CODE
                )
            }
        } else {
            System.out.println("getLocationPermission: called 5")
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                LOCATION_PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * lastLocation may complete with a null result when no recent fix exists, which is handled
     * like a failure and stores "no location". The listener is tied to this activity and is
     * dropped when it stops. A SecurityException, from permission revoked between the check and
     * the call, leaves the stored state untouched.
     */
    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation
                location.addOnCompleteListener(this,
                    OnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            // The location text saved next is the LatLng toString output, which
                            // locationSavedTrue parses back into numbers.
                            val currentLocation = task.result
                            val currentLatLng = LatLng(
                                currentLocation!!.latitude,
                                currentLocation.longitude
                            )
                            System.out.println("latLng  $currentLatLng")
                            locationSavedTrue(currentLatLng.toString())
                        } else {
                            locationSavedFalse()
                        }
                    })
            }
        } catch (e: SecurityException) {

        }
    }

    private fun locationSavedTrue(userLatlng: String) {
        System.out.println("locationSavedTrue")
        sharedPreference.save("USER_LOCATION", userLatlng)
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "true")

        val latLong = HelperDate().userLocationReturn(userLatlng)
        GlobalApplication.userLocationFlag = true
        GlobalApplication.userLatitude = latLong!![0].toDouble()
        GlobalApplication.userLongitude = latLong[1].toDouble()
    }

    /**
     * Stores an empty location with flag "false" and zero coordinates; since both keys now exist,
     * the next launch takes the returning path in getUserLocationStatusPreferences instead of
     * requesting permission again.
     */
    private fun locationSavedFalse() {
        System.out.println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.userLocationFlag = false
        GlobalApplication.userLatitude = 0.0
        GlobalApplication.userLongitude = 0.0
    }

    /**
     * Only the first grant result is checked; for the location request that is fine location, the
     * first requested entry. An empty array, which Android delivers when the request is
     * interrupted, leaves the flags false and does nothing else. Both location outcomes then
     * schedule the notification check, so that prompt follows the location prompt.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        System.out.println("onRequestPermissionsResult:")
        when (requestCode) {
            NOTIFICATION_PERMISSION_REQUEST_CODE -> {
                mNotificationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GlobalApplication.notificationStateFlag = (
                            NotificationManagerCompat.from(this).areNotificationsEnabled()
                        )
                        Log.e("onRequestPermissionsResultFirstScreen?", NotificationManagerCompat.from(this).areNotificationsEnabled().toString())

                        // Posts to the push server directly, without the version and
                        // PUSH_SERVER_FIRST checks in firstLaunchPushServer.
                        NotificationsFirstLaunchToServer(this).pushServerPostRequest()
                        System.out.println("onRequestPermissionsResult: permission granted")
                        mNotificationPermissionsGranted = true

                    } else {
                        GlobalApplication.notificationStateFlag = (
                            NotificationManagerCompat.from(this).areNotificationsEnabled()
                        )
                        mNotificationPermissionsGranted = false
                        System.out.println("onRequestPermissionsResult: permission not")

                    }
                }
            }

            // The flag is reset first, so it ends true only when permission is granted and
            // config.canGetLocation passes.
            LOCATION_PERMISSION_REQUEST_CODE -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("onRequestPermissionsResult: permission granted")

                        if (config.canGetLocation(this)) {
                            mLocationPermissionsGranted = true
                            getMyLocation()
                        }
                        // notification permission is requested on Android 13 and above
                        Handler(Looper.getMainLooper()).post {
                            Handler().postDelayed({
                                if (Build.VERSION.SDK_INT > 32) {
                                    requestForPushNotification()
                                } else {
                                    Log.e("isNotificationsEnabledBelow33", isNotificationsEnabled().toString())
                                }
                            }, 200)
                        }
                    } else {
                        // A denial stores "no location", which also makes later launches skip the
                        // permission request.
                        mLocationPermissionsGranted = false
                        System.out.println("onRequestPermissionsResult: permission not")
                        locationSavedFalse()
                        // notification permission is requested on Android 13 and above
                        Handler(Looper.getMainLooper()).post {
                            Handler().postDelayed({
                                if (Build.VERSION.SDK_INT > 32) {
                                    requestForPushNotification()
                                } else {
                                    Log.e("isNotificationsEnabledBelow33", isNotificationsEnabled().toString())
                                }
                            }, 200)
                        }
                    }
                }
            }
        }
    }

    /**
     * Three tests must pass: java.net.URL must accept the text, so it needs a scheme;
     * URLUtil.isValidUrl must accept it; and Patterns.WEB_URL must match the whole string.
     * Example: "content/x" has no scheme, the URL constructor throws MalformedURLException and the
     * result is false.
     */
    open fun IsValidUrl(urlString: String?): Boolean {
        var check: URL?
        return try {
            check = URL(urlString)
            URLUtil.isValidUrl(urlString) && Patterns.WEB_URL.matcher(urlString).matches()
        } catch (e: MalformedURLException) {
            false
        }
    }

    /**
     * Adds a random 0–999 to the last seven digits of the current time in milliseconds, so results
     * lie between 0 and 10,000,998 and fit an Int. Example: a time ending in 1234567 with random
     * 42 gives 1234609.
     */
    fun generateUniqueID(): Int {
        val rand = Random()
        val currentTime = System.currentTimeMillis()
        val tempID = rand.nextInt(1000) + currentTime % 10000000
        return tempID.toInt()
    }

    /**
     * AsyncTask that POSTs urls[0] as a UTF-8 body to MainConfig.pushServerUrl, reads the reply,
     * and turns its JSON "error" boolean into the text "true" or "false". Any missing, unreadable
     * or unparsable reply counts as "true". onPostExecute runs on the main thread and updates
     * GlobalApplication.pushServerSuccessFlag from that text.
     */
    class MyNetworkTask(activity: Activity) : AsyncTask<String, Void, String>() {
        var mWeakActivity: Activity

        init {
            mWeakActivity = activity
        }

        /**
         * Runs on a background thread; the returned text is the error flag, not the server's body.
         */
        override fun doInBackground(vararg urls: String): String {
            var result = StringBuilder()
            try {
                Log.e("urls[0]", urls[0])

                // The target URL comes from MainConfig; urls[0] is used only as the request body.
                val url = MainConfig().pushServerUrl

                val urlConnection = URL(url).openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val os: OutputStream = urlConnection.outputStream
                val nameValuePairs = urls[0]
                // The body is written as given, without encoding or a content-type header set
                // here.
                os.write(nameValuePairs.toByteArray(Charset.forName("UTF-8")))
                var `is`: InputStream = urlConnection.inputStream
                `is` = if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    urlConnection.inputStream
                } else {
                    urlConnection.errorStream
                }
                // Each line read is appended through a trimIndent raw string, which leaves the
                // line followed by a newline; e.g. a reply {"error":false} becomes the same text
                // plus "\n", which JSONObject still parses.
                var json = ""
                try {
                    var reader: BufferedReader? = null

                    // Read BufferedInputStream
                    reader = BufferedReader(
                        InputStreamReader(`is`, "UTF-8"), 8
                    )
                    // Read failures inside this block leave json empty, which the parse step below
                    // treats as an error.
                    val sb = StringBuilder()
                    var line: String? = null

                    // Read Server Response
                    while (reader.readLine().also { line = it } != null) {
                        // Append server response in string
                        sb.append("""
                $line
                
                """.trimIndent())
                    }

                    // Append Server Response To Content String
                    `is`.close()
                    result = sb
                    json = result.toString()
                    Log.e("JSON", json)
                } catch (e: Exception) {
                    Log.e("Buffer Error", "Error converting result " + e.toString())
                }
                // Defaults to true, so only a parsed reply with "error": false reports success.
                var error = true

                // try parse the string to a JSON object
                if (json != "") {
                    // A reply that is not JSON, or lacks a boolean "error" field, throws here and
                    // leaves error true.
                    try {
                        val respJSON = JSONObject(json)
                        Log.e("PushResponse", respJSON.toString(2))
                        Log.e("PushErrorValue", respJSON.getBoolean("error").toString())
                        error = respJSON.getBoolean("error")
                    } catch (e: Throwable) {
                        Log.e("PushresFai", "Could not parse malformed JSON: \"$json\"")
                    }
                }

                // return the error flag as a string
                json = error.toString()
                return json
            } catch (e: Exception) {
                Log.e("Server", "exception", e)
            }
            // Reached when any earlier step throws, such as a connection, write or read failure,
            // so the task reports an error.
            return "true"
        }

        /**
         * "true" clears pushServerSuccessFlag and invokes listenerPushResponse, which onCreate set
         * to re-arm PUSH_SERVER_FIRST; "false" sets the flag. If no listener was set, the !!
         * throws and the catch only logs.
         */
        override fun onPostExecute(result: String) {
            try {
                Log.e("PusnPostExecute", result)
                if (result == "true") {
                    Log.e("FailPush", result)
                    GlobalApplication.pushServerSuccessFlag = false
                    GlobalApplication.listenerPushResponse!!.invoke()
                }else if(result == "false"){
                    Log.e("SuccessPushed", "true")
                    GlobalApplication.pushServerSuccessFlag = true
                }
            } catch (e: Exception) {
                Log.e("Exception", result)
            }
        }
    }
}
