/*
 * Holds three integers that Gson reads from "aktuell", "hoechstwert" and "tiefstwert"; the last
 * two keys match those in TemperaturEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TemperaturEntityCurrent(
        @SerializedName("aktuell")
        @Expose
        var aktuell: Int,
        @SerializedName("hoechstwert")
        @Expose
        var hoechstwert: Int,
        @SerializedName("tiefstwert")
        @Expose
        var tiefstwert: Int):Serializable
