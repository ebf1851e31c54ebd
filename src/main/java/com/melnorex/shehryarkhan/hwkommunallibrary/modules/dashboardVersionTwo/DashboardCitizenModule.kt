package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

/**
 * Enum class for the citizen module types of the dashboard
 */
enum class DashboardCitizenModule (val citizenType: String)
{
    /**
     * Each citizenType string differs, so one type string matches at most one constant.
     */
    BROWSER("url"),
    SERVICES("leistung"),
    CIRCUMSTANCES("lebenslage"),
    PROCESS("prozess"),
    FORMULA("formular"),
    ORGANISATION("organisation"),
    EMPTY(""),
}
