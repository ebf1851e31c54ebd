package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * ========= Responsibility  ======
 * This object gets an HttpUrlConnection, downloads the profile image into a bitmap
 * and stores it as PNG bytes on the activity
 */
internal class EmployeeDetailsMainActivityBitmapProfileImageForContactAddClosure(
    private val profileImageUrl: String,
    private val activity: EmployeeDetailsMainActivity
) : () -> Unit {

    /**
     * Blocking network I/O, so this must run off the main thread; a timeout throws
     * SocketTimeoutException out of invoke.
     */
    override fun invoke() {

        //next code is a normal HttpUrlConnection code
        val url = URL(profileImageUrl)
        val myHttpsUrlConnection = url.openConnection() as HttpURLConnection
        myHttpsUrlConnection.apply {
            readTimeout = 5000
            connectTimeout = 7000
            requestMethod = "GET"
            doInput = true
        }
        myHttpsUrlConnection.connect()
        // An undecodable response returns before the assignment, leaving profileImageBitmap and
        // byteArray unchanged.
        activity.profileImageBitmap = BitmapFactory.decodeStream(myHttpsUrlConnection.inputStream) ?: return

        val bos = ByteArrayOutputStream()
        activity.profileImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        activity.byteArray = bos.toByteArray();
        // After recycle the bitmap held by the activity can no longer be drawn; only byteArray
        // stays usable.
        activity.profileImageBitmap.recycle()
    }
}
