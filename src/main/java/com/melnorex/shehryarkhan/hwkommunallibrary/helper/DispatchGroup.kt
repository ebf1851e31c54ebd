/*
 * Counts outstanding tasks with enter and leave, and runs the stored callback whenever the count
 * is zero or below at a leave or notify call.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

class DispatchGroup {
    private var count: Int = 0
    private var runnable: (() -> Unit)? = null

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    @Synchronized
    fun notify(r: () -> Unit) {
        runnable = r
        notifyGroup()
    }

    /**
     * Runs while the caller holds the object lock, so the callback executes on the calling thread
     * under that lock.
     */
    private fun notifyGroup() {
        if (count <= 0) {
            runnable?.invoke()
        }
    }
}
