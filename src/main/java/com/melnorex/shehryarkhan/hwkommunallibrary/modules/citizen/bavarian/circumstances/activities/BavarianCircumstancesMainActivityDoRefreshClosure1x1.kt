/*
 * Handles the response to the activity's refresh request, as an OkHttp callback that runs on a
 * background thread. The body is read there. A body starting with "<" is shown as a server error.
 * Otherwise Gson parses it into a CircumstancesDataModel, and a block posted to the UI thread
 * appends its items to the activity's list and updates the adapter, the swipe container, the
 * empty-state text and the section bar. The server-error, parse-failure and network-failure paths
 * also stop the refresh spinner on the UI thread.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.activities

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesDataModel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException

class BavarianCircumstancesMainActivityDoRefreshClosure1x1(private val activity: BavarianCircumstancesMainActivity) : Callback {


    override fun onResponse(call: Call, response: Response) {
        // The body can be read only once. A null body returns here without touching the UI, so the
        // spinner keeps its current state.
        val resp = response.body?.string() ?: return
        val gson = GsonBuilder().create()
        if (gson != null) {
            try {
                // an HTML page instead of JSON means the server reported an error
                if (resp.startsWith("<")) {
                    activity.config.showCustomDialogForServerError(activity)
                    activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false }
                } else {
                    // Malformed text raises one of the exceptions caught below. A null result,
                    // such as from the literal body "null", skips all UI updates.
                    val circumstancesDataModel: CircumstancesDataModel? = gson.fromJson(resp, CircumstancesDataModel::class.java)

                    if (circumstancesDataModel != null) {
                        // Views may only be changed on the main thread, and onResponse runs on an
                        // OkHttp worker thread.
                        activity.runOnUiThread {
                            // New items are appended to whatever circumstancesItems already holds,
                            // not swapped in for it.
                            for (i in 0 until circumstancesDataModel.itemsEntity.size) {
                                activity.circumstancesItems.add(circumstancesDataModel.itemsEntity.get(i))
                            }

                            activity.adapter.notifyItemRangeInserted(0, activity.circumstancesItems.size)
                            activity.swipeToRefreshLayout.isRefreshing = false
                            // Pulling to refresh stays possible only when the response brought at
                            // least one item.
                            activity.findViewById<SwipeRefreshLayout>(R.id.circumstances_bavarian_swipeContainer).isEnabled =
                                circumstancesDataModel.itemsEntity.isNotEmpty()

                            // With an empty response the placeholder text is shown instead of the
                            // list, and the section bar is hidden.
                            if (circumstancesDataModel.itemsEntity.isEmpty()) {
                                activity.noItemsFetchedTextView.visibility = View.VISIBLE
                                activity.hideSectionBarDisable()
                            } else {
                                activity.findViewById<SwipeRefreshLayout>(R.id.circumstances_bavarian_swipeContainer).isEnabled = true
                                activity.noItemsFetchedTextView.visibility = View.GONE
                                activity.showSectionBarEnable()
                            }
                        }
                    }
                }
            } catch (jsonException: JSONException) {
                // A JSONException only stops the spinner. The two Gson-related cases below also
                // show the connection error dialog.
                jsonException.printStackTrace()
                activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false }
            } catch (ise: java.lang.IllegalStateException) {
                ise.printStackTrace()
                activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false }
                activity.showInternetErrorDialog()

            } catch (jse: JsonSyntaxException) {
                jse.printStackTrace()
                activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false }
                activity.showInternetErrorDialog()
            }
        }


    }

    /**
     * Called when the request fails with an IOException before a response arrives, for example
     * with no connection or a timeout.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false }
        activity.showInternetErrorDialog()
    }

}
