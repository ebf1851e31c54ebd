package com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity

import android.util.Log

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

/**
 * Adds the abfall item at position [i] to the default calendar
 * and stores the id of the created event in [eventIDSave].
 */
internal class AbfallExportAppointmentActivityAddEventToDefaultCalendarClosure1x1(
    private val activity: AbfallExportAppointmentActivity,
    private val i: Int,
    private val eventIDSave: AtomicReference<Int?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Needs abfallItems[i] to be non-null and to have at least one muelltypen entry, or this
     * throws before any event is added.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Log.e("logTag", "Network Call ID: " + activity.abfallItems[i]!!
            .muelltypenEntity[0]
            .bezeichnung)
        // Only the first muelltypen bezeichnung is used, and it is passed as both text arguments.
        // The AtomicReference makes the returned id visible to other threads.
        eventIDSave.set(activity.addEvent(
            activity.abfallItems[i]!!,
            activity.abfallItems[i]!!
                .muelltypenEntity[0]
                .bezeichnung,
            activity.abfallItems[i]!!
                .muelltypenEntity[0]
                .bezeichnung
        ))
    }
}
