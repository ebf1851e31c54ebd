package com.melnorex.shehryarkhan.hwkommunallibrary.notificationsServerPost

import android.util.Log

//this function calls jsonPrivacyLoad for obtaining the data of the given item from the server.
internal fun NotificationsFirstLaunchToServer.fireAndForgetNetworkCall(mPosition: Int) {
    // Throws here if mPosition is out of range or its entry is null. The same index is then passed
    // on to jsonPrivacyLoad.
    Log.e("logTag","Network Call ID: ${settingsSubModuleNotificationObjectModel[mPosition]!!.pushInternalKey}")

    jsonPrivacyLoad(settingsSubModuleNotificationObjectModel[mPosition]!!.moduleType,settingsSubModuleNotificationObjectModel[mPosition]!!.title,settingsSubModuleNotificationObjectModel[mPosition]!!.url,settingsSubModuleNotificationObjectModel[mPosition]!!.pushInternalKey, mPosition)
}
