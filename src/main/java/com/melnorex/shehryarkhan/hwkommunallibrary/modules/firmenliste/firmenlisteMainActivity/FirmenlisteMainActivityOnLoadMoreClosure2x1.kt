/*
 * Handles the response of a load-more page request. It parses the body into a FirmenDataModel,
 * appends the items on the UI thread, refreshes the adapter, and compares the list size with
 * beforeCount to tell whether anything new arrived. If nothing arrived, a no-more-items snackbar
 * is shown once. If items were added, the outer scroll view scrolls smoothly toward the first new
 * row.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.util.logging.Logger

/**
 * beforeCount is compared with the list size after appending, and it is also used as the position
 * of the first added row.
 */
class FirmenlisteMainActivityOnLoadMoreClosure2x1 internal constructor(private val activity: FirmenlisteMainActivity, private val beforeCount: Int) : Callback {

    override fun onResponse(call: Call, response: Response) {
        response.body?.string()?.let { jsonFetchedString ->
            val gson = GsonBuilder().create()
            gson?.let { g ->
                try {
                    if (jsonFetchedString.startsWith("<")) {
                        activity.config.showCustomDialogForServerError(activity)
                        // setLoaded is also called on the error branches here and below, on the UI
                        // thread, so the adapter is reset the same way as after a successful page.
                        activity.runOnUiThread { activity.adapter.setLoaded() }
                    } else {
                        g.fromJson(jsonFetchedString, FirmenDataModel::class.java)?.let { dataModel ->
                            println(dataModel.itemsEntity.size)
                            activity.runOnUiThread {
                                for (i in dataModel.itemsEntity.indices) {
                                    activity.firmenItems.add(dataModel.itemsEntity[i])
                                }
                                try {
                                    activity.adapter.notifyDataSetChanged()
                                    activity.adapter.setLoaded()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                val afterCount = activity.firmenItems.size
                                Logger.getLogger(javaClass.name).warning("afterCount$afterCount")
                                // Equal counts mean the page brought no items. The
                                // noMoreItemsOnceSnack flag lets the snackbar appear only once,
                                // until a later page adds items and clears the flag.
                                if (beforeCount == afterCount) {
                                    if (!activity.noMoreItemsOnceSnack) {
                                        activity.noMoreItemsOnceSnack = true
                                        activity.noMoreItemsSnackBar()
                                    } else {
                                        Log.e("snackbar", "already displayed")
                                    }
                                } else {
                                    activity.noMoreItemsOnceSnack = false
                                    val visibleHeight = activity.scrollView.height
                                    // Posting to the RecyclerView defers the lookup to a later
                                    // UI-thread message, after the data change is handled, so
                                    // findViewByPosition can find the new row; if it is still
                                    // null, no scroll happens.
                                    activity.firmenRecyclerView.post {
                                        val lastItemRecyclerView = activity.firmenRecyclerView.layoutManager?.findViewByPosition(beforeCount)

                                        lastItemRecyclerView?.let { view ->
                                            val yPosition = view.top + activity.firmenRecyclerView.top - visibleHeight + view.height + activity.actionBarSize + activity.additionalOffset
                                            activity.scrollView.post {
                                                Log.e("scrollView", "slowScrollTo: $beforeCount")
                                                activity.slowScrollTo(activity.scrollView, yPosition, 300L)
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
