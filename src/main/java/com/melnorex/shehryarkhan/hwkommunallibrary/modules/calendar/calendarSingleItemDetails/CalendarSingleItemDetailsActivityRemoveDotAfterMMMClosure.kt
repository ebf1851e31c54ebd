/*
 * Maps a regex match to its first capture group, so a replacement with it keeps only that group's
 * text.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

internal object CalendarSingleItemDetailsActivityRemoveDotAfterMMMClosure : (MatchResult) -> CharSequence {
    override fun invoke(matchResult: MatchResult): CharSequence {
        return matchResult.groupValues[1]
    }
}
