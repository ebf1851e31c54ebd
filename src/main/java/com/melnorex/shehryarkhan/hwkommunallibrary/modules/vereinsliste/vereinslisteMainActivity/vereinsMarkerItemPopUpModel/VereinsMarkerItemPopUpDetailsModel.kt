/*
 * Serializable Gson model for a response carrying one VereinsItemsEntity under the "singleItem"
 * key alongside a status string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsItemsEntity

import java.io.Serializable

/**
 * singleItem is a var, so it can be swapped after parsing.
 */
data class VereinsMarkerItemPopUpDetailsModel(
        @SerializedName("singleItem") @Expose var singleItem: VereinsItemsEntity,
        @SerializedName("status") @Expose val status: String
) : Serializable
