/*
 * Describes one entry of the response's items array; Gson binds each property to the JSON key
 * named in its SerializedName annotation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * lat and lng are typed String, so numeric use needs parsing first. Gson creates instances without
 * calling this constructor, so a key missing from the JSON leaves its non-null property null.
 */
data class NotdiensteItemsEntity(
    @Expose
    @SerializedName("bezeichnung") val bezeichnung: String,
    @Expose
    @SerializedName("id") var id: Int,
    @Expose
    @SerializedName("lat") val lat: String,
    @Expose
    @SerializedName("lng") val lng: String,
    @Expose
    @SerializedName("ort") val ort: String,
    @Expose
    @SerializedName("plz") val plz: String,
    @Expose
    @SerializedName("strasse") val strasse: String,
    @Expose
    @SerializedName("telefon") val telefon: String,
    @Expose
    @SerializedName("von") var von: Int,
    @Expose
    @SerializedName("bis") var bis: Int,
    @Expose
    @SerializedName("urlDetails") val urlDetails: String
) : Serializable
