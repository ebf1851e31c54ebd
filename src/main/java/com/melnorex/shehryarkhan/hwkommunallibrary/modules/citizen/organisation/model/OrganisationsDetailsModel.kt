/*
 * A details response that pairs one item with a status string. Gson maps each field from the JSON
 * key named in its SerializedName annotation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrganisationsDetailsModel(

    @Expose
    @SerializedName("singleItem")
    var singleItem: OrganisationsDetailsSingleItemEntity,

    @Expose
    @SerializedName("status")
    var status: String
) : Serializable
