package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model class for today's weather
 */
data class TodayWeatherTemperaturEntity (
    @SerializedName("aktuell")
    @Expose
    var aktuell: Int,

    @SerializedName("hoechstwert")
    @Expose
    var hoechstwert: Int,

    @SerializedName("tiefstwert")
    @Expose
    var tiefstwert: Int
): Serializable
