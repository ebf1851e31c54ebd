/*
 * Gson model holding a response's items array as itemsEntity and its status string; @Expose keeps
 * both fields when exposure is required.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VereinsDataModel(@SerializedName("items")
           @Expose
           var itemsEntity: List<VereinsItemsEntity>,
           @SerializedName("status")
           @Expose
           val status: String) : Serializable
