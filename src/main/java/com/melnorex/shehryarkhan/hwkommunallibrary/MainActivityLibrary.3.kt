package com.melnorex.shehryarkhan.hwkommunallibrary

import android.content.Context
import android.content.IntentSender
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowInsets
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    private val mainConfig = MainConfig()
    private lateinit var appUpdateManager : AppUpdateManager
    private lateinit var updateActivityResultLauncher : ActivityResultLauncher<IntentSenderRequest>
    lateinit var listener : InstallStateUpdatedListener
        private set
    private val helper = HelperDate()
    private var appUpdateImmediate = false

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

            appUpdateManager.registerListener(listener)
        }
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }


    override fun onStop() {
        super.onStop()
        if (!appUpdateImmediate) {
            appUpdateManager.unregisterListener(listener)
        }

    }

    //While Installation for Flexible App-Update
    private fun popupSnackbarForCompleteUpdate() {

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
        snackTextView.maxLines = mainConfig.maxLinesSnackBar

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
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density
        Log.e("OLdscreenWidth", dpWidth.toString())
        Log.e("OLdUUscreenHeight", dpHeight.toString())
    }

}
