/*
 * Holds one parent entry with the same four JSON keys as the Lebenslagen and Leistungen models,
 * mapped by Gson.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Equality and hashCode compare all four properties.
 */
data class ParentEntity(
    @SerializedName("bezeichnung")
    @Expose
    var bezeichnung: String,
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("url")
    @Expose
    var url: String,
    @SerializedName("urlType")
    @Expose
    var urlType: String
)
