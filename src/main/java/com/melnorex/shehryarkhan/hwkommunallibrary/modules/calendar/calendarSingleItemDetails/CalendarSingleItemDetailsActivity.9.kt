package com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarSingleItemDetails

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.snackbar.Snackbar
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.GeneralDialogFragment
import com.melnorex.shehryarkhan.hwkommunallibrary.dialog.MapViewTypeCustomDialog
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

class CalendarSingleItemDetailsActivity : BaseActivityOrientation(),
    OnMapReadyCallback, MapViewTypeCustomDialog.OnMapViewTypeDialogFragmentClickListener,
    GeneralDialogFragment.OnDialogFragmentClickListener, BaseSliderView.OnSliderClickListener,
    ViewPagerEx.OnPageChangeListener {

    private var mLocationPermissionsGranted = false
    private var mCalendarPermissionsGranted = false
    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private val mainConfig = MainConfig()
    private var goToSettingsFlagForCalendar: Boolean = false
    private var goToSettingsFlag: Boolean = false

    override fun onOkClicked(dialog: GeneralDialogFragment) {
        val ss = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        ActivityCompat.requestPermissions(this, ss, 1234)
    }

    override fun onCancelClicked(dialog: GeneralDialogFragment) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("onRequestPermissionsResult: called")

        when (requestCode) {
            1234 -> {
                mLocationPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mLocationPermissionsGranted = true
                        getMyLocation()
                    } else {
                        locationSavedFalse()
                        mLocationPermissionsGranted = false
                        println("onRequestPermissionsResult: permission faffiled")

                        if (!mLocationPermissionsGranted) {
                            // Every permission is checked; true if any was denied with "never ask again"
                            val someForeverDenied = permissions.count {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                                    var type: String = "denied  $it"
                                    println(type)
                                    locationSavedFalse()
                                    false
                                } else {
                                    if (ActivityCompat.checkSelfPermission(
                                            this,
                                            it
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        var type: String = "allowed  $it"
                                        println(type)
                                        getMyLocation()
                                        false
                                    } else {
                                        var type: String = "set to never ask again  $it"
                                        println(type)
                                        locationSavedFalse()
                                        true
                                    }
                                }
                            } > 0
                            if (someForeverDenied) {
                                println("somePermissionsForeverDenied")
                                val snackbar: Snackbar = Snackbar.make(
                                    mainTopCoordinatorLayout,
                                    mainConfig.snackbarLocationMessage,
                                    Snackbar.LENGTH_LONG
                                )
                                    .setAction(mainConfig.snackbarLocationBtnTitle) { view -> // Responds to click on the action
                                        goToSettingsFlag = true
                                        val intent =
                                            Intent(Intent.ACTION_VIEW)
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        val uri =
                                            Uri.parse("package:" + this.packageName)
                                        intent.data = uri
                                        intent.flags = (
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                                )
                                        startActivity(intent)
                                    }

                                val snackbarView = snackbar.view
                                val textView =
                                    snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                                textView.maxLines = mainConfig.maxLinesSnackBar
                                snackbar.setCallback(object : Snackbar.Callback() {
                                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                        super.onDismissed(transientBottomBar, event)
                                    }

                                    override fun onShown(sb: Snackbar?) {
                                        super.onShown(sb)
                                        if (goToSettingsFlag) {
                                            val intent = Intent(Intent.ACTION_MAIN)
                                            intent.addCategory(Intent.CATEGORY_HOME)
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            applicationContext.startActivity(intent)
                                        }
                                    }
                                })

                                snackbar.show()
                            }
                        }


                    }
                }
            }

            123 -> {
                mCalendarPermissionsGranted = false
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        println("onRequestPermissionsResult: permission granted")
                        mCalendarPermissionsGranted = true
                        addEventToDefaultCalendar()
                    } else {
                        println("onRequestPermissionsResult: permission not granted")
                        mCalendarPermissionsGranted = false

                        // Every permission is checked; true if any was denied with "never ask again"
                        val someForeverDenied = permissions.count {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                                var type: String = "denied  $it"
                                println(type)
                                false
                            } else {
                                if (ActivityCompat.checkSelfPermission(
                                        this,
                                        it
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    var type: String = "allowed  $it"
                                    println(type)
                                    false
                                } else {
                                    var type: String = "set to never ask again  $it"
                                    println(type)
                                    true
                                }
                            }
                        } > 0
                        if (someForeverDenied) {
                            println("somePermissionsForeverDenied")
                            val snackbar: Snackbar = Snackbar.make(
                                mainTopCoordinatorLayout,
                                mainConfig.snackbarCalendarMessage,
                                Snackbar.LENGTH_LONG
                            )
                                .setAction(mainConfig.snackbarCalendarBtnTitle) { view -> // Responds to click on the action
                                    goToSettingsFlagForCalendar = true
                                    val intent =
                                        Intent(Intent.ACTION_VIEW)
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri =
                                        Uri.parse("package:" + this.packageName)
                                    intent.data = uri
                                    intent.flags = (
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            )
                                    startActivity(intent)
                                }

                            val snackbarView = snackbar.view
                            val textView =
                                snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                            textView.maxLines = mainConfig.maxLinesSnackBar
                            snackbar.setCallback(object : Snackbar.Callback() {
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    super.onDismissed(transientBottomBar, event)
                                }

                                override fun onShown(sb: Snackbar?) {
                                    super.onShown(sb)
                                    if (goToSettingsFlagForCalendar) {
                                        val intent = Intent(Intent.ACTION_MAIN)
                                        intent.addCategory(Intent.CATEGORY_HOME)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        applicationContext.startActivity(intent)
                                    }
                                }
                            })

                            snackbar.show()
                        }
                    }
                }
            }
        }

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }

    companion object

}
