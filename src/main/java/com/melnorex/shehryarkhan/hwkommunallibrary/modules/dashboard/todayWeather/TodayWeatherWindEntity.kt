package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model class for today's weather
 */
data class TodayWeatherWindEntity (
    @SerializedName("kmh")
    @Expose
    val kmh: String,

    @SerializedName("name")
    @Expose
    val name: String,

    @SerializedName("richtung")
    @Expose
    var richtung: Int,

    @SerializedName("richtungText")
    @Expose
    val richtungText: String
): Serializable
