/*
 * Carries the list of map markers under the JSON key items, plus a status string; the Kotlin name
 * itemsEntity differs from that key.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markersMap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FirmenLocationDataModel(

        @Expose
        @SerializedName("items")
        var itemsEntity: List<FirmenMarkerItemsEntity>,


        @Expose
        @SerializedName("status")
        val status: String

): Serializable
