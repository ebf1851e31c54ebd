/*
 * Maps a JSON response's "items" and "status" keys through Gson; the "items" key fills the
 * itemsEntity property, whose name differs from the key.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormulaDataModel(@Expose @SerializedName("items") var itemsEntity: List<FormulaItemsEntity>, @Expose @SerializedName("status") var status: String) : Serializable
