package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

import android.content.Context
import android.content.SharedPreferences

// Configuration properties for the map type and color labels, data sync and
// information labels, location, event, calendar and contact snackbars and alerts,
// the settings sections, push notifications, login and registration texts, and
// the delete and logout alerts.
open class DefaultConfig(_context: Context, _sharedRef: SharedPreferences) {

    open var removeImageActionTitleTwo: String

    open val mapTypeTitle : String
    open val mapTypeStandardTitle : String
    open val mapTypeSatelliteTitle : String
    open val mapTypeGroundsTitle : String
    open val colorSelectedTypeTitleText: String
    open val colorUnSelectedTypeTitleText: String

    open var dataSyncDetailsLabelText : String
    var yes : String
    var no : String
    var dataSyncBtnTitleText : String
    var noSyncBtnTitleText : String
    var informationDetailsLabelText : String
    var dataSyncVCDetailsLabelText : String

    open val snackbarLocationBtnTitle : String
    open var snackbarLocationMessage : String
    open var alertLocationServicesTitle : String
    open var alertLocationServicesMessage : String
    open var locationServicesActionTitleOne : String
    open var locationServicesActionTitleTwo : String
    open var alertEventServicesTitle : String
    open var alertEventServicesMessage : String
    open var eventServicesActionTitleOne : String
    open var eventServicesActionTitleTwo : String

    open val snackbarCalendarBtnTitle : String
    open var snackbarCalendarMessage : String
    open val snackbarContactBtnTitle : String
    open var snackbarContactMessage : String
    open var maxLinesSnackBar = 3
    open var noLocationSelectedMessage : String
    open var noLocationSelectedActionTitleOne : String
    open var noLocationSelectedActionTitleTwo : String
    open var noLocationSetMaengelShowDialogFlag : String

    open val titleSettings : String
    open val sectionAccountTitle : String
    open val sectionNotificationTitle : String
    open val sectionGeneralTitle : String
    open val versiontitle : String
    open var version = ""
    open val sectionAccountItem : String
    open val dateschutz : String
    open val impresum : String
    open val newsName : String
    open val calendarName : String

    open var alertPushNotificationServicesTitle : String
    open var alertPushNotificationServicesMessage : String
    open var pushNotificationServicesActionTitleOne : String
    open var pushNotificationServicesActionTitleTwo : String
    open var pushServerUrl : String

    open var appFrameVersion : String

    open var categoryLabelTextColor : String


    open val sectionAccountDatensyncTitle : String
    open val einloggenItem : String
    open val registrierenItem : String
    open val settingsHinweis : String
    open var loginBtnTitleText : String
    open var titleRegister : String
    open var loginHinweis : String
    open var registerHinweis : String
    open var deleteTextFieldAlertMessage : String
    open var deleteTextFieldPlaceholder : String
    open var deleteTextFieldAlertTitle : String
    open var alertDeleteTitle : String
    open var alertDeleteMessage : String
    open var deleteLogoutActionTitleOne : String
    open var deleteLogoutActionTitleTwo : String

}
