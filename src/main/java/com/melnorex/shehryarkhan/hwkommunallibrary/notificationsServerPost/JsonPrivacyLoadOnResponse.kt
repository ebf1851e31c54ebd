/*
 * Works as a callback for one loaded item. Each invocation appends a
 * SettingsSubModuleCategoryObjectModel, built from the constructor values, to the server's shared
 * list in the order the calls happen. It calls completeTask once that list is as long as
 * settingsSubModuleNotificationObjectModel. Completion is found by counting, so a repeated call
 * can trigger it early, and a missing call means it never triggers.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.notificationsServerPost

import android.util.Log

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

//this function will store the received server data and complete the task after the last item.
internal class JsonPrivacyLoadOnResponse(
    private val server: NotificationsFirstLaunchToServer,
    private val titleText: String,
    private val moduleType: String,
    private val pushInternalKey: String,
    private val settingsCategoryObjectModel: ArrayList<NotificationSettingsSelectedDataModel>
) : () -> Unit {

    override fun invoke() {
        //Background task completed
        server.settingsSubProjectCategoryObjectModel.add(
            SettingsSubModuleCategoryObjectModel(
                titleText,
                moduleType,
                pushInternalKey,
                settingsCategoryObjectModel
            )
        )
        Log.e(
            "settingsSubProjectCategoryObjectModel:   $titleText",
            " settingsSubProjectCategoryObjectModel size:   ${server.settingsSubProjectCategoryObjectModel.size}    "
        )
        server.settingsSubModuleNotificationObjectModel.size

        //may be it finished with last item?
        if (server.settingsSubProjectCategoryObjectModel.size == server.settingsSubModuleNotificationObjectModel.size) {
            Log.e("Last itemereee", " ${server.settingsSubProjectCategoryObjectModel.size}")

            server.completeTask()
        }
    }

}
