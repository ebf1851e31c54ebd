/*
 * Holds one decoded response: the JSON "items" array becomes a list of item entities, kept next to
 * the "status" string, all in one Serializable object.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIDataModel (
        @Expose
        @SerializedName("items")
        var itemsEntity: List<GeoMapIItemsEntity>,
        @Expose
        @SerializedName("status")
        val status: String
    ): Serializable
