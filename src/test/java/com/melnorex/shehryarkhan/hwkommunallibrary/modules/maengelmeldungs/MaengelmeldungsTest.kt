/*
 * Drives the defect-report form: it picks a spot on the map, fills the fields, attaches photos
 * from a gallery that a test ContentProvider plays, and sends. The full report is read back as
 * JSON from TownServer.defectReports, and the form must be empty afterwards. Sends with an empty
 * description or an invalid email must show their message and must not reach the server. @Before
 * sets the city's statics in GlobalApplication and builds the activity through a controller, and
 * @After runs that controller to destroy.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.location.Address
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity.MaengelmeldungsMainActivity
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import townserver.TownServer

/**
 * Each test starts from a freshly built activity and a city layout set in GlobalApplication.
 */
@RunWith(RobolectricTestRunner::class)
class MaengelmeldungsTest {

    // The phone's gallery: answers a picked image's content URI with the file behind it (the _data column)
    class Gallery : ContentProvider() {
        /**
         * Serves every query with one row whose _data column is the file in cacheDir named after
         * the URI's last path segment, with orientation 0.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_data", "_id", "orientation", "datetaken"))
            cursor.addRow(arrayOf<Any>(File(context!!.cacheDir, uri.lastPathSegment!!).absolutePath, 1, 0, 0))
            return cursor
        }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    /**
     * Supplies the expected alert titles and messages, so the tests do not copy the texts.
     */
    private val config = MainConfig()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MaengelmeldungsMainActivity>
    private lateinit var activity: MaengelmeldungsMainActivity

    // As MainActivityLibrary's start does from the default microsite layout; then the tile opens the form
    @Before
    fun open() {
        // These statics are read by the form. The email address appears later in the terms notice.
        GlobalApplication.maengelCityNameLayout = "der Stadt Vellberg"
        GlobalApplication.maengelCityEmailLayout = "maengel@vellberg.example"
        GlobalApplication.maengelCityUrlLayout = TestSupport.baseUrl + "/maengel"
        val intent = Intent(app, MaengelmeldungsMainActivity::class.java).putExtra("DASHBOARD_ITEM",
            TestSupport.dashboardItem("maengelmeldung", "/maengel?module=maengel", "Mängelmeldung"))
        controller = Robolectric.buildActivity(MaengelmeldungsMainActivity::class.java, intent).setup()
        activity = controller.get()
        // The test treats a geocoder on the activity as the sign that the map is ready.
        TestSupport.waitFor("the map") { activity.geocoder != null }
    }

    @After
    fun close() {
        // Takes the activity through pause, stop and destroy, so nothing from one test keeps
        // running into the next.
        controller.pause().stop().destroy()
    }

    private fun fill(name: String, email: String, details: String) {
        activity.findViewById<EditText>(R.id.maengel_name_editText).setText(name)
        activity.findViewById<EditText>(R.id.maengel_email_editText).setText(email)
        activity.findViewById<EditText>(R.id.maengel_details_editText).setText(details)
        // Checks the terms box as well, so that only the field under test can make the send fail.
        activity.findViewById<CheckBox>(R.id.maengel_terms_checkBox).isChecked = true
    }

