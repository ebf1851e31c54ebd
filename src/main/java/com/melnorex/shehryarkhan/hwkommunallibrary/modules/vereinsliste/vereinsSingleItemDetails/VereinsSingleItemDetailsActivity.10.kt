package com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinsSingleItemDetails

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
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
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter

class VereinsSingleItemDetailsActivity : BaseActivityOrientation(), OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{

    private lateinit var phoneBtnLinearLayout: LinearLayout
    private lateinit var emailBtnLinearLayout: LinearLayout
    private lateinit var webBtnLinearLayout: LinearLayout
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()

    private var goToSettingsFlag = false
    private var goToSettingsFlagForContact = false

    private var mLocationPermissionsGranted = false
    private var mContactPermissionsGranted = false

    private var noEmailString: String = ""
    private var noBrowserString: String = ""
    private var urlIn: String = ""

    private fun buttonsWeightInLayout(buttonOneWeight: Float, buttonTwoWeight: Float, buttonThreeWeight: Float){


        val params = LinearLayout.LayoutParams(0,
                helper.dpsToPixels(this, 50),
                1.0f)
        params.weight = buttonOneWeight
        phoneBtnLinearLayout.layoutParams = params

        val params2 = LinearLayout.LayoutParams(0,
                helper.dpsToPixels(this, 50),
                1.0f)
        params2.weight = buttonTwoWeight
        emailBtnLinearLayout.layoutParams = params2

        val params3 = LinearLayout.LayoutParams(0,
                helper.dpsToPixels(this, 50),
                1.0f)
        params3.weight = buttonThreeWeight
        webBtnLinearLayout.layoutParams = params3
    }


