/*
 * Callback run once per finished load: it wraps the captured title, moduleType, pushInternalKey
 * and selection list in a new SettingsSubModuleCategoryObjectModel and appends that to the
 * activity's settingsSubProjectCategoryObjectModel. When that result list becomes as long as
 * settingsSubModuleNotificationObjectModel, it calls completeTask.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.util.Log

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

import java.util.ArrayList

class SettingsPushVeranstaltungActivityJsonPrivacyLoadOnResponseClosure1x1(
    private val myActivity: SettingsPushVeranstaltungActivity, private val titleText: String,
    private val moduleType: String,
    private val pushInternalKey: String,
    private val settingsCategoryObjectModel: ArrayList<NotificationSettingsSelectedDataModel>
) : () -> Unit {

    override fun invoke() {
        // The argument order matters: titleText goes first, ahead of moduleType, in the model's
        // constructor.
        myActivity.settingsSubProjectCategoryObjectModel.add(
            SettingsSubModuleCategoryObjectModel(
                titleText,
                moduleType,
                pushInternalKey,
                settingsCategoryObjectModel
            )
        )
        Log.e(
            "settingsSubProjectCategoryObjectModel:   $titleText",
            " settingsSubProjectCategoryObjectModel size:   " + myActivity.settingsSubProjectCategoryObjectModel.size + "    "
        )
        myActivity.settingsSubModuleNotificationObjectModel.size
        // Completion is judged by count only. With 3 notification entries, the third callback
        // makes both sizes 3 and triggers completeTask. A fourth callback makes the sizes 4 and 3,
        // so completeTask is not called again.
        if (myActivity.settingsSubProjectCategoryObjectModel.size == myActivity.settingsSubModuleNotificationObjectModel.size) {
            Log.e(
                "Last itemereee",
                " " + myActivity.settingsSubProjectCategoryObjectModel.size
            )
            myActivity.completeTask()
        }
    }

}
