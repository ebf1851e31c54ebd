/*
 * Maps one entry of the list response from JSON: its bezeichnung, numeric id, url and urlType. It
 * is Serializable so entries can travel inside CircumstancesDataModel.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CircumstancesItemsEntity(

        @SerializedName("bezeichnung")
        @Expose
        val bezeichnung: String,
        @SerializedName("id")
        @Expose
        var id: Int,
        @SerializedName("url")
        @Expose
        val url: String,
        @SerializedName("urlType")
        @Expose
        val urlType: String
) : Serializable
