/*
 * Serializable Gson model of one pop-up entry, mapping six JSON keys onto fields of identical
 * names: five Strings and an Int id.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson sets fields by reflection, so a key missing from the JSON leaves its field null despite the
 * non-null type.
 */
data class VereinsPopUpSingleItemEntity(
        @SerializedName("bezeichnung") @Expose val bezeichnung: String,
        @SerializedName("id") @Expose var id: Int,
        @SerializedName("ort") @Expose val ort: String,
        @SerializedName("plz") @Expose val plz: String,
        @SerializedName("strasse") @Expose val strasse: String,
        @SerializedName("urlDetails") @Expose val urlDetails: String
) : Serializable
