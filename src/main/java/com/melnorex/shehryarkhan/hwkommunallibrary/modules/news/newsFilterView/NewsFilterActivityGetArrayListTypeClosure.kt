/*
 * Gives Gson the full generic type of a NewsFilterSelectedDataModel list.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsFilterView

import com.google.gson.reflect.TypeToken

class NewsFilterActivityGetArrayListTypeClosure : TypeToken<List<NewsFilterSelectedDataModel>>()
