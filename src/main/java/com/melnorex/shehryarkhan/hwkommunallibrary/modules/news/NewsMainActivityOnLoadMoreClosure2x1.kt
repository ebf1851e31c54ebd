/*
 * Handles the response to a "load more" page request for the news list. It works like the refresh
 * callback, but it only releases the adapter's loading state and has no spinner to stop. After
 * appending the fetched items on the UI thread, it compares the new list size with beforeCount. An
 * unchanged size shows the no-more-items toast at most once, tracked in the activity's
 * noMoreItemsOnceSnack flag. A grown size clears that flag and, 100 ms later, snaps the
 * RecyclerView to the first newly added row.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news

import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.smoothSnapToPosition
import java.io.IOException
import java.util.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

/**
 * beforeCount must be newsItems.size at the moment the request was sent. It is both the "nothing
 * was added" test and the index of the first new row.
 */
class NewsMainActivityOnLoadMoreClosure2x1(
    private val activity: NewsMainActivity,
    private val beforeCount: Int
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
                        // This releases the adapter's loading state so that a later load-more can
                        // start again.
                        activity.runOnUiThread { activity.adapter.setLoaded() }
                    } else {
                        val newsListJson: NewsDataModel =
                            gson.fromJson(string, NewsDataModel::class.java)
                                ?: return
                        println(newsListJson.items.size)
                        activity.runOnUiThread {
                        // Only the add on the next line is the loop body. Everything below runs
                        // once, after all items are appended.
                        for (i in 0 until newsListJson.items.size)
                            activity.newsItems.add(newsListJson.items[i])
                            activity.adapter.notifyDataSetChanged()
                            activity.adapter.setLoaded()
                            val now = activity.newsItems.size
                            Logger.getLogger(NewsMainActivity::class.java.name)
                                .warning("afterCount$now")
                            // For example, with beforeCount 10, an empty page leaves now at 10 and
                            // takes the toast path, while 5 new items make now 15 and the list
                            // snaps to index 10.
                            if (beforeCount == now) {
                                // The flag keeps repeated empty pages from showing the toast again
                                // until a later page adds items and resets it.
                                if (!activity.noMoreItemsOnceSnack) {
                                    activity.noMoreItemsOnceSnack = true
                                    Toast.makeText(
                                        activity,
                                        "${activity.mainConfig.noMoreItemText}",
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    Log.e("snackbar", "already displayed")
                                }
                            } else {
                                activity.noMoreItemsOnceSnack = false
                                Log.e("beforeCount", "countBefore: $beforeCount")
                                Log.e("afterCount", "countAfter: $now")

                                val countBefore = beforeCount
                                // The no-argument Handler uses the current thread's Looper, which
                                // is the main one inside runOnUiThread. The snap runs 100 ms
                                // later, after the current UI message has finished.
                                Handler().postDelayed({
                                    val recyclerView =
                                        activity.findViewById<RecyclerView>(R.id.newsRecyclerView)
                                    recyclerView.smoothSnapToPosition(
                                        recyclerView,
                                        activity,
                                        countBefore,
                                        60f
                                    )
                                }, 100)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A JSONException only releases the loading state and shows no dialog. The two
                    // handlers below also show the internet error dialog.
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    activity.showInternetErrorDialog()
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    activity.showInternetErrorDialog()
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        System.out.println("failed")
        // The loading state is released before the dialog so that the user can trigger another
        // load after dismissing it.
        activity.runOnUiThread { activity.adapter.setLoaded() }
        val newFragment = GeneralDialogFragment.newInstance(
            activity.mainConfig.alertInternetBrokenServicesTitle,
            activity.mainConfig.alertInternetBrokenServicesMessage,
            activity.mainConfig.internetBrokenServicesActionTitleOne,
            activity.mainConfig.internetBrokenServicesActionTitleTwo
        )
        // show can throw once the activity's state has been saved, so the failure is caught and
        // logged instead.
        try {
            newFragment.show(activity.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
    }
}
