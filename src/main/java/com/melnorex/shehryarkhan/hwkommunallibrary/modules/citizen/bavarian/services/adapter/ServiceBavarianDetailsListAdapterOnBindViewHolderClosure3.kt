/*
 * Picasso callback for loading a profile image into an ImageView. A successful load only writes a
 * log line. A failed load starts a second load of the same URL into the same view.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.adapter

import android.util.Log
import android.widget.ImageView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ServiceBavarianDetailsListAdapterOnBindViewHolderClosure3(private val profileImageUrl: String, private val profileImageView: ImageView) :
    Callback {
    override fun onSuccess() {
        Log.e("ContactImageLoaded","PicassoLoaded")
    }

    // Retries the load once, falling back to the default profile image
    override fun onError(e: Exception) {
        // The retry uses its own callback, so a second failure only prints a console message and
        // never starts another load.
        Picasso.get().load(profileImageUrl).error(R.drawable.ic_profile_default)
            .into(profileImageView, object : Callback {
                override fun onSuccess() {
                }

                override fun onError(e: Exception) {
                    System.out.println("Picasso Could not fetch image");
                }
            })
    }
}
