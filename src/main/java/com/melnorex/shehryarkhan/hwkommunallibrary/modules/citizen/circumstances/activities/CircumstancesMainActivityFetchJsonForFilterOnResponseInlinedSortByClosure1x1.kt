/*
 * Compares circumstance entities by bezeichnung through compareValues for ascending order; either
 * entity being null throws NullPointerException through the !! operators.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.model.CircumstancesItemsEntity

class CircumstancesMainActivityFetchJsonForFilterOnResponseInlinedSortByClosure1x1<T> : Comparator<CircumstancesItemsEntity?> {

    override fun compare(a: CircumstancesItemsEntity?, b: CircumstancesItemsEntity?): Int {
        return compareValues(a!!.bezeichnung, b!!.bezeichnung)
    }
}
