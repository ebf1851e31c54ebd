/*
 * Gson model of a marker pop-up details response, reading a status string and one
 * GeoMapIIItemsEntity from the JSON keys singleItem and status.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIItemsEntity

import java.io.Serializable

/**
 * Serializable lets the parsed response be passed on as a whole, and singleItem is a var that can
 * be replaced after parsing.
 */
data class GeoMapIIMarkerItemPopUpDetailsModel(@SerializedName("singleItem") @Expose var singleItem: GeoMapIIItemsEntity,
                                           @SerializedName("status") @Expose val status: String): Serializable
