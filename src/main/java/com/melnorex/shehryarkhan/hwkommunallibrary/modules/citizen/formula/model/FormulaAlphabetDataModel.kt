/*
 * Maps a JSON response's "items" and "status" keys, through Gson, onto a status string and a list
 * of AlphabetItems, imported under a formula-specific alias.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabetItems as FormulaAlphabetItems
import java.io.Serializable

data class FormulaAlphabetDataModel(@Expose @SerializedName("items") var items: List<FormulaAlphabetItems>, @Expose @SerializedName("status") var status: String) : Serializable
