/*
 * Declares two methods with empty bodies, so calling either one has no effect.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs

class MaengelmeldungsHelper {
    private fun selectImage() {
    }

    fun testtr() {
    }
}
