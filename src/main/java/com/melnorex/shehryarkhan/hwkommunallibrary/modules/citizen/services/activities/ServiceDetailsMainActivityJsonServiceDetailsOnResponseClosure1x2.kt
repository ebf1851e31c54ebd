/*
 * A predicate that matches blocks whose descriptionHtml is exactly "CITIZEN_BOTTOM_BORDER_REMOVE".
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel

internal object ServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x2 : (ServiceCollapseBlockObjectModel?) -> Boolean {

    override fun invoke(it: ServiceCollapseBlockObjectModel?): Boolean {
        // The comparison is case-sensitive, and a null block throws at it!!.
        return it!!.descriptionHtml == "CITIZEN_BOTTOM_BORDER_REMOVE"
    }

}
