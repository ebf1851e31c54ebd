/*
 * Same shape as Kategorien2Entity: Gson maps the JSON keys bezeichnung and id into it, and only id
 * is mutable.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Kategorien3Entity(@Expose @SerializedName("bezeichnung") val bezeichnung: String, @Expose @SerializedName("id") var id: Int): Serializable
