/*
 * Gson parses a response into this top-level class, with an "items" object that it reads on into
 * ItemsWeatherEntity and a "status" string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WeatherDataModel(
        @SerializedName("items")
        @Expose
        var items: ItemsWeatherEntity,
        @SerializedName("status")
        @Expose
        val status: String) :Serializable
