package com.melnorex.shehryarkhan.hwkommunallibrary

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardConfigObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import org.json.JSONException

class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    private val config = AppConfig()


    // Parses the dashboard JSON configuration: fills in defaults for missing fields, derives
    // colours and titles, and adds the entries to the dashboard module and submodule lists,
    // leaving out empty divider blocks.
    private fun parseJson(strJSON : String, handlerValues: DatabaseService.ResultHandler<String>) {
        val gson = GsonBuilder().create()
        try {
            val dashboardNewObject = gson!!.fromJson(strJSON, DashboardConfigObjectModel::class.java)
                ?: return

            GlobalApplication.dashboardModulesModel.clear()

            val dashboardModulesModel = ArrayList<DashboardEntity>()
            val dashboardSubmodulesModel = ArrayList<SubmodulesEntity>()

            for (i in 0 until dashboardNewObject!!.dashboardEntity.size) {


                if (dashboardNewObject!!.dashboardEntity.get(i).id == null) {
                    dashboardNewObject!!.dashboardEntity.get(i).id = 0
                }


                if (dashboardNewObject!!.dashboardEntity!!.get(i).url == null) {
                    dashboardNewObject!!.dashboardEntity.get(i).url = getString(R.string.base_url)
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).url == "") {
                    dashboardNewObject!!.dashboardEntity.get(i).url = getString(R.string.base_url)
                }




                if (dashboardNewObject!!.dashboardEntity!!.get(i).title == null) {
                    dashboardNewObject!!.dashboardEntity.get(i).title = ""
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).imagename == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).imagename = "dummy_empty"
                }

                if(dashboardNewObject!!.dashboardEntity!!.get(i).dividerLine == null){
                    dashboardNewObject!!.dashboardEntity!!.get(i).dividerLine = true
                }

                Log.e("microstzrwwdu", dashboardNewObject!!.dashboardEntity!!.get(i).microsite.toString())

                if (dashboardNewObject!!.dashboardEntity!!.get(i).moduleType == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).moduleType = ""
                }


                if (dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor = ColorConfig().isValidColorHex(config.defaultTintColorHex)
                }

                if ((dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey == "")) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey = (getRandomString(8))
                    Log.e("randistrzzf", dashboardNewObject!!.dashboardEntity!!.get(i).pushInternalKey.toString())
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTintcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTintcolor =
                        ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).mainTextcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).mainTextcolor =
                        ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                }

                if (dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTextcolor == null) {
                    dashboardNewObject!!.dashboardEntity!!.get(i).secondaryTextcolor =
                        ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                }


                if (dashboardNewObject!!.dashboardEntity!!.get(i).microsite == true) {


                    for (j in 0 until dashboardNewObject!!.dashboardEntity.get(i).submodules.size) {

                        if (dashboardNewObject!!.dashboardEntity.get(i).submodules.get(j).id == null) {
                            dashboardNewObject!!.dashboardEntity.get(i).submodules.get(j).id = 0
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).title == null) {
                            dashboardNewObject!!.dashboardEntity.get(i).submodules.get(j).title = ""
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).imagename == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).imagename = "dummy_empty"
                        }

                        if ((dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).pushInternalKey == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).pushInternalKey == "")) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).pushInternalKey = (getRandomString(8))
                            Log.e("randisSubPush", dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).pushInternalKey.toString())
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).moduleType == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).moduleType = ""
                        }




                        if ((dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).subTintcolor == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).subTintcolor == "")) {
                            if((dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor != null) && (dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor != "")){
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).subTintcolor = ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                            }else{
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).subTintcolor = ColorConfig().isValidColorHex(config.defaultTintColorHex)
                            }

                        }

                        if(dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).dividerLine == null){
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).dividerLine = true
                        }

                        if ((dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url == null) || (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url == "")) {
                            if((dashboardNewObject!!.dashboardEntity!!.get(i).url != null) && (dashboardNewObject!!.dashboardEntity!!.get(i).url != "")){
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url = dashboardNewObject!!.dashboardEntity!!.get(i).url
                            }else{
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).url = getString(R.string.base_url)
                            }

                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTintcolor == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTintcolor =
                                ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).mainTextcolor == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).mainTextcolor =
                                ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                        }

                        if (dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTextcolor == null) {
                            dashboardNewObject!!.dashboardEntity!!.get(i).submodules!!.get(j).secondaryTextcolor =
                                ColorConfig().isValidColorHex(dashboardNewObject!!.dashboardEntity!!.get(i).tintcolor!!)
                        }

                        if(dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle  == null){
                            println("dashboardEntityNulll    I am null")
                            if(dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).title != null){
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle = dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).title.toString()
                            }else{
                                dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle = ""
                            }
                        }else{
                            println("${"dashdelnavTitleNotNull   "}${dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j).navTitle}")
                        }
                        dashboardSubmodulesModel.add(dashboardNewObject!!.dashboardEntity!!.get(i).submodules.get(j))
                        println("${"dashboardSubmodulesModel    "}${dashboardSubmodulesModel.size}")
                        println("${"dashboardSubmodulesModelin    "}${dashboardSubmodulesModel[j].title}")
                    }


                    for(l in 0 until dashboardSubmodulesModel.size){
                        if(dashboardSubmodulesModel[l].navTitle==null){
                            println("${"dashboardSubmodulesModelnavTitleNull   "}${dashboardSubmodulesModel[l].navTitle}")
                            if(dashboardSubmodulesModel[l].title != null){
                                dashboardSubmodulesModel[l].navTitle = dashboardSubmodulesModel[l].title.toString()
                            }else{
                                dashboardSubmodulesModel[l].navTitle = ""
                            }
                        }
                    }

                }

                //adding data




                dashboardModulesModel.add(dashboardNewObject!!.dashboardEntity.get(i))

                println("${"dashboardModulesModel    "}${dashboardModulesModel.size}")

                if(dashboardModulesModel[i].navTitle==null){
                    println("${"dashboardModulesModelinnavTitleNull   "}${dashboardModulesModel[i].navTitle}")
                    if(dashboardModulesModel[i].title != null){
                        dashboardModulesModel[i].navTitle = dashboardModulesModel[i].title.toString()
                    }else{
                        dashboardModulesModel[i].navTitle = ""
                    }
                }

                println("${"dashboardModulesModelinnavTitle   "}${dashboardModulesModel[i].navTitle}")






            }






            for(entity in dashboardSubmodulesModel){
                if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundConH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundThemH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundConF", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundThemF", "removeIt")
                }else{
                    GlobalApplication.dashboardSubmodulesModel.add(entity)
                }
            }

            for(entity in dashboardModulesModel){
                if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundConH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode) && (entity.dividerLine == false) && (entity.title == "")){
                    Log.e("dividerFoundThemH", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundConF", "removeIt")
                }else if ((entity.block == com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode) && (entity.dividerLine == false)){
                    Log.e("dividerFoundThemF", "removeIt")
                }else{
                    GlobalApplication.dashboardModulesModel.add(entity)
                }
            }


            handlerValues.onSuccess("dashboardModuleSuccess")


        } catch (e: JSONException) {
            e.printStackTrace()
            handlerValues.onFailure("failedA", "doubleFailedAA")
        }catch (e: IllegalStateException){
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
            handlerValues.onFailure("failedB", "doubleFailedBB")
        }catch (e: JsonSyntaxException){
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
            handlerValues.onFailure("failedC", "doubleFailedCC")
        }
    }


}
