package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkersModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 Data model for GastronomieMarkerItemsEntity
 */
data class GastronomieMarkerItemsEntity(
    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("lat")
    @Expose
    val lat: String,
    @SerializedName("lng")
    @Expose
    val lng: String,
    @SerializedName("urlPopUp")
    @Expose
    val urlPopUp: String
):Serializable
