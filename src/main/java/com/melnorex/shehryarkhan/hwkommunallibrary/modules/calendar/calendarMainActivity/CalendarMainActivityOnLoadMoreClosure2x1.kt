/*
 * Handles the HTTP answer to loading another page of calendar entries. It parses the body into a
 * CalendarDataModel, appends the items on the UI thread, refreshes the whole adapter and compares
 * the new list size with beforeCount. If nothing was added, it shows the no-more-items Toast once,
 * until items arrive again. Otherwise it scrolls so the first new row is in view. The success,
 * error and network-failure branches each call setLoaded, and most error branches also show a
 * dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity

import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.smoothSnapToPosition
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

/**
 * beforeCount is the calendarItems size the caller passes in for before this page. It is compared
 * with the size after the append, and it is also the scroll target, which after the append holds
 * the first new item.
 */
class CalendarMainActivityOnLoadMoreClosure2x1(private val activity: CalendarMainActivity, private val beforeCount: Int)
    : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.body?.string()?.let {
            GsonBuilder().create()?.let { json ->
                try {
                    // An HTML answer means the server reported an error
                    if (it.startsWith("<")) {
                        // The server-error dialog is left to config. Here only the adapter's
                        // loading flag is reset, on the UI thread.
                        activity.config.showCustomDialogForServerError(activity)
                        activity.runOnUiThread { activity.adapter.setLoaded() }
                    } else {
                        // Gson returns null for an empty body, and then nothing below runs.
                        val parsedData = json.fromJson(it, CalendarDataModel::class.java)
                            ?: return
                        println(parsedData.items.size)
                        activity.runOnUiThread {
                        var i = 0
                        while (i < parsedData.items.size) {
                            activity.calendarItems.add(parsedData.items[i])
                            i++
                        }
                            // notifyDataSetChanged rebinds every row, unlike the ranged insert
                            // used on refresh.
                            activity.adapter.notifyDataSetChanged()
                            activity.adapter.setLoaded()
                            val afterCount = activity.calendarItems.size
                            Log.e("afterCount", "afterCount" + afterCount)
                            // Example: a beforeCount of 20 and a page of 10 give an afterCount of
                            // 30, so the view snaps to position 20. An empty page leaves 20 == 20
                            // and takes the no-more-items branch.
                            if (beforeCount == afterCount) {
                                // Nothing new was loaded; tell the user only once
                                if (activity.noMoreItemsOnceSnack == false) {
                                    activity.noMoreItemsOnceSnack = true
                                    Toast.makeText(activity, activity.mainConfig.noMoreItemText.toString(), Toast.LENGTH_LONG)
                                            .show()
                                } else {
                                    Log.e("snackbar", "already displayed")
                                }
                            } else {
                                // Clearing the flag lets the Toast appear again the next time a
                                // page comes back empty.
                                activity.noMoreItemsOnceSnack = false
                                val runnable = Runnable {
                                    activity.calendarRecyclerView.smoothSnapToPosition(activity.calendarRecyclerView, activity,
                                            beforeCount)
                                }
                                // This Handler is created inside runOnUiThread, so it is bound to
                                // the main looper. The snap therefore runs there 100 ms later,
                                // after this block and the data-change notification have returned.
                                Handler().postDelayed(runnable, 100)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // All three catches release the loading flag on the UI thread.
                    // IllegalStateException and JsonSyntaxException also dismiss the hud and show
                    // the internet error dialog.
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    activity.hud?.dismiss()
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                } catch (e: JsonSyntaxException) {
                    activity.runOnUiThread { activity.adapter.setLoaded() }
                    activity.hud?.dismiss()
                    e.printStackTrace()
                    activity.showInternetErrorDialog()
                }
            }
        }
    }

    /**
     * On a network failure it clears the loading flag and shows the general dialog built from the
     * mainConfig texts. If show throws, the exception is only logged.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.adapter.setLoaded() }
        val newFragment: GeneralDialogFragment =
            GeneralDialogFragment.newInstance(
                activity.mainConfig.alertInternetBrokenServicesTitle,
                activity.mainConfig.alertInternetBrokenServicesMessage,
                activity.mainConfig.internetBrokenServicesActionTitleOne,
                activity.mainConfig.internetBrokenServicesActionTitleTwo)
        try {
            newFragment.show(activity.supportFragmentManager, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
    }
}
