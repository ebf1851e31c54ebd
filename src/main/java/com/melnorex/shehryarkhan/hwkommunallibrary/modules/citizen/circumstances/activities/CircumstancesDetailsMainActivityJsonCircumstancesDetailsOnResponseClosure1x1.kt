/*
 * A function object that tests a collapse-block model against the collapse type held by the given
 * activity instance.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesCollapseBlockObjectModel

// Matches blocks whose view type is the activity's collapse type
internal class CircumstancesDetailsMainActivityJsonCircumstancesDetailsOnResponseClosure1x1(private val activity: CircumstancesDetailsMainActivity) :
    (CircumstancesCollapseBlockObjectModel?) -> Boolean {
    override fun invoke(model: CircumstancesCollapseBlockObjectModel?): Boolean {
        // A null model throws NullPointerException instead of returning false.
        return activity.TYPE_COLLAPSE == model!!.viewType
    }
}
