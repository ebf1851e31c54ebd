/*
 * Gson model for one link with bezeichnung, url and urlType strings, each mapped from the JSON key
 * of the same name.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ContentLinks(
    @Expose @SerializedName("bezeichnung") val bezeichnung: String,
    @Expose @SerializedName("url") val url: String,
    @Expose @SerializedName("urlType") val urlType: String
) : Serializable
