/*
 * Maps a JSON response onto two Gson fields: the nested service entity under "singleItem" and the
 * "status" string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ServiceDetailsDataModel
    (
    @SerializedName("singleItem")
    @Expose
    var singleItem: ServiceDetailsSingleItemEntity,
    @SerializedName("status")
    @Expose
    var status: String
) : Serializable
