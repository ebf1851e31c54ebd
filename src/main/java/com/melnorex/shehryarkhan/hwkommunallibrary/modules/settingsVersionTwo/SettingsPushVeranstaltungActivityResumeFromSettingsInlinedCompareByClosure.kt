/*
 * Orders two SettingsSubModuleCategoryObjectModel items by moduleType alone; it can serve as the
 * starting comparator of a ThenBy chain.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

import java.util.Comparator

class SettingsPushVeranstaltungActivityResumeFromSettingsInlinedCompareByClosure<T> : Comparator<Any?> {
    /**
     * Non-null SettingsSubModuleCategoryObjectModel arguments are required, since anything else
     * fails the cast; a null moduleType sorts first.
     */
    override fun compare(o1: Any?, o2: Any?) =
        compareValues((o1 as SettingsSubModuleCategoryObjectModel).moduleType, (o2 as SettingsSubModuleCategoryObjectModel).moduleType)
}
