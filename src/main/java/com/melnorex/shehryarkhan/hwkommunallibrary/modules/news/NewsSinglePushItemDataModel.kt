/*
 * Has the same JSON shape as NewsSingleDataModel, but here status is a read-only val, so only
 * singleItem can be reassigned after parsing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewsSinglePushItemDataModel (

	@Expose @SerializedName("singleItem") var singleItem : NewsItems,
	@Expose @SerializedName("status") val status : String
):Serializable
