/*
 * Selectable filter entry whose isSelected lives outside the constructor, so equals and hashCode
 * use only title and id.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

import java.io.Serializable

data class FirmenFilterSelectedDataModel(
    var title: String,
    var id: Int
) : Serializable {
    var isSelected: Boolean = false

}
