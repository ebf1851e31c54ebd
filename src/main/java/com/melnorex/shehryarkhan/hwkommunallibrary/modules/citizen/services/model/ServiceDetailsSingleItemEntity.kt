/*
 * Holds one service's details as Gson-mapped properties: fourteen fields marked @Expose (thirteen
 * strings plus the integer id) and five lists of related entities that carry only @SerializedName.
 * A Gson instance built to exclude fields without @Expose would skip those five lists, while a
 * default Gson maps all nineteen properties.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model

import com.google.gson.annotations.Expose
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.KontaktpersonenEntity
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ServiceDetailsSingleItemEntity(
    @SerializedName("preamble")
    @Expose
    var preamble: String,
    @SerializedName("bezeichnung")
    @Expose
    var bezeichnung: String,
    @SerializedName("voraussetzungen")
    @Expose
    var voraussetzungen: String,
    @SerializedName("verfahrensablauf")
    @Expose
    var verfahrensablauf: String,
    @SerializedName("fristen")
    @Expose
    var fristen: String,
    @SerializedName("unterlagen")
    @Expose
    var unterlagen: String,
    @SerializedName("kosten")
    @Expose
    var kosten: String,
    @SerializedName("sonstiges")
    @Expose
    var sonstiges: String,
    @SerializedName("rechtsgrundlage")
    @Expose
    var rechtsgrundlage: String,
    @SerializedName("bearbeitungsdauer")
    @Expose
    var bearbeitungsdauer: String,
    @SerializedName("zustaendigkeit")
    @Expose
    var zustaendigkeit: String,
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
    @SerializedName("konktaktpersonen")
    var konktaktpersonenEntity: List<KontaktpersonenEntity>,
    @SerializedName("organisationseinheiten")
    var organisationseinheitenEntity: List<OrganisationseinheitenEntity>,
    @SerializedName("formulare")
    var formulareEntity: List<FormulareEntity>,
    @SerializedName("prozesse")
    var prozesseEntity: List<ProzesseEntity>

) : Serializable
