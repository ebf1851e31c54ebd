/*
 * Serializable image record with a label, a mutable numeric id and a URL, filled by Gson from the
 * JSON keys bezeichnung, id and url.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Bilder(
    @SerializedName("bezeichnung")
    val bezeichnung: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("url")
    val url: String
) : Serializable
