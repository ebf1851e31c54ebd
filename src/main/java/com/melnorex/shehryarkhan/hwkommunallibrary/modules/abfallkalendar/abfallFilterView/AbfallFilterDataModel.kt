package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *  Data model
 *  Serialized with GSON
 */

data class AbfallFilterDataModel(

    @SerializedName("items")
    @Expose
    var items: List<AbfallFilterItems>,

    @SerializedName("status")
    @Expose
    var status: String

) : Serializable
