/*
 * Suspending block that reads the notification model at the stored position from the activity and
 * hands its module type, title, url and push internal key, plus that position, to the activity's
 * privacy load.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.util.Log

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the privacy data for the notification model at the given position.
 * */
internal class SettingsPushNewsActivityFireAndForgetNetworkCallClosure1x1(
    private val activity: SettingsPushNewsActivity,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The !! here throws NullPointerException when the entry at position is null, so in that
        // case no field is read and jsonPrivacyLoad is never reached.
        Log.e(
            "logTag",
            "Network Call ID: ".plus(activity.settingsSubModuleNotificationObjectModel[position]!!.pushInternalKey)
        )

        val moduleType = activity.settingsSubModuleNotificationObjectModel[position]!!.moduleType
        val titleText = activity.settingsSubModuleNotificationObjectModel[position]!!.title
        val urlText = activity.settingsSubModuleNotificationObjectModel[position]!!.url
        val pushInternalKey = activity.settingsSubModuleNotificationObjectModel[position]!!.pushInternalKey

        // Arguments go in the order module type, title, url, key, position.
        activity.jsonPrivacyLoad(moduleType, titleText, urlText, pushInternalKey, position)
    }
}
