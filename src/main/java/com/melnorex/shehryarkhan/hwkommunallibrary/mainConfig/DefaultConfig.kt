/*
 * Builds one object that holds the UI texts, color strings, sizes and map settings, read from the
 * app's resources through GlobalApplication.resoursesIn while the object is constructed. Every
 * initializer dereferences resoursesIn with !!, so that holder must be set before the class is
 * instantiated or its companion is touched, or a NullPointerException is thrown. Values are read
 * once and then kept, so a later configuration change is only seen by a new instance. The one
 * exception is alertSuccessExportTerminMessage, which reads its resource on each call. Number-like
 * entries are stored as string resources and parsed here, so a malformed value throws and stops
 * the whole construction.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

import android.os.Build
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication

// Loads the default config values from the app resources.
open class DefaultConfig {

    /**
     * The companion is set up on its first access, separately from any instance, so
     * defaultTintColor is shared by all instances. Because it is a var, any code can replace it,
     * and every later reader sees the new value.
     */
    companion object {

        // The themed getColor overload exists from API 23 on; older devices use the deprecated one
        var defaultTintColor: Int = if (Build.VERSION.SDK_INT >= 23) {
            // Passing null as the Theme makes the color resolve without theme attributes. The
            // result is the packed ARGB int of the resource.
            GlobalApplication.resoursesIn!!.getColor(R.color.colorDefaultTint, null)
        } else {
            // Older platforms have only this single-argument form. For a plain color resource it
            // gives the same int as the branch above.
            GlobalApplication.resoursesIn!!.getColor(R.color.colorDefaultTint)
        }
    }

    //----------------------------------- Main Colors ---------------------------------------------
    // General gray color
    val defaultGrayColor = GlobalApplication.resoursesIn!!.getString(R.string.defaultGrayColor)

    // Background color for the settings fragment
    val settingFragBackgroundColor = GlobalApplication.resoursesIn!!.getString(R.string.settingFragBackgroundColor)

    // Background color for custom dialogs
    val customDialogBackgroundColor = GlobalApplication.resoursesIn!!.getString(R.string.customDialogBackgroundColor)

    // To change color of searchBar hint Text
    val colorSearchBarHintText = GlobalApplication.resoursesIn!!.getString(R.string.colorSearchBarHintText)

    // It is green color use as a Success Alert
    val successGreenColor = "#2E7D32"
    // Color for error alerts
    val errorRedColor = GlobalApplication.resoursesIn!!.getString(R.string.errorRedColor)

    // tableView background color
    val colorTableViewBackground = GlobalApplication.resoursesIn!!.getString(R.string.colorTableViewBackground)
    //----------------------------------- End Main Colors ----------------------------------------------

    //----------------------------------- App Update Type ----------------------------------------------

    val appUpdateTypeImmediate = GlobalApplication.resoursesIn!!.getString(R.string.appUpdateImmediate)
    /**
     * Like the other strings here, this text is copied into the field at construction. A later
     * locale change does not update it on an instance that already exists.
     */
    val alertUpdateActionTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertUpdateActionTitle)
    /**
     * Shown when an update has finished downloading; it is read the same way as the update strings
     * above it.
     */
    val updateDownloaded = GlobalApplication.resoursesIn!!.getString(R.string.updateDownloaded)

    //----------------------------------- End App Update Type ----------------------------------------------

    //----------------------------------- URLS, Api and preferences Keys ---------------------------------
    // Base URL
    private val baseUrl = ""

    // Overridden by MainConfig with the app's own base URL
    open fun getBaseUrl(): String {
        // baseUrl is private, so a subclass cannot read or replace the field directly. It supplies
        // its own value only by overriding this method, so callers should use the method rather
        // than the field.
        return baseUrl
    }

    // Zero size (px) used to collapse views
    val zeroFloat = 0


    //-------------------------------- End URLs, Api and Preferences Keys --------------------------------

    //----- HomeFragment variables
    val noMoreItemText = GlobalApplication.resoursesIn!!.getString(R.string.noMoreItemText)
    /**
     * Snackbar text for the end of the home list; the companion text above it labels the list
     * itself.
     */
    val noMoreItemSnackBarMessage = GlobalApplication.resoursesIn!!.getString(R.string.noMoreItemSnackBarMessage)
    /**
     * Snackbar text for a map that has no markers to show.
     */
    val noMarkersMapSnackBarMessage = GlobalApplication.resoursesIn!!.getString(R.string.noMarkersMapSnackBarMessage)
    /**
     * The height is kept as a string resource and parsed with toInt. For example, "250" gives 250,
     * but "250.5" or "250dp" throws NumberFormatException and aborts the construction of the whole
     * config.
     */
    val topImageHeight = GlobalApplication.resoursesIn!!.getString(R.string.topImageHeight).toInt()
    //----- End HomeFragment variables

    //----- Email Services Alert in Setting Screen variable
    val alertEmailServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertEmailServicesTitle)
    /**
     * Title and message of the email-services alert, used together as one dialog.
     */
    val alertEmailServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertEmailServicesMessage)
    /**
     * The dialog's two action labels are named One and Two. Which button each label goes on is
     * decided by the caller, not here.
     */
    val emailServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.emailServicesActionTitleTwo)
    /**
     * Kept in the same group as Two; changing either label changes only the text shown, not the
     * action behind it.
     */
    val emailServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.emailServicesActionTitleOne)
    //----- End Email Services Alert in Setting Screen variable

    //----- Notification
    val notificationOpenTitle = GlobalApplication.resoursesIn!!.getString(R.string.notification_open)
    //----- End Notification

    //----- Web Search variablesAlert in f/rager Screen
    val alertBrowserServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertBrowserServicesTitle)
    /**
     * The browser alert follows the same title, message and two-action pattern as the email alert.
     */
    val alertBrowserServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertBrowserServicesMessage)
    /**
     * Second action label of the browser alert.
     */
    val browserServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.browserServicesActionTitleTwo)
    /**
     * First action label of the browser alert.
     */
    val browserServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.browserServicesActionTitleOne)
    //----- End Web Search variablesAlert in f/rager Screen

    //----- Maengelmeldung note
    val noteForMaengelmeldung = GlobalApplication.resoursesIn!!.getString(R.string.noteForMaengelmeldung)
    //----- End Maengelmeldung note

    //------------- Default LatLng Value from config--------------------------
    val defaultLatitude = GlobalApplication.resoursesIn!!.getString(R.string.default_latitude).toDouble()
    val defaultLongitude = GlobalApplication.resoursesIn!!.getString(R.string.default_longitude).toDouble()

    /**
     * Parsed as a Float, so both "15" and "15.5" are accepted; "15" becomes 15.0f.
     */
    val defaultMapZoomLevel =
        GlobalApplication.resoursesIn!!.getString(R.string.defaultMapZoomLevel).toFloat()

    /**
     * Unlike the map zoom above, this value goes through toInt. "15.5" works at the line above but
     * throws here, so the resource must hold a whole number.
     */
    val defaultMapPinsZoomLevel =
        GlobalApplication.resoursesIn!!.getString(R.string.defaultMapPinsZoomLevel).toInt()

    //-------------- End Default LatLng Value from config-----------------------------------------

    //----- Upload Image String
    val titleDialog = GlobalApplication.resoursesIn!!.getString(R.string.titleDialog)
    /**
     * Labels for the photo-source choice dialog, with its title in the line above.
     */
    val cameraTitle = GlobalApplication.resoursesIn!!.getString(R.string.cameraTitle)
    /**
     * Gallery option label in the same dialog.
     */
    val galleryTitle = GlobalApplication.resoursesIn!!.getString(R.string.galleryTitle)
    /**
     * Cancel label; it closes the same choice dialog.
     */
    val cancelDialog = GlobalApplication.resoursesIn!!.getString(R.string.cancelDialog)
    //----- End Upload Image String

    //----- Send Mängelmeldung
    val maengelmeldungServerUrl = GlobalApplication.resoursesIn!!.getString(R.string.maengelmeldungServerUrl)
    /**
     * Prompt texts for the report form's name, email and details inputs.
     */
    val nameEmailDetailsMessage = GlobalApplication.resoursesIn!!.getString(R.string.nameEmailDetailsMessage)
    /**
     * Field-specific prompt for the name input.
     */
    val nameMessage = GlobalApplication.resoursesIn!!.getString(R.string.nameMessage)
    /**
     * Field-specific prompt for the email input.
     */
    val emailMessage = GlobalApplication.resoursesIn!!.getString(R.string.emailMessage)
    /**
     * Field-specific prompt for the details input.
     */
    val detailsMessage = GlobalApplication.resoursesIn!!.getString(R.string.detailsMessage)
    /**
     * Alert message about the report; its success counterpart follows.
     */
    val messageMaengleAlert = GlobalApplication.resoursesIn!!.getString(R.string.messageMaengleAlert)
    /**
     * Title used when the report has been accepted.
     */
    val titleMaengleSuccessAlert = GlobalApplication.resoursesIn!!.getString(R.string.titleMaengleSuccessAlert)
    /**
     * Message paired with the success title.
     */
    val messageMaengleAlertSuccessServer = GlobalApplication.resoursesIn!!.getString(R.string.messageMaengleAlertSuccessServer)
    /**
     * Hard-coded literal rather than a resource, so resource qualifiers and locale never change
     * this text.
     */
    val waitMessage = "Bitte warten Sie, w\u00e4hrend Ihr Anliegen \u00fcbertragen wird."
    /**
     * Title used when sending the report fails.
     */
    val titleMaengleFailureAlert = GlobalApplication.resoursesIn!!.getString(R.string.titleMaengleFailureAlert)
    /**
     * Message for the case where the server cannot be reached.
     */
    val messageMaengleAlertServerNotReach = GlobalApplication.resoursesIn!!.getString(R.string.messageMaengleAlertServerNotReach)
    /**
     * Notice about the terms, with its title in the next field.
     */
    val noticeTermsAlert = GlobalApplication.resoursesIn!!.getString(R.string.noticeTermsAlert)
    /**
     * Title text for the terms.
     */
    val termsTitleString = GlobalApplication.resoursesIn!!.getString(R.string.termsTitleString)

    // CheckInputData
    val fieldEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.fieldEmptyMessage)
    /**
     * Validation messages used when checking the form's input data.
     */
    val passwordSimpleEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordSimpleEmptyMessage)
    /**
     * Message for an empty password field.
     */
    val passwordEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordEmptyMessage)
    /**
     * Message for an empty repeat-password field.
     */
    val passwordAgainEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordAgainEmptyMessage)
    /**
     * Title and message pair for passwords that do not match.
     */
    val passwordNotMatchAtertTitle = GlobalApplication.resoursesIn!!.getString(R.string.passwordNotMatchAtertTitle)
    /**
     * Message half of the mismatch alert.
     */
    val passwordNotMatchAtertMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordNotMatchAtertMessage)
    //----- End Send Mängelmeldung

    //----- CloudService Alert Bottom sheet
    val cloudServiceDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.cloud_sync_details)
    /**
     * Title text of the cloud-services sheet; the details text is read just above it.
     */
    val cloudServiceTitleLabelText = GlobalApplication.resoursesIn!!.getString(R.string.cloud_services)
    /**
     * Accept-button label of the same sheet.
     */
    val cloudServiceAcceptLabelText = GlobalApplication.resoursesIn!!.getString(R.string.cloud_sync_ja)
    //----- End CloudService Alert Bottom sheet

    //----- Login
    val passwordEmptySimpleMessage = GlobalApplication.resoursesIn!!.getString(R.string.passwordEmptySimpleMessage)
    //----- End Login

    //----- Reset Password Bottom sheet
    val resetPasswordDetailsLabelText = "Wenn Sie Ihre Zugangsdaten nicht mehr kennen, k\u00f6nnen Sie diese neu anfordern. Hierzu geben Sie bitte Ihre E-Mail-Adresse, mit der Sie Ihren Account erstellt haben, ein und dr\u00fccken Sie auf 'Passwort zur\u00fccksetzen'"
    /**
     * Message and title of the alert in the password-reset flow. The sheet's long explanation
     * above is a hard-coded literal, not a resource.
     */
    val alertResetMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertResetMessage)
    /**
     * Title of the reset alert.
     */
    val alertResetTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertResetTitle)
    //----- End Reset Password Bottom sheet

    //----- Edit Or Delete Bookmarks in WebView MyBookmarks Screen
    val bookmarkDeleteMessage = GlobalApplication.resoursesIn!!.getString(R.string.bookmarkDeleteMessage)
    /**
     * Messages shown after a bookmark is deleted or added, plus the edit label.
     */
    val bookmarkAddMessage = GlobalApplication.resoursesIn!!.getString(R.string.bookmarkAddMessage)
    /**
     * Label for editing a bookmark.
     */
    val bookmarkEdit = GlobalApplication.resoursesIn!!.getString(R.string.bookmarkEdit)
    /**
     * Kept as the raw resource string with no parsing here, so a malformed color value only fails
     * where it is used.
     */
    val skyBlueColor = GlobalApplication.resoursesIn!!.getString(R.string.skyBlueColor)
    /**
     * Text for the selected state in the bookmark screen.
     */
    val selectedText = GlobalApplication.resoursesIn!!.getString(R.string.selectedText)
    /**
     * Confirmation dialog for deleting bookmarks: title, message and two action labels.
     */
    val deleteBookmarksTitle = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksTitle)
    /**
     * Message of the delete confirmation.
     */
    val deleteBookmarksMessage = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksMessage)
    /**
     * First action of the delete confirmation.
     */
    val deleteBookmarksActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksActionTitleOne)
    /**
     * Second action of the delete confirmation.
     */
    val deleteBookmarksActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.deleteBookmarksActionTitleTwo)
    //----- End Edit Or Delete Bookmarks in WebView MyBookmarks Screen

    //----- ServerErrorAlert in WebSearchFrag
    val serverErrorTitle = GlobalApplication.resoursesIn!!.getString(R.string.serverErrorTitle)
    /**
     * Server-error alert: message and action title, read together with the title above.
     */
    val serverErrorMessage = GlobalApplication.resoursesIn!!.getString(R.string.serverErrorMessage)
    /**
     * Single action label of the server-error alert.
     */
    val serverErrorActionTitle = GlobalApplication.resoursesIn!!.getString(R.string.serverErrorActionTitle)
    //----- FilterActive in WebSearchFrag
    val filterActiveTitle = GlobalApplication.resoursesIn!!.getString(R.string.filterActiveTitle)

    //----- Other
    val exportTerminTextTitle = GlobalApplication.resoursesIn!!.getString(R.string.termine_exportieren)
    /**
     * Generic error label; the export title is read just above it.
     */
    val errorLabelText = GlobalApplication.resoursesIn!!.getString(R.string.errorLabelText)
    //----- End Other

    //----- internetBrokenServicesAlert in Setting Screen variable
    val alertInternetBrokenServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertInternetBrokenServicesTitle)
    /**
     * The broken-internet alert uses the same title, message and two-action layout as the other
     * service alerts.
     */
    val alertInternetBrokenServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertInternetBrokenServicesMessage)
    /**
     * Second action label of the connectivity alert.
     */
    val internetBrokenServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.internetBrokenServicesActionTitleTwo)
    /**
     * First action label of the connectivity alert.
     */
    val internetBrokenServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.internetBrokenServicesActionTitleOne)
    //----- End internetBrokenServicesAlert in Setting Screen variable

    //----- Export Termine Alert
    val alertExportTerminEmptyTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertExportTerminEmptyTitle)
    /**
     * Shown when there is nothing to export; this alert has only an action named Two.
     */
    val alertExportTerminEmptyMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertExportTerminEmptyMessage)
    /**
     * Sole action label of the empty-export alert.
     */
    val alertExportTerminEmptyActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.alertExportTerminEmptyActionTitleTwo)
    //----- Export Termine  Filter Alert
    val alertNoEventFoundFilterTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertNoEventFoundFilterTitle)
    /**
     * Shown when the active filter leaves no events; it is also a single-action alert.
     */
    val alertNoEventFoundFilterMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertNoEventFoundFilterMessage)
    /**
     * Sole action label of the no-events alert.
     */
    val alertNoEventFoundFilterActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.alertNoEventFoundFilterActionTitleTwo)
    //----- Verenslist Success Export Termine
    val alertSuccessExportTerminTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertSuccessExportTerminTitle)

    // Fills the "$" placeholder of the localized message with the number of exported items
    fun alertSuccessExportTerminMessage(itemSuccess: Int): String {
        // The template is read on every call, not cached at construction, so it follows the
        // current resource configuration.
        var stringOne: String = GlobalApplication.resoursesIn!!.getString(R.string.alertSuccessExportTerminMessage)
        // replace swaps every "$", not only the first one. A template "Exported $ of $" with 3
        // gives "Exported 3 of 3", a count of -1 gives "-1", and a template with no "$" is
        // returned unchanged.
        stringOne = stringOne.replace("$", itemSuccess.toString())
        // Returns the new string; the resource itself is never changed.
        return stringOne
    }
    /**
     * Action label of the export-success alert, whose message comes from the method above.
     */
    val alertSuccessExportTerminActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.alertSuccessExportTerminActionTitleTwo)
    //----- End Export Termine Alert


    //----- MapView
    val mapViewHeight = GlobalApplication.resoursesIn!!.getString(R.string.mapViewHeight).toInt()
    /**
     * Map heights are whole numbers parsed with toInt, so a decimal or unit suffix in the resource
     * throws at construction.
     */
    val vereinMapViewHeight = GlobalApplication.resoursesIn!!.getString(R.string.vereinMapViewHeight).toInt()
    /**
     * Same parsing rule as the map height above, for the companies list.
     */
    val firmenMapViewHeight = GlobalApplication.resoursesIn!!.getString(R.string.firmenMapViewHeight).toInt()
    //----- End MapView

    //----- Contact Services Alert in VereinList Screen variable
    val alertContactServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertContactServicesTitle)
    /**
     * Contact alert message; its title is read in the line above.
     */
    val alertContactServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertContactServicesMessage)
    /**
     * First action of the contact alert.
     */
    val contactServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.contactServicesActionTitleOne)
    /**
     * Second action of the contact alert.
     */
    val contactServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.contactServicesActionTitleTwo)
    /**
     * Window offsets are parsed with toInt, so signed values such as "-20" are accepted.
     */
    val windowPositionX = GlobalApplication.resoursesIn!!.getString(R.string.windowPositionX).toInt()
    /**
     * Vertical offset, parsed the same way as the horizontal one.
     */
    val windowPositionY = GlobalApplication.resoursesIn!!.getString(R.string.windowPositionY).toInt()
    //----- End Contact Services Alert in VereinList Screen variable

    //------------ Attachment files ----------------- //
    //----- Camera Services Alert in AttachFiles
    val alertCameraServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertCameraServicesTitle)
    /**
     * Camera-access alert message.
     */
    val alertCameraServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertCameraServicesMessage)
    /**
     * First action of the camera alert.
     */
    val cameraServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.cameraServicesActionTitleOne)
    /**
     * Second action of the camera alert.
     */
    val cameraServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.cameraServicesActionTitleTwo)
    //----- End Camera Services Alert in AttachFiles
    //----- Gallery Services Alert in AttachFiles
    val alertGalleryServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertGalleryServicesTitle)
    /**
     * Gallery-access alert message.
     */
    val alertGalleryServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertGalleryServicesMessage)
    /**
     * First action of the gallery alert.
     */
    val galleryServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.galleryServicesActionTitleOne)
    /**
     * Second action of the gallery alert.
     */
    val galleryServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.galleryServicesActionTitleTwo)
    //----- End Gallery Services Alert in AttachFiles
    //----- Max Image Services Alert in AttachFiles
    val alertMaxImageTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertMaxImageTitle)
    /**
     * Message shown when the image limit is reached. The limit itself is not defined in this
     * class.
     */
    val alertMaxImageMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertMaxImageMessage)
    /**
     * First action of the image-limit alert.
     */
    val maxImageActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.maxImageActionTitleOne)
    /**
     * Second action of the image-limit alert.
     */
    val maxImageActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.maxImageActionTitleTwo)
    //----- End Max Image Services Alert in AttachFiles
    //----- Remove Image Services Alert in AttachFiles
    val alertRemoveImageTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertRemoveImageTitle)
    /**
     * Confirmation message for removing an attached image.
     */
    val alertRemoveImageMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertRemoveImageMessage)
    /**
     * First action of the remove-image alert.
     */
    val removeImageActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.removeImageActionTitleOne)
    /**
     * Second action of the remove-image alert.
     */
    val removeImageActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.removeImageActionTitleTwo)
    //----- End Remove Image Services Alert in AttachFiles
    //------------ End Attachment files ----------------- //

    //------------ Map View ----------------- //
    //----- Map Type in Map View
    val mapTypeTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeTitle)
    /**
     * Labels of the map-type choices listed under the title above.
     */
    val mapTypeStandardTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeStandardTitle)
    /**
     * Satellite option label.
     */
    val mapTypeSatelliteTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeSatelliteTitle)
    /**
     * Grounds option label.
     */
    val mapTypeGroundsTitle = GlobalApplication.resoursesIn!!.getString(R.string.mapTypeGroundsTitle)
    /**
     * Selected and unselected label colors, kept as unparsed strings.
     */
    val colorSelectedTypeTitleText = GlobalApplication.resoursesIn!!.getString(R.string.colorSelectedTypeTitleText)
    /**
     * Color for the labels of the types that are not selected.
     */
    val colorUnSelectedTypeTitleText = GlobalApplication.resoursesIn!!.getString(R.string.colorUnSelectedTypeTitleText)
    //---- End Map Type In Map View
    //------------ End Map View ----------------- //

    //----------------- Data Synic -------------- //
    //-------  Data Synic Details DialogFragment ---------//
    val dataSyncDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.dataSyncDetailsLabelText)
    /**
     * Shared yes and no labels of the sync dialog.
     */
    val yes = GlobalApplication.resoursesIn!!.getString(R.string.yes)
    /**
     * The no label, paired with yes above.
     */
    val no = GlobalApplication.resoursesIn!!.getString(R.string.no)
    /**
     * A space is prepended to the resource text, so a resource "Sync" becomes " Sync". Comparing
     * this value with the raw resource, or trimming it, gives a different string.
     */
    val dataSyncBtnTitleText = " "+GlobalApplication.resoursesIn!!.getString(R.string.dataSyncBtnTitleText)
    /**
     * Gets the same leading space as the sync button label above.
     */
    val noSyncBtnTitleText = " "+GlobalApplication.resoursesIn!!.getString(R.string.noSyncBtnTitleText)
    //-------  End Data Synic Details DialogFragment ---------//
    //----- Data Synic details in Settings Screen
    val informationDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.informationDetailsLabelText)
    /**
     * Sync details text for the settings screen, next to the general information text above.
     */
    val dataSyncVCDetailsLabelText = GlobalApplication.resoursesIn!!.getString(R.string.dataSyncVCDetailsLabelText)
    //----- End Data Synic details in Settings Screen
    //---------------- Data Synic End ------------- //

    //------------ Snackbar ----------------- //
    //----- Location
    val snackbarLocationBtnTitle = GlobalApplication.resoursesIn!!.getString(R.string.snackbarLocationBtnTitle)
    /**
     * Location snackbar message; its button title is read in the line above.
     */
    val snackbarLocationMessage = GlobalApplication.resoursesIn!!.getString(R.string.snackbarLocationMessage)
    /**
     * Title of the location-services alert.
     */
    val alertLocationServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertLocationServicesTitle)
    /**
     * Message of the location-services alert.
     */
    val alertLocationServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertLocationServicesMessage)
    /**
     * First action of the location alert.
     */
    val locationServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.locationServicesActionTitleOne)
    /**
     * Second action of the location alert.
     */
    val locationServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.locationServicesActionTitleTwo)
    //----- End Location
    //----- Events In Calendar
    val alertEventServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertEventServicesTitle)
    /**
     * Calendar-events alert message; it follows the title, message and two-action pattern.
     */
    val alertEventServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertEventServicesMessage)
    /**
     * First action of the events alert.
     */
    val eventServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.eventServicesActionTitleOne)
    /**
     * Second action of the events alert.
     */
    val eventServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.eventServicesActionTitleTwo)
    //----- End Events In Calendar
    //----- Calendar
    val snackbarCalendarBtnTitle = GlobalApplication.resoursesIn!!.getString(R.string.snackbarCalendarBtnTitle)
    /**
     * Message of the calendar snackbar.
     */
    val snackbarCalendarMessage = GlobalApplication.resoursesIn!!.getString(R.string.snackbarCalendarMessage)
    //----- End Calendar
    //----- Contact
    val snackbarContactBtnTitle = GlobalApplication.resoursesIn!!.getString(R.string.snackbarContactBtnTitle)
    /**
     * Message of the contact snackbar.
     */
    val snackbarContactMessage = GlobalApplication.resoursesIn!!.getString(R.string.snackbarContactMessage)
    //----- End Contact
    //----- Attachment Files
    val maxLinesSnackBar = GlobalApplication.resoursesIn!!.getString(R.string.maxLinesSnackBar).toInt()
    //----- End Attachment files
    //------------ End Snackbar ----------------- //

    //------------- No Location Selected Dialog ------//
    val noLocationSelectedMessage = GlobalApplication.resoursesIn!!.getString(R.string.noLocationSelectedMessage)
    /**
     * First action of the no-location dialog.
     */
    val noLocationSelectedActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.noLocationSelectedActionTitleOne)
    /**
     * Second action of the no-location dialog.
     */
    val noLocationSelectedActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.noLocationSelectedActionTitleTwo)
    /**
     * Kept as a string rather than converted to Boolean, so any check against it compares text.
     */
    val noLocationSetMaengelShowDialogFlag = GlobalApplication.resoursesIn!!.getString(R.string.no_location_set_maengel_show_dialog_flag)
    //------------- End No Location Selected Dialog ------//

    //----------- Setting Fragment Work -------//
    val titleSettings = "Einstellungen"
    /**
     * Section headers read from resources; the settings title in the line above is a hard-coded
     * literal instead.
     */
    val sectionAccountTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionAccountTitle)
    /**
     * Header of the notification section.
     */
    val sectionNotificationTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionNotificationTitle)
    /**
     * Header of the general section.
     */
    val sectionGeneralTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionGeneralTitle)
    /**
     * Version label and value both come from string resources, not from the installed package's
     * data.
     */
    val versiontitle = GlobalApplication.resoursesIn!!.getString(R.string.versiontitle)
    /**
     * Version value shown next to the label above.
     */
    val version = GlobalApplication.resoursesIn!!.getString(R.string.version)
    //-------------- Account Array -----------//
    val sectionAccountItem = GlobalApplication.resoursesIn!!.getString(R.string.sectionAccountItem)
    /**
     * Account-section entries following the section item above.
     */
    val dateschutz = GlobalApplication.resoursesIn!!.getString(R.string.dateschutz)
    /**
     * Second extra entry of the account section.
     */
    val impresum = GlobalApplication.resoursesIn!!.getString(R.string.impresum)
    //-------------- End Account Array -----------//
    //-------------- Notification Array -----------//
    val newsName = GlobalApplication.resoursesIn!!.getString(R.string.newsName)
    /**
     * Notification-section entry names.
     */
    val calendarName = GlobalApplication.resoursesIn!!.getString(R.string.calendarName)
    /**
     * Hard-coded and mutable, and each instance builds its own list, so changes made through one
     * instance do not reach others. It has 16 entries, and the same title appears at indices 3, 8
     * and 12, so an indexOf lookup on that title always returns 3.
     */
    val dashboardItemsTitles = mutableListOf(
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

    /**
     * Push-notification permission alert: title, message and two actions.
     */
    val alertPushNotificationServicesTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertPushNotificationServicesTitle)
    /**
     * Message of the push alert.
     */
    val alertPushNotificationServicesMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertPushNotificationServicesMessage)
    /**
     * First action of the push alert.
     */
    val pushNotificationServicesActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.pushNotificationServicesActionTitleOne)
    /**
     * Second action of the push alert.
     */
    val pushNotificationServicesActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.pushNotificationServicesActionTitleTwo)
    /**
     * The push endpoint comes from resources, so it can differ by resource qualifier without any
     * code change.
     */
    val pushServerUrl = GlobalApplication.resoursesIn!!.getString(R.string.pushServerUrl)
    //-------------- End Notification Array -----------//
    //-------------- General Array -----------//
    val appFrameVersion = GlobalApplication.resoursesIn!!.getString(R.string.appFrameVersion)
    /**
     * Category label color, kept as an unparsed string.
     */
    val categoryLabelTextColor = GlobalApplication.resoursesIn!!.getString(R.string.categoryLabelTextColor)
    //-------------- End General Array -----------//
    //-------------- Account Datensync Array -----------//
    val sectionAccountDatensyncTitle = GlobalApplication.resoursesIn!!.getString(R.string.sectionAccountDatensyncTitle)
    /**
     * Login and registration entries of the data-sync account section.
     */
    val einloggenItem = GlobalApplication.resoursesIn!!.getString(R.string.einloggenItem)
    /**
     * Registration entry of the same section.
     */
    val registrierenItem = GlobalApplication.resoursesIn!!.getString(R.string.registrierenItem)
    /**
     * Hint text of the settings screen.
     */
    val settingsHinweis = GlobalApplication.resoursesIn!!.getString(R.string.settingsHinweis)
    /**
     * Label of the login button.
     */
    val loginBtnTitleText = GlobalApplication.resoursesIn!!.getString(R.string.loginBtnTitleText)
    /**
     * Title of the registration screen.
     */
    val titleRegister = GlobalApplication.resoursesIn!!.getString(R.string.titleRegister)
    /**
     * Hint text of the login screen.
     */
    val loginHinweis = GlobalApplication.resoursesIn!!.getString(R.string.loginHinweis)
    /**
     * Hint text of the registration screen.
     */
    val registerHinweis = GlobalApplication.resoursesIn!!.getString(R.string.registerHinweis)

    //-------------- End Account Datensync Array -----------//
    //-------------- Delete Textfield Dialog -----------//
    val deleteTextFieldAlertMessage = "Bitte geben Sie Ihr Passwort korrekt ein."
    /**
     * Placeholder of the password field; the message and title around it are hard-coded literals.
     */
    val deleteTextFieldPlaceholder = GlobalApplication.resoursesIn!!.getString(R.string.deleteTextFieldPlaceholder)
    val deleteTextFieldAlertTitle = "Passwort eingeben"
    /**
     * Delete-account alert title, message and the two actions it shares with logout.
     */
    val alertDeleteTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertDeleteTitle)
    /**
     * Message of the delete alert.
     */
    val alertDeleteMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertDeleteMessage)
    /**
     * First action shared by delete and logout.
     */
    val deleteLogoutActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.deleteLogoutActionTitleOne)
    /**
     * Second action shared by delete and logout.
     */
    val deleteLogoutActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.deleteLogoutActionTitleTwo)
    //-------------- End Delete Textfield Dialog -----------//
    //-------------- Settings Logout Dialog -----------//
    val titleLoggedAccount = GlobalApplication.resoursesIn!!.getString(R.string.titleLoggedAccount)
    /**
     * Logout alert texts, next to the logged-in account title.
     */
    val alertLogoutTitle = GlobalApplication.resoursesIn!!.getString(R.string.alertLogoutTitle)
    /**
     * Message of the logout alert.
     */
    val alertLogoutMessage = GlobalApplication.resoursesIn!!.getString(R.string.alertLogoutMessage)
    /**
     * First action of the logout alert.
     */
    val logoutActionTitleOne = GlobalApplication.resoursesIn!!.getString(R.string.logoutActionTitleOne)
    /**
     * Second action of the logout alert.
     */
    val logoutActionTitleTwo = GlobalApplication.resoursesIn!!.getString(R.string.logoutActionTitleTwo)
    /**
     * Title of the change-password screen.
     */
    val changePasswordTitle = GlobalApplication.resoursesIn!!.getString(R.string.changePasswordTitle)
    /**
     * Text used when no user name is known.
     */
    val unknownUser = GlobalApplication.resoursesIn!!.getString(R.string.unknownUser)
    /**
     * Message for when all password fields are the same.
     */
    val allPasswordSame = GlobalApplication.resoursesIn!!.getString(R.string.allPasswordSame)
    //-------------- End Settings Logout Dialog -----------//
    //----------------- End Setting Fragment Work -------------//

    //----------------- Webview Activity Work ------------------//
    val titleRequirements = GlobalApplication.resoursesIn!!.getString(R.string.titleRequirements)
    /**
     * Section headings for the web view detail screen, each read once at construction.
     */
    val titleProcedure = GlobalApplication.resoursesIn!!.getString(R.string.titleProcedure)
    /**
     * Deadline heading.
     */
    val titleDeadline = GlobalApplication.resoursesIn!!.getString(R.string.titleDeadline)
    /**
     * Documents heading.
     */
    val titleDocuments = GlobalApplication.resoursesIn!!.getString(R.string.titleDocuments)
    /**
     * Cost heading.
     */
    val titleCost = GlobalApplication.resoursesIn!!.getString(R.string.titleCost)
    /**
     * Others heading.
     */
    val titleOthers = GlobalApplication.resoursesIn!!.getString(R.string.titleOthers)
    /**
     * Legal-basis heading.
     */
    val titleLegalBasis = GlobalApplication.resoursesIn!!.getString(R.string.titleLegalBasis)
    /**
     * Duration heading.
     */
    val titleDuration = GlobalApplication.resoursesIn!!.getString(R.string.titleDuration)
    /**
     * Responsibility heading.
     */
    val titleResponsibility = GlobalApplication.resoursesIn!!.getString(R.string.titleResponsibility)
    /**
     * Additional-information heading.
     */
    val titleAdditional = GlobalApplication.resoursesIn!!.getString(R.string.titleAdditional)
    /**
     * Release-notes heading.
     */
    val titleReleaseNotes = GlobalApplication.resoursesIn!!.getString(R.string.titleReleaseNotes)
    /**
     * Accessibility heading.
     */
    val titleAccessibility = GlobalApplication.resoursesIn!!.getString(R.string.titleAccessibility)
    /**
     * Brief-summary heading.
     */
    val titleBriefly = GlobalApplication.resoursesIn!!.getString(R.string.titleBriefly)
    /**
     * Service-center heading.
     */
    val titleServicecenter = GlobalApplication.resoursesIn!!.getString(R.string.titleServicecenter)
    /**
     * Parking heading.
     */
    val titleParking = GlobalApplication.resoursesIn!!.getString(R.string.titleParking)
    /**
     * Directions heading.
     */
    val titleDirections = GlobalApplication.resoursesIn!!.getString(R.string.titleDirections)
    /**
     * Details heading.
     */
    val titleDetails = GlobalApplication.resoursesIn!!.getString(R.string.titleDetails)
    /**
     * Opening-hours heading.
     */
    val titleOpeningHours = GlobalApplication.resoursesIn!!.getString(R.string.titleOpeningHours)
    /**
     * Public-transport heading.
     */
    val titlePublicTransport = GlobalApplication.resoursesIn!!.getString(R.string.titlePublicTransport)
    /**
     * Address heading.
     */
    val titleAddress = GlobalApplication.resoursesIn!!.getString(R.string.titleAddress)
    /**
     * Postal-address heading.
     */
    val titlePostAddress = GlobalApplication.resoursesIn!!.getString(R.string.titlePostAddress)
    //----------------- End Webview Activity Work ----------------//

    //----------------- ServiceActivity Work --------------------//
    val secTitleCircumstances = GlobalApplication.resoursesIn!!.getString(R.string.secTitleCircumstances)
    /**
     * Online-process text for the services module, among the section titles.
     */
    val servicesModuleOnlineProcessText = GlobalApplication.resoursesIn!!.getString(R.string.service_online_process)
    /**
     * Contact-person section title.
     */
    val secTitleContactPersonDienst = GlobalApplication.resoursesIn!!.getString(R.string.secTitleContactPersonDienst)
    /**
     * Organisation section title.
     */
    val secTitleOrganisation = GlobalApplication.resoursesIn!!.getString(R.string.secTitleOrganisation)
    /**
     * Organisation contact-person section title.
     */
    val secTitleContactPersonOrganis = GlobalApplication.resoursesIn!!.getString(R.string.secTitleContactPersonOrganis)
    /**
     * Form section title.
     */
    val secTitleFormular = GlobalApplication.resoursesIn!!.getString(R.string.secTitleFormular)
    /**
     * Process section title.
     */
    val secTitleProcess = GlobalApplication.resoursesIn!!.getString(R.string.secTitleProcess)
    /**
     * Services section title.
     */
    val secTitleServices = GlobalApplication.resoursesIn!!.getString(R.string.secTitleServices)
    /**
     * Parent-organisation section title.
     */
    val secTitleParentOrganisation = GlobalApplication.resoursesIn!!.getString(R.string.secTitleParentOrganisation)
    /**
     * Child-organisation section title.
     */
    val secTitleChildrenOrganisation = GlobalApplication.resoursesIn!!.getString(R.string.secTitleChildrenOrganisation)
    /**
     * Screen titles start here; they are separate from the secTitle section headers above.
     */
    val titleCircumstances = GlobalApplication.resoursesIn!!.getString(R.string.titleCircumstances)
    /**
     * Services screen title.
     */
    val titleServices = GlobalApplication.resoursesIn!!.getString(R.string.titleServices)
    /**
     * Employees screen title.
     */
    val titleEmployees = GlobalApplication.resoursesIn!!.getString(R.string.titleEmployees)
    /**
     * Organisations screen title.
     */
    val titleOrganisations = GlobalApplication.resoursesIn!!.getString(R.string.titleOrganisations)
    /**
     * Form screen title.
     */
    val titleFormula = GlobalApplication.resoursesIn!!.getString(R.string.titleFormula)
    /**
     * Process screen title.
     */
    val titleProcess = GlobalApplication.resoursesIn!!.getString(R.string.titleProcess)
    /**
     * News screen title.
     */
    val titleNews = GlobalApplication.resoursesIn!!.getString(R.string.titleNews)
    /**
     * Calendar screen title.
     */
    val titleCalendar = GlobalApplication.resoursesIn!!.getString(R.string.titleCalendar)
    /**
     * Field name and resource name differ here, so a search by field name will not find the
     * resource.
     */
    val titleSpeaking = GlobalApplication.resoursesIn!!.getString(R.string.sprechzeit)
    /**
     * Same kind of name difference as the field above.
     */
    val titleResponsibilities = GlobalApplication.resoursesIn!!.getString(R.string.zust_ndigkeiten)
    //----------------- End ServiceActivity Work --------------------//

    //----------------- Map Fragment Work --------------------//
    val mapClusterItemsMinimum = GlobalApplication.resoursesIn!!.getString(R.string.mapClusterItemsMinimum).toInt()
    //----------------- End Map Fragment Work --------------------//

    //----------------- Push Not Found Alerts --------------------//
    val alertTitleNewsPushNotFound = GlobalApplication.resoursesIn!!.getString(R.string.alertTitleNewsPushNotFound)
    /**
     * Message of the news-not-found alert.
     */
    val alertMessageNewsPushNotFound = GlobalApplication.resoursesIn!!.getString(R.string.alertMessageNewsPushNotFound)
    /**
     * Title of the calendar-not-found alert.
     */
    val alertTitleCalendarPushNotFound = GlobalApplication.resoursesIn!!.getString(R.string.alertTitleCalendarPushNotFound)
    /**
     * Message of the calendar-not-found alert.
     */
    val alertMessageCalendarPushNotFound =
        GlobalApplication.resoursesIn!!.getString(R.string.alertMessageCalendarPushNotFound)
    /**
     * Alert text for the case where no WhatsApp app is found.
     */
    val noWhatsAppFoundAlert = GlobalApplication.resoursesIn!!.getString(R.string.noWhatsAppFoundAlert)
    //----------------- End Push Not Found Alerts --------------------//

    //----------------- AppTheme Work --------------------//
    val dateDayLabelTextColor = GlobalApplication.resoursesIn!!.getString(R.string.dateDayLabelTextColor)
    /**
     * Theme colors are kept as raw strings; parsing happens wherever they are used.
     */
    val weatherIconTextColor = GlobalApplication.resoursesIn!!.getString(R.string.weatherIconTextColor)
    /**
     * Temperature label color, kept as a raw string.
     */
    val temperatureLabelTextColor =
        GlobalApplication.resoursesIn!!.getString(R.string.temperatureLabelTextColor)
    /**
     * Weather tint color, kept as a raw string.
     */
    val weatherTintColor = GlobalApplication.resoursesIn!!.getString(R.string.weatherTintColor)
    /**
     * Tint color for the settings icons, kept as a raw string.
     */
    val settingsIconTintColor = GlobalApplication.resoursesIn!!.getString(R.string.settingsIconTintColor)
    //----------------- End AppTheme Work --------------------//
}
