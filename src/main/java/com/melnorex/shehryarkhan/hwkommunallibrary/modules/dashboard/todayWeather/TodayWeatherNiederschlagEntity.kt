package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model class for today's weather
 */
data class TodayWeatherNiederschlagEntity (
    @SerializedName("regen")
    @Expose
    val regen: String,

    @SerializedName("schnee")
    @Expose
    val schnee: String
): Serializable
