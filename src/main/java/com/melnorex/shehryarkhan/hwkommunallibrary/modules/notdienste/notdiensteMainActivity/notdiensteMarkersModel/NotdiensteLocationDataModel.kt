/*
 * Gson reads the JSON array items into a List of NotdiensteMarkerItemsEntity and reads the key
 * status into a string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkersModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NotdiensteLocationDataModel(
        @SerializedName("items")
        @Expose
        var itemsEntity:List<NotdiensteMarkerItemsEntity>,

        @SerializedName("status")
        @Expose
        val status:String
):Serializable
