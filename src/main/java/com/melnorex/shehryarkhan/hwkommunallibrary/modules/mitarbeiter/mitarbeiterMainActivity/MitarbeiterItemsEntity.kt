/*
 * Holds one staff record as parsed from JSON by Gson, with each property bound to its JSON key by
 * @SerializedName and marked by @Expose for Gson configurations that serialize only exposed
 * fields.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets an instance travel whole through Java serialization. Only id and leiter are
 * var, so they alone can be changed after parsing. Gson sets fields by reflection, so a key
 * missing from the JSON can leave one of these non-null String properties holding null.
 */
data class MitarbeiterItemsEntity(
    @SerializedName("bild") @Expose val bild: String,
    @SerializedName("titel") @Expose val titel: String,
    @SerializedName("anrede") @Expose val anrede: String,
    @SerializedName("vorname") @Expose val vorname: String,
    @SerializedName("nachname") @Expose val nachname: String,
    @SerializedName("email") @Expose val email: String,
    @SerializedName("id") @Expose var id: Int,
    @SerializedName("fax") @Expose val fax: String,
    @SerializedName("telefon") @Expose val telefon: String,
    @SerializedName("raum") @Expose val raum: String,
    @SerializedName("gebaeude") @Expose val gebaeude: String,
    @SerializedName("zustaendigkeit") @Expose val zustaendigkeit: String,
    @SerializedName("position") @Expose val position: String,
    @SerializedName("sprechzeiten") @Expose val sprechzeiten: String,
    @SerializedName("mandant") @Expose val mandant: String,
    @SerializedName("leiter") @Expose var leiter: Int,
    @SerializedName("urlDetails") @Expose val urlDetails: String
) : Serializable
