/*
 * Gson maps a JSON object with six integer keys onto this data class, and its fields stay mutable
 * after parsing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson sets fields by reflection instead of calling this constructor, so a key missing from the
 * JSON leaves that Int at 0 rather than failing.
 */
data class TemperaturEntity(

        @SerializedName("hoechstwert")
        @Expose
        var hoechstwert: Int,
        @SerializedName("tiefstwert")
        @Expose
        var tiefstwert: Int,
        @SerializedName("morgen")
        @Expose
        var morgen: Int,
        @SerializedName("tag")
        @Expose
        var tag: Int,
        @SerializedName("abend")
        @Expose
        var abend: Int,
        @SerializedName("nacht")
        @Expose
        var nacht: Int):Serializable
