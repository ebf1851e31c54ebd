package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication

class DefaultConfig {

    lateinit var bookmarkDeleteMessage: String
    lateinit var bookmarkAddMessage: String
    lateinit var bookmarkEdit: String
    lateinit var skyBlueColor: String
    lateinit var selectedText: String
    lateinit var deleteBookmarksTitle: String
    lateinit var deleteBookmarksMessage: String
    lateinit var deleteBookmarksActionTitleOne: String
    lateinit var deleteBookmarksActionTitleTwo: String


    /*
    ************************************************************************
    *************************** Default Alert Box ***************************
    ************************************************************************/

    // Server Errors
    lateinit var serverErrorTitle: String
        private set

    lateinit var serverErrorMessage: String
        private set

    lateinit var serverErrorActionTitle: String
        private set

    // Filter Active
    lateinit var filterActiveTitle: String
        private set

    lateinit var exportTerminTextTitle: String
        private set

    // Other
    lateinit var errorLabelText: String
    lateinit var alertInternetBrokenServicesTitle: String
    lateinit var alertInternetBrokenServicesMessage: String
    lateinit var internetBrokenServicesActionTitleTwo: String
    lateinit var internetBrokenServicesActionTitleOne: String

    lateinit var alertExportTerminEmptyTitle: String
    lateinit var alertExportTerminEmptyMessage: String
    lateinit var alertExportTerminEmptyActionTitleTwo: String

    lateinit var alertNoEventFoundFilterTitle: String
    lateinit var alertNoEventFoundFilterMessage: String
    lateinit var alertNoEventFoundFilterActionTitleTwo: String

    lateinit var alertSuccessExportTerminTitle: String

    // Fills the "$" placeholder of the localized message with the number of exported items
    fun alertSuccessExportTerminMessage(itemSuccess: Int): String {
        var stringOne: String = GlobalApplication.resoursesIn!!.getString(R.string.alertSuccessExportTerminMessage)
        stringOne = stringOne.replace("$", itemSuccess.toString())
        return stringOne
    }
    lateinit var alertSuccessExportTerminActionTitleTwo: String

    /*
    ************************************************************************
    *************************** Map Parameter ***************************
    ************************************************************************/
    var mapViewHeight: Int = 0
        private set

    var vereinMapViewHeight: Int = 0
        private set

    var firmenMapViewHeight: Int = 0
        private set

    lateinit var alertContactServicesTitle: String
    lateinit var alertContactServicesMessage: String
    lateinit var contactServicesActionTitleOne: String
    lateinit var contactServicesActionTitleTwo: String

    /*
    ************************************************************************
    *************************** Window Position ****************************
    ************************************************************************/

    var windowPositionX: Int = -1
    var windowPositionY: Int = -1

    /*
    ************************************************************************
    ********************** Foto Button Alert Box ****************************
    ************************************************************************/
    // Camera Button
    lateinit var alertCameraServicesTitle: String
    lateinit var alertCameraServicesMessage: String
    lateinit var cameraServicesActionTitleOne: String
    lateinit var cameraServicesActionTitleTwo: String

    // Gallery Button
    lateinit var alertGalleryServicesTitle: String
    lateinit var alertGalleryServicesMessage: String
    lateinit var galleryServicesActionTitleOne: String
    lateinit var galleryServicesActionTitleTwo: String

    // Maxiumum Images Reached
    lateinit var alertMaxImageTitle: String
    lateinit var alertMaxImageMessage: String
    lateinit var maxImageActionTitleOne: String
    lateinit var maxImageActionTitleTwo: String

    // Remove Image
    lateinit var alertRemoveImageTitle: String
    lateinit var alertRemoveImageMessage: String
    lateinit var removeImageActionTitleOne: String

}
