/*
 * Wraps a FirmenPopUpSingleItemEntity with a status string, parsed by Gson from the JSON keys
 * singleItem and status.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MarkerItemPopUpModel(

        @Expose
        @SerializedName("singleItem")
        var singleItem: FirmenPopUpSingleItemEntity,


        @Expose
        @SerializedName("status")
        val status: String

): Serializable
