/*
 * Gson fills this serializable filter entry from the bezeichnung, id and icon JSON fields.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 Data model for GeoMapIFilterItems
 */
data class GeoMapIFilterItems(
    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("id")
    @Expose
    val id: Int,
    @SerializedName("icon")
    @Expose
    val icon: String
):Serializable {
    /**
     * Yields 31 * (31 * bezeichnung hash + id) + icon hash; an Int hashes to itself, so id 5
     * contributes 155.
     */
    override fun hashCode(): Int {
        var result = bezeichnung.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }
}
