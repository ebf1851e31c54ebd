/*
 * Gson model for a filter response: the "items" array maps to itemsEntity and "status" is kept as
 * a string. Serializable lets it be passed between components.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIFilterDataModel(
    @SerializedName("items")
    @Expose
    var itemsEntity: List<GeoMapIIFilterItemsEntity>,

    @SerializedName("status")
    @Expose
    val status: String
) : Serializable
