/*
 * Gson model of a pop-up image entry, with its bezeichnung, numeric id and url mapped from JSON
 * keys of the same names.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoMapIIPopUpBildEntity(@SerializedName("bezeichnung") @Expose val bezeichnung: String,
                              @SerializedName("id") @Expose var id: Int,
                              @SerializedName("url") @Expose val url: String) : Serializable
