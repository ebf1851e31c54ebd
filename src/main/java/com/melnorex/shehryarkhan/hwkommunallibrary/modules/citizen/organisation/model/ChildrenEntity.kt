/*
 * Holds a JSON record with a designation, an integer id, a postal address in four string parts
 * (street, house number, postal code, place) and a URL with its type, each bound to its JSON key
 * by Gson annotations.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChildrenEntity(
        @field:Expose
        @field:SerializedName("bezeichnung")
        var bezeichnung: String,
        @field:Expose
        @field:SerializedName("id")
        var id: Int,
        @field:Expose
        @field:SerializedName("strasse")
        var strasse: String,
        @field:Expose
        @field:SerializedName("hausnummer")
        var hausnummer: String,
        @field:Expose
        @field:SerializedName("plz")
        var plz: String,
        @field:Expose
        @field:SerializedName("ort")
        var ort: String,
        @field:Expose
        @field:SerializedName("url")
        var url: String,
        @field:Expose
        @field:SerializedName("urlType")
        var urlType: String
) : Serializable
