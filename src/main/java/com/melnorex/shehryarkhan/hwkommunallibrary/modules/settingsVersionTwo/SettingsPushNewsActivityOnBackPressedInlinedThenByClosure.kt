package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

/**
 * Orders the category models by their title when the previous comparator considers them equal.
 *
 * @property previousComparator Comparator - the comparator that is applied before this one
 * */
class SettingsPushNewsActivityOnBackPressedInlinedThenByClosure(private val previousComparator: Comparator<SettingsSubModuleCategoryObjectModel>) :
    Comparator<SettingsSubModuleCategoryObjectModel> {
    override fun compare(
        o1: SettingsSubModuleCategoryObjectModel,
        o2: SettingsSubModuleCategoryObjectModel
    ) = previousComparator.compare(o1, o2).let {
        // Title only breaks ties. For example, moduleType values a and b decide the pair's order
        // even when their titles would sort the other way.
        if (it == 0) compareValues(o1.title, o2.title) else it
    }
}
