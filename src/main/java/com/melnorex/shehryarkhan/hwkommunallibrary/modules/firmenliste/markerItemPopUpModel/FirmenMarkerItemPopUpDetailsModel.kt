/*
 * Holds a pop-up response: a status string plus one FirmenItemsEntity, which Gson fills from the
 * JSON keys singleItem and status.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.markerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenItemsEntity
import java.io.Serializable

data class FirmenMarkerItemPopUpDetailsModel(

        @Expose
        @SerializedName("singleItem")
        var singleItem: FirmenItemsEntity,


        @Expose
        @SerializedName("status")
        val status: String

): Serializable
