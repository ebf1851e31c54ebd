/*
 * Subclassing TypeToken keeps the List<VereinsFilterSelectedDataModel> type argument readable by
 * Gson at runtime.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsFilterView

import com.google.gson.reflect.TypeToken

class VereinsFilterActivityGetArrayListTypeClosure : TypeToken<List<VereinsFilterSelectedDataModel>>()
