/*
 * Coroutine body that reads the entry at index in the activity's
 * settingsSubModuleNotificationObjectModel and passes its moduleType, title, url and
 * pushInternalKey, plus index, to activity.jsonPrivacyLoad.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.util.Log

import kotlinx.coroutines.CoroutineScope

class SettingsPushVeranstaltungActivityFireAndForgetNetworkCallClosure1x1(
    private var activity: SettingsPushVeranstaltungActivity,
    private var index: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is never used. The index must lie within the list and point at a non-null entry;
     * otherwise the indexing or the !! throws before jsonPrivacyLoad is reached.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Log.e(
            "logTag",
            "Network Call ID: " + activity.settingsSubModuleNotificationObjectModel[index]!!.pushInternalKey
        )
        val moduleType = activity.settingsSubModuleNotificationObjectModel[index]!!.moduleType
        val title = activity.settingsSubModuleNotificationObjectModel[index]!!.title
        val url = activity.settingsSubModuleNotificationObjectModel[index]!!.url
        activity.jsonPrivacyLoad(
            moduleType, title, url,
            activity.settingsSubModuleNotificationObjectModel[index]!!.pushInternalKey, index
        )
    }

}
