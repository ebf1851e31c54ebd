/*
 * Holds an empty static main entry point, so running it does nothing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII

object NewClass1 {

    @JvmStatic
    fun main(args: Array<String>){

    }
    
}
