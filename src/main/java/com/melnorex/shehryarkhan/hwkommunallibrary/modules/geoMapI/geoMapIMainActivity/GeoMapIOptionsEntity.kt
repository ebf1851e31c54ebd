/*
 * Holds map options read from JSON: the tile layer name, a type string, and a zoom level stored as
 * a mutable whole number.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIOptionsEntity (
        @Expose
        @SerializedName("nameTileLayer")
        val nameTileLayer: String,
        @Expose
        @SerializedName("type")
        val type: String,
        @Expose
        @SerializedName("zoom")
        var zoom: Int
): Serializable
