package com.melnorex.shehryarkhan.hwkommunallibrary

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardMicrositeLayoutModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutPreEntity
import org.json.JSONException

class MainActivityLibrary : BaseActivityOrientation(),
    IDashSubModuleContentItemClickListen{

    companion object

    private val config = AppConfig()

    private fun parseMicrositeJson(
        bodyJson: String,
        resultHandler: DatabaseService.ResultHandler<String>
    ) {
        val arrayListData = ArrayList<MicrositelayoutPreEntity>()

        val gson: Gson? = GsonBuilder().create()

        try {
            if (gson != null) {
                val dashboardMicrositeLayoutModel =
                    gson.fromJson(
                        bodyJson,
                        DashboardMicrositeLayoutModel::class.java
                    ) ?: return
                GlobalApplication.dashboardMicrositeLayoutModel.clear()
                // Fill missing layout fields with the current global defaults
                for (i in 0 until dashboardMicrositeLayoutModel.micrositelayoutEntity.size) {
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.id == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.id =
                            GlobalApplication.defaultMicrositeLayoutID
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.title == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.title =
                            GlobalApplication.defaultMicrositeLayoutTitle
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderViewHeight == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderViewHeight =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleText == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleText =
                            GlobalApplication.dashboardHeaderTitleTextLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleText == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleText =
                            GlobalApplication.dashboardHeaderSubTitleTextLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTitleTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.dashboardHeaderTitleTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderSubTitleTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.dashboardHeaderSubTitleTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingTop == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingTop =
                            GlobalApplication.dashboardHeaderTextPaddingTopLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingBottom == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardHeaderTextPaddingBottom =
                            GlobalApplication.dashboardHeaderTextPaddingBottomLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.categoryLabelTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.categoryLabelTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.categoryLabelTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.topNavigationTransparent == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.topNavigationTransparent =
                            GlobalApplication.topNavigationTransparentLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSectionIndexColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSectionIndexColor =
                            ColorConfig().isValidColorHex(GlobalApplication.mitarbeiterSectionIndexColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSingleItemBackgroundImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.mitarbeiterSingleItemBackgroundImageName =
                            GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.progressBarTintColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.progressBarTintColor =
                            ColorConfig().isValidColorHex(GlobalApplication.progressBarTintColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listSectionTextColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listSectionTextColor =
                            ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardCellCornerRadius == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardCellCornerRadius =
                            GlobalApplication.dashboardCellCornerRadiusLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.curveViewTopFlag == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.curveViewTopFlag =
                            GlobalApplication.curveViewTopFlagLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardViewBackgroundColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardViewBackgroundColor =
                            ColorConfig().isValidColorHex(GlobalApplication.dashboardViewBackgroundColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listViewBackgroundColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.listViewBackgroundColor =
                            ColorConfig().isValidColorHex(GlobalApplication.listViewBackgroundColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailViewBackgroundColor == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailViewBackgroundColor =
                            ColorConfig().isValidColorHex(GlobalApplication.detailViewBackgroundColorLayout)
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoImageName =
                            GlobalApplication.cardViewLogoImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoLeftConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoLeftConstant =
                            GlobalApplication.cardViewLogoLeftConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoRightConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoRightConstant =
                            GlobalApplication.cardViewLogoRightConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoTopConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoTopConstant =
                            GlobalApplication.cardViewLogoTopConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoBottomConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewLogoBottomConstant =
                            GlobalApplication.cardViewLogoBottomConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundImageName =
                            GlobalApplication.cardViewBackgroundImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.contentModeBackground == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.contentModeBackground =
                            GlobalApplication.contentModeBackgroundLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundLeftConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundLeftConstant =
                            GlobalApplication.cardViewBackgroundLeftConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundTopConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundTopConstant =
                            GlobalApplication.cardViewBackgroundTopConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundRightConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundRightConstant =
                            GlobalApplication.cardViewBackgroundRightConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundBottomConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.cardViewBackgroundBottomConstant =
                            GlobalApplication.cardViewBackgroundBottomConstantLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.logoImageName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.logoImageName =
                            GlobalApplication.logoImageNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoHeight == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoHeight =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoWidth == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardTopLogoWidth =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardLogoTopConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardLogoTopConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDashboard == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDashboard =
                            GlobalApplication.backgroundImageNameOnlyDashboardLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgTopConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgTopConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgRightConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgRightConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgHeightConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgHeightConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgWidthConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.dashboardBackgroundImgWidthConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDetails == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.backgroundImageNameOnlyDetails =
                            GlobalApplication.backgroundImageNameOnlyDetailsLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageBottomConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageBottomConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageRightConstraint == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageRightConstraint =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageWidthConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageWidthConstant =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageHeightConstant == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.detailsViewBackgroundImageHeightConstant =
                            "SCREENHEIGHT / 4.5"
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityName == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityName =
                            GlobalApplication.maengelCityNameLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityEmail == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityEmail =
                            GlobalApplication.maengelCityEmailLayout
                    }
                    if (dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityUrl == null) {
                        dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!.maengelCityUrl =
                            GlobalApplication.maengelCityUrlLayout
                    }
                    arrayListData.add(dashboardMicrositeLayoutModel.micrositelayoutEntity[i]!!)
                }
                for (microsite in arrayListData) {
                    val micrositeProcessedEntity =
                        MicrositelayoutEntity(microsite.id!!, microsite.title!!)

                    micrositeProcessedEntity.dashboardHeaderViewHeight =
                        AppConfig().getScreenDimension(microsite.dashboardHeaderViewHeight!!, this)

                    micrositeProcessedEntity.dashboardHeaderTitleText =
                        microsite.dashboardHeaderTitleText!!

                    micrositeProcessedEntity.dashboardHeaderSubTitleText =
                        microsite.dashboardHeaderSubTitleText!!

                    micrositeProcessedEntity.dashboardHeaderTitleTextColor =
                        ColorConfig().isValidColorHex(microsite.dashboardHeaderTitleTextColor!!)

                    micrositeProcessedEntity.dashboardHeaderSubTitleTextColor =
                        ColorConfig().isValidColorHex(microsite.dashboardHeaderSubTitleTextColor!!)

                    micrositeProcessedEntity.dashboardHeaderTextPaddingTop =
                        microsite.dashboardHeaderTextPaddingTop!!

                    micrositeProcessedEntity.dashboardHeaderTextPaddingBottom =
                        microsite.dashboardHeaderTextPaddingBottom!!

                    micrositeProcessedEntity.categoryLabelTextColor =
                        ColorConfig().isValidColorHex(microsite.categoryLabelTextColor!!)

                    micrositeProcessedEntity.topNavigationTransparent = microsite.topNavigationTransparent!!

                    micrositeProcessedEntity.mitarbeiterSectionIndexColor =
                        ColorConfig().isValidColorHex(microsite.mitarbeiterSectionIndexColor!!)

                    micrositeProcessedEntity.mitarbeiterSingleItemBackgroundImageName =
                        microsite.mitarbeiterSingleItemBackgroundImageName!!

                    micrositeProcessedEntity.progressBarTintColor =
                        ColorConfig().isValidColorHex(microsite.progressBarTintColor!!)

                    micrositeProcessedEntity.listSectionTextColor =
                        ColorConfig().isValidColorHex(microsite.listSectionTextColor!!)

                    micrositeProcessedEntity.dashboardCellCornerRadius =
                        microsite.dashboardCellCornerRadius!!

                    micrositeProcessedEntity.curveViewTopFlag = microsite.curveViewTopFlag!!

                    micrositeProcessedEntity.dashboardViewBackgroundColor =
                        ColorConfig().isValidColorHex(microsite.dashboardViewBackgroundColor!!)

                    micrositeProcessedEntity.listViewBackgroundColor =
                        ColorConfig().isValidColorHex(microsite.listViewBackgroundColor!!)

                    micrositeProcessedEntity.detailViewBackgroundColor =
                        ColorConfig().isValidColorHex(microsite.detailViewBackgroundColor!!)

                    micrositeProcessedEntity.cardViewLogoImageName =
                        microsite.cardViewLogoImageName!!

                    micrositeProcessedEntity.cardViewLogoLeftConstant =
                        microsite.cardViewLogoLeftConstant!!

                    micrositeProcessedEntity.cardViewLogoRightConstant =
                        microsite.cardViewLogoRightConstant!!

                    micrositeProcessedEntity.cardViewLogoTopConstant =
                        microsite.cardViewLogoTopConstant!!

                    micrositeProcessedEntity.cardViewLogoBottomConstant =
                        microsite.cardViewLogoBottomConstant!!

                    micrositeProcessedEntity.cardViewBackgroundImageName =
                        microsite.cardViewBackgroundImageName!!

                    micrositeProcessedEntity.contentModeBackground =
                        microsite.contentModeBackground!!

                    micrositeProcessedEntity.cardViewBackgroundLeftConstant =
                        microsite.cardViewBackgroundLeftConstant!!

                    micrositeProcessedEntity.cardViewBackgroundTopConstant =
                        microsite.cardViewBackgroundTopConstant!!

                    micrositeProcessedEntity.cardViewBackgroundRightConstant =
                        microsite.cardViewBackgroundRightConstant!!

                    micrositeProcessedEntity.cardViewBackgroundBottomConstant =
                        microsite.cardViewBackgroundBottomConstant!!

                    micrositeProcessedEntity.logoImageName =
                        microsite.logoImageName!!

                    micrositeProcessedEntity.dashboardTopLogoHeight =
                        AppConfig().getScreenDimension(microsite.dashboardTopLogoHeight!!, this)

                    micrositeProcessedEntity.dashboardTopLogoWidth =
                        AppConfig().getScreenDimension(microsite.dashboardTopLogoWidth!!, this)

                    micrositeProcessedEntity.dashboardLogoTopConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardLogoTopConstraint!!, this)

                    micrositeProcessedEntity.backgroundImageNameOnlyDashboard =
                        microsite.backgroundImageNameOnlyDashboard!!

                    micrositeProcessedEntity.dashboardBackgroundImgTopConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgTopConstraint!!, this)

                    micrositeProcessedEntity.dashboardBackgroundImgRightConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgRightConstraint!!, this)

                    micrositeProcessedEntity.dashboardBackgroundImgHeightConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgHeightConstraint!!, this)

                    micrositeProcessedEntity.dashboardBackgroundImgWidthConstraint =
                        AppConfig().getScreenDimension(microsite.dashboardBackgroundImgWidthConstraint!!, this)

                    micrositeProcessedEntity.backgroundImageNameOnlyDetails =
                        microsite.backgroundImageNameOnlyDetails!!

                    micrositeProcessedEntity.detailsViewBackgroundImageBottomConstraint =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageBottomConstraint!!, this)

                    micrositeProcessedEntity.detailsViewBackgroundImageRightConstraint =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageRightConstraint!!, this)

                    micrositeProcessedEntity.detailsViewBackgroundImageWidthConstant =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageWidthConstant!!, this)

                    micrositeProcessedEntity.detailsViewBackgroundImageHeightConstant =
                        AppConfig().getScreenDimension(microsite.detailsViewBackgroundImageHeightConstant!!, this)

                    micrositeProcessedEntity.maengelCityName = microsite.maengelCityName!!
                    micrositeProcessedEntity.maengelCityEmail = microsite.maengelCityEmail!!
                    micrositeProcessedEntity.maengelCityUrl = microsite.maengelCityUrl!!

                    Log.e(
                        "findMegz",
                        micrositeProcessedEntity.dashboardHeaderViewHeight.toString()
                    )

                    Log.e(
                        "findwe",
                        micrositeProcessedEntity.detailsViewBackgroundImageBottomConstraint.toString()
                    )
                    Log.e("findMegedz", AppConfig().getScreenHeight(this).toString())
                    AppConfig().getScreenWidthAndHeight(this)
                    GlobalApplication.dashboardMicrositeLayoutModel.add(micrositeProcessedEntity)
                }
                Log.e(
                    "dashbofindSIzedel",
                    GlobalApplication.dashboardMicrositeLayoutModel.size.toString()
                )
                val defaultMicrositeEntity =
                    try {
                        GlobalApplication.dashboardMicrositeLayoutModel.first { it.id == GlobalApplication.defaultMicrositeLayoutID }
                    } catch (e: NoSuchElementException) {
                        Log.e("micrositezzzNotExist", "noDefaultMicrositeLayout")
                        null
                    }
                // Apply the default microsite layout to the global layout settings
                if (defaultMicrositeEntity != null) {
                    Log.e("micrositeExist", "defaultMicrositeLayout")
                    GlobalApplication.defaultMicrositeLayoutTitle =
                        defaultMicrositeEntity.title

                    GlobalApplication.dashboardHeaderViewHeightLayout =
                        defaultMicrositeEntity.dashboardHeaderViewHeight

                    GlobalApplication.dashboardHeaderTitleTextLayout =
                        defaultMicrositeEntity.dashboardHeaderTitleText

                    GlobalApplication.dashboardHeaderSubTitleTextLayout =
                        defaultMicrositeEntity.dashboardHeaderSubTitleText

                    GlobalApplication.dashboardHeaderTitleTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.dashboardHeaderTitleTextColor)

                    GlobalApplication.dashboardHeaderSubTitleTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.dashboardHeaderSubTitleTextColor)

                    GlobalApplication.dashboardHeaderTextPaddingTopLayout =
                        defaultMicrositeEntity.dashboardHeaderTextPaddingTop

                    GlobalApplication.dashboardHeaderTextPaddingBottomLayout =
                        defaultMicrositeEntity.dashboardHeaderTextPaddingBottom

                    GlobalApplication.categoryLabelTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.categoryLabelTextColor)

                    GlobalApplication.topNavigationTransparentLayout =
                        defaultMicrositeEntity.topNavigationTransparent

                    GlobalApplication.mitarbeiterSectionIndexColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.mitarbeiterSectionIndexColor)

                    GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout =
                        defaultMicrositeEntity.mitarbeiterSingleItemBackgroundImageName

                    GlobalApplication.progressBarTintColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.progressBarTintColor)

                    GlobalApplication.listSectionTextColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.listSectionTextColor)

                    GlobalApplication.dashboardCellCornerRadiusLayout =
                        defaultMicrositeEntity.dashboardCellCornerRadius

                    GlobalApplication.curveViewTopFlagLayout =
                        defaultMicrositeEntity.curveViewTopFlag

                    GlobalApplication.dashboardViewBackgroundColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.dashboardViewBackgroundColor)

                    GlobalApplication.listViewBackgroundColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.listViewBackgroundColor)

                    GlobalApplication.detailViewBackgroundColorLayout =
                        ColorConfig().isValidColorHex(defaultMicrositeEntity.detailViewBackgroundColor)

                    GlobalApplication.cardViewLogoImageNameLayout =
                        defaultMicrositeEntity.cardViewLogoImageName

                    GlobalApplication.cardViewLogoLeftConstantLayout =
                        defaultMicrositeEntity.cardViewLogoLeftConstant

                    GlobalApplication.cardViewLogoRightConstantLayout =
                        defaultMicrositeEntity.cardViewLogoRightConstant

                    GlobalApplication.cardViewLogoTopConstantLayout =
                        defaultMicrositeEntity.cardViewLogoTopConstant

                    GlobalApplication.cardViewLogoBottomConstantLayout =
                        defaultMicrositeEntity.cardViewLogoBottomConstant

                    GlobalApplication.cardViewBackgroundImageNameLayout =
                        defaultMicrositeEntity.cardViewBackgroundImageName

                    GlobalApplication.contentModeBackgroundLayout =
                        defaultMicrositeEntity.contentModeBackground

                    GlobalApplication.cardViewBackgroundLeftConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundLeftConstant

                    GlobalApplication.cardViewBackgroundTopConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundTopConstant

                    GlobalApplication.cardViewBackgroundRightConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundRightConstant

                    GlobalApplication.cardViewBackgroundBottomConstantLayout =
                        defaultMicrositeEntity.cardViewBackgroundBottomConstant

                    GlobalApplication.logoImageNameLayout =
                        defaultMicrositeEntity.logoImageName

                    GlobalApplication.dashboardTopLogoHeightLayout =
                        defaultMicrositeEntity.dashboardTopLogoHeight

                    GlobalApplication.dashboardTopLogoWidthLayout =
                        defaultMicrositeEntity.dashboardTopLogoWidth

                    GlobalApplication.dashboardLogoTopConstraintLayout =
                        defaultMicrositeEntity.dashboardLogoTopConstraint

                    GlobalApplication.backgroundImageNameOnlyDashboardLayout =
                        defaultMicrositeEntity.backgroundImageNameOnlyDashboard

                    GlobalApplication.dashboardBackgroundImgTopConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgTopConstraint

                    GlobalApplication.dashboardBackgroundImgRightConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgRightConstraint

                    GlobalApplication.dashboardBackgroundImgHeightConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgHeightConstraint

                    GlobalApplication.dashboardBackgroundImgWidthConstraintLayout =
                        defaultMicrositeEntity.dashboardBackgroundImgWidthConstraint

                    GlobalApplication.backgroundImageNameOnlyDetailsLayout =
                        defaultMicrositeEntity.backgroundImageNameOnlyDetails

                    GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageBottomConstraint

                    GlobalApplication.detailsViewBackgroundImageRightConstraintLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageRightConstraint

                    GlobalApplication.detailsViewBackgroundImageWidthConstantLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageWidthConstant

                    GlobalApplication.detailsViewBackgroundImageHeightConstantLayout =
                        defaultMicrositeEntity.detailsViewBackgroundImageHeightConstant

                    GlobalApplication.maengelCityNameLayout =
                        defaultMicrositeEntity.maengelCityName

                    GlobalApplication.maengelCityEmailLayout =
                        defaultMicrositeEntity.maengelCityEmail

                    GlobalApplication.maengelCityUrlLayout =
                        defaultMicrositeEntity.maengelCityUrl

                    Log.e("maenLayout", GlobalApplication.maengelCityNameLayout.toString())
                    Log.e("maenERtLayout", GlobalApplication.maengelCityEmailLayout.toString())
                } else {
                    Log.e("micrositewwNotExist", "noDefaultMicrositeLayoutWWERE")
                }

                resultHandler.onSuccess("dashboardMicrositeLayoutModelSuccess")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            resultHandler.onFailure("failedAA", "JSONException")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
            resultHandler.onFailure("failedBB", "IllegalStateException")
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
            resultHandler.onFailure("failedCC", "JsonSyntaxException")
        }
    }

    private fun getRandomString(length: Int): String {
        val lowerCaseCharPool = 'a'..'z'
        val upperCaseCharPool = 'A'..'Z'
        val digitPool = '0'..'9'
        val final = upperCaseCharPool + lowerCaseCharPool + digitPool
        return (1..length)
            .map { final.random() }
            .joinToString("")
    }
}
