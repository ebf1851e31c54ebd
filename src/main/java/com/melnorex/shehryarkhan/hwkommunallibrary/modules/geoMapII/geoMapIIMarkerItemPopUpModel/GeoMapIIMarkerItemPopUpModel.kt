/*
 * Gson model of a marker pop-up response, pairing a status string with one
 * GeoMapIIPopUpSingleItemEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIMarkerItemPopUpModel(@SerializedName("singleItem") @Expose var singleItem: GeoMapIIPopUpSingleItemEntity,
                                   @SerializedName("status") @Expose val status: String): Serializable
