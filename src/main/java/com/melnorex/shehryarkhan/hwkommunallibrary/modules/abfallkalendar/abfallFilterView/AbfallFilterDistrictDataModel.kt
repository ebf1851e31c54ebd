/*
 * Gson-mapped, serializable response holding a list of district entries under "items" and a status
 * string; both fields can be reassigned.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AbfallFilterDistrictDataModel (
    @SerializedName("items")
    @Expose
    var items: List<AbfallFilterDistrictItems>,
    @SerializedName("status")
    @Expose
    var status: String
)
    : Serializable
