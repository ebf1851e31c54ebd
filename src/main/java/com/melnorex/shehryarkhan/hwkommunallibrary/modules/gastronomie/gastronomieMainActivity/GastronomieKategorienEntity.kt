/*
 * Holds one category's name and numeric id, which Gson fills from the JSON keys bezeichnung and
 * id; the class is Java-serializable.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GastronomieKategorienEntity(
    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("id")
    @Expose
    var id: Int
) : Serializable
