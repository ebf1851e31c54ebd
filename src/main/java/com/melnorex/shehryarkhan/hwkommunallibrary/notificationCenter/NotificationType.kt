/*
 * Lists the message kinds used with NotificationCenter, where each constant's name is the
 * broadcast action string, so renaming a constant changes the action, and senders and observers
 * only meet when they use the same constant.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter

//create internal app names for receive and send notifications
enum class NotificationType  {
    //pages
    WebViewOnPageFinished,
    /**
     * Actions match on the exact name, so an observer of WebViewOnPageFinished does not receive
     * WebViewOnPageFinishedTitles posts.
     */
    WebViewOnPageFinishedTitles,
    WebViewOnPageFinishedLongImages,
    //error
    NoEmailAppFound,
    NoBrowserAppFound,
    //module level urls
    NewsFilterUrlPass,
    CalendarFilterUrlPass,
    AbfallFilterUrlPass,
    InternetIsAvailable,
    //alleGemeinden level
    FirmenFilterUrlPass,
    GastronomieFilterUrlPass,
    VereinsFilterUrlPass,
    GeoMapIFilterUrlPass,
    GeoMapIIFilterUrlPass,
    RefreshWeatherCurrent,
    ServerSuccess,
    BookmarkResponsePass,
    BookmarkListener,
    BookmarkFetchRefresh,
    BookmarkUrlWebView,
    SignOutResult,
    ServerSendData,
    TimerOnAfterHomepageDisappearNotification,
    AlphabetSelectUrlPass,
    //explagungsAllgemeinLeben
    ServiceFilterUrlPass,
    CircumstancesFilterUrlPass,
    FormulaFilterUrlPass,
    ProcessFilterUrlPass,
    //rathausInformationen
    MitarbeiterFilterUrlPass
}
