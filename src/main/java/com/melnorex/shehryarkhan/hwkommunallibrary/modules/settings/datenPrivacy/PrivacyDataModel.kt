/*
 * A Serializable payload that pairs an HTML body with a status string, with Gson keys named by
 * SerializedName and both fields marked with Expose.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PrivacyDataModel(
    @SerializedName("htmlContent")
    @Expose
    var htmlContent: String,

    @SerializedName("status")
    @Expose
    var status: String
) : Serializable
