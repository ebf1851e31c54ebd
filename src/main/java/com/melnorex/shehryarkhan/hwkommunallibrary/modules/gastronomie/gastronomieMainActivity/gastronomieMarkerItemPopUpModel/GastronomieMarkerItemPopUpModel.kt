/*
 * Same shape as the details model, a singleItem plus a status string, but here singleItem is
 * parsed as a GastronomiePopUpSingleItemEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GastronomieMarkerItemPopUpModel (
    @Expose
    @SerializedName("singleItem")
    var singleItem: GastronomiePopUpSingleItemEntity,

    @Expose
    @SerializedName("status")
    val status: String,
    ): Serializable
