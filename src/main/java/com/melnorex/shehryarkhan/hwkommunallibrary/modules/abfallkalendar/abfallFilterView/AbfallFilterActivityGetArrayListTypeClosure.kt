/*
 * A Gson TypeToken that captures the List of AbfallTypeFilterSelectedDataModel type for
 * deserialisation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView

import com.google.gson.reflect.TypeToken

class AbfallFilterActivityGetArrayListTypeClosure internal constructor() :
    TypeToken<List<AbfallTypeFilterSelectedDataModel?>?>()
