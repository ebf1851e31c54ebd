/*
 * Turns each push into a notification and fetches single news or calendar items on request.
 * onMessageReceived copies the push's data fields into an Intent, wraps it in a PendingIntent and
 * posts it on a channel named after the package. The two public fetchers differ only in their Gson
 * model and share one generic helper and one OkHttp client per service instance. The helper runs
 * asynchronously and reports to the handler on the OkHttp callback thread, through either
 * onSuccess or onFailure.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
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
 * Receives the pushes: each shows a notification whose tap opens the launcher with the push's module_name
 * (hwnews, hwveranstaltung) and item_url; the launcher then loads that single news or event item
 * ({"status", "singleItem"}) through fetchJsonSingleNews / fetchJsonSingleVeranstaltung.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val intent = Intent(this, MainActivityLibrary::class.java)
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity. CLEAR_TOP brings a running launcher to the front and removes the screens above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A key missing from the push data gives a null extra.
        intent.putExtra("module_name", remoteMessage.data["module_name"])
        intent.putExtra("item_url", remoteMessage.data["item_url"])
        // The current millis, cut to their low 32 bits (so possibly negative), serve as both
        // request code and notification id. Separate pushes therefore get separate notifications,
        // and their PendingIntents keep their own extras. Two pushes in the same millisecond would
        // share one id.
        val id = System.currentTimeMillis().toInt()
        // FLAG_UPDATE_CURRENT refreshes the extras when the request code repeats. A mutability
        // flag is required from API 31 on.
        val pendingIntent = PendingIntent.getActivity(this, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = packageName
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating one with an id that already exists on each
        // message keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Title and text come from the data payload, not from a notification payload, so a push
        // without them shows an empty notification.
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.dashboard_tile_icon)
            .setContentTitle(remoteMessage.data["title"])
            .setContentText(remoteMessage.data["body"])
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(id, notification)
    }

    /**
     * The interceptor builds a new MainConfig for every request and adds the X-App-Version header
     * to each call made through this client.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().addHeader("X-App-Version", MainConfig().appFrameVersion).build())
        }
        .build()

    fun fetchJsonSingleNews(url: String, handler: DatabaseService.ResultHandler<NewsItems>) {
        fetchJsonSingleItem(url, handler) {
            // fromJson gives null for an empty body and singleItem may be null; either ends in the
            // handler's onFailure.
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
                // Any parse exception, a non-2xx status or a missing body all turn into a null
                // item, so they share one failure path.
                val item = try {
                    if (response.isSuccessful && body != null) parse(body) else null
                } catch (e: Exception) {
                    null
                }
                if (item != null) {
                    handler.onSuccess(item)
                } else {
                    // The failure text names the url, so a missing item can be told apart from a
                    // network error.
                    handler.onFailure("failed", "no item at $url")
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                // Network errors and cancellations land here; an IOException without a message
                // gives an empty text.
                handler.onFailure("failed", e.message ?: "")
            }
        })
    }
}
