/*
 * Handles the HTTP answer to a calendar refresh: it parses the body into a CalendarDataModel,
 * appends its items to the activity's calendarItems on the UI thread, and updates the adapter, the
 * swipe spinner and the empty-state text. The HTML-body, parse-exception and network-failure paths
 * each end in stopRefreshing, which resets the adapter's loading state and the spinner. All of
 * these except the JSONException path also show a dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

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
 * Both callbacks run on an OkHttp worker thread, so the list and adapter changes are wrapped in
 * activity.runOnUiThread.
 */
class CalendarMainActivityDoRefreshClosure1x1(private val activity: CalendarMainActivity) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // string() reads and consumes the whole body. A null body ends the callback with no UI
        // change.
        response.body?.string()?.let {
            GsonBuilder().create()?.let { json ->
                try {
                    // An HTML answer means the server reported an error
                    if (it.startsWith("<")) {
                        activity.config.showCustomDialogForServerError(activity)
                        stopRefreshing()
                    } else {
                        // Gson returns null for an empty body, and then onResponse ends here.
                        // Malformed JSON throws JsonSyntaxException instead, which is caught
                        // below.
                        val parsedData = json.fromJson(it, CalendarDataModel::class.java)
                            ?: return
                        // Items are appended after any already in the list. Example: 3 parsed
                        // items going into an empty list give size 3, so the ranged notify covers
                        // positions 0 to 2.
                        activity.runOnUiThread {
                        var i = 0
                        while (i < parsedData.items.size) {
                            activity.calendarItems.add(parsedData.items[i])
                            i++
                        }
                            activity.adapter.notifyItemRangeInserted(0, activity.calendarItems.size)
                            activity.adapter.setLoaded()
                            activity.swipeToRefreshLayout.isRefreshing = false;
                            // The decision uses this answer's item count, not the list total. An
                            // empty answer disables swipe and shows the no-items text, and any
                            // item re-enables swipe and hides that text.
                            if (parsedData.items.isEmpty()) {
                                activity.findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled =
                                    false
                                activity.noItemsFetchedTextView.visibility = View.VISIBLE
                            } else {
                                activity.findViewById<SwipeRefreshLayout>(R.id.calendar_swipeContainer).isEnabled =
                                    true
                                activity.noItemsFetchedTextView.visibility = View.GONE
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    stopRefreshing()
                } catch (e: IllegalStateException) {
                    // IllegalStateException and JsonSyntaxException also dismiss the hud when it
                    // is present and show the internet error dialog. A JSONException only resets
                    // the refresh state.
                    activity.hud?.dismiss()
                    e.printStackTrace()
                    stopRefreshing()
                    activity.showInternetErrorDialog()
                } catch (e: JsonSyntaxException) {
                    activity.hud?.dismiss()
                    e.printStackTrace()
                    stopRefreshing()
                    activity.showInternetErrorDialog()
                }
            }
        }
    }

    /**
     * Clears the adapter's loading flag and hides the spinner. The work is posted to the UI
     * thread, so it can be called from the OkHttp thread.
     */
    private fun stopRefreshing() {
        activity.runOnUiThread {
            activity.adapter.setLoaded()
            activity.swipeToRefreshLayout.isRefreshing = false
        }
    }

    /**
     * On a network failure it resets the refresh state, then builds the general dialog from the
     * mainConfig alert texts.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        stopRefreshing()
        val newFragment: GeneralDialogFragment =
            GeneralDialogFragment.newInstance(
                activity.mainConfig.alertInternetBrokenServicesTitle,
                activity.mainConfig.alertInternetBrokenServicesMessage,
                activity.mainConfig.internetBrokenServicesActionTitleOne,
                activity.mainConfig.internetBrokenServicesActionTitleTwo)
        // show can throw, for example after the activity's state has been saved. The exception is
        // then logged and no dialog appears.
        try {
            newFragment.show(activity.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
    }
}
