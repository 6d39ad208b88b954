/*
 * Covers dashboard pages: their stored order, removing a page's gauges with their styles, the
 * pager's background and swipe lock, and a full reset. After the reset, a page is left with only
 * its default gauges. Page order is saved by clearing it and writing all ids again in the wanted
 * order, and each test reads it back to check.
 */
package com.test.dash.dashtest

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.widget.EditText
import com.test.dash.dashtest.customview.custompage.DashboardViewPage
import com.test.dash.dashtest.database.DBManager
import com.test.dash.dashtest.database.DashboardDBManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardPagesTest {
    @After fun tearDown() = DashboardTestHost.closeDatabase()

    @Test
    fun addsAndRemovesAPage() {
        val pages = DashboardDBManager(RuntimeEnvironment.getApplication())
        // At least two pages must be stored for this destructuring.
        val (first, second) = pages.getAllDashboard(2)
        // a new page is stored after the existing ones, then the pager's order is saved
        val added = pages.getAllDashboard(1).last()
        pages.resetDashboard()
        // The order is replaced as a whole: reset first, then the full list, which places the new
        // page between the other two.
        pages.addDashboardPositions(listOf(first, added, second))
        assertEquals(listOf(first, added, second), pages.getAllDashboard(0))

        // removing the shown page drops its gauges and their styles, then the order without it is saved
        val host = DashboardTestHost.start(page = added, defaults = true)
        // The style row's id is read before removal so its deletion can be checked afterwards.
        val patternId = DBManager.getInstance(host).getDevicePatternId(host.gauges.first().id)
        host.fragment.removeDashboardDevices()
        assertEquals(0, DBManager.getInstance(host).getDashboardDevices(added).count)
        assertEquals(0, DBManager.getInstance(host).getDevicePattern(patternId).count)
        // Both default gauges are reported through the host's removeDevice callback.
        assertEquals(listOf("010C", "010D"), host.removedKeys.sorted())
        assertEquals(0, host.fragment.getCountGauges(host, added))
        pages.resetDashboard()
        pages.addDashboardPositions(listOf(first, second))
        assertEquals(listOf(first, second), pages.getAllDashboard(0))
    }

    @Test
    fun setsTheBackgroundAndResetsTheDashboard() {
        val app = RuntimeEnvironment.getApplication()
        val style = Robolectric.buildActivity(BackgroundStyleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        style.findViewById<EditText>(R.id.et_dash_background_color).setText("#FF123456")
        val pager = DashboardViewPage(app)
        // A pager built after the edit takes the colour typed into the background screen.
        pager.setSelectedBackground()
        assertEquals(0xFF123456.toInt(), (pager.background as ColorDrawable).color)
        // while gauges are edited the pages don't swipe
        pager.enabledSwipe(false)
        // With swipes off the pager consumes no touch, so onTouchEvent returns false.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))

        DashboardTestHost.start(page = 7, defaults = true).fragment.addDevice("0105", "Coolant", "C")
        // The page holds the two default gauges plus the added Coolant.
        assertEquals(3, DBManager.getInstance(app).getDashboardDevices(7).count)
        DashboardDBManager(app).resetDashboard(true)
        assertEquals(0, DBManager.getInstance(app).allDevice.count)
        assertEquals(0, DBManager.getInstance(app).defaultDevisePattern.count)
        // the page is built again from its default gauges only
        val host = DashboardTestHost.start(page = 7, defaults = true)
        assertEquals(listOf("RPM", "Speed"), host.gauges.map { it.nameText }.sorted())
    }
}
