/*
 * Wrapper whose only field takes the "hwwetter" JSON object, so parsing starts here and descends
 * into HwwetterEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ItemsWeatherEntity(
    @SerializedName("hwwetter") @Expose var hwwetter: HwwetterEntity
):Serializable{}
