/*
 * Top level of the weather response. Gson maps the JSON items object into TodayWeatherItemsEntity
 * and the status string into status.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Status is val, so it is fixed once built, while items can be replaced.
 */
data class TodayWeatherModel(

    @SerializedName("items")
    @Expose
    var items: TodayWeatherItemsEntity,

    @SerializedName("status")
    @Expose
    val status: String
):Serializable {

}
