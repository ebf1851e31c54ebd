/*
 * Carries one dashboard submodule's settings, read from JSON by Gson through the serialized names,
 * with most fields nullable and mutable. Serializable lets Java serialization store it whole.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmodulesEntity(
    @Expose
    @SerializedName("block") val block: String,
    @SerializedName("title") var title: String? = null,
    @SerializedName("navTitle") var navTitle: String,
    @SerializedName("moduleType") var moduleType: String? = null,
    @SerializedName("subTintcolor") var subTintcolor: String? = null,
    @SerializedName("id") var id: Int? = null,
    @Expose
    @SerializedName("imagename") var imagename: String? = null,
    @SerializedName("secondaryTintcolor") var secondaryTintcolor: String? = null,
    @SerializedName("mainTextcolor") var mainTextcolor: String? = null,
    @SerializedName("secondaryTextcolor") var secondaryTextcolor: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("pushInternalKey") var pushInternalKey: String? = null,
    @SerializedName("dividerLine") var dividerLine: Boolean? = null,

): Serializable
