/*
 * Holds one notification settings section as Gson reads it: title, module type, push key and its
 * toggle items.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The adapter uses title and pushInternalKey inside each item's preference key.
 */
data class SettingsSubModuleCategoryObjectModel @JvmOverloads constructor(

    @field:Expose
    @field:SerializedName("title")
    var title: String,


    @field:Expose
    @field:SerializedName("moduleType")
    var moduleType: String,


    @field:Expose
    @field:SerializedName("pushInternalKey")
    var pushInternalKey: String,


    @field:Expose
    @field:SerializedName("kategorien")
    var settingsCategoryObjectModel: ArrayList<NotificationSettingsSelectedDataModel>





) : Serializable
