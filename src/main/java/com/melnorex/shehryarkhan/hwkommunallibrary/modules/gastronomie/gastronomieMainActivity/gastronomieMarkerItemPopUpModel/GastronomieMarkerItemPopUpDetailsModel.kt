/*
 * Gson model for a response that pairs one GastronomieItemsEntity under the JSON key singleItem
 * with a status string. @Expose matters only when Gson excludes fields without that annotation,
 * and Serializable allows Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity

import java.io.Serializable

data class GastronomieMarkerItemPopUpDetailsModel (
    @Expose
    @SerializedName("singleItem")
    var singleItem: GastronomieItemsEntity,

    @Expose
    @SerializedName("status")
    val status: String,
    ): Serializable
