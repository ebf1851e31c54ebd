/*
 * Holds one employee record read from JSON, with each property tied to its JSON key by
 * @SerializedName. Nested arrays become lists of OrganisationsEmployeeEntity and
 * LeistungenEmployeeEntity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmployeeSingleItemEntity(

    @Expose
    @SerializedName("bild")
    var bild: String,
    @Expose
    @SerializedName("titel")
    var titel: String,
    @Expose
    @SerializedName("anrede")
    var anrede: String,
    @Expose
    @SerializedName("vorname")
    var vorname: String,
    @Expose
    @SerializedName("nachname")
    var nachname: String,
    @Expose
    @SerializedName("email")
    var email: String,
    @Expose
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("fax")
    var fax: String,
    @Expose
    @SerializedName("telefon")
    var telefon: String,
    @Expose
    @SerializedName("raum")
    var raum: String,
    @Expose
    @SerializedName("gebaeude")
    var gebaeude: String,
    @Expose
    @SerializedName("zustaendigkeit")
    var zustaendigkeit: String,
    @Expose
    @SerializedName("position")
    var position: String,
    @Expose
    @SerializedName("sprechzeiten")
    var sprechzeiten: String,
    @Expose
    @SerializedName("mandant")
    var mandant: String,
    @Expose
    @SerializedName("leiter")
    var leiter: Int,
    @Expose
    @SerializedName("urlDetails")
    var urlDetails: String,

    @SerializedName("organisationseinheiten")
    var organisationseinheitenEntity: List<OrganisationsEmployeeEntity>,

    @SerializedName("leistungen")
    var leistungenEntity: List<LeistungenEmployeeEntity>
)
