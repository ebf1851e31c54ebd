/*
 * Picasso callback for one URL and ImageView: success is only logged, while failure issues one
 * more load of that URL, which shows the default profile drawable on error.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.adapter

import android.util.Log
import android.widget.ImageView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

// Retries loading the profile image with a default fallback drawable when the first load fails
class EmployeeDetailsListAdapterOnBindViewHolderClosure(private val profileImageUrl: String,private val profileImageView: ImageView): Callback {


    override fun onSuccess() {
        Log.e("ContactImageLoaded", "PicassoLoaded")
    }

    override fun onError(e: Exception) {
        // The retry uses an inline callback rather than this one, so a second failure only prints
        // and cannot start another retry.
        Picasso.get().load(profileImageUrl)
            .error(R.drawable.ic_profile_default)
            .into(profileImageView,object: Callback
            {
                override fun onSuccess() {

                }

                override fun onError(e: Exception?) {
                    println("Picasso Could not fetch image")
                }

            })
    }
}
