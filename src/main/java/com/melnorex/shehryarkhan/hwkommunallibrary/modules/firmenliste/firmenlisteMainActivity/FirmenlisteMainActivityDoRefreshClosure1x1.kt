/*
 * Handles the HTTP response of a refresh request. It parses the body into a FirmenDataModel,
 * appends its items to the activity's list on the UI thread, and updates the adapter, the refresh
 * spinner and the empty-state views. Most outcomes end by clearing the spinner and calling leave
 * on the shared DispatchGroup. After a successful load this happens inline; on errors and failures
 * it happens through stopRefreshing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

class FirmenlisteMainActivityDoRefreshClosure1x1 internal constructor(private val activity: FirmenlisteMainActivity, private val dispatchGroup: DispatchGroup) : Callback {

    override fun onResponse(call: Call, response: Response) {
        response.body?.string()?.let { jsonFetchedString ->
            val gson = GsonBuilder().create()
            gson?.let { g ->
                try {
                    // A body starting with "<" is treated as markup rather than JSON, so the
                    // server error dialog is shown instead of parsing.
                    if (jsonFetchedString.startsWith("<")) {
                        activity.config.showCustomDialogForServerError(activity)
                        stopRefreshing()
                    } else {
                        // A null parse result falls through to stopRefreshing, so the spinner
                        // still stops and the group is still left.
                        g.fromJson(jsonFetchedString, FirmenDataModel::class.java)?.let { dataModel ->
                            activity.runOnUiThread {
                                for (i in dataModel.itemsEntity.indices) {
                                    activity.firmenItems.add(dataModel.itemsEntity[i])
                                }
                                try {
                                    // Announces the range from position 0 up to the new list size;
                                    // for example, 12 items in the list means positions 0 to 11.
                                    activity.adapter.notifyItemRangeInserted(0, activity.firmenItems.size)
                                    activity.adapter.setLoaded()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                activity.swipeToRefreshLayout.isRefreshing = false

                                // With zero fetched items the swipe container is disabled and the
                                // no-items text is shown; otherwise both are reversed.
                                if (dataModel.itemsEntity.isEmpty()) {
                                    activity.findViewById<SwipeRefreshLayout>(R.id.firmen_swipeContainer).isEnabled = false
                                    activity.noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    activity.findViewById<SwipeRefreshLayout>(R.id.firmen_swipeContainer).isEnabled = true
                                    activity.noItemsFetchedTextView.visibility = View.GONE
                                }
                                // The flag is set before leave in the same UI-thread block, so
                                // anything waiting on the group already sees it true.
                                activity.itemsJsonFetchCompletionFlag = true
                                dispatchGroup.leave()
                            }
                        } ?: stopRefreshing()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    stopRefreshing()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                    stopRefreshing()
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                    stopRefreshing()
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.showInternetErrorDialog()
        stopRefreshing()
    }

    /**
     * Clears the spinner and leaves the group on the UI thread, for the paths that did not load
     * items.
     */
    private fun stopRefreshing() {
        activity.runOnUiThread {
            activity.swipeToRefreshLayout.isRefreshing = false
            dispatchGroup.leave()
        }
    }
}
