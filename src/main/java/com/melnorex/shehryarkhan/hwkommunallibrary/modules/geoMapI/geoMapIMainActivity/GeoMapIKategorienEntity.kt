/*
 * Holds one entry of an item's "kategorien" list, mapping the JSON keys "bezeichnung", "id" and
 * "icon"; icon is kept as a plain string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIKategorienEntity (
        @Expose
        @SerializedName("bezeichnung")
        val bezeichnung: String,
        @Expose
        @SerializedName("id")
        var id: Int,
        @Expose
        @SerializedName("icon")
        val icon: String
): Serializable
