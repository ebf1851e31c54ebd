/*
 * Gson builds one entry from a JSON object: integer fields, the raw strings "regen" and "schnee",
 * and nested TemperaturEntity, BewoelkungEntity, WindEntity and WetterEntity objects filled from
 * the matching sub-objects.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance also writes every nested object, so it throws
 * NotSerializableException unless BewoelkungEntity, WindEntity and WetterEntity are Serializable
 * too.
 */
data class VorhersageEntity(
        @SerializedName("datum")
        @Expose
        var datum: Int,
        @SerializedName("temperatur")
        @Expose
        var temperatur: TemperaturEntity,
        @SerializedName("luftdruck")
        @Expose
        var luftdruck: Int,
        @SerializedName("luftfeuchtigkeit")
        @Expose
        var luftfeuchtigkeit: Int,
        @SerializedName("regen")
        @Expose
        val regen: String,
        @SerializedName("schnee")
        @Expose
        val schnee: String,
        @SerializedName("bewoelkung")
        @Expose
        var bewoelkung: BewoelkungEntity,
        @SerializedName("wind")
        @Expose
        var wind: WindEntity,
        @SerializedName("wetter")
        @Expose
        var wetter: WetterEntity):Serializable
