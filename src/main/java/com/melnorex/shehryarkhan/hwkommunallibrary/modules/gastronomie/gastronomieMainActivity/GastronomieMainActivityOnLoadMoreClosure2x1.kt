/*
 * Handles the OkHttp reply to a load-more request. It appends the parsed GastronomieDataModel
 * items to the activity's list, then compares the new size with beforeCount, the list size taken
 * before the request. A body starting with "<" raises the server-error dialog instead. If the size
 * did not change, a no-more-items snackbar is shown at most once until new items arrive; otherwise
 * the scroll view is moved so the first new row comes into sight. The parse-error and failure
 * paths call adapter.setLoaded() on the UI thread, as the success path does.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

class GastronomieMainActivityOnLoadMoreClosure2x1( private val activity: GastronomieMainActivity, private val beforeCount: Int) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.body?.string()?.let { jsonData ->
            GsonBuilder().create()?.let { gson ->
                try {
                    if (jsonData.startsWith("<")) {
                        with(activity) {
                            config.showCustomDialogForServerError(this)
                        }
                        // setLoaded is posted to the UI thread because this callback runs on an
                        // OkHttp background thread.
                        activity.runOnUiThread { activity.adapter.setLoaded() }
                    } else {
                        val gastronomieDataModel = gson.fromJson(jsonData, GastronomieDataModel::class.java) ?: return
                        gastronomieDataModel.itemsEntity.let {
                            println(it.size)
                            activity.runOnUiThread {
                            for (i in gastronomieDataModel.itemsEntity.indices) {
                                activity.gastronomieItems.add(gastronomieDataModel.itemsEntity[i])
                            }

                                try {
                                    activity.adapter.notifyDataSetChanged()
                                    activity.adapter.setLoaded()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                val afterCount = activity.gastronomieItems.size
                                Logger.getLogger(javaClass.name).warning("afterCount$afterCount")

                                // Equal counts mean the reply added no items. noMoreItemsOnceSnack
                                // keeps the snackbar from repeating on each further empty load.
                                if (beforeCount == afterCount) {
                                    if (!activity.noMoreItemsOnceSnack) {
                                        activity.noMoreItemsOnceSnack = true
                                        activity.noMoreItemsSnackBar()
                                    } else {
                                        Log.e("snackbar", "already displayed")
                                    }

                                } else {
                                    // Resetting the flag lets the snackbar appear again after a
                                    // later empty load.
                                    activity.noMoreItemsOnceSnack = false
                                    val scrollHeight = activity.scrollView.height
                                    activity.gastronomieRecyclerView.apply {
                                        // post waits until the RecyclerView has laid out the new
                                        // rows, so that findViewByPosition can return the row at
                                        // beforeCount. If that row is still null, no scroll
                                        // happens.
                                        post {
                                            layoutManager?.findViewByPosition(beforeCount)?.let {
                                                // it.top + top + it.height is the row's bottom
                                                // measured from the RecyclerView's parent, and top
                                                // here is the RecyclerView's own top. Subtracting
                                                // the scroll view height aims that bottom at the
                                                // viewport's lower edge, then actionBarSize and
                                                // additionalOffset are added. Example: row top 1200,
                                                // RecyclerView top 300, scroll height 800, row
                                                // height 150, actionBarSize 56, additionalOffset 0
                                                // gives 1200 + 300 - 800 + 150 + 56 = 906.
                                                val offset = it.top + top - scrollHeight + it.height + activity.actionBarSize + activity.additionalOffset

                                                activity.scrollView.apply {
                                                    post {
                                                        Log.e("scrollView", "slowScrollTo: $beforeCount")
                                                        activity.slowScrollTo(activity.scrollView, offset, 300)
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                } catch (e: JsonSyntaxException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.adapter.setLoaded() }
        activity.showInternetErrorDialog()
    }
}
