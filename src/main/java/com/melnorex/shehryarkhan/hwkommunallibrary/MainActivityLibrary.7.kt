package com.melnorex.shehryarkhan.hwkommunallibrary

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardMicrositeLayoutModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutPreEntity
import org.json.JSONException

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {
    private val mainConfig: MainConfig = MainConfig()

    private val config: AppConfig = AppConfig()

    // Applies the default dashboard microsite layout values received as JSON to the
    // global application settings.
    private fun dashboardMicrositesSetDefaults(json: String, handler: DatabaseService.ResultHandler<String>) {
        val gson = GsonBuilder().create()
        // reset models
        try {
            if (gson != null) {
                val model = gson.fromJson(json, DashboardMicrositeLayoutModel::class.java)
                if (model != null) {
                    GlobalApplication.dashboardMicrositeLayoutModel.clear()
                    var i = 0
                    val loops = model.micrositelayoutEntity.size
                    while (i < loops) {
                        val defaultID = (model.micrositelayoutEntity
                            ?.get(i) as MicrositelayoutPreEntity).id
                        val defaultMicrositeLayoutID =
                            GlobalApplication.defaultMicrositeLayoutID
                        if (defaultID != null && defaultID == defaultMicrositeLayoutID) {
                            val mPre = model.micrositelayoutEntity
                                ?.get(i) as MicrositelayoutPreEntity
                            if (mPre.title != null) {
                                GlobalApplication.defaultMicrositeLayoutTitle = mPre.title!!
                            }
                            if (mPre.dashboardHeaderViewHeight != null) {
                                val tmpConfig = AppConfig()
                                val tmp = tmpConfig.getScreenDimension(
                                    mPre.dashboardHeaderViewHeight!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardHeaderViewHeight-ID $tmp")
                                GlobalApplication.dashboardHeaderViewHeightLayout = tmp
                            }
                            if (mPre.dashboardHeaderTitleText != null) {
                                GlobalApplication.dashboardHeaderTitleTextLayout = mPre.dashboardHeaderTitleText!!
                            }
                            if (mPre.dashboardHeaderSubTitleText != null) {
                                GlobalApplication.dashboardHeaderSubTitleTextLayout = mPre.dashboardHeaderSubTitleText!!
                            }
                            if (mPre.dashboardHeaderTitleTextColor != null) {
                                GlobalApplication.dashboardHeaderTitleTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.dashboardHeaderTitleTextColor!!
                                    )
                            }
                            if (mPre.dashboardHeaderSubTitleTextColor != null) {
                                GlobalApplication.dashboardHeaderSubTitleTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.dashboardHeaderSubTitleTextColor!!
                                    )
                            }
                            if (mPre.dashboardHeaderTextPaddingTop != null) {
                                GlobalApplication.dashboardHeaderTextPaddingTopLayout =
                                    mPre.dashboardHeaderTextPaddingTop!!
                            }
                            if (mPre.dashboardHeaderTextPaddingBottom != null) {
                                GlobalApplication.dashboardHeaderTextPaddingBottomLayout =
                                    mPre.dashboardHeaderTextPaddingBottom!!
                            }
                            if (mPre.categoryLabelTextColor != null) {
                                GlobalApplication.categoryLabelTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.categoryLabelTextColor!!
                                    )
                            } else {
                                GlobalApplication.categoryLabelTextColorLayout =
                                    ColorConfig().isValidColorHex(mainConfig.categoryLabelTextColor)
                            }
                            if (mPre.topNavigationTransparent != null) {
                                GlobalApplication.topNavigationTransparentLayout =
                                    mPre.topNavigationTransparent!!
                            }
                            if (mPre.mitarbeiterSectionIndexColor != null) {
                                GlobalApplication.mitarbeiterSectionIndexColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.mitarbeiterSectionIndexColor!!
                                    )
                            }
                            if (mPre.mitarbeiterSingleItemBackgroundImageName != null) {
                                GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout =
                                    mPre.mitarbeiterSingleItemBackgroundImageName!!
                            }
                            if (mPre.progressBarTintColor != null) {
                                GlobalApplication.progressBarTintColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.progressBarTintColor!!
                                    )
                            }
                            if (mPre.listSectionTextColor != null) {
                                GlobalApplication.listSectionTextColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.listSectionTextColor!!
                                    )
                            }
                            // cell corner and curve view block
                            if (mPre.dashboardCellCornerRadius != null) {
                                GlobalApplication.dashboardCellCornerRadiusLayout =
                                    mPre.dashboardCellCornerRadius!!
                            }
                            if (mPre.curveViewTopFlag != null) {
                                GlobalApplication.curveViewTopFlagLayout = mPre.curveViewTopFlag!!
                            }
                            if (mPre.dashboardViewBackgroundColor != null) {
                                GlobalApplication.dashboardViewBackgroundColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre
                                            .dashboardViewBackgroundColor!!
                                    )
                            }
                            if (mPre.listViewBackgroundColor != null) {
                                GlobalApplication.listViewBackgroundColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.listViewBackgroundColor!!
                                    )
                            }
                            if (mPre.detailViewBackgroundColor != null) {
                                GlobalApplication.detailViewBackgroundColorLayout =
                                    ColorConfig().isValidColorHex(
                                        mPre.detailViewBackgroundColor!!
                                    )
                            }
                            // card view logo data block
                            if (mPre.cardViewLogoImageName != null) {
                                GlobalApplication.cardViewLogoImageNameLayout = mPre.cardViewLogoImageName!!
                            }
                            if (mPre.cardViewLogoLeftConstant != null) {
                                GlobalApplication.cardViewLogoLeftConstantLayout = mPre.cardViewLogoLeftConstant!!
                            }
                            if (mPre.cardViewLogoRightConstant != null) {
                                GlobalApplication.cardViewLogoRightConstantLayout = mPre.cardViewLogoRightConstant!!
                            }
                            if (mPre.cardViewLogoTopConstant != null) {
                                GlobalApplication.cardViewLogoTopConstantLayout = mPre.cardViewLogoTopConstant!!
                            }
                            if (mPre.cardViewLogoBottomConstant != null) {
                                GlobalApplication.cardViewLogoBottomConstantLayout =
                                    mPre.cardViewLogoBottomConstant!!
                            }

                            // card view background image data block
                            if (mPre.cardViewBackgroundImageName != null) {
                                GlobalApplication.cardViewBackgroundImageNameLayout =
                                    mPre.cardViewBackgroundImageName!!
                            }
                            if (mPre.contentModeBackground != null) {
                                GlobalApplication.contentModeBackgroundLayout =
                                    mPre.contentModeBackground!!
                            }
                            if (mPre.cardViewBackgroundLeftConstant != null) {
                                GlobalApplication.cardViewBackgroundLeftConstantLayout =
                                    mPre.cardViewBackgroundLeftConstant!!
                            }
                            if (mPre.cardViewBackgroundTopConstant != null) {
                                GlobalApplication.cardViewBackgroundTopConstantLayout =
                                    mPre.cardViewBackgroundTopConstant!!
                            }
                            if (mPre.cardViewBackgroundRightConstant != null) {
                                GlobalApplication.cardViewBackgroundRightConstantLayout =
                                    mPre.cardViewBackgroundRightConstant!!
                            }
                            if (mPre.cardViewBackgroundBottomConstant != null) {
                                GlobalApplication.cardViewBackgroundBottomConstantLayout =
                                    mPre.cardViewBackgroundBottomConstant!!
                            }

                            // dashboard view logo block
                            if (mPre.logoImageName != null) {
                                GlobalApplication.logoImageNameLayout = mPre.logoImageName!!
                            }
                            if (mPre.dashboardTopLogoHeight != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardTopLogoHeight!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardTopLogoHeight-ID $tmp")
                                GlobalApplication.dashboardTopLogoHeightLayout = tmp
                            }
                            if (mPre.dashboardTopLogoWidth != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardTopLogoWidth!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardTopLogoWidth-ID $tmp")
                                GlobalApplication.dashboardTopLogoWidthLayout = tmp
                            }
                            if (mPre.dashboardLogoTopConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardLogoTopConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardLogoTopConstraint-ID $tmp")
                                GlobalApplication.dashboardLogoTopConstraintLayout = tmp
                            }
                            // dashboard screen background image block
                            if (mPre.backgroundImageNameOnlyDashboard != null) {
                                GlobalApplication.backgroundImageNameOnlyDashboardLayout =
                                    mPre.backgroundImageNameOnlyDashboard!!
                            }
                            if (mPre.dashboardBackgroundImgTopConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgTopConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgTopConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgTopConstraintLayout = tmp
                            }
                            if (mPre.dashboardBackgroundImgRightConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgRightConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgRightConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgRightConstraintLayout =
                                    tmp
                            }
                            if (mPre.dashboardBackgroundImgHeightConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgHeightConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgHeightConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgHeightConstraintLayout =
                                    tmp
                            }
                            if (mPre.dashboardBackgroundImgWidthConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.dashboardBackgroundImgWidthConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "dashboardBackgroundImgWidthConstraint-ID $tmp")
                                GlobalApplication.dashboardBackgroundImgWidthConstraintLayout = tmp
                            }

                            // details screen background image compact block
                            if (mPre.backgroundImageNameOnlyDetails != null) {
                                GlobalApplication.backgroundImageNameOnlyDetailsLayout =
                                    mPre.backgroundImageNameOnlyDetails!!
                            }
                            if (mPre.detailsViewBackgroundImageBottomConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageBottomConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageBottomConstraint-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout =
                                    tmp
                            }
                            if (mPre.detailsViewBackgroundImageRightConstraint != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageRightConstraint!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageRightConstraint-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageRightConstraintLayout =
                                    tmp
                            }
                            if (mPre.detailsViewBackgroundImageWidthConstant != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageWidthConstant!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageWidthConstant-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageWidthConstantLayout =
                                    tmp
                            }
                            if (mPre.detailsViewBackgroundImageHeightConstant != null) {
                                val tmp = AppConfig().getScreenDimension(
                                    mPre.detailsViewBackgroundImageHeightConstant!!,
                                    this
                                )
                                Log.e("regex-ID", "detailsViewBackgroundImageHeightConstant-ID $tmp")
                                GlobalApplication.detailsViewBackgroundImageHeightConstantLayout =
                                    tmp
                            }
                            // defect report city data block
                            if (mPre.maengelCityName != null) {
                                GlobalApplication.maengelCityNameLayout =
                                    mPre.maengelCityName!!
                            }
                            if (mPre.maengelCityEmail != null) {
                                GlobalApplication.maengelCityEmailLayout =
                                    mPre.maengelCityEmail!!
                            }
                            if (mPre.maengelCityUrl != null) {
                                GlobalApplication.maengelCityUrlLayout =
                                    mPre.maengelCityUrl!!
                            } else {
                                GlobalApplication.maengelCityUrlLayout =
                                    MainConfig().maengelmeldungServerUrl
                            }
                        }
                        i++
                    }
                    handler.onSuccess("dashboardesSetDefaultsSuccess")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            handler.onFailure("failedAA", "JSONException")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
            handler.onFailure("failedBB", "IllegalStateException")
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
            handler.onFailure("failedCC", "JsonSyntaxException")
        }
    }
}
