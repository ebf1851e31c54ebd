/*
 * Holds a parsed response. Gson fills items and status from the JSON keys of the same names, and
 * Serializable lets the object be passed whole.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MitarbeiterDataModel(
    @SerializedName("items")
    @Expose
    var items: MutableList<MitarbeiterItemsEntity>,
    @SerializedName("status")
    @Expose
    val status: String
): Serializable
