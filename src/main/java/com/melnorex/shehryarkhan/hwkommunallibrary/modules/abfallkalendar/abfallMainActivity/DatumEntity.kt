/*
 * Gson-mapped record for the JSON keys date, timezone_type and timezone. The annotations sit on
 * the backing fields for Gson, and Serializable allows Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DatumEntity(
		@field:Expose
		@field:SerializedName("date")
		val date: String,
		@field:Expose
		@field:SerializedName("timezone_type")
		var timezone_type: Int,
		@field:Expose
		@field:SerializedName("timezone")
		val timezone: String
) : Serializable
