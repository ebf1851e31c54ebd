package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model class for today's weather
 */
data class TodayWeatherWetterEntity (
    @SerializedName("text")
    @Expose
    val text: String,

    @SerializedName("icon")
    @Expose
    val icon: String,

    @SerializedName("code")
    @Expose
    val code: String
): Serializable
