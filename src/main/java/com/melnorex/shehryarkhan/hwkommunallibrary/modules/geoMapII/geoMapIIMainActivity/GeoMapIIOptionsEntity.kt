/*
 * Holds styling values decoded from JSON under the keys shown, mixing Int, Float, Double and
 * Boolean types.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * fillOpacity is a Double while opacity is a Float, so code that combines or compares them needs a
 * conversion first.
 */
data class GeoMapIIOptionsEntity(
    @Expose
    @SerializedName("color")
    val color: String,
    @Expose
    @SerializedName("weight")
    var weight: Int,
    @Expose
    @SerializedName("radius")
    var radius: Float,
    @Expose
    @SerializedName("fillOpacity")
    val fillOpacity: Double,
    @Expose
    @SerializedName("opacity")
    var opacity: Float,
    @Expose
    @SerializedName("fill")
    var fill: Boolean,
    @Expose
    @SerializedName("stroke")
    var stroke: Boolean
) : Serializable
