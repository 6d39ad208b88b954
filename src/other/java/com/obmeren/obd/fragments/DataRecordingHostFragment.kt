/*
 * Hosts a two-page swipeable pager of recording screens with tabs, plus a switch that turns data
 * recording on or off for the active vehicle profile. onCreateView inflates the layout and hands
 * it to initView, which wires up the pager, the tabs and the switch. The pages are the command
 * selection list and the recording date list, and the child fragment manager owns them. The switch
 * shows the active profile's state when it is built, and each toggle writes the new flag back
 * through an asynchronous profile update.
 */
package com.obmeren.obd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obmeren.obd.R
import com.obmeren.obd.adapter.RecordingCommandViewPagerAdapter
import com.obmeren.obd.loader.AutoProfileAsyncQueryHandler
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile

class DataRecordingHostFragment : Fragment() {

    private lateinit var viewPagerAdapter: RecordingCommandViewPagerAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var tabPage: TabLayout
    private lateinit var schDataRecording: SwitchCompat
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_host_data_recording, container, false)
        initView(view)
        return view
    }

    fun initView(view: View) {
        viewPager = view.findViewById(R.id.pager)
        tabPage = view.findViewById(R.id.tab_page)
        schDataRecording = view.findViewById(R.id.sch_recording)

        val fragmentsList = mutableListOf<Fragment>()
        val recordingCommandsSelectionFragment = RecordingCommandsSelectionFragment()
        val recordingDateFragment = RecordingDateFragment()
        fragmentsList.add(recordingCommandsSelectionFragment)
        fragmentsList.add(recordingDateFragment)

        // Equal to the page count (2), so neither page is torn down while the user swipes between
        // them.
        viewPager.offscreenPageLimit = fragmentsList.size

        viewPagerAdapter =
            RecordingCommandViewPagerAdapter(childFragmentManager, fragmentsList, lifecycle)
        viewPager.adapter = viewPagerAdapter

        TabLayoutMediator(tabPage, viewPager) { _, _ ->
        }.attach()

        val activeProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
        // The checked state is set before the listener is attached, so this initial value does not
        // trigger a profile write.
        schDataRecording.isChecked = activeProfile.isDataRecording
        schDataRecording.text = getString(R.string.text_data_recording)
        schDataRecording.setOnCheckedChangeListener { view, isCheck ->
            val autoProfile = ActiveVehicleProfile.getInstance().activeVehicleProfile
            autoProfile.dataRecordingFlag = if (isCheck) 1 else 0
            val autoProfilesQueryHandler = AutoProfileAsyncQueryHandler(view.context)
            autoProfilesQueryHandler.updateAutoProfile(autoProfile)
        }
    }
}
