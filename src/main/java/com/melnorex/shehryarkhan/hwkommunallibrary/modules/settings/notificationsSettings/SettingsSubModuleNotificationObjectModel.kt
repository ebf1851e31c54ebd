/*
 * Holds one notification module entry as Gson reads it: title, module type, URL and push key.
 * Unlike the other three fields, pushInternalKey is read-only.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SettingsSubModuleNotificationObjectModel @JvmOverloads constructor(
    @field:Expose
    @field:SerializedName("title")
    var title: String,

    @SerializedName("moduleType")
    @Expose
    var moduleType: String,


    @SerializedName("url")
    @Expose
    var url: String,


    @SerializedName("pushInternalKey")
    @Expose
    val pushInternalKey: String

) : Serializable
