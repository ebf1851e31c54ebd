/*
 * Gson reads a JSON object with the keys bezeichnung, id, ort, plz, strasse, von, bis and
 * urlDetails into one of these records, and Serializable lets the whole record go through Java
 * serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.notdiensteMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NotdienstePopUpSingleItemEntity(

    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung:String,

    @SerializedName("id")
    @Expose
    var id:Int,

    @SerializedName("ort")
    @Expose
    val ort:String,

    @SerializedName("plz")
    @Expose
    val plz:String,

    @SerializedName("strasse")
    @Expose
    val strasse:String,

    @SerializedName("von")
    @Expose
    var von:Int,

    @SerializedName("bis")
    @Expose
    var bis:Int,

    @SerializedName("urlDetails")
    @Expose
    val urlDetails:String
):Serializable
