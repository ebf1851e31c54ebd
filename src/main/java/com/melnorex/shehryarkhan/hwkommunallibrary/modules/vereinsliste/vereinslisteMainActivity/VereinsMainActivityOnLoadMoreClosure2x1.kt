/*
 * OkHttp callback for a load-more request: the body is parsed with Gson into VereinsDataModel, its
 * items are appended to activity.vereinsItems on the UI thread, and the adapter is refreshed and
 * released with setLoaded. The new list size is compared with beforeCount, the size passed in at
 * construction. No growth shows the no-more-items snackbar once, while growth scrolls the page
 * toward the first new row. A body starting with "<", each caught parse error and a network
 * failure call setLoaded on the UI thread, and all but the JSONException branch also show a
 * dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

class VereinsMainActivityOnLoadMoreClosure2x1(private val activity: VereinsMainActivity, private val beforeCount: Int) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val responseString = response.body?.string() ?: return

        GsonBuilder().create()?.let { gson ->
            try {
                if (responseString.startsWith("<")) {
                    activity.config.showCustomDialogForServerError(activity)
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                } else {
                    val vereinsJsonDataModel = gson.fromJson(responseString, VereinsDataModel::class.java) ?: return@let
                    println(vereinsJsonDataModel.itemsEntity.size)
                    activity.runOnUiThread {
                    for (x in 0 until vereinsJsonDataModel.itemsEntity.size) {
                        activity.vereinsItems.add(vereinsJsonDataModel.itemsEntity[x])
                    }
                        try {
                            activity.adapter.notifyDataSetChanged()
                            activity.adapter.setLoaded()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val afterCount = activity.vereinsItems.size
                        Logger.getLogger(javaClass.name).warning("afterCount" + afterCount)

                        // noMoreItemsOnceSnack limits the snackbar to one showing per run of empty
                        // loads; any load that adds items clears it below, so a later empty load
                        // shows it again.
                        if (beforeCount == afterCount) {
                            if (activity.noMoreItemsOnceSnack) {
                                Log.e("snackbar", "already displayed")
                            } else {
                                activity.noMoreItemsOnceSnack = true
                                activity.noMoreItemsSnackBar()
                            }
                        } else {
                            activity.noMoreItemsOnceSnack = false
                            val scrollViewHeight = activity.scrollView.height
                            // Posted so the lookup runs after the RecyclerView has laid out the
                            // new rows; findViewByPosition(beforeCount) targets the first appended
                            // row and yields null if it is not laid out, in which case nothing
                            // scrolls.
                            activity.vereinsRecyclerView.post {
                                val view = activity.vereinsRecyclerView.layoutManager?.findViewByPosition(beforeCount)
                                if (view != null) {
                                    // Aims to bring the bottom of the first new row to the bottom
                                    // of the scroll view, plus actionBarSize and additionalOffset:
                                    // e.g. row top 1200, list top 300, viewport 1000, row height
                                    // 150, bar 56 and offset 0 give 1200+300-1000+150+56 = 706.
                                    val scrollTo =
                                        view.top + activity.vereinsRecyclerView.top - scrollViewHeight + view.height + activity.actionBarSize + activity.additionalOffset
                                    activity.scrollView.post {
                                        Log.e("scrollView", "slowScrollTo: " + beforeCount)
                                        activity.slowScrollTo(activity.scrollView, scrollTo, 300)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                activity.runOnUiThread { activity.adapter.setLoaded() }
                e.printStackTrace()
            } catch (ex: IllegalStateException) {
                activity.runOnUiThread { activity.adapter.setLoaded() }
                activity.showInternetErrorDialog()
                ex.printStackTrace()
            } catch (e: JsonSyntaxException) {
                activity.runOnUiThread { activity.adapter.setLoaded() }
                activity.showInternetErrorDialog()
                e.printStackTrace()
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
