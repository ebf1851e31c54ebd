/*
 * Predicate over collapse-block models that compares each model's viewType with the TYPE_COLLAPSE
 * value of the activity it was built with.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.ServiceCollapseBlockObjectModel

/**
 * Matches models whose view type is the activity's collapse type.
 */
internal class BavarianServiceDetailsMainActivityJsonServiceDetailsOnResponseClosure1x1(private val activity: BavarianServiceDetailsMainActivity) :
    (ServiceCollapseBlockObjectModel?) -> Boolean {

    /**
     * A null model throws at the !! instead of giving false.
     */
    override fun invoke(model: ServiceCollapseBlockObjectModel?) = activity.TYPE_COLLAPSE == model!!.viewType
}
