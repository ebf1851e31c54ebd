/*
 * Wraps the list of top-level parent entries under the field name root.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

data class OrganisationMainItems(
    val root: List<OrganisationMainParent>
)
