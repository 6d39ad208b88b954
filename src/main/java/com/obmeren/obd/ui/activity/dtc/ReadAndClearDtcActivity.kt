/*
 * Creates a NavHostFragment for the read-and-clear graph inside the binding's container, and that
 * host then moves between the graph's screens. getActivityTitle supplies the read-DTC text.
 */
package com.obmeren.obd.ui.activity.dtc

import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment

import com.obmeren.obd.R
import com.obmeren.obd.databinding.ActivityReadAndClearDtcBinding
import com.obmeren.obd.ui.activity.BaseConnectToVehicleServiceActivity

/**
 * Connected host of the per-ECU trouble-code screens. Its fragment container holds their
 * navigation: the scanned ECU list first, then the read and clear screen of the ECU tapped there.
 */
class ReadAndClearDtcActivity : BaseConnectToVehicleServiceActivity() {

    private lateinit var binding: ActivityReadAndClearDtcBinding

    override fun getActivityTitle(): String {
        return getString(R.string.txt_btn_main_menu_read_dtc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadAndClearDtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager brings back the host and its back stack, so a new
        // host is made only on first creation.
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment.create(R.navigation.read_and_clear_dtc_navigation_graph)
            // Making the host the primary navigation fragment lets the system Back button pop the
            // graph's back stack before it leaves the activity.
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainerView.id, navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()
        }
    }
}
