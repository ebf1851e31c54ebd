/*
 * Tests the service details screen, started as a list would start it: a details URL and a
 * navigation title next to the dashboard tile. One test expands a section and follows the rows
 * that lead to a life situation and to a contact person. It builds each target screen from the
 * intent that the tap recorded and checks that the target shows the same name. The other test
 * calls the web view client of the expanded section directly with hand-built requests. It checks
 * which intent each kind of link produces: dial, mail, PDF viewer, or another service details
 * screen.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.circumstances.activities.CircumstancesDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities.EmployeeDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.activities.ServiceDetailsMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceDetailsTest {

    @After
    fun closeScreens() = TestSupport.closeScreens()

    /**
     * Both tests start from service 1 and wait for 10 rows before they look up rows by view type.
     */
    private fun details(): ServiceDetailsMainActivity = CitizenTestSupport.start(
        ServiceDetailsMainActivity::class.java, CitizenTestSupport.tile("sbw_leistungen", "/services?module=services"),
        "SERVICES_SINGLE_ITEM_URL" to TestSupport.baseUrl + "/services?action=details&id=1",
        "NAVIGATION_TITLE" to "Dienstleistungen")

    /**
     * Returns the text of the TextView with this id inside the row.
     */
    private fun texts(holder: RecyclerView.ViewHolder, id: Int) = holder.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun sectionsExpandAndRowsLeadToTheLifeSituationAndTheEmployee() {
        val activity = details()
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.service_details_RecyclerView), 10)

        // View type 1 is an expandable section, and the first one must be titled Voraussetzungen.
        val section = CitizenTestSupport.rowOfType(list, 1)
        assertEquals("Voraussetzungen", texts(section, R.id.service_details_expand_title_textView))
        section.itemView.performClick()
        // The row is looked up again after the click, because expanding can rebind the position to
        // another holder.
        val expanded = CitizenTestSupport.rowOfType(list, 1)
        assertEquals(View.VISIBLE, expanded.itemView.findViewById<LinearLayout>(R.id.service_details_expand_layoutExpand).visibility)
        // The HTML is read from the web view shadow's last loadDataWithBaseURL call, since
        // Robolectric does not render it.
        val html = shadowOf(expanded.itemView.findViewById<WebView>(R.id.service_details_expand_html_webView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Sie wohnen in Vellberg"))

        // Type 4 rows are linked life situations, and type 5 rows, further down, are contact
        // persons.
        val situation = CitizenTestSupport.rowOfType(list, 4)
        assertEquals("Umzug und Wohnen", texts(situation, R.id.citizen_items_title_textView))
        CitizenTestSupport.tap(list, situation.bindingAdapterPosition)
        val toSituation = shadowOf(activity).nextStartedActivity
        assertEquals(TestSupport.baseUrl + "/circumstances?action=details&id=1", toSituation.getStringExtra("CIRCUMSTANCES_SINGLE_ITEM_URL"))
        // The life-situation screen is built from the recorded intent, and its header row of type
        // 0 must carry the same title as the row tapped.
        val situationScreen = Robolectric.buildActivity(CircumstancesDetailsMainActivity::class.java, toSituation).setup().get()
        val situationRows = CitizenTestSupport.rows(situationScreen.findViewById(R.id.circumstances_details_RecyclerView), 3)
        assertEquals("Umzug und Wohnen", texts(CitizenTestSupport.rowOfType(situationRows, 0), R.id.service_details_top_header_title_textView))

        val contact = CitizenTestSupport.rowOfType(list, 5)
        assertEquals("Berger, Anna", texts(contact, R.id.contact_person_item_name_textView))
        CitizenTestSupport.tap(list, contact.bindingAdapterPosition)
        val toEmployee = shadowOf(activity).nextStartedActivity
        assertEquals(TestSupport.baseUrl + "/mitarbeiter?action=details&id=1", toEmployee.getStringExtra("EMPLOYEE_SINGLE_ITEM_URL"))
        // The employee screen is built the same way, and its row of type 1 must show the contact's
        // name.
        val employee = Robolectric.buildActivity(EmployeeDetailsMainActivity::class.java, toEmployee).setup().get()
        val employeeRows = CitizenTestSupport.rows(employee.findViewById(R.id.employee_details_RecyclerView), 3)
        val name = CitizenTestSupport.rowOfType(employeeRows, 1)
        assertEquals("Berger, Anna", texts(name, R.id.employee_title_details_items_title_textView))
    }

    @Test
    fun linksInTheHtmlGoToTheDiallerTheMailAppThePdfViewerAndTheServiceScreen() {
        val activity = details()
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.service_details_RecyclerView), 10)
        val webView = CitizenTestSupport.rowOfType(list, 1).itemView.findViewById<WebView>(R.id.service_details_expand_html_webView)
        val client = shadowOf(webView).webViewClient
        // Sends one URL through the client as a main-frame GET with a gesture. It requires the
        // client to take over the load and returns the intent the activity started.
        fun follow(url: String): Intent {
            val request = object : WebResourceRequest {
                override fun getUrl(): Uri = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders(): Map<String, String> = emptyMap()
            }
            // A true result means the web view does not load the URL itself, and the activity has
            // handled it.
            assertTrue(client.shouldOverrideUrlLoading(webView, request))
            return shadowOf(activity).nextStartedActivity
        }

        val call = follow("tel:07907877-12")
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:07907877-12", call.dataString)

        val mail = follow("mailto:buergerbuero@vellberg.de")
        // A mailto link becomes a send intent with the address as the first element of
        // EXTRA_EMAIL.
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("buergerbuero@vellberg.de", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        val pdf = follow(TestSupport.baseUrl + "/dokumente/abfallsatzung.pdf")
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        // This PDF link opens a view intent typed application/pdf, so a PDF viewer can take it.
        assertEquals("application/pdf", pdf.type)

        val service = follow(TestSupport.baseUrl + "/services/getSBWLeistungenDetails?action=details&id=32")
        // A service details link stays in the app: it starts another ServiceDetailsMainActivity
        // with the link passed unchanged as its URL.
        assertEquals(ServiceDetailsMainActivity::class.java.name, service.component!!.className)
        assertEquals(TestSupport.baseUrl + "/services/getSBWLeistungenDetails?action=details&id=32", service.getStringExtra("SERVICES_SINGLE_ITEM_URL"))
    }
}
