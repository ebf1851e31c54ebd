/*
 * Holds a news filter response for Gson: the JSON "items" array becomes NewsFilterItems and
 * "status" stays a string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NewsFilterDataModel(
    @SerializedName("items")
    @Expose
    var items: List<NewsFilterItems>,
    @SerializedName("status")
    @Expose
    var status: String
) : Serializable
