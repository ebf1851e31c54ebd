/*
 * Enumerates seven constants, R1 through RTH, with no fields or behavior.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

enum class blockDashboard {
    R1,
    R2,
    R3,
    S1,
    S2,
    RTF,
    RTH
}
