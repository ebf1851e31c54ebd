package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.atomic.AtomicReference

/**
 * Special listener to take care of hiding hidden view when list is scrolling
 * @param firstVisibleItem Holds the position of the first completely visible item of the list
 * @param linearLayoutManager Layout manager of the list
 * @param hiddenView View that needs to be hidden out of the screen
 * @param duration Duration of the translational animation
 * @param activity This activity
 */
class BavarianServiceMainActivityAddOnScrollHiddenViewClosure internal constructor(
    private val firstVisibleItem: AtomicReference<Int?>,
    private val linearLayoutManager: LinearLayoutManager,
    private val hiddenView: View,
    private val duration: Long,
    private val activity: BavarianServiceMainActivity,
    private val translationX: Float,
    private val translationY: Float
) : RecyclerView.OnScrollListener() {


    /**
     * Only positions 3 and 8 start animations, so other positions keep whichever state was set
     * last.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Shared through the reference so the caller sees the latest value; -1, when no item is
        // fully visible, matches neither branch.
        firstVisibleItem.set(linearLayoutManager.findFirstCompletelyVisibleItemPosition())

        Log.e("recdcewFirstvisible", firstVisibleItem.get().toString())
        if (firstVisibleItem.get() == 3) {
            Log.e("recyclerViewFirstvisible", "dceverevr")

            // At position 3, the hidden view slides back in and the alphabet button moves out by
            // the same offset.
            hiddenView.animate()
                .translationX(0f)
                .translationY(0f)
                .alpha(1f)
                .setDuration(duration)

            activity.alphabetButtonOvalLayoutMain
                .animate()
                .translationX(translationX)
                .translationY(translationY)
                .alpha(0f)
                .setDuration(duration)

        } else if (firstVisibleItem.get() == 8) {

            // At position 8, the swap reverses: the hidden view goes out and the alphabet button
            // comes back.
            hiddenView.animate()
                .translationX(translationX)
                .translationY(translationY)
                .alpha(0f)
                .setDuration(duration)

            activity.alphabetButtonOvalLayoutMain
                .animate()
                .translationX(0f)
                .translationY(0f)
                .alpha(1f)
                .setDuration(duration)
        }


    }
}
