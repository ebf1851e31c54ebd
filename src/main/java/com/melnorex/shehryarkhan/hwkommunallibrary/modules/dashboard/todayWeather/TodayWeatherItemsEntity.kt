/*
 * Holds the items object of a weather reading as Gson parses it. Luftdruck, luftfeuchtigkeit,
 * sonnenaufgang and sonnenuntergang are plain Int fields. Temperatur, wetter, bewoelkung,
 * niederschlag and wind are nested entities that Gson fills from JSON objects under keys of the
 * same names. Java serialization of this class also writes each nested entity, so each nested type
 * must be Serializable as well.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.todayWeather

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TodayWeatherItemsEntity(
    @SerializedName("luftdruck")
    @Expose
    var luftdruck: Int,

    @SerializedName("luftfeuchtigkeit")
    @Expose
    var luftfeuchtigkeit: Int,

    @SerializedName("temperatur")
    @Expose
    var temperatur: TodayWeatherTemperaturEntity,

    @SerializedName("sonnenaufgang")
    @Expose
    var sonnenaufgang: Int,

    @SerializedName("sonnenuntergang")
    @Expose
    var sonnenuntergang: Int,

    @SerializedName("wetter")
    @Expose
    var wetter: TodayWeatherWetterEntity,

    @SerializedName("bewoelkung")
    @Expose
    var bewoelkung: TodayWeatherBewoelkungEntity,

    @SerializedName("niederschlag")
    @Expose
    var niederschlag: TodayWeatherNiederschlagEntity,

    @SerializedName("wind")
    @Expose
    var wind: TodayWeatherWindEntity
):Serializable {
}
