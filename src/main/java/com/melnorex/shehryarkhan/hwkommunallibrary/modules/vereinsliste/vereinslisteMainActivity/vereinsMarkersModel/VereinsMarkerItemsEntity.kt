/*
 * One marker entry, filled by Gson from the JSON keys named in each annotation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkersModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VereinsMarkerItemsEntity(

    @SerializedName("bezeichnung") @Expose
    val bezeichnung: String,
    @SerializedName("id") @Expose
    var id: Int,

    @SerializedName("lat") @Expose
    val lat: String,

    @SerializedName("lng") @Expose
    val lng: String,

    @SerializedName("urlPopUp") @Expose
    val urlPopUp: String):Serializable{}
