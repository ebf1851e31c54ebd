/*
 * Holds one calendar entry as read from JSON by Gson, with each property bound to the JSON key
 * named in its annotation, so renaming a property leaves the mapping intact. Coordinates stay as
 * text and dates and times as plain integers, exactly as delivered, and the image, file and
 * category lists arrive as nested objects.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if the Bilder, Dateien and CalendarCategory
 * objects and their lists are serializable too. The generated equals and hashCode cover all 33
 * constructor properties, including the var ones, so reassigning one after an instance is stored
 * in a hashed collection changes its hash.
 */
data class CalendarItems(
    @SerializedName("autor")
    val autor: String,
    @SerializedName("beschreibung")
    val beschreibung: String,
    @SerializedName("beschreibung2")
    val beschreibung2: String,
    @SerializedName("beschreibung3")
    val beschreibung3: String,
    @SerializedName("bezeichnung")
    val bezeichnung: String,
    @SerializedName("bilder")
    var bilder: List<Bilder>,
    @SerializedName("dateien")
    var dateien: List<Dateien>,
    @SerializedName("email")
    val email: String,
    @SerializedName("email2")
    val email2: String,
    @SerializedName("email3")
    val email3: String,
    @SerializedName("endeDatum")
    var endeDatum: Int,
    @SerializedName("endeUhrzeit")
    var endeUhrzeit: Int,
    @SerializedName("extra")
    val extra: String,
    @SerializedName("extra2")
    val extra2: String,
    @SerializedName("extra3")
    val extra3: String,
    @SerializedName("hausnummer")
    val hausnummer: String,
    @SerializedName("homepage")
    val homepage: String,
    @SerializedName("homepage2")
    val homepage2: String,
    @SerializedName("homepage3")
    val homepage3: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("isGanztag")
    var isGanztag: Boolean,
    @SerializedName("kategorien")
    var kategorien: List<CalendarCategory>,
    @SerializedName("land")
    val land: String,
    @SerializedName("lat")
    val lat: String,
    @SerializedName("lng")
    val lng: String,
    @SerializedName("ort")
    val ort: String,
    @SerializedName("plz")
    val plz: String,
    @SerializedName("startDatum")
    var startDatum: Int,
    @SerializedName("startUhrzeit")
    var startUhrzeit: Int,
    @SerializedName("strasse")
    val strasse: String,
    @SerializedName("veranstalter")
    val veranstalter: String,
    @SerializedName("veranstaltungsort")
    val veranstaltungsort: String,
    @SerializedName("zusatz")
    val zusatz: String
) : Serializable
