/*
 * A node in a recursive tree, where each child holds its own list of child nodes.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.model

data class OrganisationMainChild(
    val uid: Int,
    val title: String,
    val url: String,
    val urlType: String,
    val children: List<OrganisationMainChild>
)
