/*
 * Describes one company for a pop-up: its name, id, postal address and details URL, each read by
 * Gson from the JSON key of the same name.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FirmenPopUpSingleItemEntity(

        @Expose
        @SerializedName("bezeichnung")
        val bezeichnung: String,

        @Expose
        @SerializedName("id")
        var id: Int,

        @Expose
        @SerializedName("ort")
        val ort: String,

        @Expose
        @SerializedName("plz")
        val plz: String,

        @Expose
        @SerializedName("strasse")
        val strasse: String,

        @Expose
        @SerializedName("urlDetails")
        val urlDetails: String
): Serializable
