package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication

// Loads the default config values from the app resources.
open class DefaultConfig {

    //----------------------------------- Main Colors ---------------------------------------------
    // General gray color
    private val defaultGrayColor = GlobalApplication.resoursesIn!!.getString(R.string.defaultGrayColor)

    // Background color for the settings fragment
    private val settingFragBackgroundColor = GlobalApplication.resoursesIn!!.getString(R.string.settingFragBackgroundColor)

    // Background color for custom dialogs
    private val customDialogBackgroundColor = GlobalApplication.resoursesIn!!.getString(R.string.customDialogBackgroundColor)

    // To change color of searchBar hint Text
    private val colorSearchBarHintText = GlobalApplication.resoursesIn!!.getString(R.string.colorSearchBarHintText)

    // It is green color use as a Success Alert
    private val successGreenColor = "#2E7D32"
    // Color for error alerts
    private val errorRedColor = GlobalApplication.resoursesIn!!.getString(R.string.errorRedColor)

    // tableView background color
    internal val colorTableViewBackground = GlobalApplication.resoursesIn!!.getString(R.string.colorTableViewBackground)
    //----------------------------------- End Main Colors ----------------------------------------------

    //----------------------------------- App Update Type ----------------------------------------------

    private var appUpdateTypeImmediate = GlobalApplication.resoursesIn!!.getString(R.string.appUpdateImmediate)
    private var alertUpdateActionTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertUpdateActionTitle)
    private var updateDownloaded = GlobalApplication.resoursesIn!!.getString(R.string.updateDownloaded)

    //----------------------------------- End App Update Type ----------------------------------------------

    //----------------------------------- URLS, Api and preferences Keys ---------------------------------
    // Base URL
    private val baseUrl = ""


    //-------------------------------- End URLs, Api and Preferences Keys --------------------------------

    //----- HomeFragment variables
    private val noMoreItemText = GlobalApplication.resoursesIn!!.getString(R.string.noMoreItemText)
    private val noMoreItemSnackBarMessage = GlobalApplication.resoursesIn!!.getString(R.string.noMoreItemSnackBarMessage)
    private val noMarkersMapSnackBarMessage = GlobalApplication.resoursesIn!!.getString(R.string.noMarkersMapSnackBarMessage)
    private val topImageHeight = GlobalApplication.resoursesIn!!.getString(R.string.topImageHeight).toInt()
    //----- End HomeFragment variables

    //----- Email Services Alert in Setting Screen variable
    private var alertEmailServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertEmailServicesTitle)
    private var alertEmailServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertEmailServicesMessage)
    private var emailServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.emailServicesActionTitleTwo)
    private var emailServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.emailServicesActionTitleOne)
    //----- End Email Services Alert in Setting Screen variable

    //----- Notification
    private var notificationOpenTitle = GlobalApplication.resoursesIn!!.getString(R.string.notification_open)
    //----- End Notification

    //----- Web Search variablesAlert in f/rager Screen
    private var alertBrowserServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertBrowserServicesTitle)
    private var alertBrowserServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertBrowserServicesMessage)
    private var browserServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.browserServicesActionTitleTwo)
    private var browserServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.browserServicesActionTitleOne)
    //----- End Web Search variablesAlert in f/rager Screen

    //----- Maengelmeldung note
    private var noteForMaengelmeldung = GlobalApplication.resoursesIn!!.getString(R.string.noteForMaengelmeldung)
    //----- End Maengelmeldung note

    //------------- Default LatLng Value from config--------------------------
    private var defaultLatitude = GlobalApplication.resoursesIn!!.getString(R.string.default_latitude).toDouble()
    private var defaultLongitude = GlobalApplication.resoursesIn!!.getString(R.string.default_longitude).toDouble()

    private var defaultMapZoomLevel =
        GlobalApplication.resoursesIn!!.getString(R.string.defaultMapZoomLevel).toFloat()

    private var defaultMapPinsZoomLevel =
        GlobalApplication.resoursesIn!!.getString(R.string.defaultMapPinsZoomLevel).toInt()

    //-------------- End Default LatLng Value from config-----------------------------------------

    //----- Upload Image String
    private var titleDialog = GlobalApplication.resoursesIn!!.getString(R.string.titleDialog)
    private var cameraTitle = GlobalApplication.resoursesIn!!.getString(R.string.cameraTitle)
    private var galleryTitle = GlobalApplication.resoursesIn!!.getString(R.string.galleryTitle)
    private var cancelDialog = GlobalApplication.resoursesIn!!.getString(R.string.cancelDialog)
    //----- End Upload Image String

    //----- Send Mängelmeldung
    private var maengelmeldungServerUrl = GlobalApplication.resoursesIn!!.getString(R.string.maengelmeldungServerUrl)
    private var nameEmailDetailsMessage = GlobalApplication.resoursesIn!!.getString(R.string.nameEmailDetailsMessage)
    private var nameMessage = GlobalApplication.resoursesIn!!.getString(R.string.nameMessage)
    private var emailMessage = GlobalApplication.resoursesIn!!.getString(R.string.emailMessage)
    private var detailsMessage = GlobalApplication.resoursesIn!!.getString(R.string.detailsMessage)
    private var messageMaengleAlert = GlobalApplication.resoursesIn!!.getString(R.string.messageMaengleAlert)
    private var titleMaengleSuccessAlert = GlobalApplication.resoursesIn!!.getString(R.string.titleMaengleSuccessAlert)
    private var messageMaengleAlertSuccessServer = GlobalApplication.resoursesIn!!.getString(R.string.messageMaengleAlertSuccessServer)
    private var waitMessage = "Bitte warten Sie, w\u00e4hrend Ihr Anliegen \u00fcbertragen wird."
    private var titleMaengleFailureAlert = GlobalApplication.resoursesIn!!.getString(R.string.titleMaengleFailureAlert)
    private var messageMaengleAlertServerNotReach = GlobalApplication.resoursesIn!!.getString(R.string.messageMaengleAlertServerNotReach)
    private var noticeTermsAlert = GlobalApplication.resoursesIn!!.getString(R.string.noticeTermsAlert)
    private var termsTitleString = GlobalApplication.resoursesIn!!.getString(R.string.termsTitleString)

    // CheckInputData
    private var fieldEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.fieldEmptyMessage)
    private var passwordSimpleEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordSimpleEmptyMessage)
    private var passwordEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordEmptyMessage)
    private var passwordAgainEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordAgainEmptyMessage)
    private var passwordNotMatchAtertTitle = GlobalApplication.resoursesIn!!.getString(R.string.passwordNotMatchAtertTitle)
    private var passwordNotMatchAtertMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordNotMatchAtertMessage)
    //----- End Send Mängelmeldung

    //----- CloudService Alert Bottom sheet
    private var cloudServiceDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.cloud_sync_details)
    private var cloudServiceTitleLabelText = GlobalApplication.resoursesIn!!.getString(R.string.cloud_services)
    private var cloudServiceAcceptLabelText = GlobalApplication.resoursesIn!!.getString(R.string.cloud_sync_ja)
    //----- End CloudService Alert Bottom sheet

    //----- Login
    private var passwordEmptySimpleMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordEmptySimpleMessage)
    //----- End Login

    //----- Reset Password Bottom sheet
    private var resetPasswordDetailsLabelText = "Wenn Sie Ihre Zugangsdaten nicht mehr kennen, k\u00f6nnen Sie diese neu anfordern. Hierzu geben Sie bitte Ihre E-Mail-Adresse, mit der Sie Ihren Account erstellt haben, ein und dr\u00fccken Sie auf 'Passwort zur\u00fccksetzen'"
    private var alertResetMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertResetMessage)
    private var alertResetTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertResetTitle)
    //----- End Reset Password Bottom sheet

    //----- Edit Or Delete Bookmarks in WebView MyBookmarks Screen
    private var bookmarkDeleteMessage = GlobalApplication.resoursesIn!!.getString(R.string.bookmarkDeleteMessage)
    private var bookmarkAddMessage = GlobalApplication.resoursesIn!!.getString(R.string.bookmarkAddMessage)
    private var bookmarkEdit = GlobalApplication.resoursesIn!!.getString(R.string.bookmarkEdit)
    private var skyBlueColor = GlobalApplication.resoursesIn!!.getString(R.string.skyBlueColor)
    private var selectedText = GlobalApplication.resoursesIn!!.getString(R.string.selectedText)
    private var deleteBookmarksTitle = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksTitle)
    private var deleteBookmarksMessage = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksMessage)
    private var deleteBookmarksActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksActionTitleOne)
    private var deleteBookmarksActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksActionTitleTwo)
    //----- End Edit Or Delete Bookmarks in WebView MyBookmarks Screen

    //----- ServerErrorAlert in WebSearchFrag
    private val serverErrorTitle = GlobalApplication.resoursesIn!!.getString(R.string.serverErrorTitle)
    private val serverErrorMessage = GlobalApplication.resoursesIn!!.getString(R.string.serverErrorMessage)
    private val serverErrorActionTitle = GlobalApplication.resoursesIn!!.getString(R.string.serverErrorActionTitle)
    //----- FilterActive in WebSearchFrag
    private val filterActiveTitle = GlobalApplication.resoursesIn!!.getString(R.string.filterActiveTitle)

    //----- Other
    private val exportTerminTextTitle = GlobalApplication.resoursesIn!!.getString(R.string.termine_exportieren)
    private var errorLabelText = GlobalApplication.resoursesIn!!.getString(R.string.errorLabelText)
    //----- End Other

    //----- internetBrokenServicesAlert in Setting Screen variable
    private var alertInternetBrokenServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertInternetBrokenServicesTitle)
    private var alertInternetBrokenServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertInternetBrokenServicesMessage)
    private var internetBrokenServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.internetBrokenServicesActionTitleTwo)
    private var internetBrokenServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.internetBrokenServicesActionTitleOne)
    //----- End internetBrokenServicesAlert in Setting Screen variable

    //----- Export Termine Alert
    private var alertExportTerminEmptyTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertExportTerminEmptyTitle)
    private var alertExportTerminEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertExportTerminEmptyMessage)
    private var alertExportTerminEmptyActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.alertExportTerminEmptyActionTitleTwo)
    //----- Export Termine  Filter Alert
    private var alertNoEventFoundFilterTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertNoEventFoundFilterTitle)
    private var alertNoEventFoundFilterMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertNoEventFoundFilterMessage)
    private var alertNoEventFoundFilterActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.alertNoEventFoundFilterActionTitleTwo)
    //----- Verenslist Success Export Termine
    private var alertSuccessExportTerminTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertSuccessExportTerminTitle)
    private var alertSuccessExportTerminActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.alertSuccessExportTerminActionTitleTwo)
    //----- End Export Termine Alert


    //----- MapView
    private val mapViewHeight = GlobalApplication.resoursesIn!!.getString(R.string.mapViewHeight).toInt()
    private val vereinMapViewHeight = GlobalApplication.resoursesIn!!.getString(R.string.vereinMapViewHeight).toInt()
    private val firmenMapViewHeight = GlobalApplication.resoursesIn!!.getString(R.string.firmenMapViewHeight).toInt()
    //----- End MapView

    //----- Contact Services Alert in VereinList Screen variable
    private var alertContactServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertContactServicesTitle)
    private var alertContactServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertContactServicesMessage)
    private var contactServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.contactServicesActionTitleOne)
    private var contactServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.contactServicesActionTitleTwo)
    private var windowPositionX = GlobalApplication.resoursesIn!!.getString(R.string.windowPositionX).toInt()
    private var windowPositionY = GlobalApplication.resoursesIn!!.getString(R.string.windowPositionY).toInt()
    //----- End Contact Services Alert in VereinList Screen variable

    //------------ Attachment files ----------------- //
    //----- Camera Services Alert in AttachFiles
    private var alertCameraServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertCameraServicesTitle)
    private var alertCameraServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertCameraServicesMessage)
    private var cameraServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.cameraServicesActionTitleOne)
    private var cameraServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.cameraServicesActionTitleTwo)
    //----- End Camera Services Alert in AttachFiles
    //----- Gallery Services Alert in AttachFiles
    private var alertGalleryServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertGalleryServicesTitle)
    private var alertGalleryServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertGalleryServicesMessage)
    private var galleryServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.galleryServicesActionTitleOne)
    private var galleryServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.galleryServicesActionTitleTwo)
    //----- End Gallery Services Alert in AttachFiles
    //----- Max Image Services Alert in AttachFiles
    private var alertMaxImageTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertMaxImageTitle)
    private var alertMaxImageMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertMaxImageMessage)
    private var maxImageActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.maxImageActionTitleOne)
    private var maxImageActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.maxImageActionTitleTwo)
    //----- End Max Image Services Alert in AttachFiles
    //----- Remove Image Services Alert in AttachFiles
    private var alertRemoveImageTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertRemoveImageTitle)
    private var alertRemoveImageMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertRemoveImageMessage)
    private var removeImageActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.removeImageActionTitleOne)
    private var removeImageActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.removeImageActionTitleTwo)
    //----- End Remove Image Services Alert in AttachFiles
    //------------ End Attachment files ----------------- //

    //------------ Map View ----------------- //
    //----- Map Type in Map View
    private val mapTypeTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeTitle)
    private val mapTypeStandardTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeStandardTitle)
    private val mapTypeSatelliteTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeSatelliteTitle)
    private val mapTypeGroundsTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeGroundsTitle)
    private val colorSelectedTypeTitleText = GlobalApplication.resoursesIn!!.getString(R.string.colorSelectedTypeTitleText)
    private val colorUnSelectedTypeTitleText = GlobalApplication.resoursesIn!!.getString(R.string.colorUnSelectedTypeTitleText)
    //---- End Map Type In Map View
    //------------ End Map View ----------------- //

    //----------------- Data Synic -------------- //
    //-------  Data Synic Details DialogFragment ---------//
    private var dataSyncDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.dataSyncDetailsLabelText)
    private var yes = GlobalApplication.resoursesIn!!.getString(R.string.yes)
    private var no = GlobalApplication.resoursesIn!!.getString(R.string.no)
    private var dataSyncBtnTitleText = " "+GlobalApplication.resoursesIn!!.getString(R.string.dataSyncBtnTitleText)
    private var noSyncBtnTitleText = " "+GlobalApplication.resoursesIn!!.getString(R.string.noSyncBtnTitleText)
    //-------  End Data Synic Details DialogFragment ---------//
    //----- Data Synic details in Settings Screen
    private var informationDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.informationDetailsLabelText)
    private var dataSyncVCDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.dataSyncVCDetailsLabelText)
    //----- End Data Synic details in Settings Screen
    //---------------- Data Synic End ------------- //

    //------------ Snackbar ----------------- //
    //----- Location
    private val snackbarLocationBtnTitle = GlobalApplication.resoursesIn!!.getString(R.string.snackbarLocationBtnTitle)
    private val snackbarLocationMessage = GlobalApplication.resoursesIn!!.getString(R.string.snackbarLocationMessage)
    private var alertLocationServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertLocationServicesTitle)
    private var alertLocationServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertLocationServicesMessage)
    private var locationServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.locationServicesActionTitleOne)
    private var locationServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.locationServicesActionTitleTwo)
    //----- End Location
    //----- Events In Calendar
    private var alertEventServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertEventServicesTitle)
    private var alertEventServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertEventServicesMessage)
    private var eventServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.eventServicesActionTitleOne)
    private var eventServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.eventServicesActionTitleTwo)
    //----- End Events In Calendar
    //----- Calendar
    private val snackbarCalendarBtnTitle = GlobalApplication.resoursesIn!!.getString(R.string.snackbarCalendarBtnTitle)
    private val snackbarCalendarMessage = GlobalApplication.resoursesIn!!.getString(R.string.snackbarCalendarMessage)
    //----- End Calendar
    //----- Contact
    private val snackbarContactBtnTitle = GlobalApplication.resoursesIn!!.getString(R.string.snackbarContactBtnTitle)
    private val snackbarContactMessage = GlobalApplication.resoursesIn!!.getString(R.string.snackbarContactMessage)
    //----- End Contact
    //----- Attachment Files
    private val maxLinesSnackBar = GlobalApplication.resoursesIn!!.getString(R.string.maxLinesSnackBar).toInt()
    //----- End Attachment files
    //------------ End Snackbar ----------------- //

    //------------- No Location Selected Dialog ------//
    private var noLocationSelectedMessage = GlobalApplication.resoursesIn!!.getString(R.string.noLocationSelectedMessage)
    private var noLocationSelectedActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.noLocationSelectedActionTitleOne)
    private var noLocationSelectedActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.noLocationSelectedActionTitleTwo)
    private var noLocationSetMaengelShowDialogFlag = GlobalApplication.resoursesIn!!.getString(R.string.no_location_set_maengel_show_dialog_flag)
    //------------- End No Location Selected Dialog ------//

    //----------- Setting Fragment Work -------//
    val titleSettings = "Einstellungen"
    private var sectionAccountTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionAccountTitle)
    private var sectionNotificationTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionNotificationTitle)
    private var sectionGeneralTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionGeneralTitle)
    private var versiontitle = GlobalApplication.resoursesIn!!.getString(R.string.versiontitle)
    private var version = GlobalApplication.resoursesIn!!.getString(R.string.version)
    //-------------- Account Array -----------//
    private var sectionAccountItem = GlobalApplication.resoursesIn!!.getString(R.string.sectionAccountItem)
    private var dateschutz = GlobalApplication.resoursesIn!!.getString(R.string.dateschutz)
    private var impresum = GlobalApplication.resoursesIn!!.getString(R.string.impresum)
    //-------------- End Account Array -----------//
    //-------------- Notification Array -----------//
    private var newsName = GlobalApplication.resoursesIn!!.getString(R.string.newsName)
    private var calendarName = GlobalApplication.resoursesIn!!.getString(R.string.calendarName)
    private val dashboardItemsTitles = mutableListOf(
        "News",
        "M\u00e4ngelmeldungs Formular",
        "Homepage",
        "\u00c4F",
        "Abfallkalender",
        "Notdienste",
        "Mitarbeiter",
        "Veranstaltungen",
        "\u00c4F",
        "Vereinsliste",
        "Geomap",
        "Geomap-II",
        "\u00c4F",
        "Wetter",
        "Gastronomie",
        "Firmenliste")

    private var alertPushNotificationServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertPushNotificationServicesTitle)
    private var alertPushNotificationServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertPushNotificationServicesMessage)
    private var pushNotificationServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.pushNotificationServicesActionTitleOne)
    private var pushNotificationServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.pushNotificationServicesActionTitleTwo)
    private var pushServerUrl = GlobalApplication.resoursesIn!!.getString(R.string.pushServerUrl)
    //-------------- End Notification Array -----------//
    //-------------- General Array -----------//
    private var appFrameVersion = GlobalApplication.resoursesIn!!.getString(R.string.appFrameVersion)
    private var categoryLabelTextColor = GlobalApplication.resoursesIn!!.getString(R.string.categoryLabelTextColor)
    //-------------- End General Array -----------//
    //-------------- Account Datensync Array -----------//
    private var sectionAccountDatensyncTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionAccountDatensyncTitle)
    private var einloggenItem = GlobalApplication.resoursesIn!!.getString(R.string.einloggenItem)
    private var registrierenItem = GlobalApplication.resoursesIn!!.getString(R.string.registrierenItem)
    private var settingsHinweis = GlobalApplication.resoursesIn!!.getString(R.string.settingsHinweis)
    private var loginBtnTitleText = GlobalApplication.resoursesIn!!.getString(R.string.loginBtnTitleText)
    private var titleRegister = GlobalApplication.resoursesIn!!.getString(R.string.titleRegister)
    private var loginHinweis = GlobalApplication.resoursesIn!!.getString(R.string.loginHinweis)
    private var registerHinweis = GlobalApplication.resoursesIn!!.getString(R.string.registerHinweis)

    //-------------- End Account Datensync Array -----------//
    //-------------- Delete Textfield Dialog -----------//
    private var deleteTextFieldAlertMessage = "Bitte geben Sie Ihr Passwort korrekt ein."
    private var deleteTextFieldPlaceholder = GlobalApplication.resoursesIn!!.getString(R.string.deleteTextFieldPlaceholder)
    private var deleteTextFieldAlertTitle = "Passwort eingeben"
    private var alertDeleteTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertDeleteTitle)
    private var alertDeleteMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertDeleteMessage)
    private var deleteLogoutActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.deleteLogoutActionTitleOne)
    private var deleteLogoutActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.deleteLogoutActionTitleTwo)
    //-------------- End Delete Textfield Dialog -----------//
    //-------------- Settings Logout Dialog -----------//
    private var titleLoggedAccount = GlobalApplication.resoursesIn!!.getString(R.string.titleLoggedAccount)
    private var alertLogoutTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertLogoutTitle)
    private var alertLogoutMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertLogoutMessage)
    private var logoutActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.logoutActionTitleOne)
    private var logoutActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.logoutActionTitleTwo)
    private var changePasswordTitle = GlobalApplication.resoursesIn!!.getString(R.string.changePasswordTitle)
    private var unknownUser = GlobalApplication.resoursesIn!!.getString(R.string.unknownUser)
    private var allPasswordSame = GlobalApplication.resoursesIn!!.getString(R.string.allPasswordSame)
    //-------------- End Settings Logout Dialog -----------//
    //----------------- End Setting Fragment Work -------------//

    //----------------- Webview Activity Work ------------------//
    private var titleRequirements = GlobalApplication.resoursesIn!!.getString(R.string.titleRequirements)
    private var titleProcedure = GlobalApplication.resoursesIn!!.getString(R.string.titleProcedure)
    private var titleDeadline = GlobalApplication.resoursesIn!!.getString(R.string.titleDeadline)
    private var titleDocuments = GlobalApplication.resoursesIn!!.getString(R.string.titleDocuments)
    private var titleCost = GlobalApplication.resoursesIn!!.getString(R.string.titleCost)
    private var titleOthers = GlobalApplication.resoursesIn!!.getString(R.string.titleOthers)
    private var titleLegalBasis = GlobalApplication.resoursesIn!!.getString(R.string.titleLegalBasis)
    private var titleDuration = GlobalApplication.resoursesIn!!.getString(R.string.titleDuration)
    private var titleResponsibility = GlobalApplication.resoursesIn!!.getString(R.string.titleResponsibility)
    private var titleAdditional = GlobalApplication.resoursesIn!!.getString(R.string.titleAdditional)
    private var titleReleaseNotes = GlobalApplication.resoursesIn!!.getString(R.string.titleReleaseNotes)
    private var titleAccessibility = GlobalApplication.resoursesIn!!.getString(R.string.titleAccessibility)
    private var titleBriefly = GlobalApplication.resoursesIn!!.getString(R.string.titleBriefly)
    private var titleServicecenter = GlobalApplication.resoursesIn!!.getString(R.string.titleServicecenter)
    private var titleParking = GlobalApplication.resoursesIn!!.getString(R.string.titleParking)
    private var titleDirections = GlobalApplication.resoursesIn!!.getString(R.string.titleDirections)
    private var titleDetails = GlobalApplication.resoursesIn!!.getString(R.string.titleDetails)
    private var titleOpeningHours = GlobalApplication.resoursesIn!!.getString(R.string.titleOpeningHours)
    private var titlePublicTransport = GlobalApplication.resoursesIn!!.getString(R.string.titlePublicTransport)
    private var titleAddress = GlobalApplication.resoursesIn!!.getString(R.string.titleAddress)
    private var titlePostAddress = GlobalApplication.resoursesIn!!.getString(R.string.titlePostAddress)
    //----------------- End Webview Activity Work ----------------//

    //----------------- ServiceActivity Work --------------------//
    private var secTitleCircumstances = GlobalApplication.resoursesIn!!.getString(R.string.secTitleCircumstances)
    private var servicesModuleOnlineProcessText = GlobalApplication.resoursesIn!!.getString(R.string.service_online_process)
    private var secTitleContactPersonDienst = GlobalApplication.resoursesIn!!.getString(R.string.secTitleContactPersonDienst)
    private var secTitleOrganisation = GlobalApplication.resoursesIn!!.getString(R.string.secTitleOrganisation)
    private var secTitleContactPersonOrganis = GlobalApplication.resoursesIn!!.getString(R.string.secTitleContactPersonOrganis)
    private var secTitleFormular = GlobalApplication.resoursesIn!!.getString(R.string.secTitleFormular)
    private var secTitleProcess = GlobalApplication.resoursesIn!!.getString(R.string.secTitleProcess)
    private var secTitleServices = GlobalApplication.resoursesIn!!.getString(R.string.secTitleServices)
    private var secTitleParentOrganisation = GlobalApplication.resoursesIn!!.getString(R.string.secTitleParentOrganisation)
    private var secTitleChildrenOrganisation = GlobalApplication.resoursesIn!!.getString(R.string.secTitleChildrenOrganisation)
    private var titleCircumstances = GlobalApplication.resoursesIn!!.getString(R.string.titleCircumstances)
    private var titleServices = GlobalApplication.resoursesIn!!.getString(R.string.titleServices)
    private var titleEmployees = GlobalApplication.resoursesIn!!.getString(R.string.titleEmployees)
    private var titleOrganisations = GlobalApplication.resoursesIn!!.getString(R.string.titleOrganisations)
    private var titleFormula = GlobalApplication.resoursesIn!!.getString(R.string.titleFormula)
    private var titleProcess = GlobalApplication.resoursesIn!!.getString(R.string.titleProcess)
    private var titleNews = GlobalApplication.resoursesIn!!.getString(R.string.titleNews)
    private var titleCalendar = GlobalApplication.resoursesIn!!.getString(R.string.titleCalendar)
    private var titleSpeaking = GlobalApplication.resoursesIn!!.getString(R.string.sprechzeit)
    private var titleResponsibilities = GlobalApplication.resoursesIn!!.getString(R.string.zust_ndigkeiten)
    //----------------- End ServiceActivity Work --------------------//

    //----------------- Map Fragment Work --------------------//
    private var mapClusterItemsMinimum = GlobalApplication.resoursesIn!!.getString(R.string.mapClusterItemsMinimum).toInt()
    //----------------- End Map Fragment Work --------------------//

    //----------------- Push Not Found Alerts --------------------//
    val alertTitleNewsPushNotFound = GlobalApplication.resoursesIn!!.getString(R.string.alertTitleNewsPushNotFound)
    val alertMessageNewsPushNotFound = GlobalApplication.resoursesIn!!.getString(R.string.alertMessageNewsPushNotFound)
    val alertTitleCalendarPushNotFound = GlobalApplication.resoursesIn!!.getString(R.string.alertTitleCalendarPushNotFound)
    val alertMessageCalendarPushNotFound =
        GlobalApplication.resoursesIn!!.getString(R.string.alertMessageCalendarPushNotFound)
    val noWhatsAppFoundAlert = GlobalApplication.resoursesIn!!.getString(R.string.noWhatsAppFoundAlert)
    //----------------- End Push Not Found Alerts --------------------//

    //----------------- AppTheme Work --------------------//
    private var dateDayLabelTextColor = GlobalApplication.resoursesIn!!.getString(R.string.dateDayLabelTextColor)
    private var weatherIconTextColor = GlobalApplication.resoursesIn!!.getString(R.string.weatherIconTextColor)
    private var temperatureLabelTextColor =
        GlobalApplication.resoursesIn!!.getString(R.string.temperatureLabelTextColor)
    private var weatherTintColor = GlobalApplication.resoursesIn!!.getString(R.string.weatherTintColor)
    private var settingsIconTintColor = GlobalApplication.resoursesIn!!.getString(R.string.settingsIconTintColor)
    //----------------- End AppTheme Work --------------------//
}
