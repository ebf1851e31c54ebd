/*
 * Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase.messaging, not served here).
 * The push service delivers a message to the app's service as an Intent whose extras are the message's data;
 * this base turns it into a RemoteMessage and hands it to onMessageReceived.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (extras != null) {
            onMessageReceived(RemoteMessage(extras.keySet().associateWith { extras.getString(it) ?: "" }))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
