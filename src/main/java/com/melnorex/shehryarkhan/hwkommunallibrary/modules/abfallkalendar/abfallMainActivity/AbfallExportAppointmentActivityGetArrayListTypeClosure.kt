/*
 * Captures the full generic type List<AbfallTypeFilterSelectedDataModel> in a TypeToken subclass,
 * because type erasure would otherwise hide the element type from Gson when it parses a list.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import com.google.gson.reflect.TypeToken
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallFilterView.AbfallTypeFilterSelectedDataModel

class AbfallExportAppointmentActivityGetArrayListTypeClosure internal constructor():TypeToken<List<AbfallTypeFilterSelectedDataModel>>() {
}
