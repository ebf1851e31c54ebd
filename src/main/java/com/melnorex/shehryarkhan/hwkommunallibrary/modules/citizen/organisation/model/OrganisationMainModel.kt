/*
 * Outermost model, holding the items wrapper that in turn holds the parent list.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

data class OrganisationMainModel(
    val items: OrganisationMainItems
)
