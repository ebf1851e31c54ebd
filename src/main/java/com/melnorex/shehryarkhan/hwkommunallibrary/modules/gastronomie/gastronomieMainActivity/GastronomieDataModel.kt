/*
 * Models a gastronomy list response read by Gson: the items list under "items" and a status
 * string. Being Serializable, the whole result can be stored or passed on in one piece.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GastronomieDataModel(

        @SerializedName("items")
        @Expose
        var itemsEntity: List<GastronomieItemsEntity>,
        @SerializedName("status")
        @Expose
        val status: String

                               ):Serializable
