/*
 * Holds one layout configuration for an id and title, filling every other property from the
 * matching value in GlobalApplication when an instance is built. Each body property takes a
 * one-time snapshot: later changes to GlobalApplication do not reach instances that already exist,
 * and setting a property on an instance affects only that instance. Only id and title sit in the
 * primary constructor, so they alone drive equals, hashCode, toString, copy and the component
 * functions. Two instances with equal id and title compare equal even if their other properties
 * differ.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication

import java.io.Serializable

/**
 * copy(id = 2) builds a fresh instance, so the body properties of the result are read again from
 * GlobalApplication rather than taken from the source object. Java deserialization restores the
 * saved field values without running these initializers, so a deserialized object keeps what was
 * stored, not the current GlobalApplication values.
 */
data class MicrositelayoutEntity(var id: Int,
                                 var title: String) : Serializable {

                                var dashboardHeaderViewHeight:Number = GlobalApplication.dashboardHeaderViewHeightLayout
                                var dashboardHeaderTitleText:String = GlobalApplication.dashboardHeaderTitleTextLayout
                                var dashboardHeaderSubTitleText:String = GlobalApplication.dashboardHeaderSubTitleTextLayout
                                var dashboardHeaderTitleTextColor:String = GlobalApplication.dashboardHeaderTitleTextColorLayout
                                var dashboardHeaderSubTitleTextColor:String = GlobalApplication.dashboardHeaderSubTitleTextColorLayout
                                var dashboardHeaderTextPaddingTop:Number = GlobalApplication.dashboardHeaderTextPaddingTopLayout
                                var dashboardHeaderTextPaddingBottom:Number = GlobalApplication.dashboardHeaderTextPaddingBottomLayout
                                var categoryLabelTextColor:String = GlobalApplication.categoryLabelTextColorLayout
                                var topNavigationTransparent:Boolean = GlobalApplication.topNavigationTransparentLayout
                                var mitarbeiterSectionIndexColor:String = GlobalApplication.mitarbeiterSectionIndexColorLayout
                                var mitarbeiterSingleItemBackgroundImageName:String = GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout
                                var progressBarTintColor:String = GlobalApplication.progressBarTintColorLayout
                                var listSectionTextColor:String = GlobalApplication.listSectionTextColorLayout
                                /**
                                 * Unlike the Number properties, the corner radius is typed Double,
                                 * so GlobalApplication.dashboardCellCornerRadiusLayout must itself
                                 * be a Double for this to compile.
                                 */
                                var dashboardCellCornerRadius:Double = GlobalApplication.dashboardCellCornerRadiusLayout
                                var curveViewTopFlag:Boolean = GlobalApplication.curveViewTopFlagLayout
                                var dashboardViewBackgroundColor:String = GlobalApplication.dashboardViewBackgroundColorLayout
                                var listViewBackgroundColor:String = GlobalApplication.listViewBackgroundColorLayout
                                var detailViewBackgroundColor:String = GlobalApplication.detailViewBackgroundColorLayout
                                var cardViewLogoImageName:String = GlobalApplication.cardViewLogoImageNameLayout
                                var cardViewLogoLeftConstant:Number = GlobalApplication.cardViewLogoLeftConstantLayout
                                var cardViewLogoRightConstant:Number = GlobalApplication.cardViewLogoRightConstantLayout
                                var cardViewLogoTopConstant:Number = GlobalApplication.cardViewLogoTopConstantLayout
                                var cardViewLogoBottomConstant:Number = GlobalApplication.cardViewLogoBottomConstantLayout
                                var cardViewBackgroundImageName:String = GlobalApplication.cardViewBackgroundImageNameLayout
                                var contentModeBackground:String = GlobalApplication.contentModeBackgroundLayout
                                var cardViewBackgroundLeftConstant:Number = GlobalApplication.cardViewBackgroundLeftConstantLayout
                                var cardViewBackgroundTopConstant:Number = GlobalApplication.cardViewBackgroundTopConstantLayout
                                var cardViewBackgroundRightConstant:Number = GlobalApplication.cardViewBackgroundRightConstantLayout
                                var cardViewBackgroundBottomConstant:Number = GlobalApplication.cardViewBackgroundBottomConstantLayout

                                /**
                                 * This property and the ones below follow the same pattern: each
                                 * initializer runs in declaration order during construction and
                                 * reads GlobalApplication at that moment.
                                 */
                                var logoImageName:String =GlobalApplication.logoImageNameLayout

                                var dashboardTopLogoHeight : Number = GlobalApplication.dashboardTopLogoHeightLayout
                                var dashboardTopLogoWidth : Number = GlobalApplication.dashboardTopLogoWidthLayout
                                var dashboardLogoTopConstraint : Number = GlobalApplication.dashboardLogoTopConstraintLayout

                                /**
                                 * The dashboard and the details view keep separate background
                                 * image names, and each has its own group of four Number
                                 * constraints below it.
                                 */
                                var backgroundImageNameOnlyDashboard : String = GlobalApplication.backgroundImageNameOnlyDashboardLayout

                                var dashboardBackgroundImgTopConstraint : Number = GlobalApplication.dashboardBackgroundImgTopConstraintLayout
                                var dashboardBackgroundImgRightConstraint : Number = GlobalApplication.dashboardBackgroundImgRightConstraintLayout
                                var dashboardBackgroundImgHeightConstraint : Number = GlobalApplication.dashboardBackgroundImgHeightConstraintLayout
                                var dashboardBackgroundImgWidthConstraint : Number = GlobalApplication.dashboardBackgroundImgWidthConstraintLayout

                                var backgroundImageNameOnlyDetails : String = GlobalApplication.backgroundImageNameOnlyDetailsLayout

                                var detailsViewBackgroundImageBottomConstraint : Number = GlobalApplication.detailsViewBackgroundImageBottomConstraintLayout
                                var detailsViewBackgroundImageRightConstraint : Number = GlobalApplication.detailsViewBackgroundImageRightConstraintLayout
                                var detailsViewBackgroundImageWidthConstant : Number = GlobalApplication.detailsViewBackgroundImageWidthConstantLayout
                                var detailsViewBackgroundImageHeightConstant : Number = GlobalApplication.detailsViewBackgroundImageHeightConstantLayout

                                /**
                                 * The maengelCity values are plain Strings taken from
                                 * GlobalApplication, and nothing here checks the format of the
                                 * email or URL.
                                 */
                                var maengelCityName : String = GlobalApplication.maengelCityNameLayout
                                var maengelCityEmail : String = GlobalApplication.maengelCityEmailLayout
                                var maengelCityUrl : String = GlobalApplication.maengelCityUrlLayout
                                    set(value) {
                                        // Assigning the backing field stores the value unchanged,
                                        // so writes behave like those of the other properties.
                                        field = value
                                    }





}
