/*
 * Keeps one mutable map from gauge view id to ConverterPosition. After every add or remove it
 * republishes that same map through LiveData, so observers always read its current contents.
 */
package com.test.dash.dashtest.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Positions of the gauges of one dashboard page, by gauge view id, as DashboardManager places them.
 */
class DashboardViewModel : ViewModel() {
    private val gaugePositionMap = HashMap<Int, ConverterPosition>()
    /**
     * The LiveData holds the map itself, not a snapshot, so observers reading it see changes even
     * before the next notification.
     */
    private val _gaugePositionMapLiveData = MutableLiveData<Map<Int, ConverterPosition>>(gaugePositionMap)
    val gaugePositionMapLiveData: LiveData<Map<Int, ConverterPosition>> = _gaugePositionMapLiveData

    fun addGaugeConfiguration(gaugeId: Int, position: ConverterPosition) {
        // An id already present is replaced, so the map never holds two positions for one gauge.
        gaugePositionMap[gaugeId] = position
        // setValue notifies observers even though the instance is unchanged, and it must run on
        // the main thread.
        _gaugePositionMapLiveData.value = gaugePositionMap
    }

    fun removeDeviceConfiguration(gaugeId: Int) {
        gaugePositionMap.remove(gaugeId)
        _gaugePositionMapLiveData.value = gaugePositionMap
    }

    /**
     * The stacking level of a new gauge: above every gauge placed so far.
     */
    fun genericLevel(): Int = gaugePositionMap.size
}
