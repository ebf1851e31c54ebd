/*
 * Callback that hands one ContentLinks item upward to whoever implements
 * contentCitizenParentClickPass.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks

interface IDashContentChildCitizenParentClickListen {
    fun contentCitizenParentClickPass(itemChild: ContentLinks)
}
