/*
 * Holds a filter entry with a mutable selection flag. isSelected is declared outside the
 * constructor, so equals, hashCode, toString and copy ignore it.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView

import android.annotation.SuppressLint

import java.io.Serializable

@SuppressLint("UnsafeOptInUsageError")
data class VereinsFilterSelectedDataModel(
    var title:String,
    var id:Int
) : Serializable {
    var isSelected:Boolean = false

}
