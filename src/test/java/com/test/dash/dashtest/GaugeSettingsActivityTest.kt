/*
 * Exercises GaugeSettingsActivity under Robolectric, opening it either from a gauge on a dashboard
 * host or directly with a start intent built from a new GaugeView's attributes. One test styles a
 * gauge with a template and detailed cards, exports and imports a pattern, and then checks the
 * preview, the host's gauge and the stored pattern row. Others check that a blank name keeps the
 * screen open, that a label count that is not a whole number reverts, and that card state survives
 * range edits and recycling. The main looper is idled after each interaction so posted layout and
 * click work runs.
 */
package com.test.dash.dashtest

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.database.DBManager
import com.test.dash.dashtest.dialog.DefaultDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class GaugeSettingsActivityTest {
    @After fun tearDown() = DashboardTestHost.closeDatabase()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The settings of a new "Speed" gauge, opened on the given page. */
    private fun settingsOnPage(page: Int): GaugeSettingsActivity {
        val app = RuntimeEnvironment.getApplication()
        // The name and font style are set so the screen opens with the valid name "Speed", which
        // the name test checks first.
        val gauge = GaugeView(app).apply { nameText = "Speed"; progressValueFontStyle = "Default" }
        // The gauge's attributes are written into the start intent, which is how the screen
        // receives the gauge to edit.
        val intent = GaugeAttributes(gauge).setArcProgressAttToIntent(GaugeSettingsActivity.getStartIntent(app, false))
        val settings = Robolectric.buildActivity(GaugeSettingsActivity::class.java, intent).setup().get()
        idle()
        // Jumps to the page without animation; the idle after it lets that page's cards be laid
        // out.
        settings.findViewById<ViewPager2>(R.id.vp_gauge_settings).setCurrentItem(page, false)
        idle()
        return settings
    }

    @Test
    fun stylesAGaugeWithATemplateAndDetailedAttributesAndSavesIt() {
        // Set before the host starts, so the gauge added below is created with this width.
        Settings.getInstance(RuntimeEnvironment.getApplication()).defaultAnalogGaugeWidth = 100
        val host = DashboardTestHost.start(page = 3, defaults = false)
        host.fragment.addDevice("010D", 0f, 200f, "Speed", "km/h")
        idle()
        // the selected gauge's setting button, top left
        val gauge = host.gauges.single()
        // Only a down event is sent, near the gauge's top-left corner, and the asserts below take
        // it as what starts the settings screen.
        gauge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // The host started the screen for a result; its intent launches a real activity below, and
        // the result is handed back by hand further down.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(GaugeSettingsActivity::class.java.name, started.intent.component!!.className)

        val settings = Robolectric.buildActivity(GaugeSettingsActivity::class.java, started.intent).setup().get()
        idle()
        // quick style: template 2 (index 0 is the gauge's current style)
        val templates = settings.findViewById<RecyclerView>(R.id.rv_template_list)
        // Twelve entries in all, counting the current style at index 0.
        assertEquals(12, templates.adapter!!.itemCount)
        templates.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        settings.findViewById<android.view.View>(R.id.btn_template_select).performClick()
        idle()
        // detailed style: the arrow card's left colour
        settings.findViewById<ViewPager2>(R.id.vp_gauge_settings).setCurrentItem(1, false)
        idle()
        // the name text card: drawn above the arrow
        settings.findViewById<CheckBox>(R.id.cb_upper_layer).performClick()
        // The chip with id 3 chooses the card group that holds the arrow colour field; the idle
        // binds its cards.
        settings.findViewById<ChipGroup>(R.id.chp_group).findViewById<Chip>(3).performClick()
        idle()
        val arrowLeftColor = settings.findViewById<EditText>(R.id.et_arrow_left_color)
        // "#FF00FF00" is opaque green in ARGB and equals Color.GREEN, which the later asserts
        // compare against.
        arrowLeftColor.setText("#FF00FF00")
        // importing before any export reports the missing file
        settings.onOptionsItemSelected(RoboMenuItem(R.id.menu_import_pattern))
        idle()
        assertNotNull(settings.supportFragmentManager.findFragmentByTag(DefaultDialogFragment.TAG))
        // export, change, import: the exported colour comes back
        settings.onOptionsItemSelected(RoboMenuItem(R.id.menu_export_pattern))
        arrowLeftColor.setText("#FFFF0000")
        settings.onOptionsItemSelected(RoboMenuItem(R.id.menu_import_pattern))
        idle()
        val preview = settings.findViewById<GaugeView>(R.id.ap_present)
        assertEquals(Color.GREEN, preview.arrowLeftColor)

        // With valid parameters, back finishes the screen and sets its result.
        settings.onBackPressedDispatcher.onBackPressed()
        assertTrue(settings.isFinishing)
        shadowOf(host).receiveResult(started.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        val templateBackground = 0xFFFAFAFA.toInt()
        // The background comes from template 2, the arrow colour from the detailed edit and the
        // layer from the checkbox.
        assertEquals(templateBackground, gauge.displayBackgroundColor)
        assertEquals(Color.GREEN, gauge.arrowLeftColor)
        assertTrue(gauge.isNameTextInUpperLayer)
        // The gauge's pattern row is found through its pattern id; moveToFirst positions the
        // cursor before the columns are read.
        val pattern = DBManager.getInstance(host).getDevicePattern(DBManager.getInstance(host).getDevicePatternId(gauge.id))
        pattern.moveToFirst()
        assertEquals(templateBackground, pattern.getInt(pattern.getColumnIndex("BackgroundColor")))
        assertEquals(Color.GREEN, pattern.getInt(pattern.getColumnIndex("ArrowLeftColor")))
        // The upper-layer flag is stored as 1.
        assertEquals(1, pattern.getInt(pattern.getColumnIndex("isNameTextInUpperLayer")))
    }

    @Test
    fun invalidParametersKeepTheScreenOpen() {
        val settings = settingsOnPage(2)
        val pager = settings.findViewById<ViewPager2>(R.id.vp_gauge_settings)
        val name = settings.findViewById<EditText>(R.id.et_device_name)
        assertEquals("Speed", name.text.toString())
        // A name of two spaces turns paging off, and back then fails, leaving an error on the
        // field.
        name.setText("  ")
        assertFalse(pager.isUserInputEnabled)
        settings.onBackPressedDispatcher.onBackPressed()
        assertFalse(settings.isFinishing)
        assertNotNull(name.error)
        name.setText("Oil")
        // A valid name turns paging on again.
        assertTrue(pager.isUserInputEnabled)
        settings.onBackPressedDispatcher.onBackPressed()
        assertTrue(settings.isFinishing)
        // The result intent carries the new name under "nameText".
        assertEquals("Oil", shadowOf(settings).resultIntent.getStringExtra("nameText"))
    }

    @Test
    fun aLabelsCountThatIsNoWholeNumberKeepsTheStoredCount() {
        val settings = settingsOnPage(1)
        // the scale division: its labels card holds the count
        settings.findViewById<ChipGroup>(R.id.chp_group).findViewById<Chip>(2).performClick()
        idle()
        // Scrolling to position 7 binds the labels card, so et_labels_count can be found.
        settings.findViewById<RecyclerView>(R.id.rv_device_style).scrollToPosition(7)
        idle()
        val count = settings.findViewById<EditText>(R.id.et_labels_count)
        // The count shown before editing, which is expected back afterwards.
        val stored = count.text.toString()
        // "1." and then "1.5" are typed in turn; neither is a whole number.
        count.setText("1.")
        count.setText("1.5")
        // The listener is called directly, since losing focus is when the field is checked.
        count.onFocusChangeListener.onFocusChange(count, false)
        assertEquals(stored, count.text.toString())
        // The stored text must parse as an integer, and the preview keeps that count.
        assertEquals(stored.toInt(), settings.findViewById<GaugeView>(R.id.ap_present).labelsCount)
    }

    @Test
    fun aRangeAddedAndDeletedAfterAnImportLeavesTheRangeCards() {
        Settings.getInstance(RuntimeEnvironment.getApplication()).defaultAnalogGaugeWidth = 100
        val settings = settingsOnPage(1)
        // the range division, into which a pattern is exported and imported again
        settings.findViewById<ChipGroup>(R.id.chp_group).findViewById<Chip>(4).performClick()
        idle()
        // Export followed by import in the range division is the state that the range cards must
        // survive.
        settings.onOptionsItemSelected(RoboMenuItem(R.id.menu_export_pattern))
        settings.onOptionsItemSelected(RoboMenuItem(R.id.menu_import_pattern))
        idle()
        val cards = settings.findViewById<RecyclerView>(R.id.rv_device_style)
        // the general range cards and the footer
        assertEquals(5, cards.adapter!!.itemCount)
        cards.scrollToPosition(4)
        idle()
        // The footer button adds a range, taking the count from 5 to 7, so one range adds two
        // cards.
        cards.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<android.view.View>(R.id.btn_footer).performClick()
        idle()
        assertEquals(7, cards.adapter!!.itemCount)
        cards.scrollToPosition(6)
        idle()
        // Deleting through the card at position 5, one of the two added, brings the count back
        // from 7 to 5.
        cards.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<android.view.View>(R.id.btn_delete_range).performClick()
        idle()
        assertEquals(5, cards.adapter!!.itemCount)
    }

    @Test
    fun anUpperLayerTickStaysWhenItsCardScrollsAwayAndBack() {
        val settings = settingsOnPage(1)
        val cards = settings.findViewById<RecyclerView>(R.id.rv_device_style)
        val preview = settings.findViewById<GaugeView>(R.id.ap_present)
        // the name text card, below its description
        val upperLayer = { cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cb_upper_layer) }
        // The expected value is the opposite of the current tick.
        val ticked = !upperLayer().isChecked
        upperLayer().performClick()
        assertEquals(ticked, preview.isNameTextInUpperLayer)
        // dragged to the units card and back, a little at a time as a finger does
        for (direction in listOf(1, -1)) {
            // Steps of 40 px, with an idle after each, recycle and rebind the cards until
            // canScrollVertically reports the end, first downward and then back up.
            while (cards.canScrollVertically(direction)) {
                cards.scrollBy(0, 40 * direction)
                idle()
            }
        }
        // Both the rebound checkbox and the preview must still hold the ticked value.
        assertEquals(ticked, upperLayer().isChecked)
        assertEquals(ticked, preview.isNameTextInUpperLayer)
    }
}
