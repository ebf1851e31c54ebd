/*
 * Wraps a status string and one NotdiensteItemsEntity, which Gson reads from the JSON keys status
 * and singleItem.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteItemsEntity
import java.io.Serializable

/**
 * singleItem is a var, so it can be replaced after parsing, while status stays fixed.
 */
data class NotdiensteMarkerItemPopUpDetailsModel(

    @SerializedName("singleItem")
    @Expose
    var singleItem:NotdiensteItemsEntity,

    @SerializedName("status")
    @Expose
    val status:String
):Serializable
