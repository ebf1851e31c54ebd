/*
 * Gson-mapped response model: the JSON "items" array becomes a mutable list of AbfallItemsEntity
 * and "status" a read-only string; implementing Serializable allows it to be passed as a
 * Serializable extra.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AbfallDataModel(
    @SerializedName("items") @Expose var itemsEntity: MutableList<AbfallItemsEntity>,
    @SerializedName("status") @Expose val status: String
):Serializable {
}
