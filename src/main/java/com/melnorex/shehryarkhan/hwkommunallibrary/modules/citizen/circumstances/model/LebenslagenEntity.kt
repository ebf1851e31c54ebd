/*
 * Holds one Lebenslagen entry that Gson maps to and from JSON, each property bound to its
 * SerializedName key.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and hashCode cover all four properties.
 */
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
    var urlType: String
) {
}
