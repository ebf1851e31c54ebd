/*
 * Orders SettingsSubModuleCategoryObjectModel entries by moduleType alone, using compareValues,
 * which ranks null below any non-null value. Equal moduleType values return 0, so a wrapping
 * comparator can break the tie.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

import java.util.Comparator

class SettingsPushVeranstaltungActivitySetDefaultsFirstTimeInlinedCompareByClosure : Comparator<SettingsSubModuleCategoryObjectModel> {
    override fun compare(a: SettingsSubModuleCategoryObjectModel, b: SettingsSubModuleCategoryObjectModel): Int = compareValues(a.moduleType, b.moduleType)
}
