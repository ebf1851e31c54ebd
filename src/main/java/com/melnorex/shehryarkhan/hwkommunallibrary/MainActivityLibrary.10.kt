package com.melnorex.shehryarkhan.hwkommunallibrary

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather.TodayWeatherModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationsServerPost.NotificationsFirstLaunchToServer
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    private lateinit var dashboardWeatherProgressBar: ProgressBar
    private lateinit var dashboardWeatherRelativeLayout: RelativeLayout
    private lateinit var dashboardWeatherRefreshIcon: ImageView

    private lateinit var todayTempTextView: TextView
    private lateinit var todayIconTextView: TextView
    private lateinit var todayDateTextView: TextView

    internal lateinit var sharedPreference: SharedPreference
    internal val mainConfig = MainConfig()

    private val clientBWeather: OkHttpClient
    private var todayWeatherIcon: String = ""
    private var todayWeatherTemp: String = ""

    private val helper = HelperDate()
    private val config = AppConfig()

    private var progressBarLoadVisibility: Boolean = false
    private var refreshErrorIconVisible: Boolean = false
    private var hud: KProgressHUD? = null

    companion object


    fun setUpdateHeader(progressBarVisibility: Boolean, todayWeatherIconString: String, todayWeatherTempString: String, refreshErrorIconVisibleValue: Boolean) {


        progressBarLoadVisibility = progressBarVisibility
        todayWeatherIcon = todayWeatherIconString
        todayWeatherTemp = todayWeatherTempString
        refreshErrorIconVisible = refreshErrorIconVisibleValue

    }

    fun setOnlyProgress(progressBarVisibility: Boolean, refreshErrorIconVisibleValue: Boolean) {

        progressBarLoadVisibility = progressBarVisibility
        refreshErrorIconVisible = refreshErrorIconVisibleValue

    }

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
        Log.e("todayTempJsonFetch", "todayTempJsonFetchCalled")
        val hide = getString(R.string.wetter_module_top_in_dashboard_hide_flag)
        if (hide.toBoolean()) {
            Log.e("wetterHideFlag", hide.toString())
        } else {
            setOnlyProgress(true, false)
            dashboardHeaderReviseNotify()

            val todayWeatherUrl = config.todayWeatherUrl
            Log.e("WetterTodayOriginal", todayWeatherUrl)
            val request = Request.Builder()
                .addHeader("X-App-Version", mainConfig.appFrameVersion)
                .url(todayWeatherUrl).build()
            clientBWeather.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("failed")
                    showInternetErrorDialog()
                    dashboardWeatherRelativeLayout.isEnabled = false
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body?.string()
                    body?.let { bodyIn ->
                        val gson = GsonBuilder().create()
                        gson?.let {
                            try {

                                if (bodyIn.startsWith("<")) {
                                    config.showCustomDialogForServerError(this@MainActivityLibrary as Activity)
                                } else {
                                    Log.e("body", body.toString())
                                    Log.e("bodyIn", bodyIn.toString())

                                    val todayWeather = gson.fromJson(bodyIn, TodayWeatherModel::class.java)
                                    todayWeather?.let { todayWeatherModelItems ->
                                        Log.e("checkTod", "${todayWeatherModelItems.items.temperatur.aktuell}")
                                        Log.e("icon", todayWeatherModelItems.items.wetter.icon)
                                        todayWeatherTemp = "${todayWeatherModelItems.items.temperatur.aktuell}"
                                        todayWeatherIcon = todayWeatherModelItems.items.wetter.icon
                                        try {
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
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }


    // Registers the device at the push server on first launch or framework version change
    internal fun firstLaunchPushServer() {
        Log.e("firstLaunchPushServer", "MainActvitx")
        if (sharedPreference.getValueString("PUSH_SERVER_VERSION_TWO") == null) {
            NotificationsFirstLaunchToServer(this@MainActivityLibrary as Activity).pushServerPostRequest()
            Log.e("CommentsMainActivity12", "This frame work is shifted from V1 to V2")
        } else {
            if (sharedPreference.getValueString("PUSH_SERVER_VERSION_TWO") == config.frameworkVersionPushServer) {
                Log.e("CommentsMainActivity432", "This frame work is V2 already")
            } else {
                NotificationsFirstLaunchToServer(this@MainActivityLibrary as Activity).pushServerPostRequest()
                Log.e("versionExchangeOLD", "ThisOLDFrame: " + sharedPreference.getValueString("PUSH_SERVER_VERSION_TWO"))
                Log.e("versionExchange", "TheNewFrameworkIs: " + config.frameworkVersionPushServer)

            }
        }
        if (sharedPreference.getValueBoolien("PUSH_SERVER_FIRST", true)) {
            Log.e("Comments", "FirstPushServerLaunch")

            NotificationsFirstLaunchToServer(this@MainActivityLibrary as Activity).pushServerPostRequest()
        } else {
            Log.e("Comments", "NOTFirstPushServerNotLaunch")

        }
    }

    //---------------Get_Phone_SDK_Code_Android_V.N_N_XX---------
    open fun getSDKCodeName(): String {
        var codeName = ""
        val fields = Build.VERSION_CODES::class.java.fields
        for (field in fields) {
            val fieldName = field.name

            var fieldValue = -1

            try {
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
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        val versionCode: Double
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

    private fun appVersion() {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            GlobalApplication.version = packageInfo.versionName
            Log.e("PackageName = " + packageInfo.packageName, "\nVersionCode = " + packageInfo.versionCode + "\nVersionName = " + packageInfo.versionName + "\nPermissions = " + packageInfo.permissions)
        } catch (e: PackageManager.NameNotFoundException) {
            throw rethrow<RuntimeException>(e)
        }
    }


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
                    handler.onFailure("firebaseTokenBottom", "Failed")
                    Log.e("TokenFire is nUll", GlobalApplication.deviceToken)
                }
            }
        }
    }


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

    private fun dismissAlert() {
        Handler(Looper.getMainLooper()).post(Runnable {
            fun run() {
                val localAlertDialogFragment = supportFragmentManager.findFragmentByTag("yesNoAlert")
                if (localAlertDialogFragment != null) {
                    (localAlertDialogFragment as CustomAlertDialogFragment).dismiss()
                }
            }

            Handler().postDelayed({
                run()
            }, 50)
        })
    }


    private class ErrorDialogYesNoClick : CustomAlertDialogFragment.OnYesNoClick {

        override fun onYesClicked() {
            println("nah !")
        }

        override fun onNoClicked() {
            println("okay")
        }
    }

}
