/*
 * Pop-up item details read by Gson: label, id, description, a nested GeoMapIPopUpBildEntity and a
 * details URL. It sits inside GeoMapIMarkerItemPopUpModel, and bild, being a var, can be replaced
 * after parsing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIPopUpSingleItemEntity(
    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,

    @Expose
    @SerializedName("id")
    var id: Int,

    @Expose
    @SerializedName("beschreibung")
    val beschreibung: String,

    @Expose
    @SerializedName("bild")
    var bild: GeoMapIPopUpBildEntity,

    @Expose
    @SerializedName("urlDetails")
    val urlDetails: String
) : Serializable
