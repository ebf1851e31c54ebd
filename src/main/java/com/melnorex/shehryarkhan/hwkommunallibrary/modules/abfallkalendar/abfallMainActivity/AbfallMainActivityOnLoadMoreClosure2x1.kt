/*
 * Handles the OkHttp reply to a load-more request by appending the parsed items to the activity's
 * list. It then compares the list size with beforeCount, which was taken before the request. That
 * comparison decides between showing the no-more-items snackbar once and scrolling to the first
 * new item. Every error and failure resets the adapter's loading state, and network and parse
 * failures also show the internet error dialog.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.util.Log
import android.view.View
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.util.logging.Logger

class AbfallMainActivityOnLoadMoreClosure2x1(
		private val activity: AbfallMainActivity,
		private val beforeCount: Int) : Callback {
	override fun onResponse(call: Call, response: Response) {
		response.body?.string()?.let { resultJsonString ->

			GsonBuilder().create()?.let { gson ->
				try {
					//if server shows error, return html
					// <!doctype html> .....................
					if (resultJsonString.startsWith("<")) {
						// server error

						activity.config.showCustomDialogForServerError(activity)
						activity.runOnUiThread { activity.adapter.setLoaded() }

					} else {

						gson.fromJson(resultJsonString, AbfallDataModel::class.java)?.let {

							println(it.itemsEntity.size)

							activity.runOnUiThread {
							for (i in 0 until it.itemsEntity.size) {
								activity.abfallItems.add(it.itemsEntity[i])
							}



								activity.adapter.notifyDataSetChanged()

								activity.adapter.setLoaded()
								val afterCount = activity.abfallItems.size
								Logger.getLogger(AbfallMainActivity::class.java.name).warning("afterCount" + afterCount)

								// Equal counts mean the page added nothing. The
								// noMoreItemsOnceSnack flag stops the snackbar from repeating on
								// later empty loads.
								if (beforeCount == afterCount) {

									if (!activity.noMoreItemsOnceSnack) {
										activity.noMoreItemsSnackBar()
									} else {
										Log.e("snackbar", "already displayed")
									}

								} else {

									// Clearing the flag lets the snackbar show again the next time
									// a page comes back empty.
									activity.noMoreItemsOnceSnack = false

									val heightOfScrollView = activity.scrollView.height

									// scroll so that the first newly loaded item becomes visible
									activity.abfallRecyclerView.post {

										val layoutManager = activity.abfallRecyclerView.layoutManager
										val viewAtPositionY: View? = layoutManager?.findViewByPosition(beforeCount)
										if (viewAtPositionY != null) {

											// Lines up the bottom of the first new item with the
											// bottom of the scroll view, plus the extra offsets.
											// For example, view top 1200 + list top 300 + height
											// 100 − scroll height 1000 + 0 + action bar 56 gives
											// 656.
											val offset = viewAtPositionY.top + activity.abfallRecyclerView.top + viewAtPositionY.height -
													heightOfScrollView + activity.additionalOffset + activity.actionBarSize

											activity.scrollView.post {

												activity.scrollView.fling(0)
												activity.scrollView.smoothScrollTo(0, offset)
												Log.e("scrollView", "slowScrollTo: " + beforeCount)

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
