/*
 * Gson-mapped filter response holding the "items" list and a "status" string. @Expose only matters
 * when Gson is built to exclude fields without that annotation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView

import android.annotation.SuppressLint

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@SuppressLint("UnsafeOptInUsageError")
data class VereinsFilterDataModel(
        @SerializedName("items")
        @Expose
        var items: List<VereinsFilterItems>,
        @SerializedName("status")
        @Expose
        var status: String
) : Serializable
