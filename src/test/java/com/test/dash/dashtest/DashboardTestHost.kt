/*
 * Hosts one dashboard fragment in a plain activity for tests and stands in for its DashboardEvent
 * callbacks. When asked, start() registers two default gauges for a page. It then launches the
 * host with the page and flag as extras and runs pending main-looper work, so the fragment's
 * gauges are in place on return. Most callbacks do nothing. removeDevice records keys in
 * removedKeys, and the style launcher passes an accepted style result back to the fragment. gauges
 * lists the GaugeView children of the page's root layout in child order.
 */
package com.test.dash.dashtest

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.dashboard.DashboardEvent
import com.test.dash.dashtest.database.DBManager
import com.test.dash.dashtest.defaultgauge.BaseDefaultGauge
import com.test.dash.dashtest.defaultgauge.DefaultGauge
import com.test.dash.dashtest.fragment.DashboardFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** A host of one dashboard page, as the app's DashBoardActivity hosts them. */
class DashboardTestHost : FragmentActivity(), DashboardEvent {
    lateinit var fragment: DashboardFragment
    val removedKeys = mutableListOf<String>()
    /**
     * The launcher is registered as a field, which happens before the activity starts, as the
     * activity result API requires. A result other than RESULT_OK is ignored.
     */
    private val styleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) fragment.updateDeviceStyle(this, it.data!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        // Missing extras give page 1 and no defaults.
        fragment = DashboardFragment.getInstance(intent.getIntExtra(PAGE, 1), intent.getBooleanExtra(DEFAULTS, false), null)
        // commitNow makes the fragment's views exist by the time setup() returns.
        supportFragmentManager.beginTransaction().add(CONTAINER, fragment).commitNow()
    }

    val gauges: List<GaugeView>
        get() = (0 until rlRoot.childCount).map { rlRoot.getChildAt(it) }.filterIsInstance<GaugeView>()
    val rlRoot: android.view.ViewGroup get() = findViewById(R.id.rl_root)

    override fun addDashboard(isEvent: Boolean) {}
    override fun setDynamicPattern(key: String?): DefaultGauge? = null
    override fun saveDynamicDeviceSize() {}
    override fun addDevice() = false
    /**
     * This is the only callback that records anything; tests compare the list with the keys they
     * expect removed.
     */
    override fun removeDevice(key: String) { removedKeys += key }
    override fun createdDefaultView(isEvent: Boolean, deviceId: Int) {}
    override fun checkedCurrentMode(isEvent: Boolean) {}
    override fun removeCurrentDashboard() {}
    override fun deviceLoaded() {}
    override fun getDeviceStyleActivityResultLauncher(): ActivityResultLauncher<Intent> = styleLauncher

    /** A default gauge of the page, as the app registers its own. */
    class Gauge(private val key: String, private val text: String, private val page: Int) : DefaultGauge {
        override fun getFileName() = "gauge"
        override fun getKey() = key
        /**
         * Every test gauge spans 0 to 200, so higher values are clamped at 200.
         */
        override fun getMax() = 200f
        override fun getMin() = 0f
        /**
         * The key and page in the name keep each page's default gauges apart.
         */
        override fun getName() = "test-$key-$page"
        override fun getPageId() = page
        override fun getTopText() = text
    }

    companion object {
        const val CONTAINER = 0x7f0f0001
        const val PAGE = "page"
        const val DEFAULTS = "defaults"

        /** Starts a host on [page]; with [defaults] the page first gets two default gauges (speed, rpm). */
        fun start(page: Int, defaults: Boolean): DashboardTestHost {
            // The defaults are registered before the activity is built, so the fragment finds them
            // when it creates the page.
            if (defaults) {
                BaseDefaultGauge.addNewDefaultAnalogGauge(Gauge("010D", "Speed", page))
                BaseDefaultGauge.addNewDefaultAnalogGauge(Gauge("010C", "RPM", page))
            }
            val intent = Intent().putExtra(PAGE, page).putExtra(DEFAULTS, defaults)
            val host = Robolectric.buildActivity(DashboardTestHost::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return host
        }

        /** The module keeps one static connection: close it so the next test opens its own database. */
        fun closeDatabase() = DBManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).closeConnect()
    }
}
