/*
 * Holds an organisation's parent record mapped by Gson: each property carries @Expose and a fixed
 * JSON key, and Serializable lets instances be passed as serialized objects.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy use all eight properties, not only id.
 */
data class ParentEntity(

    @Expose
    @SerializedName("bezeichnung")
    var bezeichnung: String,
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("strasse")
    var strasse: String,
    @Expose
    @SerializedName("hausnummer")
    var hausnummer: String,
    @Expose
    @SerializedName("plz")
    var plz: String,
    @Expose
    @SerializedName("ort")
    var ort: String,
    @Expose
    @SerializedName("url")
    var url: String,
    @Expose
    @SerializedName("urlType")
    var urlType: String

) : Serializable
