/*
 * Exercises two citizen modules under Robolectric: the forms list, whose entries open outside the
 * app, and the organisation chart, whose tree leads to a unit's details screen. The organisation
 * test finds tree nodes by their visible text with a recursive search and opens the unit's screen
 * from the intent that the tree click recorded. It then follows the unit's parent row into a
 * second details screen and checks that the parent lists the first unit as its child. Started
 * activities are only recorded as intents, so each target screen is built here from that intent.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.TestSupport
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.formula.activities.FormulaMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationDetailsMainActivity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.organisation.activities.OrganisationMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FormsAndOrganisationTest {

    @After
    fun closeScreens() = TestSupport.closeScreens()

    @Test
    fun aFormOfTheLetterOpensInTheBrowser() {
        val activity = CitizenTestSupport.start(FormulaMainActivity::class.java, CitizenTestSupport.tile("sbw_formulare", "/formulas?module=formulas"))
        // The test waits for at least 9 rows. Position 0 carries the title Abfall, and the tap
        // below goes to the form at position 1.
        val list = CitizenTestSupport.rows(activity.findViewById(R.id.formulaRecyclerView), 9)
        assertEquals("Abfall", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.formula_sub_items_title_textView).text.toString())
        CitizenTestSupport.tap(list, 1)
        val browser = shadowOf(activity).nextStartedActivity
        // The form leaves the app as a view intent whose data is the document URL under the base
        // URL.
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(TestSupport.baseUrl + "/dokumente/formulare/sperrmuell.pdf", browser.dataString)
    }

    /**
     * Searches the view tree depth first for the first TextView whose text equals the given
     * string. It returns null while no such view is attached, which lets the wait below poll it.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { textView(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Builds a unit details screen from a recorded intent and runs it through create, start and
     * resume. It then waits for 8 rows in its list.
     */
    private fun unitScreen(intent: Intent): Pair<OrganisationDetailsMainActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(OrganisationDetailsMainActivity::class.java, intent).setup().get()
        return screen to CitizenTestSupport.rows(screen.findViewById(R.id.organisation_details_recyclerView), 8)
    }

    @Test
    fun theTreeLeadsDownToAUnitWhoseDetailsLinkToItsParent() {
        val activity = CitizenTestSupport.start(OrganisationMainActivity::class.java,
            CitizenTestSupport.tile("sbw_organigramm", "/organisation?module=organisation").apply {
                secondaryTintcolor = "#F2F2F2"
                mainTextcolor = "#000000"
                secondaryTextcolor = "#000000"
            })
        val tree = activity.findViewById<RecyclerView>(R.id.root_rv_organization)
        // Each poll first lays out the whole window, so that nodes added to the nested tree are
        // attached and can be found by their text.
        TestSupport.waitFor("the tree") {
            CitizenTestSupport.layOut(activity.window.decorView)
            textView(tree, "Wertstoffhof") != null
        }
        // fourth level: Stadtverwaltung > Bauamt > Bauhof > Wertstoffhof
        val unit = textView(tree, "Wertstoffhof")!!
        (unit.parent.parent as View).findViewById<View>(R.id.organisation_main_opacity_textView).performClick()
        // The click goes to the opacity view two levels above the node's label. It starts the
        // unit's details screen with id 9 in its fetch URL.
        val toUnit = shadowOf(activity).nextStartedActivity
        assertEquals(TestSupport.baseUrl + "/organisation?action=details&id=9", toUnit.getStringExtra("ORGANISATION_FETCH_URL"))

        val (screen, rows) = unitScreen(toUnit)
        assertEquals("Organisationseinheiten", (screen as AppCompatActivity).supportActionBar!!.title)
        // Row type 4 holds the address and the phone number. rowOfType scrolls to the first such
        // row, so that its view holder exists.
        val address = CitizenTestSupport.rowOfType(rows, 4).itemView
        assertTrue(address.findViewById<TextView>(R.id.organisation_details_location_textView).text.contains("Im Auwiesen 4"))
        assertEquals("07907 877-0", address.findViewById<TextView>(R.id.organisation_details_phone_textView).text.toString())

        // Row type 6 is the unit's parent. On the parent's screen, type 7 is a child unit.
        val parent = CitizenTestSupport.rowOfType(rows, 6)
        assertEquals("Bauhof", parent.itemView.findViewById<TextView>(R.id.organisation_item_name_textView).text.toString())
        CitizenTestSupport.tap(rows, parent.bindingAdapterPosition)
        // The parent's details screen is recorded on the unit's screen, not on the tree's, and it
        // is built from there.
        val (parentScreen, parentRows) = unitScreen(shadowOf(screen).nextStartedActivity)
        val child = CitizenTestSupport.rowOfType(parentRows, 7)
        assertEquals("Wertstoffhof", child.itemView.findViewById<TextView>(R.id.organisation_item_name_textView).text.toString())
        assertEquals("Organisationseinheiten", parentScreen.supportActionBar!!.title)
    }
}
