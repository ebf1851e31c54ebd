/*
 * One filter entry as parsed from JSON, with its label "bezeichnung" and numeric "id". It is
 * Serializable so the parent model's items list can serialize too.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView

import android.annotation.SuppressLint

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@SuppressLint("UnsafeOptInUsageError")
data class VereinsFilterItems(
    @SerializedName("bezeichnung")
    @Expose
    val bezeichnung: String,
    @SerializedName("id")
    @Expose
    val id: Int
): Serializable
