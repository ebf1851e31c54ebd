package com.melnorex.shehryarkhan.hwkommunallibrary

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BrowserExternalComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCitizenModule
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks
import java.io.Serializable

/*
 * Dashboard activity: sets up the header and background layout and routes
 * content item clicks to the matching screen.
 */
open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    private lateinit var dashboardHeaderTopLogo: ImageView
    private lateinit var dashboardBackgroundImageView: ImageView
    private val helper = HelperDate()
    private lateinit var mainTopRelativeLayout: RelativeLayout
    private lateinit var dashboardWeatherProgressBar: ProgressBar

    private var singleContentRawItem: DashboardEntity? = null

    private val mainConfig = MainConfig()



    internal fun setUpDashboardLayout() {


        Log.e(
            "dashNerdee",
            "" + GlobalApplication.dashboardTopLogoWidthLayout + " - " + GlobalApplication.dashboardTopLogoHeightLayout
        )
        Log.e(
            "dashNameLog",
            "" + GlobalApplication.logoImageNameLayout + " - " + GlobalApplication.dashboardLogoTopConstraintLayout
        )
        Log.e(
            "daspixelsToDpseww",
            "" + helper.pixelsToDps(
                this,
                GlobalApplication.dashboardTopLogoWidthLayout.toInt()
            ) + " - " + helper.pixelsToDps(
                this,
                GlobalApplication.dashboardTopLogoHeightLayout.toInt()
            )
        )
        Log.e(
            "daspixelsToDpseeLog",
            helper.pixelsToDps(
                this,
                GlobalApplication.dashboardLogoTopConstraintLayout.toInt()
            ).toString()
        )
        Log.e(
            "dashBackZTZU",
            "" + GlobalApplication.dashboardBackgroundImgHeightConstraintLayout + " - " + GlobalApplication.dashboardBackgroundImgWidthConstraintLayout
        )
        Log.e(
            "dasdpsToPixelsww",
            "" + helper.dpsToPixels(
                this,
                GlobalApplication.dashboardTopLogoWidthLayout.toInt()
            ) + " - " + helper.dpsToPixels(
                this,
                GlobalApplication.dashboardTopLogoHeightLayout.toInt()
            )
        )
        Log.e(
            "dasdpsToPixelseLog",
            helper.dpsToPixels(
                this,
                GlobalApplication.dashboardLogoTopConstraintLayout.toInt()
            ).toString()
        )


        val decorView: View = this.window.decorView
        decorView.setBackgroundColor(Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        } else {
            @Suppress("DEPRECATION")
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            window.statusBarColor =
                Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout)
        }

        // Top header setup
        mainTopRelativeLayout.setBackgroundColor(Color.parseColor(GlobalApplication.dashboardViewBackgroundColorLayout))

        // Weather Progress Bar Color
        dashboardWeatherProgressBar.indeterminateDrawable.setColorFilter(
            Color.parseColor(
                GlobalApplication.progressBarTintColorLayout
            ), PorterDuff.Mode.SRC_IN
        )


        //Set Logo Image height and width
        val layoutParamsLogoTop = dashboardHeaderTopLogo.layoutParams as ViewGroup.MarginLayoutParams
        layoutParamsLogoTop.height = GlobalApplication.dashboardTopLogoHeightLayout.toInt()
        layoutParamsLogoTop.width = GlobalApplication.dashboardTopLogoWidthLayout.toInt()
        dashboardHeaderTopLogo.layoutParams = layoutParamsLogoTop
        dashboardHeaderTopLogo.requestLayout()

        val logoImageResource = AppConfig().getIdFromRes(
            "drawable",
            this,
            GlobalApplication.logoImageNameLayout
        )
        val logoImageDrawable: Drawable = resources.getDrawable(logoImageResource)

        dashboardHeaderTopLogo.setImageDrawable(logoImageDrawable)
        dashboardHeaderTopLogo.requestLayout()


        val constraintLayoutDashboardHeaderTopLogoImage: ConstraintLayout =
            findViewById<View>(R.id.dashboard_parent_header_top_logo_image_constraintLayout) as ConstraintLayout
        val constraintSetDashboardHeaderTopLogoImage = ConstraintSet()
        constraintSetDashboardHeaderTopLogoImage.clone(constraintLayoutDashboardHeaderTopLogoImage)

        constraintSetDashboardHeaderTopLogoImage.connect(
            dashboardHeaderTopLogo.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            GlobalApplication.dashboardLogoTopConstraintLayout.toInt()
        )

        constraintSetDashboardHeaderTopLogoImage.applyTo(
            constraintLayoutDashboardHeaderTopLogoImage
        )
        constraintLayoutDashboardHeaderTopLogoImage.requestLayout()



        // Header layout height
        getDashboardHeaderMainTopRelativeLayout().layoutParams.height =
            GlobalApplication.dashboardHeaderViewHeightLayout.toInt()
        getDashboardHeaderMainTopRelativeLayout().requestLayout()


        //Dashboard background image update
        val backgroundDashboardImageResource = AppConfig().getIdFromRes(
            "drawable",
            this,
            GlobalApplication.backgroundImageNameOnlyDashboardLayout
        )
        val backgroundDashboardImageDrawable: Drawable =
            resources.getDrawable(backgroundDashboardImageResource)

        dashboardBackgroundImageView.setImageDrawable(backgroundDashboardImageDrawable)
        dashboardBackgroundImageView.requestLayout()

        val layoutParamsDashboardBackgroundImage =
            dashboardBackgroundImageView.layoutParams as ViewGroup.MarginLayoutParams
        val margckngTop =
            helper.pixelsToDps(this, GlobalApplication.dashboardBackgroundImgTopConstraintLayout.toInt())
        val margckngRight =
            helper.dpsToPixels(this, GlobalApplication.dashboardBackgroundImgRightConstraintLayout.toInt())

        layoutParamsDashboardBackgroundImage.height =
            GlobalApplication.dashboardBackgroundImgHeightConstraintLayout.toInt()
        layoutParamsDashboardBackgroundImage.width =
            GlobalApplication.dashboardBackgroundImgWidthConstraintLayout.toInt()
        dashboardBackgroundImageView.layoutParams = layoutParamsDashboardBackgroundImage
        dashboardBackgroundImageView.requestLayout()



        val constraintLayoutDashboardBackgroundImage: ConstraintLayout =
            findViewById<View>(R.id.dashboard_parent_background_image_constraintLayout) as ConstraintLayout
        val constraintSetDashboardBackgroundImage = ConstraintSet()
        constraintSetDashboardBackgroundImage.clone(constraintLayoutDashboardBackgroundImage)


        constraintSetDashboardBackgroundImage.connect(
            dashboardBackgroundImageView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            GlobalApplication.dashboardBackgroundImgRightConstraintLayout.toInt()
        )

        constraintSetDashboardBackgroundImage.connect(
            dashboardBackgroundImageView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            GlobalApplication.dashboardBackgroundImgTopConstraintLayout.toInt()
        )


        constraintSetDashboardBackgroundImage.applyTo(constraintLayoutDashboardBackgroundImage)
        constraintLayoutDashboardBackgroundImage.requestLayout()

    }



    override fun contentChildClickPass(itemChild: ContentLinks) {

        Log.e("clickMainCrtze", itemChild.urlType)

        when (itemChild.urlType) {

            DashboardCitizenModule.BROWSER.citizenType -> {
                Log.e("BROWSER", " " + itemChild.url)
                val browserExternalComposer = BrowserExternalComposer()
                browserExternalComposer.browserOpenInDefault(this,itemChild.url)

            }

            DashboardCitizenModule.SERVICES.citizenType -> {
                Log.e("SERVICES", " " + itemChild.url)
                val intent = Intent (this, ServiceDetailsMainActivity::class.java)
                GlobalApplication.servicesTintColor = AppConfig().defaultTintColorHex
                intent.putExtra("SERVICES_SINGLE_ITEM_URL", itemChild.url as String)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleServices as String)
                intent.putExtra("DASHBOARD_ITEM", singleContentRawItem as Serializable)
                startActivity(intent)

            }

            DashboardCitizenModule.CIRCUMSTANCES.citizenType -> {
                Log.e("CIRCUMSTANCES", " " + itemChild.url)
                val intent = Intent (this, CircumstancesDetailsMainActivity::class.java)
                GlobalApplication.circumstancesTintColor = AppConfig().defaultTintColorHex
                intent.putExtra("CIRCUMSTANCES_SINGLE_ITEM_URL", itemChild.url as String)
                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleCircumstances as String)
                intent.putExtra("DASHBOARD_ITEM", singleContentRawItem as Serializable)
                startActivity(intent)


            }

            DashboardCitizenModule.PROCESS.citizenType -> {
                Log.e("PROCESS", " " + itemChild.url)
                val browserExternalComposer3 = BrowserExternalComposer()
                browserExternalComposer3.browserOpenInDefault(this,itemChild.url)

            }

            DashboardCitizenModule.FORMULA.citizenType -> {
                Log.e("FORMULA", " " + itemChild.url)
                val browserExternalComposer4 = BrowserExternalComposer()
                browserExternalComposer4.browserOpenInDefault(this,itemChild.url)

            }

            DashboardCitizenModule.ORGANISATION.citizenType -> {
                val intent = Intent (this, OrganisationDetailsMainActivity::class.java)
                GlobalApplication.organisationTintColor = AppConfig().defaultTintColorHex
                GlobalApplication.organisationGlobalTitle = mainConfig.titleOrganisations

                intent.putExtra("NAVIGATION_TITLE", mainConfig.titleOrganisations as String)
                if(itemChild.url.isNotEmpty()){
                    intent.putExtra("ORGANISATION_FETCH_URL", itemChild.url as Serializable)
                }

                intent.putExtra("DASHBOARD_ITEM", singleContentRawItem as Serializable)
                startActivity(intent)

            }

            DashboardCitizenModule.EMPTY.citizenType -> {
                Log.e("ModuleEmpty", "NoURLFound")
            }

            else -> {
                Log.e("ModuleNotFound", "NoValidModule")
            }
        }

    }



}
