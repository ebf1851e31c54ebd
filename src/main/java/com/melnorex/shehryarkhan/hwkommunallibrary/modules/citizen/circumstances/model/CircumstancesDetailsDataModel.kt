/*
 * Carries a parsed detail response: one record under JSON key "singleItem" and a "status" string,
 * marked Serializable for passing whole.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CircumstancesDetailsDataModel(

        @SerializedName("singleItem")
        @Expose
        var singleItem: CircumstancesDetailsSingleItemEntity,

        @SerializedName("status")
        @Expose
        var status: String) : Serializable
