/*
 * Gives category models a single sort key, the module type, and ignores every other field when two
 * models are compared.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

/**
 * Orders the category models by their module type.
 * */
class SettingsPushNewsActivityOnBackPressedInlinedCompareByClosure : Comparator<SettingsSubModuleCategoryObjectModel> {
    /**
     * A null module type sorts before any non-null one; otherwise the natural order of the values
     * decides the sign.
     */
    override fun compare(
        o1: SettingsSubModuleCategoryObjectModel,
        o2: SettingsSubModuleCategoryObjectModel
    ) = compareValues(o1.moduleType, o2.moduleType)
}
