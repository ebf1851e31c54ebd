/*
 * Holds one Lebenslagen entry as Gson maps it from JSON, with each property bound to the key of
 * the same name, and supports Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LebenslagenEntity(
        @Expose
        @SerializedName("bezeichnung")
        var bezeichnung: String,
        @Expose
        @SerializedName("id")
        var id: Int,
        @Expose
        @SerializedName("url")
        var url: String,
        @Expose
        @SerializedName("urlType")
        var urlType: String) : Serializable {
}
