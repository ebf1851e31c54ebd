/*
 * Stateless predicate that is true only when a model's descriptionHtml exactly equals
 * CITIZEN_BOTTOM_BORDER_REMOVE; a null model throws at the !!.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel

internal object BavarianServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x2 :
    (ServiceCollapseBlockObjectModel?) -> Boolean {

    override fun invoke(model: ServiceCollapseBlockObjectModel?) =
        model!!.descriptionHtml == "CITIZEN_BOTTOM_BORDER_REMOVE"
}
