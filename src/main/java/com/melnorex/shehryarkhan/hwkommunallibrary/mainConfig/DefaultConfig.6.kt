package com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig

@Suppress("PropertyName")
open class DefaultConfig {
    open var titleLoggedAccount: String = ""
    open var alertLogoutTitle: String = ""
    open var alertLogoutMessage: String = ""
    open var logoutActionTitleOne: String = ""
    open var logoutActionTitleTwo: String = ""
    open var changePasswordTitle: String = ""
    open var unknownUser: String = ""
    open var allPasswordSame: String = ""
    open var titleRequirements: String = ""
    open var titleProcedure: String = ""
    open var titleDeadline: String = ""
    open var titleDocuments: String = ""
    open var titleCost: String = ""
    open var titleOthers: String = ""
    open var titleLegalBasis: String = ""
    open var titleDuration: String = ""
    open var titleResponsibility: String = ""
    open var titleAdditional: String = ""
    open var titleReleaseNotes: String = ""

    open var mapClusterItemsMinimum: Int = 4
    open var alertTitleNewsPushNotFound: String = ""
    open var alertMessageNewsPushNotFound: String = ""
    open var alertTitleCalendarPushNotFound: String = ""
    open var alertMessageCalendarPushNotFound: String = ""

    open var noWhatsAppFoundAlert: String = ""
    open var titleAccessibility:String = ""
    open var titleBriefly:String = ""
    open var titleServicecenter:String = ""
    open var titleParking:String = ""
    open var titleDirections:String = ""
    open var titleDetails:String = ""
    open var titleOpeningHours:String = ""
    open var titlePublicTransport:String = ""
    open var titleAddress:String = ""
    open var titlePostAddress:String = ""
    open var secTitleCircumstances:String = ""
    open var servicesModuleOnlineProcessText:String = ""
    open var secTitleContactPersonDienst:String = ""
    open var secTitleOrganisation:String = ""
    open var secTitleContactPersonOrganis:String = ""
    open var secTitleFormular:String = ""
    open var secTitleProcess:String = ""
    open var secTitleServices:String = ""
    open var secTitleParentOrganisation:String = ""
    open var secTitleChildrenOrganisation:String = ""

    open val dateDayLabelTextColor:String = ""
    open val weatherIconTextColor:String = ""
    open val temperatureLabelTextColor:String = ""
    open val weatherTintColor:String = ""
    open val settingsIconTintColor:String = ""

    open var titleCircumstances:String = ""
    open var titleServices:String = ""
    open var titleEmployees:String = ""
    open var titleOrganisations:String = ""
    open var titleFormula:String = ""
    open var titleProcess:String = ""
    open var titleNews:String = ""
    open var titleCalendar:String = ""
    open var titleSpeaking:String = ""
    open var titleResponsibilities:String = ""


    companion object {
        var defaultTintColor:Int = 0xb3fdae00.toInt()
    }


}
