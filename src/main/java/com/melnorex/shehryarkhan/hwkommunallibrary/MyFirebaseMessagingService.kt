package com.melnorex.shehryarkhan.hwkommunallibrary

import com.google.gson.GsonBuilder
import com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles.DatabaseService
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarSinglePushItemDataModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsSinglePushItemDataModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The push service's part that opens a received push: it loads the single news or event item that the
 * push's item_url names ({"status", "singleItem"}) and hands it to the handler.
 */
class MyFirebaseMessagingService {

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().addHeader("X-App-Version", MainConfig().appFrameVersion).build())
        }
        .build()

    fun fetchJsonSingleNews(url: String, handler: DatabaseService.ResultHandler<NewsItems>) {
        fetchJsonSingleItem(url, handler) {
            GsonBuilder().create().fromJson(it, NewsSinglePushItemDataModel::class.java)?.singleItem
        }
    }

    fun fetchJsonSingleVeranstaltung(url: String, handler: DatabaseService.ResultHandler<CalendarItems>) {
        fetchJsonSingleItem(url, handler) {
            GsonBuilder().create().fromJson(it, CalendarSinglePushItemDataModel::class.java)?.singleItem
        }
    }

    private fun <T> fetchJsonSingleItem(url: String, handler: DatabaseService.ResultHandler<T>, parse: (String) -> T?) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                val item = try {
                    if (response.isSuccessful && body != null) parse(body) else null
                } catch (e: Exception) {
                    null
                }
                if (item != null) {
                    handler.onSuccess(item)
                } else {
                    handler.onFailure("failed", "no item at $url")
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                handler.onFailure("failed", e.message ?: "")
            }
        })
    }
}
