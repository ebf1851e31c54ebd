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

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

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

    private val mainConfig = MainConfig()
    private val helper = HelperDate()
    private val config = AppConfig()
    private var settingsFlag = false
    var progressBarLoadVisibility = false
    var refreshErrorIconVisible = false
    var overallXScroll = 0
    private var dashboardThemenModulesModel: List<DashboardEntity> = ArrayList()
    private var dashboardBlockObjectModel: List<DashboardCollapseBlockObjectModel> = ArrayList()
    private var dashboardContentSizeObjectModel: List<DashboardContentSizeObjectModel> = ArrayList()
    var singleContentRawItem: DashboardEntity? = null
    private var hud: KProgressHUD? = null
    private var contentItemIndex = -1

    private var mLocationPermissionsGranted = false
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var dashboardHeaderTopLogo: ImageView? = null
    private var dashboardBackgroundImageView: ImageView? = null
    private var todayIconTextView: TextView? = null
    private var todayTempTextView: TextView? = null
    private var todayDateTextView: TextView? = null
    private var dashboardWeatherProgressBar: ProgressBar? = null
    private var dashboardWeatherRefreshIcon: ImageView? = null
    private var dashboardWeatherRelativeLayout: RelativeLayout? = null
    private var mainTopRelativeLayout: RelativeLayout? = null
    val dashboardHeaderMainTopRelativeLayout: RelativeLayout by lazy { findViewById(R.id.dashboard_parent_module_header_main_top_relativeLayout) }
    lateinit var adapter: DashboardParentAdapter
    val dashboardSubViewNestedScrollView: NestedScrollView by lazy { findViewById(R.id.dashboard_parent_module_nestedScrollView) }
    val dashboardRecyclerView: RecyclerView by lazy { findViewById(R.id.dashboard_parent_module_recyclerView) }

    private var mNotificationPermissionsGranted = false

    private var screenHeight = 0
    private var screenWidth = 0
    private var todayWeatherIcon = ""
    private var todayWeatherTemp = ""

    private var settingsImageView: ImageButton? = null
    internal lateinit var sharedPreference: SharedPreference
    private var updateActivityResultLauncher: ActivityResultLauncher<IntentSenderRequest>? =
        null

    private var appUpdateManager: AppUpdateManager? = null

    private var appUpdateImmediate = false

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

    fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

}
