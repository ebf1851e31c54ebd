/*
 * Gson model for one filter entry, mapping the JSON keys bezeichnung and id. It implements
 * java.io.Serializable.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GastronomieFilterItems(
        @Expose
        @SerializedName("bezeichnung")
        val bezeichnung: String,
        @Expose
        @SerializedName("id")
        val id: Int
) : Serializable
