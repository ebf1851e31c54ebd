/*
 * Falls back to title whenever the wrapped comparator reports a tie, and otherwise keeps that
 * comparator's order unchanged.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel

import java.util.Comparator

class SettingsPushVeranstaltungActivityOnBackPressedInlinedThenByClosure<T>(private val comparator: Comparator<Any?>) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val result = comparator.compare(o1, o2)
        // Example: if the wrapped moduleType comparison gives 0, titles "Abfall" and "Sport" yield
        // a negative result, so "Abfall" comes first.
        return if (result != 0) result
        else compareValues((o1 as SettingsSubModuleCategoryObjectModel).title, (o2 as SettingsSubModuleCategoryObjectModel).title)
    }
}
