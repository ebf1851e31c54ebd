/*
 * Serializable Gson model for a pop-up response: one VereinsPopUpSingleItemEntity under
 * "singleItem" plus a status string.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.vereinsMarkerItemPopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Same keys as VereinsMarkerItemPopUpDetailsModel, different item type.
 */
data class VereinsMarkerItemPopUpModel(
        @SerializedName("singleItem") @Expose var singleItem: VereinsPopUpSingleItemEntity,
        @SerializedName("status") @Expose val status: String
) : Serializable
