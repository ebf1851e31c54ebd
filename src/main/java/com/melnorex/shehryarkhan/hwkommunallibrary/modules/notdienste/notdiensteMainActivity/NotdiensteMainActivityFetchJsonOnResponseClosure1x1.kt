/*
 * Function object that rebuilds the Notdienste list adapter. The activity's items are sorted by
 * distance on the calling thread. Then, on the UI thread, a new NotdiensteItemsListAdapter is
 * created over the same item list, and the microsite item is passed only when
 * dashboardItem.microsite is true; dashboardItem must be non-null or the !! throws. The adapter is
 * attached to the RecyclerView before its load-more listener and location status are set.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity

class NotdiensteMainActivityFetchJsonOnResponseClosure1x1 constructor(private val activity: NotdiensteMainActivity): () -> Unit {

    override fun invoke() {
        refreshAdapter()
    }

    private fun refreshAdapter() {
        println("notify ")
        activity.sortingWithDistance()
        activity.runOnUiThread{

            if (activity.dashboardItem!!.microsite) {
                activity.adapter = NotdiensteItemsListAdapter(
                    activity.scrollView,
                    activity.notdiensteRecyclerView,
                    activity,
                    activity.notdiensteItems,
                    activity.dashboardItem, activity.dashboardMicrositeItem
                )
            }
            else {
                activity.adapter = NotdiensteItemsListAdapter(
                    activity.scrollView,
                    activity.notdiensteRecyclerView,
                    activity,
                    activity.notdiensteItems,
                    activity.dashboardItem
                )
            }
            activity.notdiensteRecyclerView.adapter = activity.adapter
            activity.adapter.setLoadMore(activity)
            activity.adapter.getUserLocationStatus()

        }
    }
}
