package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarFilterView

import com.google.gson.reflect.TypeToken

// Gson type token for deserializing a list of selected filter entries
class CalendarFilterActivityGetArrayListTypeClosure :
    TypeToken<List<CalendarFilterSelectedDataModel>>()
