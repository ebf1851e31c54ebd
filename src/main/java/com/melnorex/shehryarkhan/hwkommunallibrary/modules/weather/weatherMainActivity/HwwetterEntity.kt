/*
 * Top of the weather tree: Gson builds the current block from "aktuell" and the forecast list from
 * "vorhersage".
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HwwetterEntity(
    @SerializedName("aktuell") @Expose var aktuell: AktuellEntity,
    @SerializedName("vorhersage") @Expose var vorhersageEntity: List<VorhersageEntity>
):Serializable{}
