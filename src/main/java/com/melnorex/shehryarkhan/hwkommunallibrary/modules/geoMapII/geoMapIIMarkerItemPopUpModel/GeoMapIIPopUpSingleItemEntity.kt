/*
 * Gson model of the single item shown in a marker pop-up, with bezeichnung, id, beschreibung, a
 * nested image entry under bild, and urlDetails.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIPopUpSingleItemEntity(@SerializedName("bezeichnung") @Expose val bezeichnung: String,
                              @SerializedName("id") @Expose var id: Int,
                              @SerializedName("beschreibung") @Expose val beschreibung: String,
                              @SerializedName("bild") @Expose var bild: GeoMapIIPopUpBildEntity,
                              @SerializedName("urlDetails") @Expose val urlDetails: String) : Serializable
