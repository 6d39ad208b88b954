/*
 * Builds a screen with two swipeable tab pages (parameters and records) and a switch that turns
 * data recording on or off for the active vehicle profile. onCreateView inflates the layout and
 * calls initView. initView binds the views and builds the pager from PageHelper title and fragment
 * pairs. It then links the tabs to the pages through TabLayoutMediator and wires up the switch.
 * The switch reads its starting state from the ActiveVehicleProfile singleton. On each change it
 * writes a flag back to that same profile object and saves it through
 * AutoProfileAsyncQueryHandler.
 */
package com.obmeren.obd.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obmeren.obd.R
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.ui.adapter.RecordingCommandViewPagerAdapter
import com.obmeren.obd.ui.model.page.PageHelper

class DataRecordingHostFragment : Fragment() {

    private lateinit var viewPagerAdapter: RecordingCommandViewPagerAdapter
    private lateinit var tabPage: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var schDataRecording: SwitchCompat

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_host_data_recording, container, false)

        initView(view)

        return view
    }

    fun initView(view: View) {

        this.viewPager = view.findViewById(R.id.pager)
        this.tabPage = view.findViewById(R.id.actionbar_tablayout)
        this.schDataRecording = view.findViewById(R.id.sch_recording)

        val pageHelperList = mutableListOf(
            PageHelper(getString(R.string.parameters), RecordingCommandsSelectionFragment()),
            PageHelper(getString(R.string.records), RecordingDateFragment())
        )

        val fragments = pageHelperList.map { it.fragment }.toMutableList()
        // Setting the offscreen limit to the page count keeps both pages alive while the other is
        // shown, so neither is recreated when the user swipes.
        viewPager.offscreenPageLimit = fragments.size
        // The pages belong to this fragment's childFragmentManager and lifecycle, so their
        // lifetime follows this host.
        viewPagerAdapter = RecordingCommandViewPagerAdapter(childFragmentManager, fragments, lifecycle)
        viewPager.adapter = viewPagerAdapter

        // Each tab takes its title from the same pageHelperList entry whose fragment the adapter
        // shows at that position, so both rely on one list order.
        TabLayoutMediator(tabPage, viewPager) { tab, position ->
            tab.text = pageHelperList[position].title
        }.attach()


        // The starting state is set before the listener is attached below, so this assignment does
        // not trigger a profile update.
        schDataRecording.isChecked = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().isDataRecording
        schDataRecording.text = getString(R.string.text_data_recording)

        schDataRecording.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                val autoProfileModel = ActiveVehicleProfile.getInstance().getActiveVehicleProfile()
                // The profile stores the switch as an integer flag, 1 when checked and 0
                // otherwise, and the object from the singleton is changed directly before it is
                // saved.
                autoProfileModel.dataRecordingFlag = if(isChecked) 1 else 0

                // The context comes from the switch that raised the event, which is asserted to be
                // non-null.
                AutoProfileAsyncQueryHandler(buttonView!!.context)
                    .updateAutoProfile(autoProfileModel)

            }

        });
    }
}
