/*
 * Gson and Java-serializable model pairing one GeoMapIItemsEntity with a status string, with
 * serialized names equal to the property names. Java serialization succeeds only if
 * GeoMapIItemsEntity is Serializable too.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.geoMapIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIItemsEntity

import java.io.Serializable

data class GeoMapIMarkerItemPopUpDetailsModel(
    @Expose
    @SerializedName("singleItem")
    var singleItem: GeoMapIItemsEntity,

    @Expose
    @SerializedName("status")
    val status: String
) : Serializable
