/*
 * Checks the offline warning shown by DialogActivity under Robolectric. The test starts the
 * activity with title, details and button texts taken from a default MainConfig and reads them
 * back from the activity's views. It then posts InternetIsAvailable through NotificationCenter and
 * expects the activity to close. The order matters: the activity must already be open and not
 * finishing when the notification is posted.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.networkChangeListener

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.dialogAsActivity.DialogActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineDialogTest {

    // The offline warning: shows its title, text and button, and closes when the app posts InternetIsAvailable
    @Test
    fun theOfflineWarningShowsItsTextsAndClosesWhenTheInternetIsBack() {
        val app = RuntimeEnvironment.getApplication()
        // The expected strings asserted below are the texts a default MainConfig carries, so
        // changing those config values breaks these assertions.
        val config = MainConfig()
        // the extras NetworkChangeReceiver gives it when the lookup fails
        val intent = Intent(app, DialogActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("DIALOG_ACTIVITY_TITLE", config.alertInternetBrokenServicesTitle)
            .putExtra("DIALOG_ACTIVITY_DETAILS", config.alertInternetBrokenServicesMessage)
            .putExtra("DIALOG_ACTIVITY_CANCEL_TEXT", config.internetBrokenServicesActionTitleTwo)
            .putExtra("DIALOG_ACTIVITY_OK_TEXT", "")
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before they are read.
        val screen = Robolectric.buildActivity(DialogActivity::class.java, intent).setup()
        val dialog = screen.get()
        // Reads a view's text. An id missing from the layout fails with a NullPointerException
        // rather than a failed assertion.
        fun shown(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("Keine Internetverbindung", shown(R.id.dialog_activity_title_textView))
        assertEquals("Bitte prüfen Sie Ihre Internetverbindung und versuchen Sie es erneut.", shown(R.id.dialog_activity_details_textView))
        assertEquals("ABBRECHEN", shown(R.id.dialog_activity_cancel_button))
        // This is the baseline. Without it, the later assertTrue could also pass on an activity
        // that was closing from the start.
        assertFalse(dialog.isFinishing)

        // as the receiver posts it once its lookup succeeds
        NotificationCenter.postNotification(app, NotificationType.InternetIsAvailable, hashMapOf("INTERNET_AVAILABLE" to "INTERNET_AVAILABLE"))
        // Robolectric's main looper runs queued work only when it is idled. Any delivery or
        // finish() that the post queued on the main thread happens here, so without this line
        // isFinishing would stay false.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isFinishing)
        // Takes the activity through the rest of its lifecycle, so it ends destroyed when the test
        // finishes.
        screen.pause().stop().destroy()
    }
}
