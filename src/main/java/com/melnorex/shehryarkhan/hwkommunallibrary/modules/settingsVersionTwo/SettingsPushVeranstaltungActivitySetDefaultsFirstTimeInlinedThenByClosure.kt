/*
 * Builds a tie-breaking comparator that asks the wrapped thenBy first and compares title with
 * compareValues only when thenBy returns 0, ranking nulls first. Wrapping the moduleType
 * comparator sorts by moduleType, then title.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

import java.util.Comparator

class SettingsPushVeranstaltungActivitySetDefaultsFirstTimeInlinedThenByClosure(
    private val thenBy: Comparator<SettingsSubModuleCategoryObjectModel>
    ) : Comparator<SettingsSubModuleCategoryObjectModel> {
    override fun compare(a: SettingsSubModuleCategoryObjectModel, b: SettingsSubModuleCategoryObjectModel): Int {
        val compareResult = thenBy.compare(a, b)
        return if (compareResult == 0) compareValues(a.title, b.title)
        else compareResult
    }
}
