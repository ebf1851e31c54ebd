/*
 * Current-conditions block of the weather response: Gson fills the four plain integers directly
 * and builds the five nested entities from their JSON objects.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills fields without calling this constructor, so a key missing from the JSON leaves its
 * non-null property null despite the Kotlin type.
 */
data class AktuellEntity(
    @SerializedName("luftdruck") @Expose var luftdruck: Int,
    @SerializedName("luftfeuchtigkeit") @Expose var luftfeuchtigkeit: Int,
    @SerializedName("temperatur") @Expose var temperatur: TemperaturEntityCurrent,
    @SerializedName("sonnenaufgang") @Expose var sonnenaufgang: Int,
    @SerializedName("sonnenuntergang") @Expose var sonnenuntergang: Int,
    @SerializedName("wetter") @Expose var wetter: WetterEntityCurrent,
    @SerializedName("bewoelkung") @Expose var bewoelkung: BewoelkungEntity,
    @SerializedName("niederschlag") @Expose var niederschlag: NiederschlagEntity,
    @SerializedName("wind") @Expose var wind: WindEntity
):Serializable{}
