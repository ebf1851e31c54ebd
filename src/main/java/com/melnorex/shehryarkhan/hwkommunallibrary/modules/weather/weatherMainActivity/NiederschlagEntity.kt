/*
 * Holds two values that Gson reads from the JSON keys "regen" and "schnee" and keeps as raw
 * strings, without parsing them into numbers.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NiederschlagEntity(
        @SerializedName("regen")
        @Expose
        val regen: String,
        @SerializedName("schnee")
        @Expose
        val schnee: String
        ):Serializable
