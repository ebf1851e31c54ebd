/*
 * Validates a colour hex string and returns it unchanged, or returns AppConfig's
 * noColorFoundColorHex fallback when validation fails.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.graphics.Color
import android.util.Log
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig

open class ColorConfig {

    fun isValidColorHex(hex: String): String {
        var colorHex = hex
        // Accepts # followed by 3, 4, 6 or 8 hex digits; for example, #fa3 and #ffaa33 pass, but
        // ffaa33 without # does not.
        val colorHexPatternCheck = Regex("^#(?:[A-Fa-f0-9]{3}){1,2}\$|^#(?:[A-Fa-f0-9]{4}){1,2}\$")
        val noColorFoundColorHex = AppConfig().noColorFoundColorHex
        if (colorHex.matches(colorHexPatternCheck)) {
            try {
                // Color.parseColor accepts only the 6 and 8 digit hex forms, so a 3 or 4 digit
                // string passes the regex but lands in the catch and returns the fallback.
                val colorInt = Color.parseColor(colorHex)
                Log.e("colorInt", "colorInt-ID $colorHex")
            } catch (e: IllegalArgumentException) {
                Log.e("colorInt", "crashes: $colorHex")
                colorHex = AppConfig().noColorFoundColorHex
            }
            return colorHex
        }
        Log.e("colorInt", "regexCrashes: $colorHex")
        return AppConfig().noColorFoundColorHex

    }
}
