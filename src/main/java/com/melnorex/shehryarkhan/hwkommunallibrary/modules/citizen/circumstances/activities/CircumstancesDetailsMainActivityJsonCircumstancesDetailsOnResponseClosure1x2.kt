/*
 * A stateless singleton predicate that tests a collapse-block model by its description text, not
 * its view type.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesCollapseBlockObjectModel

// Matches the marker block that removes the bottom border
internal object CircumstancesDetailsMainActivityJsonCircumstancesDetailsOnResponseClosure1x2 : (CircumstancesCollapseBlockObjectModel?) -> Boolean {
    override fun invoke(model: CircumstancesCollapseBlockObjectModel?): Boolean {
        // Exact, case-sensitive string match; a null model throws NullPointerException.
        return model!!.descriptionHtml == "CITIZEN_BOTTOM_BORDER_REMOVE"
    }
}
