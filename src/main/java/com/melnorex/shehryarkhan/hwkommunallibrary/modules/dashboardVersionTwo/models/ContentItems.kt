/*
 * Gson model holding the list of tiles read from the JSON key "tiles"; it is java.io.Serializable.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ContentItems(
    @Expose @SerializedName("tiles") var tiles: List<ContentTiles>
) : Serializable
