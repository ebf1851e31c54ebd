/*
 * Holds wind data filled by Gson from same-named JSON keys: kmh and name strings, an Int richtung
 * and richtungText; only richtung is var, so it can be reassigned after parsing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WindEntity(
        @Expose
        @SerializedName("kmh")
        val kmh: String,
        @Expose
        @SerializedName("name")
        val name: String,
        @Expose
        @SerializedName("richtung")
        var richtung: Int,
        @Expose
        @SerializedName("richtungText")
        val richtungText: String): Serializable
