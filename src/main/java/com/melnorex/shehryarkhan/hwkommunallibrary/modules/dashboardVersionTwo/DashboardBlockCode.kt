/*
 * Maps each dashboard block constant to a fixed string key held in blockCode; the themen and
 * contenttiles groups each get separate header, footer and element entries.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

/**
 * Enum class for the block codes of the dashboard
 */
enum class DashboardBlockCode (val blockCode: String)
{
    SQUARELEFTTOP("square_left_top"),
    SQUARELEFT("square_left"),
    SQUARERIGHT("square_right"),
    RECTANGLEVERTICAL("rectangle_vertical"),
    RECTANGLEHORIZ("rectangle_horizontal"),
    RECTANGLETHEMENHEADER("themen_header"),
    RECTANGLETHEMENFOOTER("themen_footer"),
    RECTANGLETHEMEN("themen_element"),
    RECTANGLECONTENTHEADER("contenttiles_header"),
    RECTANGLECONTENTFOOTER("contenttiles_footer"),
    RECTANGLECONTENT("contenttiles_element")
}
