/*
 * Home-screen subclass of DashboardTileAdapter: it passes the app-wide cell corner radius from
 * GlobalApplication and picks each cell's colours from the dashboard entry at the same position.
 * The clickItem property reads and writes the base adapter's contentClickListen.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen

// The home screen's grid (MainActivityLibrary): one cell per dashboard entry, in its colours.
class DashboardParentAdapter(
    recyclerView: RecyclerView,
    activity: Activity,
    context: Context,
    screenWidth: Int,
    dashboardBlockObjectModel: MutableList<DashboardCollapseBlockObjectModel>,
    private val dashboardModulesModel: List<DashboardEntity>,
    contentItem: DashboardEntity?
) : DashboardTileAdapter(activity, context, screenWidth, dashboardBlockObjectModel, contentItem, GlobalApplication.dashboardCellCornerRadiusLayout) {

    // Where a tapped link of a content tile goes
    var clickItem: IDashSubModuleContentItemClickListen?
        get() = contentClickListen
        set(value) {
            contentClickListen = value
        }

    /**
     * This index needs the module list to hold at least as many entries as there are cells,
     * otherwise it throws IndexOutOfBoundsException.
     */
    override fun colorsAt(position: Int): DashboardEntity = dashboardModulesModel[position]
}
