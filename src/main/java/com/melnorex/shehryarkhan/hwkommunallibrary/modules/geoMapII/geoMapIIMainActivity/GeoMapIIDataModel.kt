/*
 * Top-level response with an items list and a status string. Java serialization of an instance
 * works only if every item is Serializable too.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIDataModel constructor(

    @SerializedName("items")
    @Expose
    var itemsEntity: List<GeoMapIIItemsEntity>,
    @SerializedName("status")
    @Expose
    val status: String

    ) : Serializable
