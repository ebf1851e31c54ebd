/*
 * Runs when a privacy load answers: it wraps the captured title, module type, key and
 * selected-data list into one category model and appends it to the activity's category list. Once
 * that list is as long as the notification model list, it calls the activity's completeTask.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.util.Log

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

/**
 * Adds the loaded category and completes the task once every module has been loaded.
 * */
internal class SettingsPushNewsActivityJsonPrivacyLoadOnResponseClosure1x1(
    private val activity: SettingsPushNewsActivity,
    private val titleText: String,
    private val moduleType: String,
    private val pushInternalKey: String,
    private val settingsCategoryObjectModel: ArrayList<NotificationSettingsSelectedDataModel>
) : () -> Unit {
    override fun invoke() {
        // The model takes title, then module type, then key, then list, an order that differs from
        // this class's own constructor.
        activity.settingsSubProjectCategoryObjectModel.add(
            SettingsSubModuleCategoryObjectModel(
                titleText,
                moduleType,
                pushInternalKey,
                settingsCategoryObjectModel
            )
        )
        Log.e(
            "settingsSubProjectCategoryObjectModel:   $titleText",
            " settingsSubProjectCategoryObjectModel size:   ${activity.settingsSubProjectCategoryObjectModel.size}    "
        )
        activity.settingsSubModuleNotificationObjectModel.size
        // Completion is counted, not matched by key. With 3 notification models, the third append
        // makes both sizes 3 and fires completeTask. A fourth, duplicate response makes it 4, so
        // the check does not fire again.
        if (activity.settingsSubProjectCategoryObjectModel.size == activity.settingsSubModuleNotificationObjectModel.size) {
            Log.e("Last itemereee", " ${activity.settingsSubProjectCategoryObjectModel.size}")
            activity.completeTask()
        }
    }
}
