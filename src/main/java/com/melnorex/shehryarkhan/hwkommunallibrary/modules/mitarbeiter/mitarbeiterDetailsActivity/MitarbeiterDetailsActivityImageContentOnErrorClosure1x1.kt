/*
 * Picasso load callback. A failure prints a message and ignores the exception. Success does
 * nothing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterDetailsActivity

import com.squareup.picasso.Callback

class MitarbeiterDetailsActivityImageContentOnErrorClosure1x1 : Callback {

    override fun onError(e: Exception?) {
        println("Picasso Could not fetch image")
    }

    override fun onSuccess() {

    }
}
