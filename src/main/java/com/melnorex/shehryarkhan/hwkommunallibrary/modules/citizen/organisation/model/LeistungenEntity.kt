/*
 * Holds a JSON record of a designation, an integer id and a URL with its type, bound to their keys
 * by Gson annotations.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LeistungenEntity(
        @field:Expose
        @field:SerializedName("bezeichnung")
        var bezeichnung: String,
        @field:Expose
        @field:SerializedName("id")
        var id: Int,
        @field:Expose
        @field:SerializedName("url")
        var url: String,
        @field:Expose
        @field:SerializedName("urlType")
        var urlType: String
) : Serializable
