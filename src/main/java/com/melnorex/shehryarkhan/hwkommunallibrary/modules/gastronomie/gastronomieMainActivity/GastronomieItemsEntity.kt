/*
 * Holds one gastronomy entry parsed by Gson from JSON: descriptions, names, images, contact data,
 * categories, address, coordinates, opening hours and sort keys. Each property's backing field
 * carries its JSON key through @SerializedName and is marked @Expose, so it is still read and
 * written when Gson is built to skip unexposed fields. The image and category lists nest their own
 * entity types. Only the lists, id, kontakt and sort are var and can be reassigned after parsing;
 * the rest stay fixed.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * There are no default values, so there is no no-arg constructor, and Gson creates the instance
 * without running the constructor. A key missing from the JSON therefore leaves its field null
 * despite the non-null Kotlin type, and lat and lng stay strings rather than numbers. Java
 * serialization also walks the nested lists, so every element type must itself be Serializable, or
 * writing the object throws NotSerializableException.
 */
data class GastronomieItemsEntity(
    @field:Expose @field:SerializedName("beschreibung") val beschreibung: String,
    @field:Expose @field:SerializedName("beschreibung2") val beschreibung2: String,
    @field:Expose @field:SerializedName("beschreibung3") val beschreibung3: String,
    @field:Expose @field:SerializedName("kurzbeschreibung") val kurzbeschreibung: String,
    @field:Expose @field:SerializedName("bezeichnung") val bezeichnung: String,
    @field:Expose @field:SerializedName("unterbezeichnung") val unterbezeichnung: String,
    @field:Expose @field:SerializedName("bild") val bild: String,
    @field:Expose @field:SerializedName("bilder") var bilderEntity: List<GastronomieBildEntity>,
    @field:Expose @field:SerializedName("anrede") val anrede: String,
    @field:Expose @field:SerializedName("vorname") val vorname: String,
    @field:Expose @field:SerializedName("nachname") val nachname: String,
    @field:Expose @field:SerializedName("email") val email: String,
    @field:Expose @field:SerializedName("email2") val email2: String,
    @field:Expose @field:SerializedName("email3") val email3: String,
    @field:Expose @field:SerializedName("id") var id: Int,
    @field:Expose @field:SerializedName("fax") val fax: String,
    @field:Expose @field:SerializedName("fax2") val fax2: String,
    @field:Expose @field:SerializedName("fax3") val fax3: String,
    @field:Expose @field:SerializedName("homepage") val homepage: String,
    @field:Expose @field:SerializedName("homepage2") val homepage2: String,
    @field:Expose @field:SerializedName("homepage3") val homepage3: String,
    @field:Expose @field:SerializedName("kategorien") var kategorienEntity:List<GastronomieKategorienEntity>,
    @field:Expose @field:SerializedName("kategorien2") var kategorien2Entity:List<Kategorien2Entity>,
    @field:Expose @field:SerializedName("kategorien3") var kategorien3Entity:List<Kategorien3Entity>,
    @field:Expose @field:SerializedName("lat") val lat: String,
    @field:Expose @field:SerializedName("lng") val lng: String,
    @field:Expose @field:SerializedName("mobil") val mobil: String,
    @field:Expose @field:SerializedName("mobil2") val mobil2: String,
    @field:Expose @field:SerializedName("mobil3") val mobil3: String,
    @field:Expose @field:SerializedName("ort") val ort: String,
    @field:Expose @field:SerializedName("plz") val plz: String,
    @field:Expose @field:SerializedName("strasse") val strasse: String,
    @field:Expose @field:SerializedName("hausnummer") val hausnummer: String,
    @field:Expose @field:SerializedName("telefon") val telefon: String,
    @field:Expose @field:SerializedName("telefon2") val telefon2: String,
    @field:Expose @field:SerializedName("telefon3") val telefon3: String,
    @field:Expose @field:SerializedName("oeffnungszeiten") val oeffnungszeiten: String,
    @field:Expose @field:SerializedName("kontakt") var kontakt: Int,
    @field:Expose @field:SerializedName("sort") var sort: Int,
    @field:Expose @field:SerializedName("urlDetails") val urlDetails: String
):Serializable {
}
