/*
 * Has the same three fields and JSON keys as GeoMapIIBildEntity, so one JSON object parses into
 * either type.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIBilderEntity constructor(

    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("url")
    @Expose
    val url: String

) : Serializable
