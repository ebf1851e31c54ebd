/*
 * Wraps a mutable String name and an Int image value behind explicit getter and setter methods.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard

class DashboardSingleItemObject(name: String, image: Int) {
    private var _name:String = name
    private var _images:Int = image

    fun getName(): String {
        return _name
    }

    fun setName(name: String) {
        this._name = name
    }

    /**
     * The Author accessors read and write the Int image value from the constructor.
     */
    fun getAuthor(): Int {
        return _images
    }

    fun setAuthor(image: Int) {
        this._images = image
    }

}
