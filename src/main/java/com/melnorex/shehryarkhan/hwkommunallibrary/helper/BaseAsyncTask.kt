/*
 * AsyncTask base that reports start, failure or completion to a ProgressListener. Subclasses
 * implement doInBackground and return an error message, or null for success.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.os.AsyncTask

abstract class BaseAsyncTask(private val listener: ProgressListener) : AsyncTask<Void, Void, String>() {

    override fun onPreExecute() {
        listener.onStarted()
    }


    override fun onPostExecute(errorMessage: String?) {
        super.onPostExecute(errorMessage)

        // A null result means success, and any non-null string is passed to onError.
        if (errorMessage != null) {
            listener.onError(errorMessage)
        } else {
            listener.onCompleted()
        }
    }

    interface ProgressListener {

        fun onStarted()

        fun onError(errorMessage: String)

        fun onCompleted()
    }
}
