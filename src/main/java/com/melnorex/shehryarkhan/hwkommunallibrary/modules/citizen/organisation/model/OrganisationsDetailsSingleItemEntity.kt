/*
 * Holds one organisation's detail record as Gson reads it from JSON, with each property bound to
 * the key named in its SerializedName annotation. Twenty-two text properties and a numeric id
 * carry the scalar details. Four lists nest ParentEntity, ChildrenEntity, LeistungenEntity and
 * KontaktpersonenEntity records. The class implements Serializable, so a whole record, nested
 * lists included, can be passed through Java serialization.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrganisationsDetailsSingleItemEntity(@Expose @SerializedName("bezeichnung")
                                                var bezeichnung: String,
                                                @Expose @SerializedName("parkplatz")
                                                var parkplatz: String,
                                                @Expose @SerializedName("anfahrtsbeschreibung")
                                                var anfahrtsbeschreibung: String,
                                                @Expose @SerializedName("beschreibung")
                                                var beschreibung: String,
                                                @Expose @SerializedName("zustaendigkeit")
                                                var zustaendigkeit: String,
                                                @Expose @SerializedName("telefon")
                                                var telefon: String,
                                                @Expose @SerializedName("fax")
                                                var fax: String,
                                                @Expose @SerializedName("email")
                                                var email: String,
                                                @Expose @SerializedName("oeffnungszeit")
                                                var oeffnungszeit: String,
                                                @Expose @SerializedName("personennahverkehr")
                                                var personennahverkehr: String,
                                                @Expose @SerializedName("barrierefreiheit")
                                                var barrierefreiheit: String,
                                                @Expose @SerializedName("kurz")
                                                var kurz: String,
                                                @Expose @SerializedName("servicecenter")
                                                var servicecenter: String,
                                                @Expose @SerializedName("sonstiges")
                                                var sonstiges: String,
                                                @Expose @SerializedName("strasse")
                                                var strasse: String,
                                                @Expose @SerializedName("hausnummer")
                                                var hausnummer: String,
                                                @Expose @SerializedName("plz")
                                                var plz: String,
                                                @Expose @SerializedName("ort")
                                                var ort: String,
                                                @Expose @SerializedName("lstrasse")
                                                var lstrasse: String,
                                                @Expose @SerializedName("lhausnummer")
                                                var lhausnummer: String,
                                                @Expose @SerializedName("lplz")
                                                var lplz: String,
                                                @Expose @SerializedName("lort")
                                                var lort: String,
                                                @Expose @SerializedName("id")
                                                var id: Int,
                                                @SerializedName("parent")
                                                var parent: List<ParentEntity>,
                                                @SerializedName("children")
                                                var childrenEntity: List<ChildrenEntity>,
                                                @SerializedName("leistungen")
                                                var leistungenEntity: List<LeistungenEntity>,
                                                @SerializedName("kontaktpersonen")
                                                var kontaktpersonenEntity: List<KontaktpersonenEntity>) : Serializable{

}
