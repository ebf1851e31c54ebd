/*
 * Handles the OkHttp reply to a refresh fetch of gastronomie items and fills the activity's list
 * from it. The body is read as text. A body starting with "<" is treated as a server error page;
 * otherwise Gson turns it into a GastronomieDataModel. List, adapter, swipe container and
 * empty-state text are changed inside runOnUiThread, since OkHttp calls back on a background
 * thread. The server-error branch, the success branch, the caught parse errors and onFailure each
 * end by calling leave() on the shared dispatchGroup.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity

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

class GastronomieMainActivityDoRefreshClosure1x1(private val activity: GastronomieMainActivity, private val dispatchGroup: DispatchGroup) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // string() reads the whole body into memory and can be called only once per response.
        response.body?.string()?.let { jsonData ->
            GsonBuilder().create()?.let { gson ->
                try {
                    if (jsonData.startsWith("<")) {
                        with(activity) {
                            config.showCustomDialogForServerError(this)
                        }
                        this.dispatchGroup.leave()
                    } else {
                        val gastronomieDataModel =gson.fromJson(jsonData, GastronomieDataModel::class.java) ?: return
                        gastronomieDataModel.itemsEntity.let {
                            activity.runOnUiThread {
                            for (i in it.indices) {
                                activity.gastronomieItems.add(it[i])
                            }
                                try {
                                    // The range starts at 0 and spans the full list size, not only
                                    // the items just added: with 5 items in the list after the
                                    // loop, positions 0 to 4 are announced as inserted.
                                    activity.adapter.notifyItemRangeInserted(0, activity.gastronomieItems.size)
                                    activity.adapter.setLoaded()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Stops the pull-to-refresh spinner whether or not any items
                                // arrived.
                                activity.swipeToRefreshLayout.isRefreshing = false

                                // The check looks at the items in this reply, not the whole list.
                                // An empty reply turns off pull-to-refresh and shows the no-items
                                // text; any item turns pull-to-refresh back on and hides the text.
                                if (it.isEmpty()) {
                                    activity.findViewById<SwipeRefreshLayout>(R.id.gastronomie_swipeContainer).isEnabled = false
                                    activity.noItemsFetchedTextView.visibility = View.VISIBLE
                                } else {
                                    activity.findViewById<SwipeRefreshLayout>(R.id.gastronomie_swipeContainer).isEnabled = true
                                    activity.noItemsFetchedTextView.visibility = View.GONE
                                }

                                activity.itemsJsonFetchCompletionFlag = true
                                this.dispatchGroup.leave()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    this.dispatchGroup.leave()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                    this.dispatchGroup.leave()
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                    this.dispatchGroup.leave()
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.showInternetErrorDialog()
        this.dispatchGroup.leave()
    }
}
