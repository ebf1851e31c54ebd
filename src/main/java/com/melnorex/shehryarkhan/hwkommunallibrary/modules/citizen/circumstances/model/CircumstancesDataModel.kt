/*
 * Carries a parsed list response: the entries under JSON key "items" and a "status" string,
 * serializable as a whole object.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CircumstancesDataModel(

        @SerializedName("items")
        @Expose
        var itemsEntity: List<CircumstancesItemsEntity>,
        @SerializedName("status")
        @Expose
        val status: String) : Serializable