    private fun getContactsPermission(){
        if (ContextCompat.checkSelfPermission(this.applicationContext,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.applicationContext,
                        Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            addContactEntries()
        } else {
            println("getLocationPermission: called 4")
            //show dialog for alert
            val alert = CustomAlertDialogFragment.newInstance(mainConfig.alertContactServicesTitle,
                    mainConfig.alertContactServicesMessage,mainConfig.contactServicesActionTitleOne,
                    mainConfig.contactServicesActionTitleTwo, 2)

            try {
                alert.show(this.supportFragmentManager, "yesNoAlert")
            }
            catch (e: Exception){
                e.printStackTrace()
                Log.e("e", Unit.toString())
            }
            alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
                override fun onYesClicked() {
                    println("onYesClicked")
                    val permissions = arrayOf(Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS)
                    // 573 is the request code for the contacts permissions
                    ActivityCompat.requestPermissions(this@VereinsSingleItemDetailsActivity, permissions,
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
        println("onResume, vereins")
        if (GlobalApplication.settingForLocationFlag!!){

            Log.e("GlobalApplication()", " " + GlobalApplication.settingForLocationFlag)
            GlobalApplication.settingForLocationFlag = false

            if(config.canGetLocation(this)){
                Log.e("canGetLocation()", " " + GlobalApplication.settingForLocationFlag)
                getMyLocation()
            }

        }

        if(goToSettingsFlag){
            goToSettingsFlag = false

            if (ContextCompat.checkSelfPermission(this.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("getLocationPermission: called 2")
                if(ContextCompat.checkSelfPermission(this.applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    println("getLocationPermission: called 3")
                    mLocationPermissionsGranted = true
                    getMyLocation()
                }else{
                    println("getLocationPermission: called 4")
                    locationSavedFalse()
                }
            }
            else{
                println("not changed any location perm")
                locationSavedFalse()
            }

        }

        if(goToSettingsFlagForContact){
            goToSettingsFlagForContact = false

            if (ContextCompat.checkSelfPermission(this.applicationContext,
                            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this.applicationContext,
                            Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                addContactEntries()
            }
            else{
                println("nop permission")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")
        var somePermissionsForeverDenied = false
        when (requestCode) {
            // contacts permission request
            573 -> {
                println("PERMISSIONS_REQUEST_WRITE_CONTACT")
                mContactPermissionsGranted = false

                //check if length is greater than 0
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        println("onRequestPermissionsResult: permission granted")
                        mContactPermissionsGranted = true
                        addContactEntries()
                    }
                    else{
                        println("onRequestPermissionsResult: permission not granted")
                        mContactPermissionsGranted = false
                        for (permission in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                //denied
                                println("denied  $permission")
                            } else {
                                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                    //allowed
                                    println("allowed  $permission")
                                } else {
                                    //set to never ask again
                                    println("set to never ask again  $permission")
                                    somePermissionsForeverDenied = true
                                }
                            }
                        }

                        if(somePermissionsForeverDenied){
                            //snack bar
                            println("somePermissionsForeverDenied")
                            snackBarShow(false, true)
                        }
                    }
                }
            }
            // location permission request
            1234 -> {
                mLocationPermissionsGranted = false
                //check if length is greater than 0
                if (grantResults.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                    }
                    else{
                        locationSavedFalse()

                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")
                        if(!mLocationPermissionsGranted){
                            for (permission in permissions) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                    //denied
                                    println("denied  $permission")
                                    locationSavedFalse()
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                        //allowed
                                        println("allowed  $permission")

                                    } else {
                                        //set to never ask again
                                        println("set to never ask again  $permission")
                                        somePermissionsForeverDenied = true
                                        locationSavedFalse()
                                    }
                                }
                            }

                            if(somePermissionsForeverDenied){
                                //snack bar
                                println("somePermissionsForeverDenied")
                                snackBarShow(true, false)
                            }
                        }
                    }

                }
            }
        }
    }

    private fun snackBarShow(goSettingsForLocation: Boolean, goSettingsForContacts: Boolean){
        val snackbar = Snackbar.make(mainTopCoordinatorLayout, mainConfig.snackbarContactMessage, Snackbar.LENGTH_LONG)
                .setAction(mainConfig.snackbarContactBtnTitle) {
                    goToSettingsFlagForContact = goSettingsForContacts
                    goToSettingsFlag = goSettingsForLocation
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:$packageName")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    startActivity(intent)
                }
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.maxLines = mainConfig.maxLinesSnackBar

        snackbar.setCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
                println("snackbarShown")
                GlobalApplication.actionSnackbarCallbackFlag = true
            }
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                println("snackbarGone")
            }
        })
        snackbar.show()

    }

    private fun showCustomDialogForLocation(){
        val alert = CustomAlertDialogFragment.newInstance(mainConfig.alertLocationServicesTitle,
                mainConfig.alertLocationServicesMessage,mainConfig.locationServicesActionTitleOne,
                mainConfig.locationServicesActionTitleTwo, 2)

        try {
            alert.show(this.supportFragmentManager, "yesNoAlert")
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                // 1234 is the request code for the location permissions
                ActivityCompat.requestPermissions(this@VereinsSingleItemDetailsActivity, permissions,
                        1234)
            }

            override fun onNoClicked() {
                println("onNoClicked")
            }

        })
    }

    private fun showNoEmailAppErrorDialog(){
        val alert = CustomAlertDialogFragment.newInstance(
                mainConfig.alertEmailServicesTitle, mainConfig.alertEmailServicesMessage,
                mainConfig.emailServicesActionTitleOne,
                mainConfig.emailServicesActionTitleTwo, 1
        )

        try {
            alert.show(this.supportFragmentManager, "yesNoAlert")
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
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

    private fun showNoBrowserAppErrorDialog(){
        val alert = CustomAlertDialogFragment.newInstance(
                mainConfig.alertBrowserServicesTitle, mainConfig.alertBrowserServicesMessage,
                mainConfig.browserServicesActionTitleOne,
                mainConfig.browserServicesActionTitleTwo, 2
        )

        try {
            alert.show(this.supportFragmentManager, "yesNoAlert")
        }
        catch (e: Exception){
            e.printStackTrace()
            Log.e("e", Unit.toString())
        }
        alert.setOnYesNoClick(object: CustomAlertDialogFragment.OnYesNoClick {
            override fun onYesClicked() {
                println("onYesClicked")

                if(noBrowserString == "noBrowserApp"){
                    val buorseorg = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(urlIn)
                    )
                    buorseorg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(buorseorg)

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
        println("vereins onDestroy")
        NotificationCenter.removeObserver(
                this, noEmailAppFoundResponseReceiver)

        NotificationCenter.removeObserver(
                this, noBrowserAppFoundResponseReceiver)

        stopLocationUpdates()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    companion object

}
