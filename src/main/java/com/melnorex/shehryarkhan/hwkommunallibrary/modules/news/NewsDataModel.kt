/*
 * Models the top-level news response as Gson reads it: a status string plus the list of news
 * items.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each NewsItems entry carries its own category list.
 */
data class NewsDataModel (
    @Expose
    @SerializedName("items")
    var items: List<NewsItems>,

    @Expose
    @SerializedName("status")
    var status: String
):Serializable
