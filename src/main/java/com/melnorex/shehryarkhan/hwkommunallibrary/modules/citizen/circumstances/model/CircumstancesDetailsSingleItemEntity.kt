/*
 * Maps a single detail record from JSON. It holds five text fields, a numeric id and three lists
 * of related entities. Each property reads the key named in its @SerializedName.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CircumstancesDetailsSingleItemEntity(

        @SerializedName("preamble")
        @Expose
        var preamble: String,
        @SerializedName("bezeichnung")
        @Expose
        var bezeichnung: String,
        @SerializedName("rechtsgrundlage")
        @Expose
        var rechtsgrundlage: String,
        @SerializedName("vertiefende_informationen")
        @Expose
        var vertiefende_informationen: String,
        @SerializedName("freigabevermerk")
        @Expose
        var freigabevermerk: String,
        @SerializedName("id")
        @Expose
        var id: Int,
        @SerializedName("lebenslagen")
        var lebenslagenEntity: List<LebenslagenEntity>,
        @SerializedName("parent")
        var parent: List<ParentEntity>,
        @SerializedName("leistungen")
        var leistungenEntity: List<LeistungenEntity>
)
