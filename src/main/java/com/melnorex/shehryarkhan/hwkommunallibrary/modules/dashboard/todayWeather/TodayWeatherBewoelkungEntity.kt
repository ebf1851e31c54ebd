/*
 * Gson-mapped pair of an Int wert and a String text, held by TodayWeatherItemsEntity under its
 * bewoelkung key.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TodayWeatherBewoelkungEntity(
    @SerializedName("wert")
    @Expose
    var wert: Int,

    @SerializedName("text")
    @Expose
    val text: String
):Serializable {
}
