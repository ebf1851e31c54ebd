/*
 * Gson-mapped filter response that pairs an "items" array of FirmenFilterItems with a "status"
 * string. Both fields are mutable and the whole object is Serializable.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FirmenFilterDataModel(

    @Expose
    @SerializedName("items")
    var items: List<FirmenFilterItems>,
    @Expose
    @SerializedName("status")
    var status: String
) : Serializable
