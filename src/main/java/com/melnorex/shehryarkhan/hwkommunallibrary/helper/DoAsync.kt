/*
 * Runs the given lambda on a background thread as soon as the object is constructed, because init
 * calls execute.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.os.AsyncTask

class DoAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>() {

    init {
        // AsyncTask.execute uses the default serial executor, so DoAsync tasks run one after
        // another rather than in parallel.
        execute()
    }

    override fun doInBackground(vararg params: Void?): Void? {
        handler()
        return null
    }
}
