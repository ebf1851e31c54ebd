/*
 * Defines shared string constants in its companion object and the ResultHandler callback type,
 * which reports either a typed result or a failure. The companion's instance property can be read
 * from anywhere but can only be assigned from inside this class.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.databaseFiles

import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

open class DatabaseService {

    companion object {
        const val MAIN_ACTIVITY_LIBRARY = "MainActivityLibrary"
        const val DATA_SYNC_ACTIVITY = "DataSyncMainActivity"

        lateinit var instance: DatabaseService
            private set
        const val TITLE = "title"

        const val SIGNOUT = "SIGNOUT"
    }

    private val mainConfig = MainConfig()

    private val config = AppConfig()

    private lateinit var sharedPreference : SharedPreference


    /**
     * Delivers a typed value through onSuccess, or a failure through onFailure as a separate title
     * and message string.
     */
    interface ResultHandler<T> {
        fun onSuccess(data: T)
        fun onFailure(titleMessage: String, message: String)
    }


}
