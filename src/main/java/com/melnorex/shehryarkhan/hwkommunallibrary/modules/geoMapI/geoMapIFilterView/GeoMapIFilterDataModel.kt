/*
 * Gson fills this serializable model from the items and status JSON fields.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
  Data model for the GeoMapI filter data.
 */
data class GeoMapIFilterDataModel(
    @SerializedName("items")
    @Expose
    var items: List<GeoMapIFilterItems>,
    @SerializedName("status")
    @Expose
    var status: String
):Serializable
{
    // The hash is 31 * items hash + status hash, consistent with the generated equals on both
    // fields.
    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }
}
