/*
 * Empty subclass of SupportMapFragment that adds no behaviour of its own.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import com.google.android.gms.maps.SupportMapFragment

class CalendarSupportMapFragment : SupportMapFragment()
