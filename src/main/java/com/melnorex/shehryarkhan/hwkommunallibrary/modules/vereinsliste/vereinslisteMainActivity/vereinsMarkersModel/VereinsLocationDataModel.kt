/*
 * Gson maps a JSON object's "items" array and "status" string onto this Serializable holder of
 * marker entities.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkersModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VereinsLocationDataModel(
    @SerializedName("items") @Expose var itemsEntity: List<VereinsMarkerItemsEntity>,
    @SerializedName("status") @Expose val status: String
):Serializable
