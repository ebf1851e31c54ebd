/*
 * Handles the response to a news refresh request. The body is read as text. A body starting with
 * "<" is treated as a server error. Otherwise it is parsed with Gson into a NewsDataModel, and on
 * the UI thread the items are appended to the activity's newsItems, the adapter is notified and
 * released from loading, the swipe spinner stops, and the empty-state text is shown or hidden.
 * Parse errors and network failures stop refreshing through stopRefreshing, and some of them also
 * show an error dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

/**
 * Holds only the activity and reads and writes its adapter, item list, config and views directly,
 * so those members must already be set up when the request completes.
 */
class NewsMainActivityDoRefreshClosure1x1(
    private val activity: NewsMainActivity
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        val string = response.body?.string()
        if (string != null) {
            val gson = GsonBuilder().create()
            if (gson != null) {
                try {
                    // An HTML page instead of JSON means the server reported an error
                    if (string.startsWith("<")) {
                        activity.config.showCustomDialogForServerError(activity)
                        stopRefreshing()
                    } else {
                        // Gson returns null for empty input, and then the callback returns without
                        // touching the UI.
                        val newsListJson: NewsDataModel =
                            gson.fromJson(string, NewsDataModel::class.java)
                                ?: return
                        activity.runOnUiThread {
                        // Only the add on the next line is the loop body. The lines below it run
                        // once, after every fetched item has been appended.
                        for (i in 0 until newsListJson.items.size)
                            activity.newsItems.add(newsListJson.items[i])
                            // The range covers the whole accumulated list, starting at 0. For
                            // example, 3 existing items plus 5 fetched gives (0, 8).
                            activity.adapter.notifyItemRangeInserted(0, activity.newsItems.size)
                            activity.adapter.setLoaded()
                            activity.swipeToRefreshLayout.isRefreshing = false
                            // This checks the fetched batch, not the accumulated list, so a
                            // refresh that adds nothing shows the empty text even if older items
                            // remain.
                            if (newsListJson.items.isEmpty()) {
                                activity.noItemsFetchedTextView.visibility = View.VISIBLE

                            } else {
                                activity.findViewById<SwipeRefreshLayout>(R.id.news_swipeContainer).isEnabled =
                                    true
                                activity.noItemsFetchedTextView.visibility = View.GONE
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    stopRefreshing()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    stopRefreshing()
                    activity.showInternetErrorDialog()
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    stopRefreshing()
                    activity.showInternetErrorDialog()
                }
            }
        }
    }

    /**
     * OkHttp delivers callbacks off the main thread, so view and adapter changes are posted to the
     * UI thread.
     */
    private fun stopRefreshing() {
        activity.runOnUiThread {
            activity.adapter.setLoaded()
            activity.swipeToRefreshLayout.isRefreshing = false
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        System.out.println("failed")
        stopRefreshing()
        val newFragment = GeneralDialogFragment.newInstance(
            activity.mainConfig.alertInternetBrokenServicesTitle,
            activity.mainConfig.alertInternetBrokenServicesMessage,
            activity.mainConfig.internetBrokenServicesActionTitleOne,
            activity.mainConfig.internetBrokenServicesActionTitleTwo
        )
        // Showing a fragment can throw, for example after the activity has saved its state. The
        // exception is caught and only logged.
        try {
            newFragment.show(activity.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
    }
}
