/*
 * Gson-mapped record for the JSON keys bezeichnung, beschreibung, farbe and id. The annotations
 * sit on the backing fields that Gson reads, only id can be reassigned, and Serializable allows
 * Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MuelltypenEntity(
		@field:Expose
		@field:SerializedName("bezeichnung")
		val bezeichnung: String,
		@field:Expose
		@field:SerializedName("beschreibung")
		val beschreibung: String,
		@field:Expose
		@field:SerializedName("farbe")
		val farbe: String,
		@field:Expose
		@field:SerializedName("id")
		var id: Int
) : Serializable
