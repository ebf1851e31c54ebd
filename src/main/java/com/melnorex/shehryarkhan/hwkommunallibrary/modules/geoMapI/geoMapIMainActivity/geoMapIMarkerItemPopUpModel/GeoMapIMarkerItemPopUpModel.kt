/*
 * Response model for a marker pop-up: one GeoMapIPopUpSingleItemEntity plus a status string, read
 * by Gson and Serializable along with its nested entities.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIMarkerItemPopUpModel(
    @Expose
    @SerializedName("singleItem")
    var singleItem: GeoMapIPopUpSingleItemEntity,

    @Expose
    @SerializedName("status")
    val status: String
) : Serializable
