/*
 * Holds one map marker as Gson parses it: a name, an id, coordinates and a pop-up URL.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markersMap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FirmenMarkerItemsEntity(

        @Expose
        @SerializedName("bezeichnung")
        val bezeichnung: String,

        @Expose
        @SerializedName("id")
        var id: Int,

        @Expose
        @SerializedName("lat")
        val lat: String,

        @Expose
        @SerializedName("lng")
        val lng: String,

        @Expose
        @SerializedName("urlPopUp")
        val urlPopUp: String
)
