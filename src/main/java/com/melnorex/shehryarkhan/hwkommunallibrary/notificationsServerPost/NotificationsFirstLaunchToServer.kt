/*
 * Builds the device's push notification settings for the news and calendar modules of a bundled
 * dashboard configuration and hands them, as one JSON payload, to
 * MainActivityLibrary.MyNetworkTask. pushServerPostRequest reads that JSON. parseJson fills
 * defaults into each module and microsite submodule, and prepareUrlForRequest turns matching
 * modules into notification entries with a category URL. fireAndForgetNetworkCall requests each
 * entry's categories through the shared OkHttp client, and every usable answer adds a category
 * entry. Once both lists are the same size, sendPushDataToServer builds the payload and marks the
 * first send in shared preferences. Each step calls the next, and all of them share the instance's
 * lists, which nothing here clears.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.notificationsServerPost

import android.app.Activity
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.MainActivityLibrary
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardConfigObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardModuleType
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView.NewsFilterDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.NotificationSettingsSelectedDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleCategoryObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings.SettingsSubModuleNotificationObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

class NotificationsFirstLaunchToServer(private var activity: Activity) {

    /**
     * Module type strings that mark news and calendar modules. prepareUrlForRequest picks entries
     * by them, and sendPushDataToServer sorts categories into the News and Veranstaltungen nodes
     * by them.
     */
    private var newsModuleFixType: String = DashboardModuleType.NEWS.moduleType
    private var veranstaltungModuleFixType: String = DashboardModuleType.CALENDAR.moduleType
    private val mainConfig = MainConfig()
    /**
     * Supplies the category URLs, app name, default tint colour and server error dialog used
     * throughout the chain.
     */
    private val config = AppConfig()


    /**
     * Top-level modules from the last parse, with defaults filled in. The list is cleared at the
     * start of parseJson and read by prepareUrlForRequest.
     */
    private var dashboardItemsAll: MutableList<DashboardEntity> = mutableListOf()
    /**
     * Every normalized microsite submodule, appended in parseJson. Unlike dashboardItemsAll it is
     * not cleared before a parse, so repeated parses on one instance keep adding to it.
     */
    private var dashboardSubmodulesAll: MutableList<SubmodulesEntity> = mutableListOf()


    /**
     * One entry per news or calendar module whose categories must be fetched, filled by
     * prepareUrlForRequest. Its size is the target the category list must reach before anything is
     * sent.
     */
    internal val settingsSubModuleNotificationObjectModel = ArrayList<SettingsSubModuleNotificationObjectModel>()
    /**
     * Category results, one per usable response. They are added in the order responses arrive, not
     * in entry order, and sendPushDataToServer reads only this list.
     */
    internal val settingsSubProjectCategoryObjectModel = ArrayList<SettingsSubModuleCategoryObjectModel>()
    /**
     * Created in sendPushDataToServer just before the two saves. Reading it earlier would throw,
     * because it is lateinit.
     */
    private lateinit var sharedPreference: SharedPreference


    /**
     * Runs the request-launching loop on the IO dispatcher. The plain Job means a failing child
     * cancels the whole scope, and nothing in this class cancels the scope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * One client serves every category request. Connect and write timeouts are 10 seconds, the
     * read timeout is 30 seconds, and connection failures are retried.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()


    init {
        Log.e("NotificationsFirstLaunchToServer", "called")
    }

    fun pushVersionTagFlagUserDefault(flag: Boolean) {
    }
    /**
     * Entry point for the whole chain. The resource holder must be set, or the !! throws before
     * anything is parsed. The resource is read completely as UTF-8 text, and use closes the reader
     * even if reading fails.
     */
    fun pushServerPostRequest() {
        Log.e("pushServerPostRequest", "called pushServerPostRequest")

            val inputStream = GlobalApplication.resoursesIn!!.openRawResource(R.raw.dashboard_modules)

            val jsonArray = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            parseJson(jsonArray.toString())

    }
    private fun parseJson(json: String) {
        val gson = GsonBuilder().create()
        try {
            // Gson maps the whole text in one step. A null result, as for empty input, returns
            // from parseJson at once and skips every later step. An exception caught below still
            // lets the chain continue.
            val dashboardConfigObject = gson.fromJson(json, DashboardConfigObjectModel::class.java) ?: return

                // dashboard modules Model
                dashboardItemsAll.clear()
                for (i in dashboardConfigObject.dashboardEntity.indices) {


                    // Defaults are written into the parsed objects themselves. Later steps rely on
                    // id, url, title, moduleType and pushInternalKey being non-null and use !! on
                    // them.
                    if (dashboardConfigObject.dashboardEntity[i].id == null) dashboardConfigObject.dashboardEntity[i].id = 0
                    if (dashboardConfigObject.dashboardEntity[i].url == null) dashboardConfigObject.dashboardEntity[i].url = GlobalApplication.resoursesIn!!.getString(R.string.base_url)
                    // An empty url is treated like a missing one and also gets base_url.
                    if (dashboardConfigObject.dashboardEntity[i].url == "") dashboardConfigObject.dashboardEntity[i].url =GlobalApplication.resoursesIn!!.getString(R.string. base_url)
                    if (dashboardConfigObject.dashboardEntity[i].title == null) dashboardConfigObject.dashboardEntity[i].title = ""
                    if (dashboardConfigObject.dashboardEntity[i].imagename == null) dashboardConfigObject.dashboardEntity[i].imagename = "dummy_empty"
                    if (dashboardConfigObject.dashboardEntity[i].dividerLine == null) dashboardConfigObject.dashboardEntity[i].dividerLine = true

                    Log.e("microstzrwwdu", dashboardConfigObject.dashboardEntity[i].microsite.toString())


                    if (dashboardConfigObject.dashboardEntity[i].moduleType== null) dashboardConfigObject.dashboardEntity[i].moduleType = ""
                    if (dashboardConfigObject.dashboardEntity[i].tintcolor== null) dashboardConfigObject.dashboardEntity[i].tintcolor = config.defaultTintColorHex

                    // A missing or empty key gets a fresh random eight-character key. That key
                    // exists only in this run's objects, because the resource is re-read on each
                    // call and this class stores no key.
                    if (dashboardConfigObject.dashboardEntity[i].pushInternalKey == null || dashboardConfigObject.dashboardEntity[i].pushInternalKey == "") {
                    dashboardConfigObject.dashboardEntity[i].pushInternalKey = getRandomString(8)
                        Log.e("randistrzzf", dashboardConfigObject.dashboardEntity[i].pushInternalKey.toString())
                    }



                    // Only microsite entries have their submodules normalized and collected.
                    // prepareUrlForRequest also walks submodules only for these entries.
                    if (dashboardConfigObject.dashboardEntity[i].microsite) {
                        for (j in dashboardConfigObject.dashboardEntity[i].submodules.indices) {

                            if (dashboardConfigObject.dashboardEntity[i].submodules[j].id == null) dashboardConfigObject.dashboardEntity[i].submodules[j].id = 0
                            if (dashboardConfigObject.dashboardEntity[i].submodules[j].title == null) dashboardConfigObject.dashboardEntity[i].submodules[j].title = ""
                            if (dashboardConfigObject.dashboardEntity[i].submodules[j].imagename == null) dashboardConfigObject.dashboardEntity[i].submodules[j].imagename = "dummy_empty"
                            // A missing or empty submodule url inherits the parent's url, which
                            // has already been defaulted above. Every submodule url therefore ends
                            // non-null for the url!! calls later.
                            if (dashboardConfigObject.dashboardEntity[i].submodules[j].url == null || dashboardConfigObject.dashboardEntity[i].submodules[j].url == "") dashboardConfigObject.dashboardEntity[i].submodules[j].url = dashboardConfigObject.dashboardEntity[i].url

                            if (dashboardConfigObject.dashboardEntity[i].submodules[j].pushInternalKey == null || dashboardConfigObject.dashboardEntity[i].submodules[j].pushInternalKey == "") {
                                dashboardConfigObject.dashboardEntity[i].submodules[j].pushInternalKey = getRandomString(8)
                                Log.e("randisSubPush", dashboardConfigObject.dashboardEntity[i].submodules[j].pushInternalKey.toString())
                            }

                            if (dashboardConfigObject.dashboardEntity[i].submodules[j].moduleType== null) dashboardConfigObject.dashboardEntity[i].submodules[j].moduleType = ""

                            //adding to submodule data
                            dashboardSubmodulesAll.add(dashboardConfigObject.dashboardEntity[i].submodules[j])

                            println("dashboardSubmodulesModel    " + dashboardSubmodulesAll.size)
                            println("dashboardSubmodulesModelin    " + dashboardSubmodulesAll[j].title)

                        }
                    }
                    //adding all the modules url to list
                    dashboardItemsAll.add(dashboardConfigObject.dashboardEntity[i])
                    println("dashboardModulesModel    " + dashboardItemsAll.size)
                    println("dashboardModulesModelin    " + dashboardItemsAll[i].title)
                }
        } catch (e: JSONException) {
            // Parse failures are only logged. Control falls through to prepareUrlForRequest, which
            // then works with whatever entries were added before the failure, possibly none.
            e.printStackTrace()

        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "hhh")
        }
        catch (e: JsonSyntaxException) {
            e.printStackTrace()
            Log.e("showInternetErrorDialog", "syntax")
        }

        //move to further
        prepareUrlForRequest()
    }

    /**
     * Draws each of the length characters independently from 62 letters and digits, so 8
     * characters give 62^8 possible keys. Two modules can still receive the same key, and then the
     * later one overwrites the earlier one under that name in the payload.
     */
    private fun getRandomString(length: Int) : String {
        val allowedChars =   ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }

    /**
     * Turns modules into notification entries, titled by how many modules of the same type share a
     * level. With one top-level news module the entry is titled just appName. With two, titled
     * Stadt and Schule under app X, the entries become X-Stadt and X-Schule. Inside a microsite
     * the same rule gives the parent title, or parent title plus "-" plus submodule title when the
     * microsite holds several of that type.
     */
    private fun prepareUrlForRequest(){

        Log.e("prepareUrlForRequest", "prepareUrlForRequestCalled")
        // With no parsed modules nothing further runs: no category requests and no payload. When
        // modules exist, fireAndForgetNetworkCall is called after the loop even if no entry was
        // added.
        if(dashboardItemsAll.isNotEmpty()) {
            for (i in dashboardItemsAll.indices) {
                if (dashboardItemsAll[i].microsite == false) {
                    // check news module
                    val newsCheckOnlyOneNewsModule = dashboardItemsAll.filter { it.moduleType == newsModuleFixType }
                    if (newsCheckOnlyOneNewsModule.count() > 1) {
                        Log.e("checkMe", dashboardItemsAll[i].moduleType.toString())
                        if (dashboardItemsAll[i].moduleType == newsModuleFixType) {
                            val request = config.newsCategoriesUrl(dashboardItemsAll[i].url.toString())
                            Log.e("microFalse > 1", config.appName + " " + dashboardItemsAll[i].title)
                            settingsSubModuleNotificationObjectModel.add(
                                SettingsSubModuleNotificationObjectModel(
                                    config.appName + "-" + dashboardItemsAll[i].title,
                                    dashboardItemsAll[i].moduleType!!,
                                    request, dashboardItemsAll[i].pushInternalKey!!
                                )
                            )
                        }
                    } else if (dashboardItemsAll[i].moduleType == newsModuleFixType) {
                        val request = config.newsCategoriesUrl(dashboardItemsAll[i].url.toString())
                        settingsSubModuleNotificationObjectModel.add(
                            SettingsSubModuleNotificationObjectModel(
                                config.appName,
                                dashboardItemsAll[i].moduleType!!,
                                request, dashboardItemsAll[i].pushInternalKey!!
                            )
                        )
                    }

                    //check Veranstaltungen module
                    val veranstaltungCheckVeranstaltungModule =
                        dashboardItemsAll.filter { it.moduleType == veranstaltungModuleFixType }
                    if (veranstaltungCheckVeranstaltungModule.count() > 1) {
                        if (dashboardItemsAll[i].moduleType == veranstaltungModuleFixType) {
                            val request =
                                config.calendarCategoriesUrl(dashboardItemsAll[i].url.toString())
                            Log.e("microFalse > 1", config.appName + " " + dashboardItemsAll[i].title)
                            settingsSubModuleNotificationObjectModel.add(
                                SettingsSubModuleNotificationObjectModel(
                                    config.appName + "-" + dashboardItemsAll[i].title,
                                    dashboardItemsAll[i].moduleType!!,
                                    request, dashboardItemsAll[i].pushInternalKey!!
                                )
                            )
                        }
                    } else if (dashboardItemsAll[i].moduleType == veranstaltungModuleFixType) {
                        val request =
                            config.calendarCategoriesUrl(dashboardItemsAll[i].url.toString())
                        settingsSubModuleNotificationObjectModel.add(
                            SettingsSubModuleNotificationObjectModel(
                                config.appName,
                                dashboardItemsAll[i].moduleType!!,
                                request, dashboardItemsAll[i].pushInternalKey!!
                            )
                        )
                    }
                } else if (dashboardItemsAll[i].microsite == true) {
                    //its mean if module if microsite then look for the submodules
                    //so loop through for each submodule
                    for (j in dashboardItemsAll[i].submodules.indices) {
                        //news check
                        val newsCheckOnlyOneNewsModule =
                            dashboardItemsAll[i].submodules.filter { it.moduleType == newsModuleFixType }

                        //also check veranstaltungen module
                        val veranstaltungCheckVeranstaltungModule =
                            dashboardItemsAll[i].submodules.filter { it.moduleType == veranstaltungModuleFixType }

                        // Both counts cover only this microsite's submodules, so news modules in
                        // different microsites never lengthen each other's titles.
                        if (newsCheckOnlyOneNewsModule.count() > 1) {
                            if (dashboardItemsAll[i].submodules[j].moduleType == newsModuleFixType) {
                                val request =
                                    config.newsCategoriesUrl(dashboardItemsAll[i].submodules[j].url!!)
                                settingsSubModuleNotificationObjectModel.add(
                                    SettingsSubModuleNotificationObjectModel(
                                        dashboardItemsAll[i].title + "-" + dashboardItemsAll[i].submodules[j].title,
                                        dashboardItemsAll[i].submodules[j].moduleType!!,
                                        request, dashboardItemsAll[i].submodules[j].pushInternalKey!!
                                    )
                                )
                            }
                        } else if (dashboardItemsAll[i].submodules[j].moduleType == newsModuleFixType) {
                            val request =
                                config.newsCategoriesUrl(dashboardItemsAll[i].submodules[j].url!!)
                            settingsSubModuleNotificationObjectModel.add(
                                SettingsSubModuleNotificationObjectModel(
                                    dashboardItemsAll[i].title!!,
                                    dashboardItemsAll[i].submodules[j].moduleType!!,
                                    request, dashboardItemsAll[i].submodules[j].pushInternalKey!!
                                )
                            )
                        }

                        if (veranstaltungCheckVeranstaltungModule.count() > 1) {
                            if (dashboardItemsAll[i].submodules[j].moduleType == veranstaltungModuleFixType) {
                                val request =
                                    config.calendarCategoriesUrl(dashboardItemsAll[i].submodules[j].url!!)
                                settingsSubModuleNotificationObjectModel.add(
                                    SettingsSubModuleNotificationObjectModel(
                                        dashboardItemsAll[i].title + "-" + dashboardItemsAll[i].submodules[j].title,
                                        dashboardItemsAll[i].submodules[j].moduleType!!,
                                        request, dashboardItemsAll[i].submodules[j].pushInternalKey!!
                                    )
                                )
                            }
                        } else if (dashboardItemsAll[i].submodules[j].moduleType == veranstaltungModuleFixType) {
                            val request =
                                config.calendarCategoriesUrl(dashboardItemsAll[i].submodules[j].url!!)
                            settingsSubModuleNotificationObjectModel.add(
                                SettingsSubModuleNotificationObjectModel(
                                    dashboardItemsAll[i].title!!,
                                    dashboardItemsAll[i].submodules[j].moduleType!!,
                                    request,
                                    dashboardItemsAll[i].submodules[j].pushInternalKey!!
                                )
                            )
                        }



                    }
                }
            }


            //Moving to next step
                fireAndForgetNetworkCall();
        }
    }

    /**
     * Launches one child coroutine per entry, 500 ms apart, so four entries start at 0, 0.5, 1.0
     * and 1.5 seconds. Each child only runs jsonPrivacyLoad, which enqueues its request and
     * returns. joinAll therefore waits for the enqueueing only, and answers arrive later in OkHttp
     * callbacks, which is where sending is triggered.
     */
    private fun fireAndForgetNetworkCall() {
        Log.e("logTag", "-----Async network calls handling-----")
        ioScope.launch {
            val jobList = mutableListOf<Job>()
            Log.e("logTag","Making ${settingsSubModuleNotificationObjectModel.size} asynchronous network calls")
            // An empty entry list launches nothing. Sending starts only from a response callback,
            // so in that case no payload is ever built.
            for (index in settingsSubModuleNotificationObjectModel.indices) {
                val job = launch {
                    jsonPrivacyLoad(settingsSubModuleNotificationObjectModel[index].moduleType.toString(), settingsSubModuleNotificationObjectModel[index].title.toString(), settingsSubModuleNotificationObjectModel[index].url.toString(), settingsSubModuleNotificationObjectModel[index].pushInternalKey.toString(), index)
                }
                jobList.add(job)
                // The delay suspends only this loop, so earlier children keep running while later
                // ones wait to start.
                delay(500)
            }
            // wait for all launched network calls to complete
            jobList.joinAll()
            Log.e("logTag", "All Networks calls have completed executing")


        }
    }




    /**
     * Fetches one entry's category list and, on a usable answer, records it as a category entry.
     * index is used only for logging, and the header carries the app frame version from a fresh
     * MainConfig.
     */
    internal fun jsonPrivacyLoad(moduleType : String, titleText : String, url : String, pushInternalKey: String, index : Int) {
        Log.e("jsonPrivacyLoad", "called   " + titleText + "    index " + index)

        val group1 = DispatchGroup()

        val request: Request = Request.Builder()
            .addHeader("X-App-Version", MainConfig().appFrameVersion)
            .url(url)
            .build()


        // enqueue returns immediately. The callbacks below run later on an OkHttp thread, not on
        // the caller's thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // string() reads and closes the body. A null body ends the callback with nothing
                // recorded.
                val body = response.body?.string()
                if (body != null) {
                    val gson = GsonBuilder().create()
                    try {
                        // A reply starting with < is treated as markup rather than JSON, such as
                        // an error page. Only the error dialog is shown, and no category entry is
                        // added.
                        if (body.startsWith("<")) {
                            config.showCustomDialogForServerError(activity)
                        } else {
                            // This return leaves onResponse, so a null parse result records
                            // nothing.
                            var newsFilterDataModel =
                                gson.fromJson(body, NewsFilterDataModel::class.java)
                                    ?: return

                            // The category items are copied between enter and leave. The block
                            // given to notify then adds the result and checks for completion.
                            group1.enter()
                            val calendarFilterItems = arrayListOf<NotificationSettingsSelectedDataModel>()
                            for (k in newsFilterDataModel.items.indices) {
                                // Each filter item keeps its bezeichnung text and its id. The id
                                // later becomes the JSON key in the payload.
                                calendarFilterItems.add(NotificationSettingsSelectedDataModel(newsFilterDataModel.items[k].bezeichnung, newsFilterDataModel.items[k].id))
                                Log.e("calendarFilterItems", " "+ newsFilterDataModel.items[k].bezeichnung + "   calendarFilterItems size  "+calendarFilterItems.size)
                            }
                            group1.leave()
                            group1.notify {
                                settingsSubProjectCategoryObjectModel.add(
                                    SettingsSubModuleCategoryObjectModel(titleText, moduleType, pushInternalKey, calendarFilterItems)
                                )
                                // once every category request has answered, send all settings together
                                if (settingsSubProjectCategoryObjectModel.size == settingsSubModuleNotificationObjectModel.size) {
                                    // The equality needs one usable answer per entry. A failed
                                    // call, a null body, a markup reply or a parse error adds
                                    // nothing, so the sizes never meet and nothing is sent.
                                    completeTask()
                                }
                            }
                        }
                    } catch (e: JSONException){
                        //handle error
                        config.showCustomDialogForServerError(activity)

                        // Parse errors show the same server error dialog and leave this entry
                        // without a category result.
                        e.printStackTrace()
                    }
                    catch (e: IllegalStateException){
                        //handle error
                        config.showCustomDialogForServerError(activity)

                        e.printStackTrace()
                    }
                    catch (e: JsonSyntaxException){
                        //handle error
                        config.showCustomDialogForServerError(activity)

                        e.printStackTrace()
                    }


                }

            }

            // A transport failure is only logged. No dialog is shown and no category entry is
            // added.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()

                //handle error
                println("failed")


            }
        })
    }

    /**
     * Called once the category list has reached the entry count; it only forwards to
     * sendPushDataToServer.
     */
    internal fun completeTask() {
        Log.e("Called"," completeTask")
        sendPushDataToServer()
    }

    /**
     * Builds the payload from the category entries. The push node maps each module's
     * pushInternalKey to an object from category id to that category's isOn value, grouped under
     * News and Veranstaltungen. For a news key Ab12Cd34 whose categories 5 and 7 hold true and
     * false, the node reads {"News":{"Ab12Cd34":{"5":true,"7":false}}}.
     */
    private fun sendPushDataToServer() {
        Log.e("SettingActvity", "sendPushDataToServer ")
        // send push settings to server

        val pushObjectA = JSONObject()
        val newsObject = JSONObject()
        val calendarObject = JSONObject()


        ///filter out items
        val filteredNews : MutableList<SettingsSubModuleCategoryObjectModel> = mutableListOf()
        // Entries are split by module type, and an entry of any other type is left out of the
        // payload.
        for(i in settingsSubProjectCategoryObjectModel) {
            if (i.moduleType == newsModuleFixType) {
                filteredNews.add(i)
            }
        }

        val filteredCalendar : MutableList<SettingsSubModuleCategoryObjectModel> = mutableListOf()
        for(i in settingsSubProjectCategoryObjectModel) {
            if (i.moduleType == veranstaltungModuleFixType) {
                filteredCalendar.add(i)
            }
        }
        val newsItems = ArrayList(filteredNews)
        val calendarItems = ArrayList(filteredCalendar)

        for(k in newsItems.indices) {
            Log.e("newsItemsFirstScrever " +k, " "+ newsItems[k].pushInternalKey + "    "+newsItems[k].moduleType +" " )
        }


        for(k in calendarItems.indices) {
            Log.e("calendarItemsFirstScrever " +k, " "+ calendarItems[k].pushInternalKey + "    "+calendarItems[k].moduleType +" " )
        }


        // news
        Log.e("newsItems.size", "   " +newsItems.size)

            // The News node is added only when news entries exist. With none, the payload carries
            // no News key at all rather than an empty object.
            if(newsItems.size != 0 ) {
                for (i in newsItems.indices) {
                    val nieo = JSONObject() // new Nodes Element Object

                    val size = newsItems[i].settingsCategoryObjectModel.size

                    for (j in 0 until size) {
                        // json handling
                        Log.e("step 233ee", " i am null")

                        // Category ids become string keys, so a repeated id within one module
                        // keeps only its last value.
                        nieo.put(newsItems[i].settingsCategoryObjectModel[j].id.toString(), newsItems[i].settingsCategoryObjectModel[j].isOn)
                        Log.e("pushNewsIdData", nieo.toString(2))

                    }

                    // Each module's node goes under its pushInternalKey. The keys read or
                    // generated during parsing are therefore what identify modules in the payload.
                    newsObject.put(newsItems[i].pushInternalKey, nieo)
                }
                pushObjectA.put("News", newsObject)
                Log.e("pushNewsNodeData a", pushObjectA.toString(2))
            } else {
                Log.e("sorry", "newsItems.size == 0")
            }


        // kalender
        if(calendarItems.size != 0 ) {
            for (i in calendarItems.indices) {
                val nieo = JSONObject()
                val size = calendarItems[i].settingsCategoryObjectModel.size
                for (j in 0 until size) {
                    // json handling
                    Log.e("calendar", " i am null")

                    nieo.put(calendarItems[i].settingsCategoryObjectModel[j].id.toString(), calendarItems[i].settingsCategoryObjectModel[j].isOn)

                    Log.e("pushCalendarIdData", nieo.toString(2))

                }
                calendarObject.put(calendarItems[i].pushInternalKey, nieo)

            }
            // As with News, this node is present only when calendar entries exist.
            pushObjectA.put("Veranstaltungen", calendarObject)
            Log.e("pushCalendarNodeData a", pushObjectA.toString(2))
        } else {
            Log.e("sorry", "calendarItems.size == 0")
        }


        var allServerObject = JSONObject()
        var jsonArrayServer = JSONArray()


        // setting the main nodes stuff fill
        val settingsObject = JSONObject()

        try {
            // The push node is wrapped in a one-element array and placed under settings.push.
            jsonArrayServer.put(pushObjectA)

            Log.e("appFrameVersionA", MainConfig().appFrameVersion)
            Log.e("frameworkVersionPushServerA", AppConfig().frameworkVersionPushServer)


            settingsObject.put("push", jsonArrayServer)

            // device_id and device_token are taken from GlobalApplication as they stand at this
            // moment, and project is the app's package name.
            allServerObject.put("device_id", GlobalApplication.deviceID)
            allServerObject.put("project",activity.packageName)
            allServerObject.put("device_token", GlobalApplication.deviceToken)
            allServerObject.put("platform", "android")
            allServerObject.put("framework_version", AppConfig().frameworkVersionPushServer)
            // Milliseconds are truncated to whole seconds, so 12,999 ms becomes 12.
            allServerObject.put("timestamp", Date().time/1000) // Skip milisecond and send seconds only
            allServerObject.put("delete_device",false)
            allServerObject.put("settings", settingsObject)

            Log.e("printPos", allServerObject.toString(2))
            // The payload is handed over as a string, and nothing here inspects the task's
            // outcome.
            MainActivityLibrary.MyNetworkTask(activity).execute(allServerObject.toString())


            // Both flags are saved right after the hand-off: the first send is marked done, and
            // the framework version it used is stored.
            sharedPreference = SharedPreference(activity.applicationContext)
            sharedPreference.save("PUSH_SERVER_FIRST",false)
            sharedPreference.save("PUSH_SERVER_VERSION_TWO",AppConfig().frameworkVersionPushServer)

        } catch (error: JSONException) {
            // A JSONException from the puts inside this try skips the steps after it, including
            // the preference saves.
            error.printStackTrace()
        }
    }





}
