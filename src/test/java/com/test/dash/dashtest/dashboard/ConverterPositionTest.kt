/*
 * Checks how a gauge's margins are turned for landscape and how container sizes are shared between
 * orientations. ConverterPosition keeps the portrait margins as stored values, while useParams
 * gives the rotated ones. The container configuration stores one orientation's size and answers
 * for the other by swapping width and height.
 */
package com.test.dash.dashtest.dashboard

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.widget.RelativeLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConverterPositionTest {

    @Test
    fun turnsMarginsAQuarterForLandscapeAndStoresThemAsPortrait() {
        val params = RelativeLayout.LayoutParams(100, 100).apply { leftMargin = 10; topMargin = 20; rightMargin = 30; bottomMargin = 40 }
        val position = ConverterPosition("010D", params, 0.5f, ORIENTATION_PORTRAIT)
        val landscape = position.useParams(ORIENTATION_LANDSCAPE)
        // a half-size gauge keeps its visible corner: 50 px more at the top
        assertEquals(listOf(20, 80, 40, 10), with(landscape) { listOf(leftMargin, topMargin, rightMargin, bottomMargin) })
        assertEquals(mapOf("leftMargin" to 10, "topMargin" to 20, "rightMargin" to 30, "bottomMargin" to 40), position.marginParamsPortraitValues)

        DashboardManager.DashboardContainerConfiguration.setContainerConfiguration(ORIENTATION_PORTRAIT, 300, 500)
        // With 300 wide and 500 high set for portrait, landscape reports the portrait height, 500,
        // as its width.
        assertEquals(500, DashboardManager.DashboardContainerConfiguration.getContainerWidth(ORIENTATION_LANDSCAPE))
        assertEquals(500, DashboardManager.DashboardContainerConfiguration.getContainerHeight(ORIENTATION_PORTRAIT))
    }
}
