package com.obmeren.obd.ui.activity.dtc

import android.os.Bundle

import com.obmeren.obd.R
import com.obmeren.obd.databinding.ActivityReadAndClearDtcBinding
import com.obmeren.obd.ui.activity.BaseConnectToVehicleServiceActivity
import com.obmeren.obd.ui.fragments.dtc.ReadAndClearDtcsInEcuFragment

/**
 * Connected host of the per-ECU trouble-code screens. Its fragment container shows the read and
 * clear screen of the ECU chosen in the activity-scoped ScanEcuListForDtcsViewModel.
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

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    binding.fragmentContainerView.id,
                    ReadAndClearDtcsInEcuFragment(),
                    ReadAndClearDtcsInEcuFragment.TAG
                )
                .commit()
        }
    }
}
