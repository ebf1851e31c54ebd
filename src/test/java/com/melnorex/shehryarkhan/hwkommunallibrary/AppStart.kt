/*
 * Boots the whole app under Robolectric with a German locale on a 411 by 891 dp xxhdpi screen, and
 * reports what the home screen shows. start() resolves the launcher activity from the package
 * manager rather than naming a class, and runs it through setup(). It then pumps the main looper
 * through TestSupport.waitFor until the dashboard is ready. Next it forces a measure and layout at
 * the display size, so the decor view has real bounds. Finally it prints the header texts and the
 * visible texts of each tile, and draws the screen into a PNG under target/.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

// Starts the app in its host, Robolectric (README "Start the app"; not a test: surefire's default run
// leaves it out): the stand-in server, then the manifest's launcher activity with the real application,
// the main looper until the home screen is up; prints what it shows and saves a picture of it.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-rDE-w411dp-h891dp-xxhdpi")
class AppStart {

    @Test
    fun start() {
        println("Stand-in server: " + TestSupport.baseUrl)
        // This has to come before buildActivity, so that the device id, Picasso's context and the
        // installed Play services packages already exist when the launcher activity is created.
        TestSupport.preparePhone()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true)

        val app = RuntimeEnvironment.getApplication()
        // The launcher class comes from the merged manifest and is loaded by name. The !! ends the
        // run at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        println("Application: ${app.javaClass.name}, launcher: ${launcher.name}")
        // setup() takes the activity through create, start, resume and visible, so the views
        // looked up below already exist.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()

        val date = activity.findViewById<TextView>(R.id.dashboard_parent_module_header_date_textView)
        val temp = activity.findViewById<TextView>(R.id.dashboard_parent_module_header_temp_textView)
        val refresh = activity.findViewById<View>(R.id.dashboard_parent_module_header_weather_refresh_imageView)
        val grid = activity.findViewById<RecyclerView>(R.id.dashboard_parent_module_recyclerView)
        val home = activity.findViewById<View>(R.id.dashboard_parent_module_main_top_relativelayout)
        // up: the grid filled and shown (it fades in once the content tiles are loaded), the weather answered
        TestSupport.waitFor("the home screen", 20000) {
            (grid.adapter?.itemCount ?: 0) > 0 && home.alpha == 1f && (temp.text.isNotEmpty() || refresh.visibility == View.VISIBLE)
        }

        val screen = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // Measure and layout are forced with EXACTLY specs at the display's pixel size, so the
        // decor view's bounds match the bitmap it is drawn into below. For example, 411 dp at
        // density 3 is 1233 pixels wide.
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels)

        println("Header: " + listOf(date, activity.findViewById(R.id.dashboard_parent_module_header_icon_textView), temp)
            .joinToString(" | ") { it.text })
        println("Tiles:")
        // Only the grid's attached children are walked, meaning the tiles RecyclerView has laid
        // out, not every item of its adapter.
        for (i in 0 until grid.childCount) {
            val texts = ArrayList<String>()
            collectTexts(grid.getChildAt(i), texts)
            if (texts.isNotEmpty()) println("  " + texts.joinToString(" / "))
        }

        val picture = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/app-start.png")
        // The path is relative to the working directory. The quality argument has no effect for
        // lossless PNG.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: ${file.absolutePath}")
    }

    /**
     * A depth-first walk that stops at any view that is not VISIBLE, so texts inside INVISIBLE or
     * GONE subtrees are left out. Each non-empty TextView adds its text in child order.
     */
    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
