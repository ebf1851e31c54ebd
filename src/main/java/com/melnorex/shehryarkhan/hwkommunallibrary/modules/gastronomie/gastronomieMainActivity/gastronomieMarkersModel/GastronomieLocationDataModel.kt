package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkersModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
  Data model for the gastronomie marker locations.
 */
data class GastronomieLocationDataModel(
    @SerializedName("items")
    @Expose
    var itemsEntity: List<GastronomieMarkerItemsEntity>,
    @SerializedName("status")
    @Expose
    val status: String
):Serializable
