/*
 * Holds one organisation record decoded by Gson from same-named JSON keys: the bezeichnung, id,
 * url and urlType fields also found in LeistungenEmployeeEntity, plus contact and postal address
 * parts.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets an instance go through Java serialization, and since every
 * property is a String or Int, nothing further needs to be serializable.
 */
data class OrganisationsEmployeeEntity(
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
    var urlType: String,
    @SerializedName("telefon")
    @Expose
    var telefon: String,
    @SerializedName("fax")
    @Expose
    var fax: String,
    @SerializedName("email")
    @Expose
    var email: String,
    @SerializedName("strasse")
    @Expose
    var strasse: String,
    @SerializedName("hausnummer")
    @Expose
    var hausnummer: String,
    @SerializedName("plz")
    @Expose
    var plz: String,
    @SerializedName("ort")
    @Expose
    var ort: String
):Serializable {
}
