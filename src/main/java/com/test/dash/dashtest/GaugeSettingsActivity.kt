/*
 * Hosts a three-tab ViewPager2 of gauge setting pages and routes every user action through
 * GaugeSettingsViewModel as events. It reacts only to the side effects that view model emits:
 * finishing, locking page swipes or showing an error dialog. At start it registers the detailed
 * page as the gauge attributes provider and seeds AnalogGaugeStyleViewModel with attributes read
 * from the launching intent. Back is always intercepted and turned into a BackPress event naming
 * the current page, and the activity finishes only when a BackPress side effect comes back with
 * result true.
 */
package com.test.dash.dashtest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.dialog.DialogHelper
import com.test.dash.dashtest.fragment.DetailedStylesFragment
import com.test.dash.dashtest.fragment.GeneralStyleFragment
import com.test.dash.dashtest.fragment.QuickStyleFragment
import com.test.dash.dashtest.gaugesetting.AnalogGaugeStyleViewModel
import com.test.dash.dashtest.gaugesetting.GaugeSettingPagerAdapter
import com.test.dash.dashtest.gaugesetting.GaugeSettingsViewModel
import com.test.dash.dashtest.gaugesetting.StyleType
import com.test.dash.dashtest.gaugesetting.model.GaugeSettingsEvent
import com.test.dash.dashtest.gaugesetting.model.GaugeSettingsSideEffectsEvent
import com.test.dash.dashtest.gaugesetting.model.PageBackPressedListener
import com.test.dash.dashtest.gaugesetting.model.loadAttributes

/**
 * Settings of one gauge in three pages: quick templates, detailed style and general parameters.
 * The launching intent carries the gauge's attributes (GaugeAttributes.setArcProgressAttToIntent);
 * on Back the shown page writes the edited ones into it and returns it as the RESULT_OK data.
 */
class GaugeSettingsActivity : AppCompatActivity() {
    /**
     * Scoped to this activity by viewModels(), so both survive configuration changes.
     */
    private val gaugeSettingsViewModel: GaugeSettingsViewModel by viewModels()
    private val analogGaugeStyleViewModel: AnalogGaugeStyleViewModel by viewModels()
    private lateinit var viewPager: ViewPager2
    /**
     * Same order as the fragments, so an index taken from viewPager.currentItem picks the page
     * being shown.
     */
    private lateinit var pages: List<PageBackPressedListener>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gauge_settings)
        val detailedStylesFragment = DetailedStylesFragment()
        val fragments = mutableListOf(QuickStyleFragment(), detailedStylesFragment, GeneralStyleFragment())
        // Every page must implement PageBackPressedListener; one that does not makes this cast
        // throw as soon as the screen is created.
        pages = fragments.map { it as PageBackPressedListener }
        viewPager = findViewById(R.id.vp_gauge_settings)
        // The adapter gets its own copy of the list, in the order that the tab titles below
        // assume.
        viewPager.adapter = GaugeSettingPagerAdapter(supportFragmentManager, fragments.toMutableList(), lifecycle)
        // Every page stays alive: export and import work on the detailed page from any page.
        viewPager.offscreenPageLimit = fragments.size - 1
        val titles = intArrayOf(R.string.text_tab_quick_style, R.string.text_tab_detailed_style, R.string.text_tab_general_style)
        // titles is indexed by pager position, so a new page needs a matching title added here at
        // the same index.
        TabLayoutMediator(findViewById(R.id.tl_gauge_settings), viewPager) { tab, position ->
            tab.setText(titles[position])
        }.attach()

        // LiveData delivers to this observer only while the activity is at least started, so side
        // effects posted in answer to the events below arrive after onStart.
        gaugeSettingsViewModel.sideEffectsLiveData.observe(this) { event ->
            when (event) {
                is GaugeSettingsSideEffectsEvent.BackPress -> if (event.result) finish()
                is GaugeSettingsSideEffectsEvent.IsEnabledSwipePage ->
                    viewPager.isUserInputEnabled = event.isEnabled != false
                GaugeSettingsSideEffectsEvent.DisplayExceptionDialog -> DialogHelper.showDefaultDialog(
                    null, getString(R.string.text_not_saved_file), supportFragmentManager, null, null, null, null
                )
                else -> {}
            }
        }
        gaugeSettingsViewModel.obtainEvent(GaugeSettingsEvent.EnterScreen)
        gaugeSettingsViewModel.obtainEvent(
            GaugeSettingsSideEffectsEvent.AddGaugeAttributesProvider(detailedStylesFragment)
        )
        // A fresh GaugeView is passed to loadAttributes together with the launching intent, and
        // the result is applied with StyleType.All.
        analogGaugeStyleViewModel.updateStyle(loadAttributes(this, intent, GaugeView(this)), StyleType.All)

        // Enabled from the start, so system Back never finishes the activity directly; every press
        // goes through this callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                gaugeSettingsViewModel.obtainEvent(
                    GaugeSettingsSideEffectsEvent.BackPress(pages[viewPager.currentItem])
                )
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.device_style_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_export_pattern -> gaugeSettingsViewModel.obtainEvent(GaugeSettingsEvent.ExportPatternToFile)
            R.id.menu_import_pattern -> gaugeSettingsViewModel.obtainEvent(GaugeSettingsEvent.ImportPatternFromFile)
            // Cancel finishes straight away and sends no BackPress event to the view model.
            R.id.menu_cancel -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true so the framework stops looking for another handler.
        return true
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context, isCreatingDeviceMode: Boolean): Intent =
            Intent(context, GaugeSettingsActivity::class.java)
                .putExtra(EXTRA_IS_CREATING_DEVICE_MODE, isCreatingDeviceMode)
    }
}
