/*
 * Gson-mapped entry of the items list: datum, muelltypen and bezirke map to nested entities, plus
 * an id and urlDetails. The calendar export closure reads muelltypenEntity[0].bezeichnung, so that
 * list must not be empty there.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AbfallItemsEntity(
    @SerializedName("datum") @Expose var datum: DatumEntity,
    @SerializedName("muelltypen") @Expose var muelltypenEntity: MutableList<MuelltypenEntity>,
    @SerializedName("bezirke") @Expose var bezirkeEntity: MutableList<BezirkeEntity>,
    @SerializedName("id") @Expose var id: Int,
    @SerializedName("urlDetails") @Expose val urlDetails: String
) : Serializable {

}
