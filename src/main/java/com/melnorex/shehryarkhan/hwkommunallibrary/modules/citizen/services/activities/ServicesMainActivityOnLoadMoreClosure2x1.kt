/*
 * Handles the reply to a load-more request for services: the body is parsed with Gson, and on the
 * UI thread the items are appended to serviceObjectModel and the adapter is notified and released
 * with setLoaded. Comparing the list size before and after the append decides what comes next: a
 * one-time no-more-items toast, or a scroll to the first new row. Server markup pages, parse
 * errors and network failures also call setLoaded, and most of them also show a dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.smoothSnapToPosition
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceDataModel
import java.io.IOException
import java.util.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

/**
 * beforeCount must be the size of serviceObjectModel taken before the request was sent, because it
 * is compared with the size after appending and is used as the scroll target.
 */
class ServicesMainActivityOnLoadMoreClosure2x1 internal constructor(private val activity: ServicesMainActivity, private val beforeCount: Int) : Callback
{
    override fun onResponse(call: Call, response: Response)
    {
        // Reading the body as a string consumes it. With no body, the method returns before any UI
        // update.
        val data: String? = response.body?.string()
        val gson = if (data != null)
        {
            GsonBuilder().create()
        } else
        {
            return
        }

        try
        {
            // A body starting with '<' is taken as a markup error page rather than JSON, so it
            // never reaches Gson.
            if (data.startsWith("<"))
            {
                activity.config.showCustomDialogForServerError(activity)
                activity.runOnUiThread { activity.adapter.setLoaded() }
                return
            }

            val servicesDataModel: ServiceDataModel = gson.fromJson(data, ServiceDataModel::class.java)
                                                              ?: return

            // The list and the adapter are only changed inside this runnable, because OkHttp
            // delivers enqueued responses off the main thread.
            activity.runOnUiThread(Runnable {
                for (i in servicesDataModel.items.indices)
                {
                    activity.serviceObjectModel.add(servicesDataModel.items[i])
                    Log.e("loadMore", "${servicesDataModel.items[i]}")
                }
                println(servicesDataModel.items.size)
                activity.adapter.notifyDataSetChanged()
                activity.adapter.setLoaded()

                val afterCount: Int = activity.serviceObjectModel.count()

                Logger.getLogger(ServicesMainActivity::class.java.name).warning("afterCount" + afterCount)

                // Equal counts mean the page added nothing. noMoreItemsOnceSnack limits the toast
                // to one showing until a later page adds items and clears the flag.
                if (beforeCount == afterCount)
                {

                    if (!activity.noMoreItemsOnceSnack)
                    {
                        activity.noMoreItemsOnceSnack = true

                        Toast.makeText(
                                activity,
                                "${activity.mainConfig.noMoreItemText}",
                                Toast.LENGTH_LONG
                                      ).show()
                    } else
                    {
                        Log.e("snackbar", "already displayed")
                    }


                } else
                {
                    activity.noMoreItemsOnceSnack = false
                    // Handler() binds to the main looper because this code already runs on the UI
                    // thread. With beforeCount 20 and 10 new items, afterCount is 30 and the list
                    // snaps to index 20, the first new row.
                    Handler().postDelayed(Runnable {
                        activity.findViewById<RecyclerView>(R.id.servicesRecyclerView).smoothSnapToPosition(
                                activity.findViewById(R.id.servicesRecyclerView),
                                activity,
                                beforeCount
                                            )
                    }, 300)
                }
            })


        } catch (e: JSONException)
        {
            // A JSONException is only logged after setLoaded. The two branches below also show the
            // internet error dialog.
            activity.runOnUiThread { activity.adapter.setLoaded() }
            e.printStackTrace()
        } catch (e: IllegalStateException)
        {

            activity.runOnUiThread { activity.adapter.setLoaded() }
            activity.showInternetErrorDialog()
            e.printStackTrace()
        } catch (jsonsyntaxe: JsonSyntaxException)
        {
            activity.runOnUiThread { activity.adapter.setLoaded() }
            activity.showInternetErrorDialog()
            jsonsyntaxe.printStackTrace()
        }
    }

    override fun onFailure(call: Call, e: IOException)
    {
        e.printStackTrace()
        println("failed")
        activity.runOnUiThread { activity.adapter.setLoaded() }
        val dialog = GeneralDialogFragment.newInstance(
                activity.mainConfig.alertInternetBrokenServicesTitle,
                activity.mainConfig.alertInternetBrokenServicesMessage,
                activity.mainConfig.internetBrokenServicesActionTitleOne,
                activity.mainConfig.internetBrokenServicesActionTitleTwo
                                                      )
        // FragmentManager throws IllegalStateException if a dialog is shown after the activity has
        // saved its state, so that failure is caught here instead of crashing.
        try
        {
            dialog.show(activity.supportFragmentManager, "dialog")
        } catch (exe: Exception)
        {
            exe.printStackTrace()
            Log.e("e", Unit.toString())
        }
    }

}
