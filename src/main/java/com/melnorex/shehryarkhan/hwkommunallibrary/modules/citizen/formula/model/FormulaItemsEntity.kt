/*
 * Maps one JSON group through Gson: "bezeichnung" fills a string and "formulare" fills a list of
 * FormulareEntity records held in formulareEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.FormulareEntity

/**
 * Java serialization of this class succeeds only if FormulareEntity is Serializable too.
 */
data class FormulaItemsEntity(@Expose @SerializedName("bezeichnung") var bezeichnung: String,
                              @Expose @SerializedName("formulare") var formulareEntity: List<FormulareEntity>) : Serializable
