/*
 * Gson model of a filter response: a list of filter items plus a status string. Both fields are
 * read through their @SerializedName keys and marked @Expose.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GastronomieFilterDataModel(
        @Expose
        @SerializedName("items")
        var items: List<GastronomieFilterItems>,
        @Expose
        @SerializedName("status")
        var status: String
) : Serializable
