package com.melnorex.shehryarkhan.hwkommunallibrary

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.BaseActivityOrientation
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.abfallkalendar.abfallMainActivity.AbfallMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.calendar.calendarMainActivity.CalendarMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.circumstances.activities.BavarianCircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.bavarian.services.acitivities.BavarianServiceMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities.FormulaMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.process.activities.ProcessMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServicesMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.DashboardRecyclerItemClickListener
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardParentAdapter
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardSubModuleMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboard.dashboardVersionThree.DashboardSubTextModuleMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardBlockCode
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardCollapseBlockObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardContentSizeObjectModel
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardModuleType
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.IDashSubModuleContentItemClickListen
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.Span.SpaceItemDecorator
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.firmenliste.firmenlisteMainActivity.FirmenlisteMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.gastronomie.gastronomieMainActivity.GastronomieMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapI.geoMapIMainActivity.GeoMapIMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.geoMapII.geoMapIIMainActivity.GeoMapIIMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.homepage.HomepageMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.maengelmeldungs.maengelmeldungsMainActivity.MaengelmeldungsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity.MitarbeiterMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.news.NewsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.notdienste.notdiensteMainActivity.NotdiensteMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.vereinsliste.vereinslisteMainActivity.VereinsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.weather.weatherMainActivity.WeatherMainActivity
import com.kaopiz.kprogresshud.KProgressHUD

open class MainActivityLibrary : BaseActivityOrientation(), IDashSubModuleContentItemClickListen {

    companion object {
    }

    private var hud: KProgressHUD? = null
    private lateinit var mainTopRelativeLayout: RelativeLayout
    var overallXScroll = 0
    private var screenWidth = 0
    private lateinit var settingsImageView: ImageButton
    private var singleContentRawItem: DashboardEntity? = null
    private var dashboardBlockObjectModel: MutableList<DashboardCollapseBlockObjectModel> = mutableListOf()
    private var dashboardContentSizeObjectModel: MutableList<DashboardContentSizeObjectModel> = mutableListOf()


