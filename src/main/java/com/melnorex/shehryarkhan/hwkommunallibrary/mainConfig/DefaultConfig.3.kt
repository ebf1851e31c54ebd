package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

open class DefaultConfig {
    lateinit var appUpdateTypeImmediate: String

    var zeroFloat: Int = 0
        private set

    lateinit var defaultGrayColor: String
        private set

    lateinit var settingFragBackgroundColor: String
        private set

    lateinit var customDialogBackgroundColor: String
        private set

    lateinit var colorSearchBarHintText: String
        private set

    lateinit var successGreenColor: String
        private set

    lateinit var errorRedColor: String
        private set

    lateinit var colorTableViewBackground: String
        private set

    lateinit var updateDownloaded: String

    lateinit var alertUpdateActionTitle: String

    lateinit var dashboardItemsTitles: List<String>
        private set

    lateinit var baseUrl: String
        private set

    lateinit var noMoreItemText: String
        private set

    lateinit var noMoreItemSnackBarMessage: String
        private set
   lateinit var noMarkersMapSnackBarMessage: String
        private set

    var topImageHeight: Int = 0
        private set

    lateinit var alertEmailServicesTitle: String
    lateinit var alertEmailServicesMessage: String

    lateinit var emailServicesActionTitleTwo: String

    lateinit var emailServicesActionTitleOne: String
    lateinit var notificationOpenTitle: String

    lateinit var alertBrowserServicesTitle: String
    lateinit var alertBrowserServicesMessage: String

    lateinit var browserServicesActionTitleTwo: String

    lateinit var browserServicesActionTitleOne: String

    lateinit var noteForMaengelmeldung: String

    //MapsSection
    var defaultLatitude: Double = 0.0
    var defaultLongitude: Double = 0.0
    var defaultMapZoomLevel: Float = 0f
    var defaultMapPinsZoomLevel: Int = 0

    // MaengelMeldungSection
    lateinit var titleDialog: String

    lateinit var cameraTitle: String

    lateinit var galleryTitle: String

    lateinit var cancelDialog: String

    lateinit var maengelmeldungServerUrl: String

    lateinit var nameEmailDetailsMessage: String

    lateinit var nameMessage: String

    lateinit var emailMessage: String

    lateinit var detailsMessage: String

    lateinit var messageMaengleAlert: String

    lateinit var titleMaengleSuccessAlert: String

    lateinit var messageMaengleAlertSuccessServer: String

    lateinit var waitMessage: String

    // alert on failure
    lateinit var titleMaengleFailureAlert: String

    lateinit var messageMaengleAlertServerNotReach: String

    // alert on boolean false on terms acceptance
    lateinit var noticeTermsAlert: String

    lateinit var termsTitleString: String

    // Message if field is empty
    lateinit var fieldEmptyMessage: String

    // Message if password is empty
    lateinit var passwordSimpleEmptyMessage: String

    lateinit var passwordEmptyMessage: String

    lateinit var passwordAgainEmptyMessage: String

    lateinit var passwordNotMatchAtertTitle: String

    lateinit var passwordNotMatchAtertMessage: String

    lateinit var cloudServiceDetailsLabelText: String

    lateinit var cloudServiceTitleLabelText: String

    lateinit var cloudServiceAcceptLabelText: String

    lateinit var passwordEmptySimpleMessage: String

    lateinit var resetPasswordDetailsLabelText: String

    lateinit var alertResetMessage: String

    lateinit var alertResetTitle: String

    lateinit var bookmarkDeleteMessage: String
        private set

}
