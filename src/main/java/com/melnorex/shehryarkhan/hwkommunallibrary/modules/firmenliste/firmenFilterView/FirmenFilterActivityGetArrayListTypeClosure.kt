/*
 * Captures the generic type List<FirmenFilterSelectedDataModel> as a Gson TypeToken, so the
 * element type is still known at runtime despite erasure.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenFilterView

import com.google.gson.reflect.TypeToken

class FirmenFilterActivityGetArrayListTypeClosure internal constructor() :
    TypeToken<List<FirmenFilterSelectedDataModel>>()
