/*
 * Holds one company entry as read from JSON by Gson, with each property bound to the JSON key of
 * the same name, except kategorien, which fills kategorienEntity. Field-level @Expose only matters
 * when Gson is built to exclude unannotated fields; here every field carries it, so all of them
 * are read and written.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable lets a whole entry go through Java serialization, which succeeds only
 * if the list in kategorienEntity and each FirmenKategorienEntity in it are serializable too. Only
 * id and kategorienEntity are var, so they alone can be reassigned after parsing, and the
 * coordinates lat and lng stay strings that callers must parse to numbers.
 */
data class FirmenItemsEntity(
        @Expose
        @SerializedName("beschreibung")
        val beschreibung: String,
        @Expose
        @SerializedName("beschreibung2")
        val beschreibung2: String,
        @Expose
        @SerializedName("beschreibung3")
        val beschreibung3: String,
        @Expose
        @SerializedName("bezeichnung")
        val bezeichnung: String,
        @Expose
        @SerializedName("bild")
        val bild: String,
        @Expose
        @SerializedName("email")
        val email: String,
        @Expose
        @SerializedName("extra1")
        val extra1: String,
        @Expose
        @SerializedName("extra2")
        val extra2: String,
        @Expose
        @SerializedName("extra3")
        val extra3: String,
        @Expose
        @SerializedName("extra4")
        val extra4: String,
        @Expose
        @SerializedName("extra5")
        val extra5: String,
        @Expose
        @SerializedName("id")
        var id: Int,
        @Expose
        @SerializedName("fax")
        val fax: String,
        @Expose
        @SerializedName("homepage")
        val homepage: String,
        @Expose
        @SerializedName("kategorien")
        var kategorienEntity: List<FirmenKategorienEntity>,
        @Expose
        @SerializedName("lat")
        val lat: String,
        @Expose
        @SerializedName("lng")
        val lng: String,
        @Expose
        @SerializedName("mobil")
        val mobil: String,
        @Expose
        @SerializedName("ort")
        val ort: String,
        @Expose
        @SerializedName("plz")
        val plz: String,
        @Expose
        @SerializedName("strasse")
        val strasse: String,
        @Expose
        @SerializedName("telefon")
        val telefon: String,
        @Expose
        @SerializedName("telefon2")
        val telefon2: String,
        @Expose
        @SerializedName("urlDetails")
        val urlDetails: String

) : Serializable
