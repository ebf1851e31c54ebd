package com.melnorex.shehryarkhan.hwkommunallibrary

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.webkit.URLUtil
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationsServerPost.NotificationsFirstLaunchToServer
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.util.Random

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {
    private var appUpdateImmediate = false
    private lateinit var appUpdateManager: AppUpdateManager

    private var screenWidth = 0
    private var screenHeight = 0
    private val config = AppConfig()

    private var mLocationPermissionsGranted = false
    private var mNotificationPermissionsGranted = false

    private val weatherCurrentResponseReceiver: BroadcastReceiver = WeatherCurrentResponseReceiver()
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    lateinit var sharedPreference: SharedPreference

    private fun isServicesOK(): Boolean {
        val available =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
        if (available != ConnectionResult.SUCCESS) {
            // an error occured but we can resolve it
            val dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(this, available, 9001)
            dialog!!.show()
        } else if (available == ConnectionResult.SUCCESS) {
            return true
        } else {
            Log.e("toast reform", "you cant make map requests")
        }
        return false
    }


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
                    popupSnackbarForCompleteUpdate()
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(applicationContext, weatherCurrentResponseReceiver)
    }

    private fun screenSize() {

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        System.out.println("screenHeight  $screenHeight")
        Log.e("sescreenWidth", "" + screenWidth)
    }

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
                    1234
                )
            }
        } else {
            System.out.println("getLocationPermission: called 5")
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1234
            )
        }
    }

    private fun getMyLocation() {
        try {
            if (mLocationPermissionsGranted) {
                val location = mFusedLocationProviderClient!!.lastLocation
                location.addOnCompleteListener(this,
                    OnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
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
        GlobalApplication.setUserLocationFlag(true)
        GlobalApplication.setUserLatitude(latLong!![0].toDouble())
        GlobalApplication.setUserLongitude(latLong[1].toDouble())
    }

    private fun locationSavedFalse() {
        System.out.println("locationSavedFalse")
        sharedPreference.save("USER_LOCATION", "")
        sharedPreference.save(AppConfig.USER_LOCATION_FLAG, "false")
        GlobalApplication.setUserLocationFlag(false)
        GlobalApplication.setUserLatitude(0.0)
        GlobalApplication.setUserLongitude(0.0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        System.out.println("onRequestPermissionsResult:")
        when (requestCode) {
            112 -> {
                mNotificationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        GlobalApplication.setNotificationStateFlag(
                            NotificationManagerCompat.from(this).areNotificationsEnabled()
                        )
                        Log.e("onRequestPermissionsResultFirstScreen?", NotificationManagerCompat.from(this).areNotificationsEnabled().toString())

                        NotificationsFirstLaunchToServer(this).pushServerPostRequest()
                        System.out.println("onRequestPermissionsResult: permission granted")
                        mNotificationPermissionsGranted = true

                    } else {
                        GlobalApplication.setNotificationStateFlag(
                            NotificationManagerCompat.from(this).areNotificationsEnabled()
                        )
                        mNotificationPermissionsGranted = false
                        System.out.println("onRequestPermissionsResult: permission not")

                    }
                }
            }

            1234 -> {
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

    open fun IsValidUrl(urlString: String?): Boolean {
        var check: URL?
        return try {
            check = URL(urlString)
            URLUtil.isValidUrl(urlString) && Patterns.WEB_URL.matcher(urlString).matches()
        } catch (e: MalformedURLException) {
            false
        }
    }

    fun generateUniqueID(): Int {
        val rand = Random()
        val currentTime = System.currentTimeMillis()
        val tempID = rand.nextInt(1000) + currentTime % 10000000
        return tempID.toInt()
    }

    class MyNetworkTask(activity: Activity) : AsyncTask<String, Void, String>() {
        var mWeakActivity: Activity

        init {
            mWeakActivity = activity
        }

        override fun doInBackground(vararg urls: String): String {
            var result = StringBuilder()
            try {
                Log.e("urls[0]", urls[0])

                val url = MainConfig().pushServerUrl

                val urlConnection = URL(url).openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val os: OutputStream = urlConnection.outputStream
                val nameValuePairs = urls[0]
                os.write(nameValuePairs.toByteArray(Charset.forName("UTF-8")))
                var `is`: InputStream = urlConnection.inputStream
                `is` = if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    urlConnection.inputStream
                } else {
                    urlConnection.errorStream
                }
                var json = ""
                try {
                    var reader: BufferedReader? = null

                    // Read BufferedInputStream
                    reader = BufferedReader(
                        InputStreamReader(`is`, "UTF-8"), 8
                    )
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
                var error = true

                // try parse the string to a JSON object
                if (json != "") {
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
            return "true"
        }

        override fun onPostExecute(result: String) {
            try {
                Log.e("PusnPostExecute", result)
                if (result == "true") {
                    Log.e("FailPush", result)
                    GlobalApplication.setPushServerSuccessFlag(false)
                    GlobalApplication.listenerPushResponse!!.invoke()
                }else if(result == "false"){
                    Log.e("SuccessPushed", "true")
                    GlobalApplication.setPushServerSuccessFlag(true)
                }
            } catch (e: Exception) {
                Log.e("Exception", result)
            }
        }
    }

    companion object {


    }
}
