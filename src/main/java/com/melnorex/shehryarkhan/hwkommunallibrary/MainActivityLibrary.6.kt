package com.melnorex.shehryarkhan.hwkommunallibrary

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.DashboardContentModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.Links
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {
    private var mNotificationPermissionsGranted = false
    private val config = AppConfig()

    private val mainConfig = MainConfig()
    private var singleContentRawItem: DashboardEntity? = null

    private var dashboardBlockObjectModel = mutableListOf<DashboardCollapseBlockObjectModel>()
    private var contentItemIndex: Int = 0

    fun View.getDimensions(onDimensionsReady: (Int, Int) -> Unit) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                onDimensionsReady(width, height)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun isNotificationsEnabled(): Boolean {
        Log.e("isNotificationsEnabled", this::class.java.name)
        return if (Build.VERSION.SDK_INT >= 26) {
            val nm = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager
            if (!nm.areNotificationsEnabled()) {
                print("checkIam not covered")
                false
            } else {
                val channels = nm.notificationChannels
                var enabled = true
                for (channel in channels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        enabled = false
                        break
                    }
                }
                enabled
            }
        } else {
            Log.e("checkIazuuiim", this::class.java.name)
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    private fun requestForPushNotification() {

        if (Build.VERSION.SDK_INT > 32) {
            if (!this.shouldShowRequestPermissionRationale("112")) {
                Log.e("NOTIFICATION_ASKrt", "Build.VERSION.SDK_INT > 32")
            }
        }

        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED -> {
                Log.e("NOTIFICATION_ASK", "PERMISSION_GRANTED")
                // Retrieve the notification settings
                GlobalApplication.setNotificationStateFlag(
                    NotificationManagerCompat.from(this).areNotificationsEnabled()
                )
                mNotificationPermissionsGranted = true
                firstLaunchPushServer()
            }
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                Log.e("NOTIFICATION_ASK", "showInContextUI")
            }
            else -> {
                Log.e("NOTIFICATION_ASK", "Now")
                requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    112
                )
            }
        }
    }

    private fun jsonContentFetch(detailsUrl: String, handler: DatabaseService.ResultHandler<String>) {
        Log.e("jsonContentFetch", "called: $detailsUrl")
        val request = Request.Builder().addHeader("X-App-Version", mainConfig.appFrameVersion).url(detailsUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("failed")

                showInternetErrorDialog()
                handler.onFailure("failed", "doubleFailed43")
            }

            override fun onResponse(call: Call, response: Response) {

                val jsonResponse = response.body?.string()
                jsonResponse?.let{

                    val gson = GsonBuilder().create()
                    gson?.let{
                        try {
                            if(jsonResponse.startsWith("<")){
                                config.showCustomDialogForServerError(this@MainActivityLibrary as Activity)
                                handler.onFailure("failed", "doubleFailed")
                            }else {
                                val contentFeeds = gson.fromJson(
                                    jsonResponse,
                                    DashboardContentModel::class.java
                                )
                                contentFeeds?.let {
                                    Log.e("contentfeedss", " $contentFeeds")
                                    if(contentFeeds.items.isNotEmpty()){
                                        val tiles = contentFeeds.items[0].tiles
                                        val linksOfChild = ArrayList<SubmodulesEntity>()
                                        linksOfChild.toMutableList()
                                            .add(
                                                SubmodulesEntity(
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    0,
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    ""
                                                )
                                            )

                                        //remove pushed item
                                        if (contentItemIndex != -1) {
                                            GlobalApplication.getDashboardModulesModel()
                                                .removeAt(contentItemIndex)
                                            dashboardBlockObjectModel.removeAt(contentItemIndex)
                                            Log.e(
                                                "contentIteremoveAt",
                                                "" + contentItemIndex
                                            )
                                        }

                                        for (c in tiles.indices) {
                                            val uniqueId = generateUniqueID()
                                            Log.e(
                                                "contentItemUuniqueID ${contentItemIndex + c}",
                                                uniqueId.toString()
                                            )
                                            Log.e(
                                                "contentTitekdzz ${contentItemIndex + c}",
                                                tiles.get(c).bezeichnung.toString()
                                            )

                                            //getting subitems

                                            val linksOfTile =
                                                tiles.get(c).links

                                            if (contentItemIndex != -1) {
                                                //add new content item to index of pushed item
                                                GlobalApplication.getDashboardModulesModel()
                                                    .add(
                                                        contentItemIndex + c,
                                                        DashboardEntity(
                                                            tiles.get(c).bezeichnung,
                                                            tiles.get(c).bezeichnung,
                                                            DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                            getSingleContentRawItem()!!.tintcolor,
                                                            false,
                                                            getSingleContentRawItem()!!.pushInternalKey,
                                                            0,
                                                            getSingleContentRawItem()!!.tintcolor,
                                                            getSingleContentRawItem()!!.tintcolor,
                                                            getSingleContentRawItem()!!.tintcolor,
                                                            getSingleContentRawItem()!!.tintcolor,
                                                            "",
                                                            uniqueId.toString(),
                                                            tiles.get(c).image,
                                                            linksOfChild
                                                        )
                                                    )
                                                dashboardBlockObjectModel.add(
                                                    contentItemIndex + c,
                                                    DashboardCollapseBlockObjectModel(
                                                        tiles.get(c).bezeichnung,
                                                        DashboardBlockCode.RECTANGLECONTENT.blockCode,
                                                        0
                                                    ).also {
                                                        //passing list of items in children
                                                        val contentItem: MutableList<Links> =
                                                            ArrayList()
                                                        for (xj in linksOfTile.indices) {
                                                            contentItem.add(tiles.get(c).links.get(xj))
                                                        }
                                                        it.childItems = contentItem
                                                        it.expanded = false
                                                        it.topImageUrl = tiles.get(c).image
                                                        it.tintColorContent =
                                                            getSingleContentRawItem()!!.tintcolor.toString()
                                                    }
                                                )
                                            }
                                        }

                                        handler.onSuccess("ContentTilesSuccess")

                                    }
                                    else{
                                        Log.e("NoContentItems", " Empty")
                                        handler.onFailure("failed", "NoContentItems12")
                                    }

                                }
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showInternetErrorDialog()
                            handler.onFailure("failed", "doubleFailed35")
                        } catch (illegalState: IllegalStateException) {
                            handler.onFailure("failed", "doubleFailed32")
                            showInternetErrorDialog()
                            illegalState.printStackTrace()
                        } catch (illegalAccess: JsonSyntaxException) {
                            showInternetErrorDialog()
                            illegalAccess.printStackTrace()
                            handler.onFailure("failed", "doubleFailed38")
                        }
                    }
                }
            }
        })
    }

    companion object
}
