/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which is not served here.
 * It is the push service that issues this device a token: getToken() answers with one token, made
 * once per run, as a completed task of play-services-tasks. Messages reach the app through FirebaseMessagingService.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    var isAutoInitEnabled: Boolean = false

    private val token: String = UUID.randomUUID().toString().replace("-", "")

    fun getToken(): Task<String> = Tasks.forResult(token)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
