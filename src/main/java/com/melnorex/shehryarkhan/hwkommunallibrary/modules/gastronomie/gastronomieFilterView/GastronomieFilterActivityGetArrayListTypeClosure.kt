/*
 * Gson type token that captures List<GastronomieFilterSelectedDataModel> for deserializing generic
 * lists.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieFilterView

import com.google.gson.reflect.TypeToken

class GastronomieFilterActivityGetArrayListTypeClosure
    : TypeToken<List<GastronomieFilterSelectedDataModel>>()
