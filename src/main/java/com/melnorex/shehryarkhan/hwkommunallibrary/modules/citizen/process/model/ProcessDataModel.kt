/*
 * Top level of a process response as Gson maps it: a status string and the item groups, each
 * holding its own form entries.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProcessDataModel (@Expose
                             @SerializedName("items")
                             var itemsEntity: List<ProcessItemsEntity>,

                             @Expose
                             @SerializedName("status")
                             var status: String) : Serializable
