/*
 * Callback that hands one ContentLinks item to whoever implements contentCitizenClickPass.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.models.ContentLinks

interface IDashContentChildCitizenClickListen {
    fun contentCitizenClickPass(itemChild: ContentLinks)
}
