/*
 * Holds a parsed JSON response, with the items array and status string mapped by Gson.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NotdiensteDataModel(
    @Expose
    @SerializedName("items") var itemsEntity: List<NotdiensteItemsEntity>,
    @Expose
    @SerializedName("status") val status: String
) : Serializable
