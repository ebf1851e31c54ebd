/*
 * Holds one category from an item's kategorien list, decoded from JSON under the keys shown.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only id is numeric; every other value stays the raw JSON string, with no parsing.
 */
data class GeoMapIIKategorienEntity(
    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("icon")
    val icon: String,
    @Expose
    @SerializedName("icon_style")
    val icon_style: String,
    @Expose
    @SerializedName("farbe")
    val farbe: String,
    @Expose
    @SerializedName("form")
    val form: String
) : Serializable
