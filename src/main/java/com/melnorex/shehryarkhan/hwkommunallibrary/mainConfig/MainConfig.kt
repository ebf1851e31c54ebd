/*
 * Overrides getBaseUrl from DefaultConfig so that this configuration returns one fixed URL with
 * query parameters.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

class MainConfig : DefaultConfig() {

    override fun getBaseUrl(): String {
        return "https://www.town.example/index.php?id=483&baseColor=D00218&baseFontSize=14"
    }
}
