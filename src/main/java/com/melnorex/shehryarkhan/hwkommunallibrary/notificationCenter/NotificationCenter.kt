/*
 * Wraps LocalBroadcastManager so parts of the app exchange in-process messages keyed by
 * NotificationType: a constant's name becomes the intent action, addObserver registers a receiver
 * for that action, postNotification sends it, and removeObserver must get the same receiver
 * instance that was registered.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

object NotificationCenter{
    fun addObserver(context: Context, notification : NotificationType, responseHandler:BroadcastReceiver){
        // The filter matches only intents whose action equals the constant's name exactly, for
        // example "ServerSuccess".
        LocalBroadcastManager.getInstance(context).registerReceiver(responseHandler, IntentFilter(notification.name))
    }
    fun removeObserver(context: Context, responseHandler:BroadcastReceiver){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(responseHandler)
    }
    fun postNotification(context: Context, notification : NotificationType, params: HashMap<String,String>){
        val intent = Intent(notification.name)
        //put params if any
        for ((key, value) in params) {
            // Every value travels as a String extra; an empty map sends the intent with no extras.
            intent.putExtra(key, value)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
