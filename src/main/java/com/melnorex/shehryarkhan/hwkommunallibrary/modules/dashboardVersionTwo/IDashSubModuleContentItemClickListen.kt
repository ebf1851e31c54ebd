/*
 * Callback through which a submodule content row passes its ContentLinks item.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks

interface IDashSubModuleContentItemClickListen {
    fun contentChildClickPass(itemChild: ContentLinks)
}
