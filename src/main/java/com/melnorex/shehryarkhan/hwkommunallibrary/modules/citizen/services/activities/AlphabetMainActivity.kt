/*
 * Shows a list of AlphabetItems in a transparent window pinned to the bottom of the screen. The
 * list arrives in the intent extra "SERVICE_ALPHABET_ITEM". A tap saves the item's buchstabe in
 * SharedPreference, posts its buchstabe and url through NotificationCenter as
 * AlphabetSelectUrlPass, and closes the screen. onCreate sets up the window and the preference
 * store, then initView wires the views, the touch listener and the adapter. initView ends by
 * calling scrollToPosition, which jumps to the letter saved on an earlier tap.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.adapter.ServiceAlphabetListAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.model.AlphabetItems
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.newsRecyclerCustomManager.NewsCustomLinearLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationCenter
import com.melnorex.shehryarkhan.hwkommunallibrary.notificationCenter.NotificationType
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

class AlphabetMainActivity : BaseActivityOrientation() {

    private lateinit var sharedPreference: SharedPreference
    private lateinit var alphabetRecyclerView: RecyclerView
    private lateinit var alphabetListMainRelativeLayout: RelativeLayout
    private lateinit var alphabetMainCoordinatorLayout: CoordinatorLayout
    private var screenHeight: Int = 0
    /**
     * Replaced in initView by the list from the intent. The adapter receives this same list, so
     * click positions index it directly.
     */
    var alphabetObjectItems: MutableList<AlphabetItems?> = ArrayList()


    private val helper = HelperDate()
    private val mainConfig = MainConfig()
    private val config = AppConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.alphabet_main_activity)


        // A transparent window background plus bottom gravity places the content at the foot of
        // the screen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp: WindowManager.LayoutParams = window.attributes
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
        // This must be assigned before initView, because both the click listener and
        // scrollToPosition read it.
        this.sharedPreference = SharedPreference(context = this)

        initView()
    }

    fun initView() {
        alphabetMainCoordinatorLayout = findViewById(R.id.alphabet_activity_constrain_layout)
        alphabetRecyclerView = findViewById(R.id.service_alphabet_recyclerView)
        alphabetListMainRelativeLayout = findViewById(R.id.service_alphabet_main_recycler_view_relativeView)
        DrawableCompat.setTint(alphabetListMainRelativeLayout.background, Color.parseColor("#EFEFF4"))
        val displayMetrics = DisplayMetrics()
        // The display height is read here so the list panel can be sized from it below.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        val params = alphabetListMainRelativeLayout.layoutParams
        // The list panel gets one sixth of the display height, using integer division: a 2400 px
        // screen gives 400 px, and 2401 px gives 400 px too.
        params.height = screenHeight / 6
        alphabetListMainRelativeLayout.requestLayout()


        // Tapping the root layout closes the screen.
        alphabetMainCoordinatorLayout.setOnClickListener {
            finish()
        }
        val listener = object : DashboardRecyclerItemClickListener.OnItemClickListener {

            override fun onItemClick(view: View, position: Int) {
                // The position indexes alphabetObjectItems. A null entry makes item!! throw.
                val item = alphabetObjectItems.get(position)
                // This stored letter is the one scrollToPosition looks up the next time the screen
                // opens.
                sharedPreference.save(ALPHABET_SELECTED_SAVED, item!!.buchstabe)
                Log.e(
                    "toast reform " + item.buchstabe,
                    "" + position + ". item clicked. " + javaClass.name
                )
                // The keys are the companion constants, so receivers of the notification read the
                // letter and url under those names.
                val map = HashMap<String, String>()
                map[ALPHABET_SELECT_ITEM] = item.buchstabe
                map[ALPHABET_SELECT_URL] = item.url
                NotificationCenter.postNotification(this@AlphabetMainActivity, NotificationType.AlphabetSelectUrlPass, map)
                // finish() does not return from this method, so the when block below still runs
                // after it.
                finish()

                // This prints a debug line chosen by position. For example, position 3 prints
                // "Number correct", and position 7 falls through to else.
                when (position) {
                    0 -> {
                        // the first item prints nothing
                    }
                    1 -> {
                        println("Number too lowwdqw")
                    }
                    2 -> {
                        println("Number too low")
                    }
                    3 -> {
                        println("Number correct")
                    }
                    4 -> {
                        println("Number too high, but acceptable")
                    }
                    else -> {
                        println("Number too high")
                    }
                }


            }

            override fun onItemLongClick(view: View?, position: Int) {
                print("wvdveveerv")
            }
        }
        // The touch listener turns raw touches on the RecyclerView into the onItemClick and
        // onItemLongClick calls above.
        alphabetRecyclerView.addOnItemTouchListener(
            DashboardRecyclerItemClickListener(
                this, alphabetRecyclerView,
                listener
            )
        )

        alphabetObjectItems =
            intent.extras?.get("SERVICE_ALPHABET_ITEM") as MutableList<AlphabetItems?>
        Log.e("alpzeueee",""+alphabetObjectItems.size)

        // The adapter is created after the list is read from the intent, so it shows those items.
        alphabetRecyclerView.layoutManager = NewsCustomLinearLayoutManager(this)
        // The lateinit adapter must be assigned here before scrollToPosition runs, or that call
        // throws UninitializedPropertyAccessException.
        adapter = ServiceAlphabetListAdapter(alphabetRecyclerView, this, alphabetObjectItems)
        findViewById<RecyclerView>(R.id.service_alphabet_recyclerView).adapter = adapter

        scrollToPosition()

    }

    lateinit var adapter: ServiceAlphabetListAdapter

    /**
     * Reads the saved letter and asks the adapter for its index. A negative result is treated as
     * not found and nothing scrolls. For example, a saved "C" at index 2 scrolls to row 2.
     */
    private fun scrollToPosition() {
        if (sharedPreference.getValueString(ALPHABET_SELECTED_SAVED) != null) {
            println("sharedPreference is saved "+sharedPreference.getValueString(ALPHABET_SELECTED_SAVED))
            val position = adapter.getItemPosition(sharedPreference.getValueString(ALPHABET_SELECTED_SAVED)!!)
            if (position >= 0) {
                alphabetRecyclerView.scrollToPosition(position)
            }
        }
        else{
            println("errrorf nullll")
        }
    }

    /**
     * Makes the window draw behind a transparent status bar. It then applies the system-bar insets
     * to the given view as margins. The view's layoutParams must be MarginLayoutParams, or the
     * cast throws.
     */
    fun setStatusBarShown(activity: Activity, view: View) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.transparent)
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            val statusbarInsetes = windowInsets.getInsets(
                WindowInsetsCompat.Type.statusBars()
            )
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.leftMargin = insets.left
            mlp.bottomMargin = insets.bottom
            // The top margin uses only the status-bar inset, while the other three sides use the
            // combined system-bar insets.
            mlp.topMargin = statusbarInsetes.top
            mlp.rightMargin = insets.right
            v.layoutParams = mlp
            // Returning CONSUMED stops the insets from reaching the view's children.
            WindowInsetsCompat.CONSUMED
        }


    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    open override fun finish() {
        super.finish()

        // The previous screen stays in place while this one slides down. The transition is set
        // after super.finish(), when the activity is already finishing.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)

    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        println("on destroy")

    }

    override fun onResume() {
        super.onResume()
        println("on onResume")

    }

    /**
     * These keys are shared between SharedPreference storage and the notification map.
     */
    companion object {
        const val ALPHABET_SELECT_ITEM = "ALPHABET_SELECT_ITEM"
        const val ALPHABET_SELECT_URL = "ALPHABET_SELECT_URL"
        const val ALPHABET_SELECTED_SAVED = "ALPHABET_SELECTED_SAVED"
    }
}
