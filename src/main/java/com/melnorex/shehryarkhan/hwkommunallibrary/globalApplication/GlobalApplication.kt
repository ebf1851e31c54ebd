/*
 * Sets up the app process and handles its foreground and background transitions. In onCreate it
 * publishes itself and its Resources through the companion object, creates SharedPreference and
 * Fresco, and registers an AppLifecycleHandler that has this Application as its delegate. The
 * companion object holds process-wide mutable state: nullable flags, user and device identifiers,
 * dashboard model lists, and many layout defaults such as hex colours, sizes and image names. When
 * the app goes to the background it stores a LAST_ACTIVE timestamp, disables NetworkChangeReceiver
 * and clears the saved homepage URL. When it returns to the foreground it posts a weather refresh
 * and re-enables that receiver.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.Log
import com.facebook.drawee.backends.pipeline.Fresco
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.networkChangeListener.NetworkChangeReceiver
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

class GlobalApplication : Application(), LifeCycleDelegate {

    companion object {
        /**
         * Only onCreate assigns this, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: GlobalApplication
            private set

        var listenerAnimateImageView: (() -> Unit)? = null
        var listenerPushResponse: (() -> Unit)? = null
        /**
         * This is null until onCreate runs, and only this class can assign it.
         */
        var resoursesIn: Resources? = null
            private set
        /**
         * These flags are nullable and start as false, so readers must handle null as well as true
         * and false.
         */
        var settingForLocationFlag: Boolean? = false
        var userLocationFlag: Boolean? = false
        var pushServerSuccessFlag: Boolean? = false
        var actionSnackbarCallbackFlag: Boolean? = false

        var userLatitude: Double? = 0.0
        var userLongitude: Double? = 0.0
        var userID: String? = ""
        var userEmail: String? = ""
        var version: String? = ""
        var datenschutzUrl: String? = ""
        var impressumUrl: String? = ""

        var notificationStateFlag: Boolean? = true

        /**
         * Both stay as empty strings until something assigns them.
         */
        var deviceID = ""
        var deviceToken = ""

        /**
         * These lists are shared by the whole process, so changes made through them are seen by
         * every reader.
         */
        var newsNotificationVersionTwoObjectModel = ArrayList<SettingsSubModuleCategoryObjectModel>()
        var calendarNotificationVersionTwoObjectModel = ArrayList<SettingsSubModuleCategoryObjectModel>()

        var dashboardModulesModel: MutableList<DashboardEntity> = ArrayList()
        var dashboardSubmodulesModel: MutableList<SubmodulesEntity> = ArrayList()
        var dashboardMicrositeLayoutModel: MutableList<MicrositelayoutEntity> = ArrayList()

        @JvmField var newsTintColor                  = "#FFFFFF"
        @JvmField var calendarTintColor              = "#FFFFFF"
        @JvmField var notdiensteTintColor            = "#FFFFFF"
        @JvmField var abfallTintColor                = "#FFFFFF"
        @JvmField var firmenTintColor                = "#FFFFFF"
        @JvmField var gastronomieTintColor           = "#FFFFFF"
        @JvmField var vereinsTintColor               = "#FFFFFF"
        @JvmField var employeeTintColor              = "#FFFFFF"
        @JvmField var contentTitleTintColor          = "#FFFFFF"
        @JvmField var contentItemTintColor           = "#FFFFFF"
        @JvmField var maengelTintColor               = "#FFFFFF"
        @JvmField var geomapOneTintColor             = "#FFFFFF"
        @JvmField var geomapTwoTintColor             = "#FFFFFF"
        @JvmField var homepageTintColor              = "#FFFFFF"
        @JvmField var servicesTintColor              = "#FFFFFF"
        @JvmField var circumstancesTintColor         = "#FFFFFF"
        @JvmField var formulaTintColor               = "#FFFFFF"
        @JvmField var processTintColor               = "#FFFFFF"
        @JvmField var weatherTintColor               = "#FFFFFF"
        @JvmField var settingsIconTintColor          = "#FFFFFF"
        @JvmField var categoryLabelTextColorLayout   = "#FFFFFF"
        @JvmField var organisationTintColor          = "#FFFFFF"

        @JvmField var organisationGlobalTitle         = ""

        @JvmField var defaultMicrositeLayoutID            = 17000
        @JvmField var defaultMicrositeLayoutTitle         = "DefaultProjectConstant"

        /**
         * These are typed as Number so that an Int or a Double can be stored, as 300 and 0.0 show
         * here, and readers must convert the value themselves.
         */
        @JvmField var dashboardHeaderViewHeightLayout: Number        = 300
        @JvmField var dashboardHeaderTitleTextLayout                 = ""
        @JvmField var dashboardHeaderSubTitleTextLayout              = ""
        @JvmField var dashboardHeaderTitleTextColorLayout            = "#F2F2F2"
        @JvmField var dashboardHeaderSubTitleTextColorLayout         = "#F2F2F2"
        @JvmField var dashboardHeaderTextPaddingTopLayout: Number    = 0.0
        @JvmField var dashboardHeaderTextPaddingBottomLayout: Number = 8.0

        @JvmField var topNavigationTransparentLayout          = true

        @JvmField var mitarbeiterSectionIndexColorLayout      = "#2596be"
        @JvmField var mitarbeiterSingleItemBackgroundImageNameLayout   = "dummy_empty"

        @JvmField var progressBarTintColorLayout              =  "#FFFFFF"

        @JvmField var listSectionTextColorLayout               = "#000000"

        @JvmField var dashboardCellHoldCornerRadius                 = 8.0
        @JvmField var dashboardCellCornerRadiusLayout               = 8.0
        @JvmField var curveViewTopHoldFlagLayout                    = true
        @JvmField var curveViewTopFlagLayout                        = true

        @JvmField var dashboardViewBackgroundColorLayout            = "#F2F2F2"
        @JvmField var listViewBackgroundColorLayout                 = "#F2F2F2"
        @JvmField var detailViewBackgroundHoldColorLayout           = "#F2F2F2"
        @JvmField var detailViewBackgroundColorLayout               = "#F2F2F2"

        @JvmField var cardViewLogoImageNameLayout                   = "dummy_empty"
        @JvmField var cardViewLogoLeftConstantLayout: Number        = 0.0
        @JvmField var cardViewLogoRightConstantLayout: Number       = 0.0
        @JvmField var cardViewLogoTopConstantLayout: Number         = 0.0
        @JvmField var cardViewLogoBottomConstantLayout: Number      = 0.0

        @JvmField var cardViewBackgroundImageNameLayout             = "dummy_empty"
        @JvmField var contentModeBackgroundLayout                   = "fit"

        @JvmField var cardViewBackgroundLeftConstantLayout: Number   = 0.0
        @JvmField var cardViewBackgroundTopConstantLayout: Number    = 0.0
        @JvmField var cardViewBackgroundRightConstantLayout: Number  = 0.0
        @JvmField var cardViewBackgroundBottomConstantLayout: Number = 0.0

        @JvmField var logoImageNameLayout                           = "dummy_empty"
        @JvmField var dashboardTopLogoHeightLayout: Number          = 100.0
        @JvmField var dashboardTopLogoWidthLayout: Number           = 100.0
        @JvmField var dashboardLogoTopConstraintLayout: Number      = 100.0

        @JvmField var backgroundImageNameOnlyDashboardLayout                = "dummy_empty"
        @JvmField var dashboardBackgroundImgTopConstraintLayout: Number     = 100.0
        @JvmField var dashboardBackgroundImgRightConstraintLayout: Number   = 100.0
        @JvmField var dashboardBackgroundImgHeightConstraintLayout: Number  = 100.0
        @JvmField var dashboardBackgroundImgWidthConstraintLayout: Number   = 100.0

        @JvmField var backgroundImageNameOnlyDetailsLayout                      = "dummy_empty"
        @JvmField var detailsViewBackgroundImageBottomConstraintLayout: Number  = 100.0
        @JvmField var detailsViewBackgroundImageRightConstraintLayout: Number   = 100.0
        @JvmField var detailsViewBackgroundImageWidthConstantLayout: Number     = 100.0
        @JvmField var detailsViewBackgroundImageHeightConstantLayout: Number    = 100.0


        @JvmField var maengelCityNameLayout                         = "der Stadt"
        @JvmField var maengelCityEmailLayout                        = ""
        @JvmField var maengelCityUrlLayout                          = ""
        @JvmField var maengelCityUrlHold                            = ""
    }

    /**
     * This is initialised in onCreate and used by the background callback, which throws if it runs
     * before initialisation.
     */
    private lateinit var sharedPreference: SharedPreference
    /**
     * Unlike the companion fields, this lives on the Application instance and is reached through
     * instance.
     */
    var newsFilterSearchBarText = ""

    /**
     * The order matters: the handler is registered last, so its callbacks cannot reach
     * sharedPreference before it is assigned.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        resoursesIn = resources

        sharedPreference = SharedPreference(this)
        Fresco.initialize(this)

        // Inside apply, this means the handler, so the handler is what gets registered, while its
        // constructor receives the Application as its delegate.
        AppLifecycleHandler(this).apply {
            registerLifecycleHandler(this)
        }
    }

    /**
     * This returns the companion flag as it is, which may be null.
     */
    fun getSettingForLocation(): Boolean? {
        return settingForLocationFlag
    }

    /**
     * This follows the chain of ContextWrapper.baseContext until it reaches an Activity. For
     * example, a wrapper around an Activity gives that Activity after one step. An Application
     * context is a ContextWrapper whose base is not one, so it gives null on the second step. As a
     * member extension it can only be called where a GlobalApplication is in scope.
     */
    fun Context.activity(): Activity? {
        var context = this
        while (true) {
            when (context) {
                is Activity -> return context
                !is ContextWrapper -> return null
                else -> {
                    // A null baseContext ends the loop with null rather than looping forever.
                    context = context.baseContext ?: return null
                }
            }
        }
    }

    // App in background
    override fun onAppBackgrounded() {
        // The handler calls this on TRIM_MEMORY_UI_HIDDEN, so it runs each time the UI is hidden,
        // not only once.
        saveLastUpdate()
        Log.e("Awww", "App in background")

        // Disabling the component stops the manifest receiver from getting broadcasts while the
        // app is in the background. DONT_KILL_APP keeps the process alive through the change.
        val receiver = ComponentName(this, NetworkChangeReceiver::class.java)
        val pm: PackageManager = this.packageManager
        pm.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        // The key is removed on every background transition, so a saved homepage URL lasts only
        // while the app stays in the foreground.
        if (sharedPreference.getValueString("HAS_LAST_SAVE_URL_HOMEPAGE") != null) {
            sharedPreference.removeValue("HAS_LAST_SAVE_URL_HOMEPAGE")
            Log.e("_URL_Homepage", "removed")
        }
    }

    private fun saveLastUpdate()
    {
        // The timestamp from HelperDate is stored as a string, so readers must parse it back.
        sharedPreference.save("LAST_ACTIVE",HelperDate().todayDateDefaultTimestamp().toString())
    }

    // App in foreground
    override fun onAppForegrounded() {
        // The WEATHER_REFRESH entry is the payload that RefreshWeatherCurrent observers receive.
        val hasMapDesire = HashMap<String, String>()
        hasMapDesire["WEATHER_REFRESH"] = "refresh"
        // The handler starts with appInForeground false, so this also fires on the first resumed
        // activity after launch, not only when returning from the background.
        NotificationCenter.postNotification(this, NotificationType.RefreshWeatherCurrent, hasMapDesire)

        Log.e("Yeeey", "App in foreground")

        val receiver = ComponentName(this, NetworkChangeReceiver::class.java)
        val pm: PackageManager = this.packageManager
        // This undoes the disable done in onAppBackgrounded, so NetworkChangeReceiver is enabled
        // only while the app is in the foreground.
        pm.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Both registrations are needed. Activity callbacks report the foreground through
     * onActivityResumed, and component callbacks report the background through onTrimMemory.
     * Without either one, one transition would never be reported and appInForeground would stop
     * changing.
     */
    private fun registerLifecycleHandler(lifeCycleHandler: AppLifecycleHandler) {
        registerActivityLifecycleCallbacks(lifeCycleHandler)
        registerComponentCallbacks(lifeCycleHandler)
    }
}
