/*
 * Checks the dashboard fragment through DashboardTestHost: stored gauges appear on a page, values
 * move the needle, and command keys are rewritten in storage. In edit mode, gauges are added,
 * dragged, pinched, removed and saved. Each test uses its own page so rows from other tests don't
 * mix in, and tearDown closes the shared database connection. touch() builds multi-pointer motion
 * events from flat coordinate pairs and dispatches them to a gauge, so gestures are driven without
 * a real screen.
 */
package com.test.dash.dashtest

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.test.dash.dashtest.data.AnalogGaugeModel
import com.test.dash.dashtest.database.DBManager
import com.test.dash.dashtest.fragment.DashboardFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {
    @After fun tearDown() = DashboardTestHost.closeDatabase()

    @Test
    fun showsStoredGaugesAndMovesTheNeedleOnUpdate() {
        val host = DashboardTestHost.start(page = 1, defaults = true)
        assertEquals(2, DBManager.getInstance(host).getDashboardDevices(1).count)
        assertEquals(listOf("RPM", "Speed"), host.gauges.map { it.nameText }.sorted())

        host.fragment.updateDevice("010D", 50f)
        val speed = host.gauges.first { it.nameText == "Speed" }
        // The value text updates at once, but the needle reaches it only after the main looper
        // runs for 400 ms.
        assertEquals(50f, speed.progressText, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(50f, speed.progress, 0f)
        // Only the gauge with the updated key moves; RPM stays at its start.
        assertEquals(0f, host.gauges.first { it.nameText == "RPM" }.progress, 0f)
        // above the gauge's maximum the needle stops at it
        host.fragment.updateDevice("010D", 250f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The test gauges have a maximum of 200, so 250 is clamped to 200 for both the needle and
        // the text.
        assertEquals(200f, speed.progress, 0f)
        assertEquals(200f, speed.progressText, 0f)
    }

    @Test
    fun renamedCommandKeysAreRewrittenInStoredGauges() {
        val host = DashboardTestHost.start(page = 4, defaults = true)
        // The map key is the new command key, and the model carries the old key "010D" with the
        // new top text. The returned list holds the page's keys after the rewrite.
        val sent = DashboardFragment.replaceDevicesKeys(host, linkedMapOf("010D_1" to AnalogGaugeModel("010D", "Speed 1")))
        assertEquals(listOf("010C", "010D_1"), sent.sorted())
        val stored = DBManager.getInstance(host).getDashboardDevices(4)
        // Each remaining cursor row is read as a (Key, TopText) pair until moveToNext returns
        // false.
        val keys = generateSequence { if (stored.moveToNext()) stored.getString(stored.getColumnIndex("Key")) to stored.getString(stored.getColumnIndex("TopText")) else null }.toList()
        assertEquals(listOf("010C" to "RPM", "010D_1" to "Speed 1"), keys.sortedBy { it.first })
    }

    @Test
    fun addsAGaugeAndInEditModeMovesResizesAndRemovesOne() {
        Settings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).defaultAnalogGaugeWidth = 100
        val host = DashboardTestHost.start(page = 2, defaults = false)
        assertTrue(host.fragment.addDevice("0105", 0f, 120f, "Coolant", "C"))
        assertTrue(host.fragment.addDevice("010C", "RPM", "rpm"))
        // Adding a key that is already on the page returns false and adds no second gauge.
        assertFalse(host.fragment.addDevice("010C", "RPM", "rpm"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.cell_view).visibility)
        // Sorting by name puts Coolant before RPM, so the destructuring holds whatever the child
        // order.
        val (coolant, rpm) = host.gauges.sortedBy { it.nameText }

        // drag by (43, 28): the cell grid (10 px) snaps it to (40, 30)
        touch(coolant, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(coolant, MotionEvent.ACTION_MOVE, 93f, 78f)
        touch(coolant, MotionEvent.ACTION_UP, 93f, 78f)
        val params = coolant.layoutParams as RelativeLayout.LayoutParams
        assertEquals(40, params.leftMargin)
        assertEquals(30, params.topMargin)
        // pinch from 50 px to 100 px apart doubles it
        touch(coolant, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20f, 50f, 70f, 50f)
        // The pointers move to x = 0 and x = 100, which is 100 px apart and twice the start
        // distance. The gauge applies this as a scale of 2.
        touch(coolant, MotionEvent.ACTION_MOVE, 0f, 50f, 100f, 50f)
        touch(coolant, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 50f, 100f, 50f)
        assertEquals(2f, coolant.scaleX, 0f)

        // a selected gauge shows its remove button in the top-right corner
        touch(rpm, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(rpm, MotionEvent.ACTION_UP, 50f, 50f)
        // The gauge is drawn on a 100 px square bitmap before the touch at (95, 5), which is 5 px
        // in from its right and top edges.
        rpm.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        touch(rpm, MotionEvent.ACTION_DOWN, 95f, 5f)
        assertEquals(listOf(coolant), host.gauges)
        assertEquals(listOf("010C"), host.removedKeys)

        host.findViewById<View>(R.id.btn_save).performClick()
        // Saving leaves edit mode and writes the remaining gauge's margins and scale, which the
        // rows below read back.
        assertEquals(View.INVISIBLE, host.findViewById<View>(R.id.cell_view).visibility)
        val stored = DBManager.getInstance(host).getDashboardDevices(2)
        assertEquals(1, stored.count)
        stored.moveToFirst()
        assertEquals("0105", stored.getString(stored.getColumnIndex("Key")))
        assertEquals(40, stored.getInt(stored.getColumnIndex("MarginLeft")))
        assertEquals(30, stored.getInt(stored.getColumnIndex("MarginTop")))
        assertEquals(2f, stored.getFloat(stored.getColumnIndex("ScaleFactor")), 0f)
    }

    @Test
    fun aNewValueRedrawsTheNeedle() {
        val speed = DashboardTestHost.start(page = 5, defaults = true).gauges.first { it.nameText == "Speed" }
        shadowOf(speed).clearWasInvalidated()
        speed.progress = 50f
        assertTrue(shadowOf(speed).wasInvalidated())
    }

    @Test
    fun showsANegativeValueWhereTheLocaleWritesAnotherMinusSign() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("sv", "SE"))
        try {
            val host = DashboardTestHost.start(page = 6, defaults = false)
            assertTrue(host.fragment.addDevice("0105", -40f, 215f, "Coolant", "C"))
            host.fragment.updateDevice("0105", -5f)
            assertEquals(-5f, host.gauges.single().progressText, 0f)
        } finally {
            // Restoring the default in finally keeps the locale change from reaching later tests.
            Locale.setDefault(locale)
        }
    }

    private fun touch(view: View, action: Int, vararg xy: Float) {
        // Coordinates come as x, y pairs, so the pointer count is half their number. Pointer ids
        // run from 0.
        val n = xy.size / 2
        val properties = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        // Times, meta and button state, device, edge flags, source and flags are all 0, with x and
        // y precision 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }
}
