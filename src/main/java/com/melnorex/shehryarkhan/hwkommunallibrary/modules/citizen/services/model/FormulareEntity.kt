/*
 * Holds one form entry, a label plus URL, which Gson reads and writes as JSON.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormulareEntity(@Expose @SerializedName("bezeichnung") var bezeichnung: String, @Expose @SerializedName("url") var url: String) : Serializable
