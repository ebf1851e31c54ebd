/*
 * Gson model of one entry: the letter under "buchstabe" and its url under "url"; it is
 * Serializable for Bundles.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AlphabetItems(@Expose @SerializedName("buchstabe") var buchstabe: String, @Expose @SerializedName("url") var url: String) : Serializable
