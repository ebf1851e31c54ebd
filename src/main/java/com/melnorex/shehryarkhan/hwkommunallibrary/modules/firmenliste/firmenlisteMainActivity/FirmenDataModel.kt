/*
 * Gson model for a company list response, holding the items array and a status string; being
 * Serializable, Java serialization can write it whole.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FirmenDataModel (

	@SerializedName("items") @Expose var itemsEntity : List<FirmenItemsEntity>,
	@SerializedName("status") @Expose val status : String
):Serializable
