/*
 * OkHttp callback for a list refresh that parses the response body into NotdiensteDataModel with
 * Gson and appends its items to the activity's list on the UI thread. The DispatchGroup passed in
 * is left once in each handled branch, always right after the swipe-to-refresh spinner is stopped
 * on the UI thread. A failed call, a missing body, a body starting with "<", a null parse result
 * or a caught parse exception all end in that same stop-and-leave step. On success the list is
 * re-sorted, the adapter is notified and the empty-state view is toggled before the group is left.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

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

class NotdiensteMainActivityDoRefreshClosure1x1 constructor(
    private val activity: NotdiensteMainActivity, private val dispatchGroup: DispatchGroup) : Callback {

    /**
     * Only the spinner stop and the group release are posted to the UI thread; the error dialog is
     * requested from whichever thread calls this method.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.showInternetErrorDialog()
        activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }
    }

    override fun onResponse(call: Call, response: Response) {
        val strResponse = response.body?.string() ?: run { activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }; return }
        val gson = GsonBuilder().create()

        gson?.let {
            try {

                // A body starting with "<" is markup rather than JSON, so it is reported as a
                // server error instead of being parsed.
                if (strResponse.startsWith("<")) {
                    activity.config.showCustomDialogForServerError(activity)
                    activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }
                }else {
                    val responseObject = gson.fromJson(strResponse, NotdiensteDataModel::class.java) ?: run { activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }; return }

                    activity.runOnUiThread{
                        // Items are appended without clearing the list first, and the insert
                        // notification then reports the full list size starting at position 0.
                        for (i in 0 until responseObject.itemsEntity.size) {
                            activity.notdiensteItems.add(responseObject.itemsEntity[i])
                        }

                        activity.sortingWithDistance()
                        // Adapter errors are only printed, so the spinner stop and the group
                        // release below still happen.
                        try {
                            activity.adapter.notifyItemRangeInserted(0, activity.notdiensteItems.size)
                            activity.adapter.setDateFlags()
                            activity.adapter.setLoaded()
                        }catch (e: Exception){ e.printStackTrace() }
                        activity.swipeToRefreshLayout.isRefreshing = false
                        // Emptiness is judged by this response alone: an empty result disables the
                        // swipe container and shows the no-items text.
                        if (responseObject.itemsEntity.isEmpty()) {
                            activity.findViewById<SwipeRefreshLayout>(R.id.notdienste_swipeContainer).isEnabled = false
                            activity.noItemsFetchedTextView.visibility = View.VISIBLE
                        }else {
                            activity.findViewById<SwipeRefreshLayout>(R.id.notdienste_swipeContainer).isEnabled = true
                            activity.noItemsFetchedTextView.visibility = View.GONE
                        }
                        activity.itemsJsonFetchCompletionFlag = true
                        dispatchGroup.leave()
                    }
                }
            }catch (e: JSONException) {
                e.printStackTrace()
                activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }
            }catch (ise: IllegalStateException) {
                activity.showInternetErrorDialog()
                ise.printStackTrace()
                activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }
            }catch (jse: JsonSyntaxException){
                activity.showInternetErrorDialog()
                jse.printStackTrace()
                activity.runOnUiThread { activity.swipeToRefreshLayout.isRefreshing = false; dispatchGroup.leave() }
            }
        }
    }
}
