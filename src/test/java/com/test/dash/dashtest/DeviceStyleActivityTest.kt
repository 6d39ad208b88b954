/*
 * Opens the style screen for a gauge whose attributes travel in the intent, then changes the
 * arrow's left colour. It exports and imports the style, and checks that leaving the screen
 * returns the imported colour. The write permission is granted first for the export. The returned
 * intent is applied to a fresh gauge to read the result.
 */
package com.test.dash.dashtest

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.customview.GaugeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class DeviceStyleActivityTest {

    @Test
    fun editsExportsAndImportsAStyleAndReturnsIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Settings.getInstance(app).defaultAnalogGaugeWidth = 150
        val gauge = GaugeView(app).apply { arrowLeftColor = Color.BLUE; progressValueFontStyle = "Default" }
        val intent = GaugeAttributes(gauge).setArcProgressAttToIntent(Intent(app, DeviceStyleActivity::class.java))
        val activity = Robolectric.buildActivity(DeviceStyleActivity::class.java, intent).setup().get()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        idle()
        // Selection 3 shows the arrow's attributes, where the left colour field is.
        activity.findViewById<Spinner>(R.id.sp_style_divisions).setSelection(3) // arrow
        idle()
        val arrowLeftColor = activity.findViewById<EditText>(R.id.et_arrow_left_color)
        // The field shows the gauge's blue as alpha-first hex.
        assertEquals("#FF0000FF", arrowLeftColor.text.toString())
        arrowLeftColor.setText("#FF00FF00")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_export_pattern))
        arrowLeftColor.setText("#FFFF0000")
        // Importing brings back the exported green in place of the red typed after the export.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_import_pattern))
        idle()
        assertEquals(Color.GREEN, activity.findViewById<GaugeView>(R.id.ap_present).arrowLeftColor)

        activity.onBackPressed()
        // Leaving by back returns RESULT_OK together with the edited attributes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val styled = GaugeView(app)
        GaugeAttributes(styled).setAttrToGauge(shadowOf(activity).resultIntent)
        assertEquals(Color.GREEN, styled.arrowLeftColor)
    }
}
