/*
 * Holds one icon record: a label, an id, and icon name, icon style, colour and shape strings, each
 * read by Gson from the JSON key named in its annotation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIIconEntity constructor(

    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("icon")
    @Expose
    val icon: String,
    @SerializedName("icon_style")
    @Expose
    val icon_style: String,
    @SerializedName("farbe")
    @Expose
    val farbe: String,
    @SerializedName("form")
    @Expose
    val form: String

) : Serializable
