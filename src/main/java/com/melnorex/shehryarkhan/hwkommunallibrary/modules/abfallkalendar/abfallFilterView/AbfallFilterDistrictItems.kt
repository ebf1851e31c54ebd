/*
 * Gson-mapped, serializable district entry read from the JSON keys bezeichnung, beschreibung and
 * id; every field is read-only after construction.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AbfallFilterDistrictItems(
    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("beschreibung")
    @Expose
    val beschreibung: String,
    @SerializedName("id")
    @Expose
    val id: Int
) :Serializable
