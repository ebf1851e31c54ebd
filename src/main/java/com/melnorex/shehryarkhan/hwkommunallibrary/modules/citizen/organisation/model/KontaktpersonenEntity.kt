/*
 * Holds a contact person record that Gson reads from JSON: first and last name, salutation, title,
 * position, email, fax, phone, a picture string, a URL with its type, and an integer id, each
 * bound to its JSON key by annotations.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class KontaktpersonenEntity(
        @field:Expose
        @field:SerializedName("vorname")
        var vorname: String,
        @field:Expose
        @field:SerializedName("nachname")
        var nachname: String,
        @field:Expose
        @field:SerializedName("anrede")
        var anrede: String,
        @field:Expose
        @field:SerializedName("titel")
        var titel: String,
        @field:Expose
        @field:SerializedName("id")
        var id: Int,
        @field:Expose
        @field:SerializedName("position")
        var position: String,
        @field:Expose
        @field:SerializedName("email")
        var email: String,
        @field:Expose
        @field:SerializedName("fax")
        var fax: String,
        @field:Expose
        @field:SerializedName("telefon")
        var telefon: String,
        @field:Expose
        @field:SerializedName("url")
        var url: String,
        @field:Expose
        @field:SerializedName("bild")
        var bild: String,
        @field:Expose
        @field:SerializedName("urlType")
        var urlType: String
) : Serializable
