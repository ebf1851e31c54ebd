/*
 * Holds one dashboard entry as read from JSON by Gson, with colours, link, image name, module type
 * and nested submodules, and implements Serializable so a whole entry can be passed between
 * Android components. If Gson is built with excludeFieldsWithoutExposeAnnotation, only block,
 * microsite and cellBackgroundColor are read.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With no no-argument constructor, Gson sets fields directly, so these Kotlin defaults apply only
 * when the class is built in code, not to keys missing from JSON.
 */
data class DashboardEntity(

    @field:SerializedName("title")
    var title: String? = null,

    @field:SerializedName("navTitle")
    var navTitle: String,

    @Expose
    @SerializedName("block")
    var block: String,

    @SerializedName("moduleType")
    var moduleType: String? = null,

    @Expose
    @SerializedName("microsite")
    var microsite: Boolean = false,

    @SerializedName("pushInternalKey")
    var pushInternalKey: String? = null,

    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("tintcolor")
    var tintcolor: String? = null,

    @SerializedName("secondaryTintcolor")
    var secondaryTintcolor: String? = null,

    @SerializedName("mainTextcolor")
    var mainTextcolor: String? = null,

    @SerializedName("secondaryTextcolor")
    var secondaryTextcolor: String? = null,

    @Expose
    @SerializedName("cellBackgroundColor")
    val cellBackgroundColor: String = "",

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("imagename")
    var imagename: String? = null,

    @SerializedName("submodules")
    var submodules: List<SubmodulesEntity>,

    @SerializedName("dividerLine")
    var dividerLine: Boolean? = null

) : Serializable
