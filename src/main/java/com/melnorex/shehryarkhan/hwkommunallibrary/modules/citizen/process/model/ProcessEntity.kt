/*
 * One form entry inside an item group, mapping the JSON keys bezeichnung and url onto same-named
 * properties.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProcessEntity (@Expose
                          @SerializedName("bezeichnung")
                          var bezeichnung: String,

                          @Expose
                          @SerializedName("url")
                          var url: String) : Serializable
