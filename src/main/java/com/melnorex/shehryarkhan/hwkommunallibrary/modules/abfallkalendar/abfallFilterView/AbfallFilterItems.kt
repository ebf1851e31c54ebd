/*
 * Gson-mapped, serializable filter entry read from the JSON keys bezeichnung, beschreibung, farbe
 * and id; farbe is kept as a raw string, and all fields are read-only.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AbfallFilterItems(
    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("beschreibung")
    @Expose
    val beschreibung: String,
    @SerializedName("farbe")
    @Expose
    val farbe: String,
    @SerializedName("id")
    @Expose
    val id: Int
)   :Serializable
