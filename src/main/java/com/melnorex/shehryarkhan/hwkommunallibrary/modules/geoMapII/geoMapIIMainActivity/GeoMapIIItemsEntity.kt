/*
 * Holds one map item decoded from JSON. Each property is filled from the JSON key named in its
 * SerializedName, and nested objects and lists use the other GeoMapII entity types. Being
 * Serializable lets a whole item be passed through Java serialization, which works only if every
 * nested type is serializable too.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads the SerializedName key, not the property name, so bilderEntity and kategorienEntity
 * can be renamed freely; the bilder and dateien lists share one element type.
 */
data class GeoMapIIItemsEntity(
    @Expose
    @SerializedName("beschreibung")
    val beschreibung: String,
    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,
    @Expose
    @SerializedName("bild")
    var bild: GeoMapIIBildEntity,
    @Expose
    @SerializedName("bilder")
    var bilderEntity: List<GeoMapIIBilderEntity>,
    @Expose
    @SerializedName("dateien")
    var dateien: List<GeoMapIIBilderEntity>,
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("kategorien")
    var kategorienEntity: List<GeoMapIIKategorienEntity>,
    @Expose
    @SerializedName("icon")
    var icon: GeoMapIIIconEntity,
    @Expose
    @SerializedName("data")
    var data: GeoMapIIDataEntity,

    @Expose
    @SerializedName("urlPopUp")
    val urlPopUp: String,

    @Expose
    @SerializedName("urlDetails")
    val urlDetails: String
) : Serializable
