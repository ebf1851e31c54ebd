/*
 * Holds the current weather's condition with the same three Gson-mapped string fields as
 * WetterEntity, text, icon and code, as a separate Serializable type.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WetterEntityCurrent(
        @Expose
        @SerializedName("text")
        val text: String,
        @Expose
        @SerializedName("icon")
        val icon: String,
        @Expose
        @SerializedName("code")
        val code: String): Serializable
