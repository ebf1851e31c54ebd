/*
 * Root of the Gson model tree: a status string plus items, each holding ContentTiles, which in
 * turn hold ContentLinks.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DashboardContentModel(
    @Expose @SerializedName("items") var items: List<ContentItems>,
    @Expose @SerializedName("status") val status: String
) : Serializable