    // A tap on the map at the place: DOWN and UP on the map's view
    private fun tapMap(place: LatLng): ViewGroup {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.maengel_map) as SupportMapFragment
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        TestSupport.waitFor("the map object") { map != null }
        val root = fragment.requireView() as ViewGroup
        // Turns the coordinate into a screen pixel, so the touch lands where the place is drawn.
        val point = map!!.projection.toScreenLocation(place)
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y.toFloat(), 0))
        // DOWN and UP at the same point, 50 ms apart, so the map reads them as a tap and not a
        // drag.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0))
        return root
    }

    // Add photo -> gallery, and the gallery hands back the pictures picked
    private fun pickFromGallery(vararg names: String) {
        activity.findViewById<View>(R.id.maengel_add_image_button_imageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The permission is granted before the gallery is chosen, so the permission check passes
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.choose_dialog_gallery_linearLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The activity must ask for a result with ACTION_GET_CONTENT; the request is kept so it
        // can be answered below.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)

        // Registers the gallery under the authority used in the URIs below.
        Robolectric.setupContentProvider(Gallery::class.java, "vellberg.test.gallery")
        val uris = names.map { name ->
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
            // Writes a 40 x 30 image as a quality-90 JPEG under the name that the gallery's query
            // maps back to.
            File(app.cacheDir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            Uri.parse("content://vellberg.test.gallery/images/$name")
        }
        val picked = ClipData.newRawUri("Fotos", uris[0])
        // The first URI goes into the ClipData when it is created, and the rest are added after
        // it: a pick of several images.
        uris.drop(1).forEach { picked.addItem(ClipData.Item(it)) }
        // Answers the saved request with RESULT_OK, as the gallery app would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send() {
        activity.findViewById<View>(R.id.maengel_send_button_linearLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun fullReportWithPinAndTwoPhotosReachesTheTownAndTheFormIsCleared() {
        val address = Address(Locale.GERMANY).apply {
            setAddressLine(0, "Im Städtle 28, 74544 Vellberg"); thoroughfare = "Im Städtle"; featureName = "28"
            locality = "Vellberg"; postalCode = "74544"
        }
        // The shadowed geocoder returns this address for the lookup the tap causes.
        shadowOf(activity.geocoder).setFromLocation(listOf(address))
        val place = LatLng(49.0861, 9.8797)
        val root = tapMap(place)
        val pins = ArrayList<View>()
        // The pin's content description contains the street and the house number, and exactly one
        // view may match.
        root.findViewsWithText(pins, "Im Städtle 28", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertEquals(1, pins.size)

        fill("Erika Muster", "erika.muster@vellberg.example", "Schlagloch vor dem Torturm")
        assertTrue(activity.findViewById<TextView>(R.id.maengel_terms_notice_details_textView).text.contains("maengel@vellberg.example"))
        pickFromGallery("schlagloch1.jpg", "schlagloch2.jpg")
        val thumbnails = activity.findViewById<RecyclerView>(R.id.maengel_image_recyclerView)
        assertEquals(3, thumbnails.adapter!!.itemCount) // two photos and the add button
        // With two photos attached, the standalone add button is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.maengel_add_image_button_imageView).visibility)

        // defectReports holds reports from earlier tests too, so the count is compared with its
        // value before sending.
        val before = TownServer.defectReports.size
        send()
        TestSupport.waitFor("the success dialog") {
            // Waits for an alert titled with the success title, because the send finishes
            // asynchronously.
            ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == config.titleMaengleSuccessAlert } == true
        }
        assertEquals(config.messageMaengleAlertSuccessServer, latestMessage())
        assertEquals(before + 1, TownServer.defectReports.size)
        val report = JSONObject(TownServer.defectReports.last())
        assertEquals("Erika Muster", report.getString("name"))
        assertEquals("erika.muster@vellberg.example", report.getString("email"))
        assertEquals("Schlagloch vor dem Torturm", report.getString("beschreibung"))
        // 1e-3 degrees of tolerance, because the pin's position went through a screen pixel and
        // back to a coordinate.
        assertEquals(place.latitude, report.getDouble("latitude"), 1e-3)
        assertEquals(place.longitude, report.getDouble("longitude"), 1e-3)
        val images = report.getJSONArray("images")
        assertEquals(2, images.length())
        for (i in 0 until 2) {
            val image = images.getString(i)
            // Each image is sent as a JPEG data URI whose Base64 part must decode to some bytes.
            assertTrue(image.startsWith("data:image/jpeg;base64,"))
            assertTrue(Base64.getDecoder().decode(image.substringAfter(",")).isNotEmpty())
        }
        // the form is empty again
        assertEquals("", activity.findViewById<EditText>(R.id.maengel_details_editText).text.toString())
        // The terms box is unchecked and the add button is shown again, as on a fresh form.
        assertEquals(false, activity.findViewById<CheckBox>(R.id.maengel_terms_checkBox).isChecked)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.maengel_add_image_button_imageView).visibility)
    }

    // Send is refused with the check's message, and nothing reaches the town
    private fun sendIsRefused(email: String, details: String, message: String) {
        fill("Erika Muster", email, details)
        val before = TownServer.defectReports.size
        send()
        assertEquals(message, latestMessage())
        // Runs one second of looper time and then sleeps 300 ms, giving any send in the background
        // time to reach the server before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(300)
        assertEquals(before, TownServer.defectReports.size)
    }

    @Test
    fun emptyDescriptionShowsItsMessageAndSendsNothing() {
        // An empty description is refused with config.detailsMessage.
        sendIsRefused("erika.muster@vellberg.example", "", config.detailsMessage)
    }

    @Test
    fun invalidEmailShowsItsMessageAndSendsNothing() {
        // An email without "@" is refused with config.messageMaengleAlert.
        sendIsRefused("erika.muster-vellberg", "Straßenlaterne defekt", config.messageMaengleAlert)
    }
}
