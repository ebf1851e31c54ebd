/*
 * OkHttp callback for a refresh request: it reads the body, treats a body beginning with "<" as a
 * server error, and otherwise parses it with Gson into VereinsDataModel. The parsed items are
 * appended to activity.vereinsItems on the UI thread. There the adapter is notified, the spinner
 * stopped, the swipe container and empty-list text set, the completion flag raised and
 * dispatchGroup left. Parse-error and network-failure paths instead go through stopRefreshing,
 * which hides the spinner and leaves dispatchGroup on the UI thread.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.DispatchGroup
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

class VereinsMainActivityDoRefreshClosure1x1(private val activity: VereinsMainActivity, private val dispatchGroup: DispatchGroup) :
    Callback {
    override fun onResponse(call: Call, response: Response) {
        val responseString = response.body?.string() ?: return

        GsonBuilder().create()?.let { gson ->
            try {
                // A body starting with "<" is taken as a markup error page, so it is reported as a
                // server error and never handed to Gson.
                if (responseString.startsWith("<")) {
                    activity.config.showCustomDialogForServerError(activity)
                    stopRefreshing()
                } else {
                    val vereinsJsonDataModel = gson.fromJson(responseString, VereinsDataModel::class.java) ?: run {
                        stopRefreshing()
                        return@let
                    }
                    // List changes, adapter notifications and view updates all happen inside this
                    // block, since views may only be touched on the UI thread.
                    activity.runOnUiThread {
                    for (x in 0 until vereinsJsonDataModel.itemsEntity.size) {
                        activity.vereinsItems.add(vereinsJsonDataModel.itemsEntity[x])
                    }
                        try {
                            // Reports the whole list as inserted from position 0, e.g. 12 items in
                            // vereinsItems give positions 0 to 11; an adapter exception is only
                            // logged, so the spinner and group are still handled below.
                            activity.adapter.notifyItemRangeInserted(0, activity.vereinsItems.size)
                            activity.adapter.setLoaded()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        activity.swipeToRefreshLayout.isRefreshing = false
                        if (vereinsJsonDataModel.itemsEntity.isEmpty()) {
                            // no items therefore disable swipeRefresh and show noItemsTextView
                            activity.findViewById<SwipeRefreshLayout>(R.id.vereins_swipeContainer).isEnabled = false
                            activity.noItemsFetchedTextView.visibility = View.VISIBLE
                        } else {
                            // items exist therefore enable swipeRefresh and hide noItemsTextView
                            activity.findViewById<SwipeRefreshLayout>(R.id.vereins_swipeContainer).isEnabled = true
                            activity.noItemsFetchedTextView.visibility = View.GONE
                        }
                        // Set before leave() so the flag is already true once dispatchGroup is
                        // left.
                        activity.itemsJsonFetchCompletionFlag = true
                        dispatchGroup.leave()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                stopRefreshing()
            } catch (ex: IllegalStateException) {
                // Unlike the JSONException branch, Gson state and syntax errors also show the
                // internet error dialog.
                activity.showInternetErrorDialog()
                ex.printStackTrace()
                stopRefreshing()
            } catch (e: JsonSyntaxException) {
                activity.showInternetErrorDialog()
                e.printStackTrace()
                stopRefreshing()
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.showInternetErrorDialog()
        stopRefreshing()
    }

    private fun stopRefreshing() {
        activity.runOnUiThread {
            activity.swipeToRefreshLayout.isRefreshing = false
            dispatchGroup.leave()
        }
    }
}
