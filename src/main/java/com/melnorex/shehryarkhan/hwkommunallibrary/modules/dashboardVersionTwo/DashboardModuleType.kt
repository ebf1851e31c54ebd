/*
 * Lists the dashboard module kinds, each paired with a fixed lowercase string kept in moduleType.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo

/**
 * Incoming strings must be compared against moduleType, not the constant name; for example,
 * NOTDIENSTE maps to apothekennotdienst.
 */
enum class DashboardModuleType (val moduleType:String){
    CALENDAR("veranstaltungen"),
    NOTDIENSTE("apothekennotdienst"),
    NEWS("news"),
    ABFALLKALENDAR("abfallkalender"),
    FIRMENLISTE("firma"),
    GASTRONOMIE("gastronomie"),
    WETTER("wetter"),
    VEREINSLISTE("verein"),
    MITARBEITER("sbw_mitarbeiter"),
    MAENGELMELDUNG("maengelmeldung"),
    /**
     * GEOMAP and GEOMAPOLD are separate entries, for geomap_v2 and geomap_v1.
     */
    GEOMAP("geomap_v2"),
    HOMEPAGE("website"),
    GEOMAPOLD("geomap_v1"),
    SERVICES("sbw_leistungen"),
    CIRCUMSTANCES("sbw_lebenslagen"),
    FORMULA("sbw_formulare"),
    PROCESS("sbw_prozesse"),
    CONTENTTILE("contenttiles"),
    ORGANISATIONS("sbw_organigramm"),
    SERVICESBAVARIAN("byp_leistungen"),
    CIRCUMSTANCESBAVARIAN("byp_lebenslagen"),
    FORMULABAVARIAN("byp_formulare"),
    PROCESSBAVARIAN("byp_prozesse")
}
