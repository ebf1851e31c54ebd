/*
 * Shows a privacy list: a blank section header, then one entry per dashboard item flagged as
 * microsite, then a last entry for the app itself, built from the app label and the base_url
 * string. onCreate copies three serialized lists from the intent extras and then calls initView.
 * initView reads the screen title, sets up the toolbar, builds privacyItemsList and attaches the
 * adapter, with this activity as the click listener. A tap opens DatenPrivacyMicrositeActivity
 * when the screen title equals one of two MainConfig values. The tapped item's entity goes along
 * as DASHBOARD_ITEM.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settingsVersionTwo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.SubmodulesEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.datenPrivacy.DatenPrivacyMicrositeActivity
import java.io.Serializable

class SettingsMicrositePrivacyListMainActivity : BaseActivityOrientation(), SettingsMicrositePrivacyListAdapter.SettingsMicroPrivacyItemClickListener {

    /**
     * The destination depends on privacyTitle, the title of the whole screen, not on which row was
     * tapped. The row only supplies the entity passed on.
     */
    override fun onItemTextViewClick(itemSettings: SettingsMicrositePrivacyListMainActivity.SettingPrivacyItem, pos: Int) {

        // The !! would throw for a section item, whose entity is null, but the adapter only
        // reports taps on entry rows.
        val dashboardMicrositeItemPrivacy = itemSettings.dashboardMicrositeItemPrivacy!!

        Log.e("clickuuisdjiww", dashboardMicrositeItemPrivacy.url.toString())

        // The extra key, DATENSCHUTZ or IMPRESSUM, tells the next screen which case applies, and
        // it carries the matched config string. A title that matches neither value makes the tap
        // do nothing.
        if (privacyTitle == mainConfig.dateschutz) {

            val intent = Intent(this, DatenPrivacyMicrositeActivity::class.java)

            intent.putExtra("DATENSCHUTZ", mainConfig.dateschutz)

            // The cast selects the Serializable overload of putExtra and succeeds only if
            // DashboardEntity implements Serializable.
            intent.putExtra("DASHBOARD_ITEM", itemSettings.dashboardMicrositeItemPrivacy as Serializable?)
            startActivity(intent)

        } else {

            if (privacyTitle == mainConfig.impresum) {

                val intent = Intent(this, DatenPrivacyMicrositeActivity::class.java)

                intent.putExtra("IMPRESSUM", mainConfig.impresum)

                intent.putExtra("DASHBOARD_ITEM", itemSettings.dashboardMicrositeItemPrivacy as Serializable?)
                startActivity(intent)
            }
        }
    }

    private val mainConfig = MainConfig()

    /**
     * Empty until initView reads PRIVACY_LIST_TITLE. It is then used as the toolbar title and as
     * the tap's selector.
     */
    private var privacyTitle = ""


    /**
     * Starts as an empty list, so a missing extra leaves the list with only the header and the app
     * entry.
     */
    private var dashboardItemsAll: List<DashboardEntity> = ArrayList()

    private var dashboardSubmodulesAll: List<SubmodulesEntity> = ArrayList()

    private var dashboardMicrositeLayoutAll: List<MicrositelayoutEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_microsite_privacy_list_main_activity)

        val dataIntent = intent

        // Each extra is cast unchecked to a list. A value that is not a List throws, while the
        // element type is not checked here.
        if (dataIntent.extras?.get("DASHBOARD_ITEMS_ALL") != null) {

            dashboardItemsAll = dataIntent.extras?.get("DASHBOARD_ITEMS_ALL")!! as MutableList<DashboardEntity>

            Log.e("dashboardItemsFetched", dashboardItemsAll.size.toString() + " " + javaClass.name)
        } else {

            Log.e("baseUrl", dashboardItemsAll.size.toString() + " " + javaClass.name)
        }

        if (intent.extras?.get("DASHBOARD_SUB_ITEMS_ALL") != null) {

            dashboardSubmodulesAll = dataIntent.extras?.get("DASHBOARD_SUB_ITEMS_ALL")!! as MutableList<SubmodulesEntity>


            Log.e("SubmoduleMicro", "SubmodulesEntity is Micro:" + dashboardSubmodulesAll.size + javaClass.name)
        } else {

            Log.e("SubmodulesNull", "SubmodulesEntityISNull" + javaClass.name)
        }

        if (dataIntent.extras?.get("DASHBOARD_MICROSITE_ITEMS_ALL") != null) {

            dashboardMicrositeLayoutAll = dataIntent.extras?.get("DASHBOARD_MICROSITE_ITEMS_ALL")!! as MutableList<MicrositelayoutEntity>


            Log.e("MicrositeItemFD", dashboardMicrositeLayoutAll.size.toString() + javaClass.name)
        } else {

            Log.e("MicrositeItemNull", "dashboardMicrositeItem is null: " + javaClass.name)
        }

        // Must run after the extras are read, because initView iterates dashboardItemsAll.
        this.initView()
    }

    /**
     * Provides the title for the trailing app entry.
     */
    fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

    private lateinit var mainTopCoordinatorLayout: CoordinatorLayout
    private lateinit var swipeToRefreshLayout: SwipeRefreshLayout

    private lateinit var listView: ListView


    private fun initView() {

        mainTopCoordinatorLayout = findViewById<CoordinatorLayout>(R.id.settings_microsite_privacy_list_main_coordinatorLayout)

        swipeToRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.settings_microsite_privacy_list_swipeContainer)

        // The refresh gesture is switched off, so the layout only acts as a container.
        swipeToRefreshLayout.isRefreshing = false

        swipeToRefreshLayout.isEnabled = false

        listView = findViewById(R.id.settings_microsite_privacy_list_listView)


        val dataIntent = intent
        // getString falls back to "" when the key is missing, but if the intent has no extras at
        // all, extras?. yields null and the !! throws.
        privacyTitle = dataIntent.extras?.getString("PRIVACY_LIST_TITLE", "")!!


        Log.e("privacyTitle " + privacyTitle, javaClass.name)


        // Runs after privacyTitle is set, because toolbarSetup uses it as the title.
        toolbarSetup()

        // Position 0 is always this header, so entry rows start at position 1.
        privacyItemsList.add(SettingPrivacySectionItem(""))

        // Keeps the order of the incoming list. For example, items with microsite true, false,
        // true give four rows: the header, two entries and the app entry.
        for (item in dashboardItemsAll) {

            if (item.microsite) {

                privacyItemsList.add(SettingPrivacyEntryItem(item))

                Log.e("itemPrivacy " + item.title, javaClass.name)
            }
        }

        // Trailing entry for the app itself, pointing at the base URL
        privacyItemsList.add(
            SettingPrivacyEntryItem(
                DashboardEntity(
                    this.getAppName(), "", "", null, false,
                    "", 0, "#D00218", null, null,
                    null, "", GlobalApplication.resoursesIn!!.getString(
                        R.string.base_url
                    ), "header",
                    arrayListOf(SubmodulesEntity("", "emoty", "emoty", null, null, 0, "header", null, null, null, "", "", null)), null)
            )
        )

        // The final false becomes the adapter's micrositeFlag.
        val adapter = SettingsMicrositePrivacyListAdapter(
            this,
            privacyItemsList,
            this,
            false
        )

        listView.adapter = adapter

        listView.setDivider(ColorDrawable(android.R.color.transparent))

        // A divider height of 0 leaves no gap between rows.
        listView.dividerHeight = 0
    }

    /**
     * Installs the toolbar as the support action bar, shows the up arrow wired to onBackPressed,
     * sets the title from privacyTitle in black, enlarges the first child's text and tints the
     * navigation icon.
     */
    private fun toolbarSetup() {

        val toolbarSettingSearchPlayLocation = findViewById<Toolbar>(R.id.settings_microsite_privacy_list_toolbar)

        setSupportActionBar(toolbarSettingSearchPlayLocation)

        val actionBar = supportActionBar

        if(actionBar != null){

            setSupportActionBar(toolbarSettingSearchPlayLocation)

            actionBar.setDisplayHomeAsUpEnabled(true)

            actionBar.setDisplayShowHomeEnabled(true)
        }

        toolbarSettingSearchPlayLocation.setNavigationOnClickListener { this.onBackPressed() }

        setSupportActionBar(toolbarSettingSearchPlayLocation)

        val titleActionBar = supportActionBar

        if(titleActionBar != null){

            setSupportActionBar(toolbarSettingSearchPlayLocation)

            titleActionBar.setDisplayHomeAsUpEnabled(true)

            titleActionBar.setDisplayShowHomeEnabled(true)

            toolbarSettingSearchPlayLocation.setTitleTextColor(Color.BLACK)
            toolbarSettingSearchPlayLocation.setSubtitleTextColor(Color.BLACK)

            titleActionBar.title = privacyTitle

            // The cast assumes the toolbar's first child is a TextView. Any other view type there
            // throws ClassCastException.
            val tv = toolbarSettingSearchPlayLocation.getChildAt(0) as TextView
            tv.textSize = 18f
        }

        toolbarSettingSearchPlayLocation.setNavigationOnClickListener { this.onBackPressed() }

        // Null when the toolbar has no navigation icon. SRC_ATOP paints the icon's visible pixels
        // in the tint color.
        val backButton = toolbarSettingSearchPlayLocation.navigationIcon

        if (backButton != null) {

            backButton.setColorFilter(
                toolbarSettingSearchPlayLocation.resources.getColor(R.color.colorDefaultTint),
                PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The common row type the adapter consumes. isSection tells it which layout to use and which
     * concrete class to cast to.
     */
    interface SettingPrivacyItem {

        val dashboardMicrositeItemPrivacy: DashboardEntity?

        val sectionTitle: String

        val isSection: Boolean
    }

    /**
     * A header row, with no entity behind it.
     */
    class SettingPrivacySectionItem(override val sectionTitle: String) : SettingPrivacyItem {

        override val dashboardMicrositeItemPrivacy: DashboardEntity?
            get() = null

        override val isSection: Boolean
            get() = true
    }

    /**
     * An entry row, whose sectionTitle is always empty.
     */
    class SettingPrivacyEntryItem(override val dashboardMicrositeItemPrivacy: DashboardEntity) : SettingPrivacyItem {

        override val sectionTitle: String
            get() = ""

        override val isSection: Boolean
            get() = false
    }

    /**
     * Filled once in initView. The adapter stores this same list instance, so the rows and this
     * list share the same contents.
     */
    var privacyItemsList = ArrayList<SettingPrivacyItem>()
}
