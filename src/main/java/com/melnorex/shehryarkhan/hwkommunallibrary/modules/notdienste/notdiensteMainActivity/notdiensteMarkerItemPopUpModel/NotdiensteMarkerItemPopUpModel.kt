/*
 * Maps a popup response onto a NotdienstePopUpSingleItemEntity and a status string, which Gson
 * reads from the JSON keys singleItem and status.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NotdiensteMarkerItemPopUpModel(

    @SerializedName("singleItem")
    @Expose
    var singleItem:NotdienstePopUpSingleItemEntity,

    @SerializedName("status")
    @Expose
    val status:String
):Serializable
