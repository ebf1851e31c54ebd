/*
 * A Gson TypeToken that captures the generic type of a list of district filter entries for
 * deserialising.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import com.google.gson.reflect.TypeToken

class AbfallFilterActivityGetArrayListDistrictTypeClosure internal constructor() :
    TypeToken<List<AbfallDistrictFilterSelectedDataModel?>?>()
