/*
 * Holds one record decoded from JSON by Gson. Each property is bound to the JSON key named in its
 * SerializedName, and the categories arrive as a nested list of VereinsKategorienEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VereinsItemsEntity(
    @field:SerializedName("beschreibung") @field:Expose val beschreibung: String,
    @field:SerializedName("bezeichnung") @field:Expose val bezeichnung: String,
    @field:SerializedName("anrede") @field:Expose val anrede: String,
    @field:SerializedName("vorname") @field:Expose val vorname: String,
    @field:SerializedName("nachname") @field:Expose val nachname: String,
    @field:SerializedName("bild") @field:Expose val bild: String,
    @field:SerializedName("email") @field:Expose val email: String,
    @field:SerializedName("extra1") @field:Expose val extra1: String,
    @field:SerializedName("extra2") @field:Expose val extra2: String,
    @field:SerializedName("extra3") @field:Expose val extra3: String,
    @field:SerializedName("extra4") @field:Expose val extra4: String,
    @field:SerializedName("extra5") @field:Expose val extra5: String,
    @field:SerializedName("extra6") @field:Expose val extra6: String,
    @field:SerializedName("extra7") @field:Expose val extra7: String,
    @field:SerializedName("extra8") @field:Expose val extra8: String,
    @field:SerializedName("extra9") @field:Expose val extra9: String,
    @field:SerializedName("id") @field:Expose var id: Int,
    @field:SerializedName("fax") @field:Expose val fax: String,
    @field:SerializedName("homepage") @field:Expose val homepage: String,
    @field:SerializedName("kategorien") @field:Expose var kategorienEntity: List<VereinsKategorienEntity>,
    @field:SerializedName("lat") @field:Expose val lat: String,
    @field:SerializedName("lng") @field:Expose val lng: String,
    @field:SerializedName("mobil") @field:Expose val mobil: String,
    @field:SerializedName("ort") @field:Expose val ort: String,
    @field:SerializedName("plz") @field:Expose val plz: String,
    @field:SerializedName("strasse") @field:Expose val strasse: String,
    @field:SerializedName("telefon") @field:Expose val telefon: String,
    @field:SerializedName("telefon2") @field:Expose val telefon2: String,
    @field:SerializedName("urlDetails") @field:Expose val urlDetails: String
) : Serializable
