/*
 * Gson maps each property of a service entry from the JSON key named in its SerializedName
 * annotation, and the class is Serializable.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson sets fields by reflection, so a key missing from the JSON leaves that property null, 0 or
 * false despite its non-null type.
 */
data class ServiceItems(
    @SerializedName("bezeichnung")
    @Expose
    var bezeichnung: String,

    @SerializedName("id")
    @Expose
    var id: Int,

    @SerializedName("urlDetails")
    @Expose
    var urlDetails: String,

    @SerializedName("urlType")
    @Expose
    var urlType: String,

    @SerializedName("onlineprozess")
    @Expose
    var onlineprozess: Boolean
):Serializable {
}
