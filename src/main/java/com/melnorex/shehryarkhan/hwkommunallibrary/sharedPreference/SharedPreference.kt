@file:Suppress("DEPRECATION")

package com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

// Small key/value store of the app. It uses the default shared preferences, because the filter
// screens write some of the same keys (e.g. "NEWS_FILTER_MODEL_ITEMS") through
// PreferenceManager.getDefaultSharedPreferences and clear them again through removeValue().
class SharedPreference(val context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun save(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun save(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getValueString(key: String): String? {
        return preferences.getString(key, null)
    }

    fun getValueBoolien(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun removeValue(key: String) {
        preferences.edit().remove(key).apply()
    }
}