    fun setUpLayout() {
        Log.e("setUpLayoutCalled", dashboardContentSizeObjectModel.size.toString())
        screenSize()
        adapter = DashboardParentAdapter(dashboardRecyclerView, this, this, screenWidth, dashboardBlockObjectModel, GlobalApplication.dashboardModulesModel, singleContentRawItem)
        adapter.clickItem = this
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dashboardRecyclerView.layoutManager = layoutManager
        dashboardRecyclerView.addItemDecoration(SpaceItemDecorator(5, 3, 5, 3))
        (dashboardRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        dashboardRecyclerView.setHasFixedSize(true)
        (dashboardRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        dashboardRecyclerView.setHasFixedSize(true)
        dashboardRecyclerView.setItemViewCacheSize(50)
        dashboardRecyclerView.adapter = adapter
        val handler = Handler()
        handler.postDelayed({
            mainTopRelativeLayout.alpha = 1.0F
            dashboardRecyclerView.alpha = 1.0F
            hud?.dismiss()
        }, 800)
        dashboardSubViewNestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v.getChildAt(v.childCount - 1) != null) {
                val threeRemaining = v.getChildAt(v.childCount - 1).measuredHeight / 2
                overallXScroll = scrollY;
                if (scrollY > threeRemaining) {
                    settingsImageView.alpha = 0.0f;
                    settingsImageView.isEnabled = false;
                } else if (scrollY < threeRemaining) {
                    settingsImageView.alpha = 1 - (overallXScroll.toFloat() / (threeRemaining / 2.3).toFloat())
                    settingsImageView.isEnabled = true;
                }
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                }
            }
        })
        dashboardRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> Log.d("scroll", "idle")
                    RecyclerView.SCROLL_STATE_DRAGGING -> Log.d("scroll", "dragging")
                    RecyclerView.SCROLL_STATE_SETTLING -> Log.d("scroll", "settling")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                overallXScroll += dy
                if (overallXScroll > 500) {
                    settingsImageView.alpha = 0.0f;
                    settingsImageView.isEnabled = false;
                } else if (overallXScroll < 500) {
                    settingsImageView.alpha = 1 - (overallXScroll / 500.0f)
                    settingsImageView.isEnabled = true;
                }
            }
        })
        dashboardRecyclerView.addOnItemTouchListener(DashboardRecyclerItemClickListener(this, dashboardRecyclerView, object : DashboardRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                Log.e("toast reform", "$position. item clicked.")
                Log.e("module", position.toString())
                Log.e("click", GlobalApplication.dashboardModulesModel[position]!!.moduleType.toString())
                if (GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLETHEMENHEADER.blockCode ||
                        GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLETHEMENFOOTER.blockCode ||
                        GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLECONTENTHEADER.blockCode ||
                        GlobalApplication.dashboardModulesModel[position]!!.block == DashboardBlockCode.RECTANGLECONTENTFOOTER.blockCode
                ) {
                    Log.e("Header", "Footer Tapped")

                } else {
                    if (GlobalApplication.dashboardModulesModel[position]!!.microsite) {
                        Log.e("click", "Microsites")
                        val micro: MicrositelayoutEntity = GlobalApplication.dashboardMicrositeLayoutModel.first { it!!.id == GlobalApplication.dashboardModulesModel[position]!!.id } ?: return
                        if (micro.dashboardHeaderTitleText!!.isEmpty() && micro.dashboardHeaderSubTitleText!!.isEmpty()) {///no top text
                            if (micro.dashboardHeaderTitleText!!.isEmpty() && micro.dashboardHeaderSubTitleText!!.isEmpty() && micro.logoImageName!!.isEmpty()) {
                                Log.e("click", "MicrositeWithTopNothing(Nil)")
                                val i = Intent(this@MainActivityLibrary, DashboardSubTextModuleMainActivity::class.java)
                                i.putExtra("DASHBOARD_ITEM", GlobalApplication.dashboardModulesModel[position]!! as java.io.Serializable)
                                i.putExtra("DASHBOARD_MICROSITE_ITEM", micro as java.io.Serializable)
                                startActivity(i)
                            } else {
                                ////Go SubModule with Top Logo only
                                Log.e("click", "Microsite with Top Logo")
                                val i = Intent(this@MainActivityLibrary, DashboardSubModuleMainActivity::class.java)
                                i.putExtra("DASHBOARD_ITEM", GlobalApplication.dashboardModulesModel[position]!! as java.io.Serializable)
                                i.putExtra("DASHBOARD_MICROSITE_ITEM", micro as java.io.Serializable)
                                Log.e("categoryColor", "FindColorBB: " + GlobalApplication.categoryLabelTextColorLayout);
                                startActivity(i)
                            }
                        } else {
                            ///Go SubTextModule
                            Log.e("click", "Microsite with top text and details")
                            val i = Intent(this@MainActivityLibrary, DashboardSubTextModuleMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", GlobalApplication.dashboardModulesModel[position]!! as java.io.Serializable)
                            i.putExtra("DASHBOARD_MICROSITE_ITEM", micro as java.io.Serializable)
                            Log.e("categoryColor", "FindColor: " + GlobalApplication.categoryLabelTextColorLayout);
                            startActivity(i)
                        }
                    } else {
                        Log.e("click Not", "Microsite")
                        val mainDashboardItem = GlobalApplication.dashboardModulesModel[position]!!
                        val moduleType = GlobalApplication.dashboardModulesModel[position]!!.moduleType
                        val moduleBlock = GlobalApplication.dashboardModulesModel[position]!!.block

                        if (moduleType == DashboardModuleType.CALENDAR.moduleType) {
                            Log.e("MainActivityLibrary module Calendar", position.toString())
                            val i = Intent(this@MainActivityLibrary, CalendarMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.NOTDIENSTE.moduleType) {
                            Log.e("MainActivityLibrary module Notdienst", position.toString())
                            val i = Intent(this@MainActivityLibrary, NotdiensteMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.NEWS.moduleType) {
                            Log.e("MainActivityLibrary module Newsr", mainDashboardItem.title.toString())
                            val i = Intent(this@MainActivityLibrary, NewsMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.ABFALLKALENDAR.moduleType) {
                            Log.e("MainActivityLibrary module Abfall", position.toString())
                            val i = Intent(this@MainActivityLibrary, AbfallMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.FIRMENLISTE.moduleType) {
                            Log.e("MainActivityLibrary module Firmen", position.toString())
                            val i = Intent(this@MainActivityLibrary, FirmenlisteMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.GASTRONOMIE.moduleType) {
                            Log.e("MainActivityLibrary module Gastro", position.toString())
                            val i = Intent(this@MainActivityLibrary, GastronomieMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.WETTER.moduleType) {
                            Log.e("MainActivityLibrary module Weather", position.toString())
                            val i = Intent(this@MainActivityLibrary, WeatherMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.VEREINSLISTE.moduleType) {
                            Log.e("MainActivityLibrary module Verein", position.toString())
                            val i = Intent(this@MainActivityLibrary, VereinsMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.MITARBEITER.moduleType) {
                            Log.e("MainActivityLibrary module Mitarbeiter", position.toString())
                            val i = Intent(this@MainActivityLibrary, MitarbeiterMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.MAENGELMELDUNG.moduleType) {
                            Log.e("MainActivityLibrary module Maengelmeldung", position.toString())
                            val i = Intent(this@MainActivityLibrary, MaengelmeldungsMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)

                        } else if (moduleType == DashboardModuleType.GEOMAP.moduleType) {
                            Log.e("MainActivityLibrary module GeoMap 2", position.toString())
                            val i = Intent(this@MainActivityLibrary, GeoMapIIMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.GEOMAPOLD.moduleType) {
                            Log.e("MainActivityLibrary module  GeoMap 1", position.toString())
                            val i = Intent(this@MainActivityLibrary, GeoMapIMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.SERVICES.moduleType) {
                            Log.e(position.toString(), "DienstleistungenMainact")
                            val i = Intent(this@MainActivityLibrary, ServicesMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.CIRCUMSTANCES.moduleType) {
                            Log.e("MainActivityLibrary module Circumstances", position.toString())
                            val i = Intent(this@MainActivityLibrary, CircumstancesMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.FORMULA.moduleType) {
                            Log.e("MainActivityLibrary module FORMULA", position.toString())
                            val i = Intent(this@MainActivityLibrary, FormulaMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.PROCESS.moduleType) {
                            Log.e("MainActivityLibrary module PROCESS", position.toString())
                            val i = Intent(this@MainActivityLibrary, ProcessMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.CONTENTTILE.moduleType) {
                            Log.e("MainActivContent", position.toString())
                            return
                        } else if (moduleType == DashboardModuleType.SERVICESBAVARIAN.moduleType) {
                            Log.e(" " + position, "MBavarianDienstleistungen")
                            val i = Intent(this@MainActivityLibrary, BavarianServiceMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.CIRCUMSTANCESBAVARIAN.moduleType) {
                            Log.e("BavarianCircumstances", position.toString())
                            val i = Intent(this@MainActivityLibrary, BavarianCircumstancesMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleType == DashboardModuleType.ORGANISATIONS.moduleType) {
                            Log.e(" " + position, "ORGANISATIONS")
                            val i = Intent(this@MainActivityLibrary, OrganisationMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        } else if (moduleBlock == DashboardBlockCode.RECTANGLECONTENT.blockCode) {
                            Log.e("MainACContent", "ContentBlock")
                            return
                        } else {
                            Log.e("unKnowMTypeHomepageMAc", position.toString())
                            val i = Intent(this@MainActivityLibrary, HomepageMainActivity::class.java)
                            i.putExtra("DASHBOARD_ITEM", mainDashboardItem as java.io.Serializable)
                            startActivity(i)
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, position: Int) {
                System.out.print("wvdveveerv")
            }
        }))

    }

}
