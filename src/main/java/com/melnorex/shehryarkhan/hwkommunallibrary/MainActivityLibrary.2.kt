package com.melnorex.shehryarkhan.hwkommunallibrary

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails.CalendarSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsSingleItemDetailsView.NewsSingleItemDetailsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo.SettingsActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.WeatherMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.NoSuchElementException

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {
    private var appUpdateManager: AppUpdateManager? = null
    private var updateActivityResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    private val mainConfig = MainConfig()
    private val config = AppConfig()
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
    private var dashboardThemenModulesModel = mutableListOf<DashboardEntity>()
    private var dashboardBlockObjectModel = mutableListOf<DashboardCollapseBlockObjectModel>()
    private var singleContentRawItem: DashboardEntity? = null
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    private var contentItemIndex: Int = 0
    private var appUpdateImmediate: Boolean = false
    lateinit var sharedPreference: SharedPreference

    override fun onCreate(savedInstanceStateLibrary: Bundle?) {
        super.onCreate(savedInstanceStateLibrary)
        setContentView(R.layout.activity_main_library)
        config.appName = getAppName()
        config.packageName = packageName

        val manufacturerLibrary = Build.MANUFACTURER
        val modelLibrary = Build.MODEL
        val versionLibrary = Build.VERSION.SDK_INT
        val versionReleaseLibrary = Build.VERSION.RELEASE
        dashboardHeaderTopLogo = findViewById(R.id.dashboard_parent_module_header_top_logo_imageView)
        dashboardWeatherProgressBar = findViewById(R.id.dashboard_parent_module_header_weather_progressBar)
        dashboardBackgroundImageView = findViewById(R.id.dashboard_parent_module_background_imageView)
        mainTopRelativeLayout = findViewById(R.id.dashboard_parent_module_main_top_relativelayout)
        appUpdateImmediate = mainConfig.appUpdateTypeImmediate.toBoolean()
        Log.e(
            "MyActivity", "manufacturer $manufacturerLibrary \n" +
                    "                 model $modelLibrary \n" +
                    "                 version $versionLibrary \n" +
                    "                 versionRelease $versionReleaseLibrary"
        )

        val dashboardModulesLayoutLibrary = resources.openRawResource(R.raw.dashboard_modules).bufferedReader().use { it.readText() }
        val dashboardMicrositeLayoutLibrary = resources.openRawResource(R.raw.dashboard_modules_layout).bufferedReader().use { it.readText() }

        parseJson(dashboardModulesLayoutLibrary, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(resultLibrary: String) {
                Log.e("onSuccess", "$resultLibrary - $resultLibrary")
            }

            override fun onFailure(titleLibrary: String, messageLibrary: String) {
                Log.e("onFailure", "$titleLibrary - $messageLibrary")

                showInternetErrorDialog()
            }
        })

            appUpdateManager = AppUpdateManagerFactory.create(this)
            updateActivityResultLauncher = registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                if (result.resultCode != RESULT_OK) {
                    Log.e("updateRESULT_OK", "Update failed!")

                }
            }

        checkForUpdates()
        dashboardMicrositesSetDefaults(dashboardMicrositeLayoutLibrary, object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(result14: String) {
                Log.e("onSuccessWWQ", "$result14 - $result14")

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

            override fun onFailure(title14: String, message14: String) {
                Log.e("onFailureBB", "$title14 - $message14")

                showInternetErrorDialog()
            }
        })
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

        todayDateTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(mainConfig.dateDayLabelTextColor)))
        todayTempTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(mainConfig.temperatureLabelTextColor)))
        todayIconTextView.setTextColor(Color.parseColor(ColorConfig().isValidColorHex(mainConfig.weatherIconTextColor)))

        if (mainConfig.weatherTintColor == "#000000") {
            GlobalApplication.weatherTintColor = AppConfig().defaultTintColorHex
        } else {
            GlobalApplication.weatherTintColor = mainConfig.weatherTintColor
        }
        if (mainConfig.settingsIconTintColor == "#000000") {
            GlobalApplication.settingsIconTintColor = AppConfig().defaultTintColorHex
        } else {
            GlobalApplication.settingsIconTintColor = mainConfig.settingsIconTintColor
        }

        // Hiding header
        val contentItem = try {
            GlobalApplication.dashboardModulesModel.first { it!!.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }
        } catch (e: NoSuchElementException) {
            Log.e("contentDoesNotExist", "noContent")
            null
        }

        contentItem?.let {
            singleContentRawItem = GlobalApplication.dashboardModulesModel.find { it!!.block == DashboardBlockCode.RECTANGLECONTENT.blockCode }

            val urlString = getString(R.string.base_url) + it.url.toString()

            Log.e("contentItemFound", "content")
            progressLoadingView()

            mainTopRelativeLayout.alpha = 0f
            dashboardRecyclerView.alpha = 0f

            contentItemIndex = GlobalApplication.dashboardModulesModel.indexOf(it)
            Log.e("fetchContentUrlIndex $contentItemIndex", it.url.toString())
            for (item in GlobalApplication.dashboardModulesModel) {
                val blockObjectModel = DashboardCollapseBlockObjectModel(item!!.title!!, item.block, item.id!!)
                blockObjectModel.setDashboardImageName(item.imagename.toString())
                blockObjectModel.setTintColorContent(item.tintcolor.toString())
                dashboardBlockObjectModel.add(blockObjectModel)
            }

            if (IsValidUrl(it.url)) {
                jsonContentFetch(config.dashboardContentUrl(it.url.toString()), object : DatabaseService.ResultHandler<String> {
                    override fun onSuccess(resultContent: String) {
                        Log.e("onSuccesserw", resultContent)
                        Log.e("fetchitemsmms", dashboardBlockObjectModel.size.toString())
                        for (item in GlobalApplication.dashboardModulesModel) {
                            Log.e("onSuccitemsSub", item!!.block)
                        }
                        for (blockObjectModel in dashboardBlockObjectModel) {
                            Log.e("onBlockCodecon", blockObjectModel!!.descriptionHtml)
                        }
                        runOnUiThread {
                            dashboardRecyclerView.isNestedScrollingEnabled = false
                            setUpLayout()
                        }
                    }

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
                Log.e("ContentInvalid", "url")
                if (contentItemIndex != -1) {
                    GlobalApplication.dashboardModulesModel.removeAt(contentItemIndex)
                    dashboardBlockObjectModel.removeAt(contentItemIndex)
                    Log.e("onFailure", "contentItemRemoveAt: $contentItemIndex")
                }
                runOnUiThread {
                    dashboardRecyclerView.isNestedScrollingEnabled = false
                    setUpLayout()
                }
            }

        } ?: run {
            Log.e("NoContentUrl", "noContent")

            // here we dont have the content item in array
            for (item in GlobalApplication.dashboardModulesModel) {
                val blockObjectModel = DashboardCollapseBlockObjectModel(item!!.title!!, item.block, item.id!!)
                blockObjectModel.setDashboardImageName(item.imagename.toString())
                blockObjectModel.setTintColorContent(item.tintcolor.toString())
                dashboardBlockObjectModel.add(blockObjectModel)
            }
            dashboardRecyclerView.isNestedScrollingEnabled = false
            setUpLayout()
        }

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // final default Values
        todayIconTextView.text = ""
        todayTempTextView.text = ""
        todayDateTextView.text = ""
        dashboardWeatherRelativeLayout.isEnabled = false

        if (intent.extras != null) {
            val moduleName = (intent.extras)!!.getString("module_name")
            val moduleItemUrl = (intent.extras)!!.getString("item_url")
            val self = this

            if (moduleName!!.isNotEmpty()) {

                if (moduleName == "hwnews") {
                    if (moduleItemUrl!!.isNotEmpty()) {
                        if (moduleItemUrl.contains("https") || moduleItemUrl.contains("http")) {

                            Log.e("correct", "moduleName $moduleName")

                            MyFirebaseMessagingService().fetchJsonSingleNews(
                                    moduleItemUrl, object : DatabaseService.ResultHandler<NewsItems> {
                                override fun onSuccess(resultLibrary: NewsItems) {
                                    val intent = Intent(self, NewsSingleItemDetailsActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra("news_item", resultLibrary as Serializable)
                                    intent.putExtra("module_name", moduleName as Serializable)
                                    intent.putExtra("NAVIGATION_TITLE", mainConfig.titleNews as Serializable)
                                    GlobalApplication.newsTintColor = AppConfig().defaultTintColorHex
                                    startActivity(intent)
                                }

                                override fun onFailure(titleLibrary: String, messageLibrary: String) {
                                    Log.e("onFailureere", "$titleLibrary$messageLibrary")
                                    config.showCustomDialogPushNotFound(self, titleLibrary, mainConfig.alertTitleNewsPushNotFound, mainConfig.alertMessageNewsPushNotFound)
                                }
                            })
                        } else {
                            config.showCustomDialogPushNotFound(self, "", mainConfig.alertTitleNewsPushNotFound, mainConfig.alertMessageNewsPushNotFound)
                        }
                    } else {
                        config.showCustomDialogPushNotFound(self, "", mainConfig.alertTitleNewsPushNotFound, mainConfig.alertMessageNewsPushNotFound)
                    }

                } else if (moduleName == "hwveranstaltung") {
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


        Log.e("cutDeviceVersion", currentVersion())
        Log.e(" getSDKCodeName", getSDKCodeName())

        dashboardHeaderReviseNotify()

        settingsImageView.setColorFilter(Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.settingsIconTintColor)))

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

        dashboardWeatherRelativeLayout.setOnClickListener {
            val intent = Intent(this, WeatherMainActivity::class.java)
            startActivity(intent)
        }

        NotificationCenter.addObserver(this, NotificationType.RefreshWeatherCurrent, weatherCurrentResponseReceiver)

        sharedPreference = SharedPreference(this)

        appVersion() // call this method at startup of the app
        if (isServicesOK()) {
            println("mainActivity, isGooglePlayServicesAvailable true")
        } else {
            println("mainActivity, isGooglePlayServicesAvailable false")
        }

        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        firebaseToken(object : DatabaseService.ResultHandler<String> {
            override fun onSuccess(result9: String) {
                Log.e("onSuccessfirebaseToken", result9)
                firstLaunchPushServer()
            }

            override fun onFailure(title9: String, message9: String) {
                Log.e("onFailurefirebaseToken", message9)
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

        GlobalApplication.setNotificationStateFlag(NotificationManagerCompat.from(this).areNotificationsEnabled())
        Log.e("notiState?MainActivity", NotificationManagerCompat.from(this).areNotificationsEnabled().toString())
        GlobalApplication.listenerPushResponse = {
            Log.e("listenerPushResponse", "PushFailedForAnyReason")
            sharedPreference.save("PUSH_SERVER_FIRST", true)
        }

        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        GlobalApplication.setDeviceID(androidId)

        Log.e("Android", "Android ID : "+ GlobalApplication.deviceID)


         getUserLocationStatusPreferences()
        todayTempJsonFetch()
    }

    // MARK: Dashboard Top-Header - weather LAYOUT setup ->
    private val weatherCurrentResponseReceiver = object : WeatherCurrentResponseReceiver() {
        override fun onReceive(context: Context?, data: Map<String, String>) {
            val tempString = data["current"]

            try {
                val tempJson = JSONObject(tempString!!)
                val tempStringIcon = tempJson.getJSONObject("conditionIcon")
                val temp = tempStringIcon.getString("name")
                Log.e("tempStringIcon", temp)

                todayIconTextView.text = temp
                todayTempTextView.text = tempJson.getString("temperature")

                dashboardWeatherRefreshIcon.visibility = View.GONE
                dashboardWeatherProgressBar.visibility = View.GONE
                dashboardWeatherRelativeLayout.alpha = 1f
                dashboardWeatherRelativeLayout.isEnabled = true
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    companion object
}
