/*
 * Describes one entry of the "items" array, with each property read from the JSON key named in its
 * SerializedName. Text fields stay strings, and the nested "bild", "bilder", "dateien",
 * "kategorien" and "data" values map to their own entity types.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIItemsEntity (
        @Expose
        @SerializedName("beschreibung")
        val beschreibung: String,
        @Expose
        @SerializedName("bezeichnung")
        val bezeichnung: String,
        @Expose
        @SerializedName("bild")
        var bild: GeoMapIBildEntity,
        @Expose
        @SerializedName("bilder")
        var bilderEntity: List<GeoMapIBilderEntity>,
        @Expose
        @SerializedName("dateien")
        var dateien: List<GeoMapIBilderEntity>,
        @Expose
        @SerializedName("id")
        var id: Int,
        @Expose
        @SerializedName("kategorien")
        var kategorienEntity: List<GeoMapIKategorienEntity>,
        @Expose
        @SerializedName("data")
        var data: GeoMapIDataEntity? = null,
        @Expose
        @SerializedName("premium")
        var premium: Int,
        @Expose
        @SerializedName("urlPopUp")
        val urlPopUp: String,
        @Expose
        @SerializedName("urlDetails")
        val urlDetails: String
): Serializable
