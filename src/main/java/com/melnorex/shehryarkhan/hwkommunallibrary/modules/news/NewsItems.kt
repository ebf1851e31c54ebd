/*
 * Models one news article parsed from JSON by Gson. It holds the author, title, full content,
 * teaser image and text, a top-article flag and its categories. Every field is @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation still fills them all.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * kategorien reuses NewsCategory, the same type NewsCategoryItemAdapter takes as its list.
 */
data class NewsItems(

    @Expose
    @SerializedName("autor")
    val autor: String,

    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,

    @Expose
    @SerializedName("content")
    val content: String,

    @Expose
    @SerializedName("datum")
    var datum: Int,

    @Expose
    @SerializedName("id")
    var id: Int,

    @Expose
    @SerializedName("kategorien")
    var kategorien: List<NewsCategory>,

    @Expose
    @SerializedName("teaserbild")
    val teaserbild: String,

    @Expose
    @SerializedName("teasertext")
    val teasertext: String,

    @Expose
    @SerializedName("topartikel")
    var topartikel: Boolean
):Serializable
