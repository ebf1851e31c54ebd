/*
 * Holds one company category that Gson reads from the bezeichnung and id JSON fields. It is
 * Serializable, so Java serialization can write it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable


data class FirmenKategorienEntity(

// firmenKategorienItem Properties
    @Expose
    @SerializedName("bezeichnung")
    val bezeichnung: String,

    @Expose
    @SerializedName("id")
    var id: Int


) : Serializable
