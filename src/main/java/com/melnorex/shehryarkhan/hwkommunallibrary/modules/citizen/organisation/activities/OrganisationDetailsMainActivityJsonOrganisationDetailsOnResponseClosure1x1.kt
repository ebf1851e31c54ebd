/*
 * A predicate over collapse block models. It returns true when a block's view type equals the
 * TYPE_COLLAPSE value read from the given OrganisationDetailsMainActivity.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationCollapseBlockObjectModel

// Matches blocks whose view type is the activity's collapse type
internal class OrganisationDetailsMainActivityJsonOrganisationDetailsOnResponseClosure1x1(private val activity: OrganisationDetailsMainActivity) :
    (OrganisationCollapseBlockObjectModel?) -> Boolean {

    override fun invoke(organisationCollapseBlockObjectModel: OrganisationCollapseBlockObjectModel?): Boolean {
        // The argument is force-unwrapped, so a null block throws a NullPointerException rather
        // than returning false. The activity's current TYPE_COLLAPSE is read on every call.
        return activity.TYPE_COLLAPSE == organisationCollapseBlockObjectModel!!.viewType
    }

}
