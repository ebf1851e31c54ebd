/*
 * A predicate that tests whether a block's viewType equals the activity's TYPE_COLLAPSE.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel

internal class ServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x1(private val activity: ServiceDetailsMainActivity) : (ServiceCollapseBlockObjectModel?) -> Boolean {

    override fun invoke(it: ServiceCollapseBlockObjectModel?): Boolean {
        // A null block makes it!! throw instead of returning false.
        return activity.TYPE_COLLAPSE == it!!.viewType
    }

}
