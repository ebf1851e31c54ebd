/*
 * On every broadcast, waits 1.8 seconds and then tests internet reachability off the main thread
 * through InternetCheck. If the test succeeds, it posts weather-refresh and internet-available
 * notifications and stores "true" under INTERNET_AVAILABLE_FLAG. Otherwise it stores "false" and
 * opens DialogActivity with texts taken from MainConfig.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.networkChangeListener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Handler
import android.util.Log

import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogAsActivity.DialogActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import java.io.IOException
import java.net.InetAddress

open class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Built lazily on first access; within this class that first access happens only in the
     * unreachable branch.
     */
    val mainConfig by lazy { MainConfig() }
    private val config by lazy { AppConfig() }

    /**
     * Reassigned at the start of each onReceive, and the delayed callback reads it when it runs,
     * so a newer broadcast swaps in the instance it saves to.
     */
    lateinit var sharedPreference: SharedPreference

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("onReceive", "I am called network")
        sharedPreference = SharedPreference(context)
        val myRunnable = Runnable {
            // here the code in it will run after a time limit.

            InternetCheck {
                Log.e("Connection", "Is connection enabled?  $it")
                // it is the result delivered through onPostExecute on the main thread, so the
                // notifications and startActivity below run there.
                if (it) {
                    val userInfo = HashMap<String, String>()
                    userInfo["INTERNET_AVAILABLE"] = "INTERNET_AVAILABLE"

                    //here refresh weather data
                    val user = HashMap<String, String>()
                    user["WEATHER_REFRESH"] = "refresh"
                    NotificationCenter.postNotification(context, NotificationType.RefreshWeatherCurrent, user)

                    NotificationCenter.postNotification(context, NotificationType.InternetIsAvailable, userInfo)
                    Log.e("NotificationCenter", "InternetIsAvailable")
                    sharedPreference.save("INTERNET_AVAILABLE_FLAG", "true")
                } else {
                    Log.e("NotificationCenter", "else")
                    sharedPreference.save("INTERNET_AVAILABLE_FLAG", "false")
                    val dialogIntent = Intent(context, DialogActivity::class.java)
                    // A receiver's Context is not an Activity, so starting an Activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    dialogIntent.flags= Intent.FLAG_ACTIVITY_NEW_TASK;
                    dialogIntent.putExtra("DIALOG_ACTIVITY_TITLE", mainConfig.alertInternetBrokenServicesTitle)
                    dialogIntent.putExtra("DIALOG_ACTIVITY_DETAILS", mainConfig.alertInternetBrokenServicesMessage)
                    dialogIntent.putExtra("DIALOG_ACTIVITY_CANCEL_TEXT", mainConfig.internetBrokenServicesActionTitleTwo)
                    dialogIntent.putExtra("DIALOG_ACTIVITY_OK_TEXT", "")
                    context.startActivity(dialogIntent)
                }
            }
        }
        // Queues the check on the calling thread's Looper to start 1800 ms later, after onReceive
        // has already returned.
        Handler().postDelayed(myRunnable, 1800)
        Log.e("toast reform", "internet")
        // Only logs; the delayed check above is scheduled for every action, not just
        // CONNECTIVITY_ACTION.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            Log.e("receiver HANGE", "action")
            Log.e("receiver", "Sulod sa network 222reciever  " + 0)
        }
    }

    /**
     * Constructing it starts the task, because init calls execute(), so callers pass only the
     * callback.
     */
    class InternetCheck(private val onInternetChecked: (Boolean) -> Unit) : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg voids: Void): Boolean {
            try {
                // getByName throws UnknownHostException, a subclass of IOException, so a failed
                // lookup, like a failed 5000 ms probe, returns false.
                val internetAddress = InetAddress.getByName("google.com")
                val reachable = internetAddress.isReachable(5000)
                Log.e("connection","connect ")
                return !(reachable.toString() == "")
            } catch (e: IOException) {
                Log.e("IOException","IOException " + e)
            }

            return false
        }

        /**
         * Runs on the main thread.
         */
        override fun onPostExecute(internet: Boolean) {
            onInternetChecked(internet)
        }

        init {
            execute()
        }
    }

}
