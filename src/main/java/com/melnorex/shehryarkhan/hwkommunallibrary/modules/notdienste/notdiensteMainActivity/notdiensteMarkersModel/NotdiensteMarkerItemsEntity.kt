/*
 * Gson reads a JSON object with the keys bezeichnung, id, lat, lng, von, bis and urlPopUp into one
 * of these records, and Serializable lets it go through Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkersModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * lat and lng stay strings here, so any code that turns them into coordinates must parse them
 * itself, and a non-numeric value fails only at that point, not during Gson parsing.
 */
data class NotdiensteMarkerItemsEntity(

        @SerializedName("bezeichnung")
        @Expose
        val bezeichnung:String,

        @SerializedName("id")
        @Expose
        var id:Int,

        @SerializedName("lat")
        @Expose
        val lat:String,

        @SerializedName("lng")
        @Expose
        val lng:String,

        @SerializedName("von")
        @Expose
        var von:Int,

        @SerializedName("bis")
        @Expose
        var bis:Int,

        @SerializedName("urlPopUp")
        @Expose
        val urlPopUp:String
):Serializable
