/*
 * A stateless singleton predicate that is true only for a collapse block whose descriptionHtml is
 * exactly the text CITIZEN_BOTTOM_BORDER_REMOVE.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model.OrganisationCollapseBlockObjectModel

// Matches the marker block that removes the bottom border
internal object OrganisationDetailsMainActivityJsonOrganisationDetailsOnResponseClosure1x2 :
    (OrganisationCollapseBlockObjectModel?) -> Boolean {

    override fun invoke(organisationCollapseBlockObjectModel: OrganisationCollapseBlockObjectModel?): Boolean {
        // Kotlin's == compares the content and is case-sensitive, so other casing or extra
        // whitespace does not match. A null block throws on the force-unwrap.
        return organisationCollapseBlockObjectModel!!.descriptionHtml == "CITIZEN_BOTTOM_BORDER_REMOVE"
    }

}
