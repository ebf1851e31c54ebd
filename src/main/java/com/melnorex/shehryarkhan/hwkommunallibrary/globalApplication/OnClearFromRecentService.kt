/*
 * Android service that acts when the app's task is removed or the service is destroyed. It records
 * a last-active timestamp, disables the NetworkChangeReceiver component and, on destroy, removes
 * the HAS_LAST_SAVE_URL_HOMEPAGE preference. The SharedPreference wrapper is created in
 * onStartCommand, so the later methods rely on the service having been started first. If it was
 * not started, each lateinit access throws UninitializedPropertyAccessException, which every use
 * catches and prints.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.util.Log
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.networkChangeListener.NetworkChangeReceiver
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import kotlin.UninitializedPropertyAccessException

open class OnClearFromRecentService : Service() {
    private lateinit var sharedPreference: SharedPreference

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.e("ClearFromRecentService", "Service Started")
        try {
            sharedPreference = SharedPreference(this)
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }

        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // until a new start request arrives.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        saveLastUpdate()
        // Disabling the receiver component stops the system from delivering broadcasts to it, and
        // DONT_KILL_APP keeps the running process alive when the setting changes.
        val receiver = ComponentName(this, NetworkChangeReceiver::class.java)
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        Log.e("ClearFromRecentService", "Service Destroyed")

        try {
            if (sharedPreference.getValueString("HAS_LAST_SAVE_URL_HOMEPAGE") != null) {
                sharedPreference.removeValue("HAS_LAST_SAVE_URL_HOMEPAGE")
                Log.e("_URL_Homepage", "removed")

            }
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Invoked when the user removes the app's task from recents. stopSelf then leads to onDestroy,
     * which saves the timestamp and disables the receiver a second time.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        saveLastUpdate()
        val receiver = ComponentName(this, NetworkChangeReceiver::class.java)
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        Log.e("ClearFromRecentService", "END")
        stopSelf()
    }

    private fun saveLastUpdate() {
        try {
            // The timestamp is stored as the string form of whatever todayDateDefaultTimestamp
            // returns, so readers must parse it back.
            sharedPreference.save("LAST_ACTIVE", HelperDate().todayDateDefaultTimestamp().toString())
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

}
