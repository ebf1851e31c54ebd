/*
 * Gson-mapped single filter entry that holds a display label read from "bezeichnung" and a numeric
 * "id". Both fields are read-only once constructed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FirmenFilterItems(
    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,
    @Expose
    @SerializedName("id")
    val id: Int
) : Serializable
