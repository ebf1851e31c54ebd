/*
 * Gson model holding a status string and a list of AlphabetItems, read from the JSON keys "status"
 * and "items".
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AlphabelDataModel(@Expose @SerializedName("items") var items: List<AlphabetItems>, @Expose @SerializedName("status") var status: String) : Serializable
