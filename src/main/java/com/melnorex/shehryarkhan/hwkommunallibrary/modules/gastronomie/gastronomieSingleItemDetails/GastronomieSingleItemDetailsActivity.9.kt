package com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieSingleItemDetails

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogWithYesNo.CustomAlertDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ContactEntities
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.EmailComposer
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieItemsEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter

class GastronomieSingleItemDetailsActivity : BaseActivityOrientation() , OnMapReadyCallback,
    MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    companion object

    private var gastronomieItem: GastronomieItemsEntity? = null
    private val config = AppConfig()
    private val helper = HelperDate()
    private var mContactPermissionsGranted = false
    private var mLocationPermissionsGranted: Boolean = false
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private var goToSettingsFlagForContact: Boolean = false
    private val mainConfig = MainConfig()
    private var goToSettingsFlag: Boolean = false
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private val emailHelper = EmailComposer()
    private var noEmailString = ""
    private var noBrowserString = ""
    private var urlIn = ""
    private var locationString = ""
    private var telephoneString = ""
    private var emailString = ""
    private var webString = ""

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private fun getLocationPermission() {
        println("getLocationPermission: called")
        if( ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED){
            println("getLocationPermission: called 2")
            if( ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED){
                println("getLocationPermission: called 3")
                mLocationPermissionsGranted = true
                getMyLocation()
            }
            else{
                println("getLocationPermission: called 4")
                showCustomDialogForLocation()
            }
        } else{
            println("getLocationPermission: called 5")
            showCustomDialogForLocation()
        }
    }

    private fun addContactEntries() {
        val contactEntities = ContactEntities()
        contactEntities.addContactEntries(this, telephoneString, emailString, webString, locationString,
            gastronomieItem!!.bezeichnung, gastronomieItem!!.strasse, gastronomieItem!!.ort, gastronomieItem!!.plz)
    }

    private fun callPhoneOnNumber() {
        val atLeastOneAlpha = Regex(".*[a-zA-Z]+.*").matches(telephoneString)
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  $atLeastOneAlpha")
        if (atLeastOneAlpha) {
            // Strip letters and colons (e.g. a label) and dial the first remaining part
            val parts = telephoneString.split(Regex("[a-zA-Z:]+\\s*"))
            val number = parts[0]
            for (str in parts) {
                Log.e("str", "str  $str")
            }
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        } else {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephoneString")))
        }
    }

    private fun openEmailComposer() {
        println("emailstgg $emailString")
        emailHelper.emailOpenInDefault(this, emailString)
    }

    private fun buttonsWeightInLayout(buttonFirst: Float, buttonSecond: Float, buttonThird: Float) {
        val phoneParams = LinearLayout.LayoutParams(0, helper.dpsToPixels(this, 50), 1.0f)
        phoneParams.weight = buttonFirst
        phoneBtnLinearLayout.layoutParams = phoneParams
        val emailParams = LinearLayout.LayoutParams(0, helper.dpsToPixels(this, 50), 1.0f)
        emailParams.weight = buttonSecond
        emailBtnLinearLayout.layoutParams = emailParams
        val webParams = LinearLayout.LayoutParams(0, helper.dpsToPixels(this, 50), 1.0f)
        webParams.weight = buttonThird
        webBtnLinearLayout.layoutParams = webParams
    }

   private fun getContactsPermission() {
       if( ContextCompat.checkSelfPermission(applicationContext,
               Manifest.permission.READ_CONTACTS) ==
               PackageManager.PERMISSION_GRANTED
           && ContextCompat.checkSelfPermission(applicationContext,
               Manifest.permission.WRITE_CONTACTS) ==
               PackageManager.PERMISSION_GRANTED) {
           addContactEntries()
       }
       else{
           println("getLocationPermission: called 4")
           val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertContactServicesTitle, mainConfig.alertContactServicesMessage, mainConfig.contactServicesActionTitleOne, mainConfig.contactServicesActionTitleTwo, 2)
           try {
               yesNoDialog.show(supportFragmentManager, "yesNoAlert")
           } catch (e: Exception) {
               e.printStackTrace()
               Log.e("e", Unit.toString())
           }
           yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
               override fun onYesClicked() {
                   println("onYesClicked")
                   ActivityCompat.requestPermissions(this@GastronomieSingleItemDetailsActivity,
                       arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                       573)
               }

               override fun onNoClicked() {
                   println("onNoClicked")
               }

           })
       }
    }

    override fun onResume() {
        super.onResume()
        println("onResume, gastronomie")
        if( GlobalApplication.settingForLocationFlag!!){
            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false
            if (config.canGetLocation(this)) {
                // Calls getMyLocation after 900 ms
                Handler().postDelayed({
                    getMyLocation()
                }, 900)
            }
        }

        if(goToSettingsFlag){
            goToSettingsFlag = false
            if( ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED){
                println("getLocationPermission: called 2")
                if( ContextCompat.checkSelfPermission(applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED){
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                }
                else{
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            } else{
                println("not changed any location perm")
                locationSavedFalse()
            }
        }

        if(goToSettingsFlagForContact) {
            goToSettingsFlagForContact = false
            if( ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.WRITE_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                addContactEntries()
            }
            else{
                println("nop permission")
            }
        }


    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        println("onRequestPermissionsResult: called")
        when(requestCode){

            1234 -> { // PERMISSIONS_REQUEST_ENABLE_GPS
                mLocationPermissionsGranted = false
                if(grantResults.isNotEmpty()){
                    if (grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED) {  // this works for one permission only,
                        // so there's nested check later for each permission in loop, it has to be array
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()

                    }
                    else{
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")
                        if(!mLocationPermissionsGranted){
                            var someForeverDenied = false
                            for (j in permissions){
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, j)) {
                                    println("denied  $j")
                                    locationSavedFalse()
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, j) == PackageManager.PERMISSION_GRANTED) {
                                        println("allowed  $j")
                                    } else {
                                        println("set to never ask again  $j")
                                        someForeverDenied = true
                                        locationSavedFalse()
                                    }
                                }
                            }
                            if(someForeverDenied){
                                println("somePermissionsForeverDenied")
                                snackBarShow(true, false)
                            }
                        }
                    }
                }

            }

            573 -> { // PERMISSIONS_REQUEST_WRITE_CONTACT
                println("PERMISSIONS_REQUEST_WRITE_CONTACT")
                mContactPermissionsGranted = false
                if(grantResults.isNotEmpty()) {

                    if ( grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED) { // this works for one permission only,
                        // so there's nested check later for each permission in loop, it has to be array
                        println("onRequestPermissionsResult: permission granted")
                        mContactPermissionsGranted = true
                        addContactEntries()
                    } else{
                        println("onRequestPermissionsResult: permission not granted")
                        mContactPermissionsGranted = false
                        var someForeverDenied = false
                        for (j in permissions){
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, j)) {
                                println("denied  $j")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, j) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    println("allowed  $j")
                                } else {
                                    println("set to never ask again  $j")
                                    someForeverDenied = true
                                }
                            }
                        }
                        if(someForeverDenied){
                            println("somePermissionsForeverDenied")
                            snackBarShow(false, true)  // second param true to go to settings to allow perm from there
                        }
                    }
                }

            }
        }

    }

    private fun snackBarShow(goSettingsForLocation: Boolean, goSettingsForContacts: Boolean) {
        val snackbar = Snackbar
            .make(mainTopCoordinatorLayout, mainConfig.snackbarContactMessage, Snackbar.LENGTH_LONG)
            .setAction(mainConfig.snackbarContactBtnTitle) { view ->
                goToSettingsFlagForContact = goSettingsForContacts
                goToSettingsFlag = goSettingsForLocation
                val intent = Intent(Intent.ACTION_VIEW)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            }
        val mainTextView = snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        mainTextView.maxLines = mainConfig.maxLinesSnackBar
        snackbar.setCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
            }
            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
            }
        })

        snackbar.show()
    }


    private fun showCustomDialogForLocation() {
        val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle, mainConfig.alertLocationServicesMessage, mainConfig.locationServicesActionTitleOne, mainConfig.locationServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
            override fun onYesClicked() {
                println("onYesClicked")
                ActivityCompat.requestPermissions(this@GastronomieSingleItemDetailsActivity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION),
                    1234)
            }

            override fun onNoClicked() {
               println("onNoClicked")
            }

        })
    }
    private fun showNoEmailAppErrorDialog() {
        val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertEmailServicesTitle, mainConfig.alertEmailServicesMessage, mainConfig.emailServicesActionTitleOne, mainConfig.emailServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
            override fun onYesClicked() {
                println("onYesClicked")
                if(noEmailString == "noEmailApp"){
                    noEmailString = ""
                }
            }

            override fun onNoClicked() {
               println("onNoClicked")
            }

        })
    }
    private fun showNoBrowserAppErrorDialog() {
        val yesNoDialog = CustomAlertDialogFragment.newInstance(mainConfig.alertBrowserServicesTitle, mainConfig.alertBrowserServicesMessage, mainConfig.browserServicesActionTitleOne, mainConfig.browserServicesActionTitleTwo, 2)
        try {
            yesNoDialog.show(supportFragmentManager, "yesNoAlert")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        yesNoDialog.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick{
            override fun onYesClicked() {
                println("onYesClicked")
                if(noBrowserString == "noBrowserApp"){
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(urlIn))
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(i)
                    noBrowserString = ""
                }

            }

            override fun onNoClicked() {
               println("onNoClicked")
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        println("gastronomie onDestroy")
        NotificationCenter.removeObserver(this, noEmailAppFoundResponseReceiver)
        NotificationCenter.removeObserver(this, noBrowserAppFoundResponseReceiver)
        stopLocationUpdates()
    }
}
