/*
 * Gson model for one tile: bezeichnung and image strings plus a reassignable list of ContentLinks
 * read from the "links" key.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ContentTiles(
    @Expose @SerializedName("bezeichnung") val bezeichnung: String,
    @Expose @SerializedName("image") val image: String,
    @Expose @SerializedName("links") var links: List<ContentLinks>
) : Serializable
