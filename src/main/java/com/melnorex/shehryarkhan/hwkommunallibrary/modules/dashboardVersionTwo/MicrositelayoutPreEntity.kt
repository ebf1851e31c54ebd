/*
 * Holds one layout configuration record read from JSON. Gson binds each property to the key named
 * in its @SerializedName, so renaming a Kotlin property keeps the JSON mapping, but changing a key
 * string does not. Every property is nullable and defaults to null, so a key missing from the
 * payload stays null and each reader must supply its own fallback. The values are colours and
 * image names as strings, sizes and offsets typed as Number, Double or String, and Boolean flags.
 * Being Serializable, a whole instance can be written with Java serialization and handed between
 * components as one object.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * Gson can build instances through it with all fields starting at null. The Number fields take
 * whatever numeric JSON value arrives, for example 12 or 12.5, and callers convert with toInt() or
 * toFloat(). Sizes and constraints typed String, such as dashboardTopLogoHeight, arrive as text
 * and must be parsed before use. The properties are var, and the data class derives equals and
 * hashCode from all of them, so changing a field alters the hash of an instance already held in a
 * hash-based collection.
 */
data class MicrositelayoutPreEntity(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("dashboardHeaderViewHeight")
    var dashboardHeaderViewHeight: String? = null,
    @SerializedName("dashboardHeaderTitleText")
    var dashboardHeaderTitleText: String? = null,
    @SerializedName("dashboardHeaderSubTitleText")
    var dashboardHeaderSubTitleText: String? = null,
    @SerializedName("dashboardHeaderTitleTextColor")
    var dashboardHeaderTitleTextColor: String? = null,
    @SerializedName("dashboardHeaderSubTitleTextColor")
    var dashboardHeaderSubTitleTextColor: String? = null,
    @SerializedName("dashboardHeaderTextPaddingTop")
    var dashboardHeaderTextPaddingTop: Number? = null,
    @SerializedName("dashboardHeaderTextPaddingBottom")
    var dashboardHeaderTextPaddingBottom: Number? = null,
    @SerializedName("categoryLabelTextColor")
    var categoryLabelTextColor: String? = null,
    @SerializedName("topNavigationTransparent")
    var topNavigationTransparent: Boolean? = null,
    @SerializedName("mitarbeiterSectionIndexColor")
    var mitarbeiterSectionIndexColor: String? = null,
    @SerializedName("mitarbeiterSingleItemBackgroundImageName")
    var mitarbeiterSingleItemBackgroundImageName: String? = null,
    @SerializedName("progressBarTintColor")
    var progressBarTintColor: String? = null,
    @SerializedName("listSectionTextColor")
    var listSectionTextColor: String? = null,
    @SerializedName("dashboardCellCornerRadius")
    var dashboardCellCornerRadius: Double? = null,
    @SerializedName("curveViewTopFlag")
    var curveViewTopFlag: Boolean? = null,
    @SerializedName("dashboardViewBackgroundColor")
    var dashboardViewBackgroundColor: String? = null,
    @SerializedName("listViewBackgroundColor")
    var listViewBackgroundColor: String? = null,
    @SerializedName("detailViewBackgroundColor")
    var detailViewBackgroundColor: String? = null,
    @SerializedName("cardViewLogoImageName")
    var cardViewLogoImageName: String? = null,
    @SerializedName("cardViewLogoLeftConstant")
    var cardViewLogoLeftConstant: Number? = null,
    @SerializedName("cardViewLogoRightConstant")
    var cardViewLogoRightConstant: Number? = null,
    @SerializedName("cardViewLogoTopConstant")
    var cardViewLogoTopConstant: Number? = null,
    @SerializedName("cardViewLogoBottomConstant")
    var cardViewLogoBottomConstant: Number? = null,
    @SerializedName("cardViewBackgroundImageName")
    var cardViewBackgroundImageName: String? = null,
    @SerializedName("contentModeBackground")
    var contentModeBackground: String? = null,
    @SerializedName("cardViewBackgroundLeftConstant")
    var cardViewBackgroundLeftConstant: Number? = null,
    @SerializedName("cardViewBackgroundTopConstant")
    var cardViewBackgroundTopConstant: Number? = null,
    @SerializedName("cardViewBackgroundRightConstant")
    var cardViewBackgroundRightConstant: Number? = null,
    @SerializedName("cardViewBackgroundBottomConstant")
    var cardViewBackgroundBottomConstant: Number? = null,
    @SerializedName("logoImageName")
    var logoImageName: String? = null,
    @SerializedName("dashboardTopLogoHeight")
    var dashboardTopLogoHeight: String? = null,
    @SerializedName("dashboardTopLogoWidth")
    var dashboardTopLogoWidth: String? = null,
    @SerializedName("dashboardLogoTopConstraint")
    var dashboardLogoTopConstraint: String? = null,
    @SerializedName("backgroundImageNameOnlyDashboard")
    var backgroundImageNameOnlyDashboard: String? = null,
    @SerializedName("dashboardBackgroundImgTopConstraint")
    var dashboardBackgroundImgTopConstraint: String? = null,
    @SerializedName("dashboardBackgroundImgRightConstraint")
    var dashboardBackgroundImgRightConstraint: String? = null,
    @SerializedName("dashboardBackgroundImgHeightConstraint")
    var dashboardBackgroundImgHeightConstraint: String? = null,
    @SerializedName("dashboardBackgroundImgWidthConstraint")
    var dashboardBackgroundImgWidthConstraint: String? = null,
    @SerializedName("backgroundImageNameOnlyDetails")
    var backgroundImageNameOnlyDetails: String? = null,
    @SerializedName("detailsViewBackgroundImageBottomConstraint")
    var detailsViewBackgroundImageBottomConstraint: String? = null,
    @SerializedName("detailsViewBackgroundImageRightConstraint")
    var detailsViewBackgroundImageRightConstraint: String? = null,
    @SerializedName("detailsViewBackgroundImageWidthConstant")
    var detailsViewBackgroundImageWidthConstant: String? = null,
    @SerializedName("detailsViewBackgroundImageHeightConstant")
    var detailsViewBackgroundImageHeightConstant: String? = null,
    @SerializedName("maengelCityName")
    var maengelCityName: String? = null,
    @SerializedName("maengelCityEmail")
    var maengelCityEmail: String? = null,
    @SerializedName("maengelCityUrl")
    var maengelCityUrl: String? = null

) : Serializable
