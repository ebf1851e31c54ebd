/*
 * Gson and Serializable wrapper for a response that carries one NewsItems under "singleItem" plus
 * a "status" string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewsSingleDataModel (

	@Expose @SerializedName("singleItem") var singleItem : NewsItems,
	@Expose @SerializedName("status") var status : String
) : Serializable
