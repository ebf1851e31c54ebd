package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.AlphabetMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServicesMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @Test
    fun letterAIsListedPageByPageAndAnotherLetterIsPicked() {
        val activity = CitizenTestSupport.start(ServicesMainActivity::class.java, "sbw_leistungen", "/services?module=services")
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.servicesRecyclerView), 15)
        assertEquals("Abfallentsorgung – Sperrmüll anmelden", activity.serviceObjectModel[0]!!.bezeichnung)
        list.scrollToPosition(14)
        CitizenTestSupport.rows(list, 18)
        assertEquals(18, activity.serviceObjectModel.filterNotNull().size)
        // the next page is empty: the end of the list is told once
        TestSupport.waitFor("no more items") { ShadowToast.getTextOfLatestToast() == MainConfig().noMoreItemText }

        activity.findViewById<android.view.View>(R.id.services_main_alphabet_linearLayout).performClick()
        val picker = Robolectric.buildActivity(AlphabetMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val letters: RecyclerView = CitizenTestSupport.rows(picker.findViewById(R.id.service_alphabet_recyclerView), 10)
        CitizenTestSupport.tap(letters, 1)
        TestSupport.waitFor("letter B") { activity.serviceObjectModel.size == 4 }
        assertEquals("B", activity.findViewById<TextView>(R.id.services_active_alphabet_title_textView).text)
        assertEquals("Baugenehmigung beantragen", activity.serviceObjectModel[0]!!.bezeichnung)
    }
}
