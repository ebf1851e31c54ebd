/*
 * A microsite grid on the same DashboardTileAdapter as the home grid, but every cell takes its
 * colours from the single dashboard entry passed in. The corner radius comes from the microsite
 * layout when one is given, otherwise from the app-wide value in GlobalApplication. The
 * content-tile click target is set through setClickItem, not through a property.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity

// A microsite's grid (DashboardSubModuleMainActivity, DashboardSubTextModuleMainActivity): one cell per
// submodule, in the microsite's colours and cell corners.
class DashboardSubModuleAdapter(
    recyclerView: RecyclerView,
    activity: Activity,
    context: Context,
    screenWidth: Int,
    dashboardBlockObjectModel: MutableList<DashboardCollapseBlockObjectModel>,
    private val dashboardItem: DashboardEntity,
    dashboardMicrositeItem: MicrositelayoutEntity?
) : DashboardTileAdapter(activity, context, screenWidth, dashboardBlockObjectModel, dashboardItem,
    dashboardMicrositeItem?.dashboardCellCornerRadius ?: GlobalApplication.dashboardCellCornerRadiusLayout) {

    // Where a tapped link of a content tile goes
    fun setClickItem(clickItem: IDashSubModuleContentItemClickListen) {
        contentClickListen = clickItem
    }

    /**
     * The position is ignored: every cell gets the same entry, so all tiles share one colour set.
     */
    override fun colorsAt(position: Int): DashboardEntity = dashboardItem
}
