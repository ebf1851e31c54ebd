/*
 * Gson model for one pop-up item. Each property is bound by @SerializedName to the JSON key of the
 * same name. The postal code and house number are kept as strings, so values that are not plain
 * numbers still parse.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.gastronomieMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * id is the only var, so it is the only field that can be reassigned after parsing.
 */
data class GastronomiePopUpSingleItemEntity(
    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,

    @Expose
    @SerializedName("id")
    var id: Int,

    @Expose
    @SerializedName("ort")
    val ort: String,

    @Expose
    @SerializedName("plz")
    val plz: String,

    @Expose
    @SerializedName("strasse")
    val strasse: String,

    @Expose
    @SerializedName("hausnummer")
    val hausnummer: String,

    @Expose
    @SerializedName("urlDetails")
    val urlDetails: String
): Serializable
