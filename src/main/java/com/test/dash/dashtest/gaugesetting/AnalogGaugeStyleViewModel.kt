/*
 * Holds the latest AnalogGaugeStyle in LiveData, starting as null, and each updateStyle call
 * replaces it and notifies active observers.
 */
package com.test.dash.dashtest.gaugesetting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes

/**The viewModel is used to pass set of analog gauge attributes utilities.
 *
 */
class AnalogGaugeStyleViewModel : ViewModel() {

    private val _analogGaugeStyleLiveData: MutableLiveData<AnalogGaugeStyle?> =
        MutableLiveData(null)
    /**
     * Typed as MutableLiveData, so callers can also write to it directly.
     */
    val analogGaugeStyleLiveData: MutableLiveData<AnalogGaugeStyle?>
        get() = _analogGaugeStyleLiveData

    fun updateStyle(gaugeAttributes: GaugeAttributes, type: StyleType) {
        // Must run on the main thread, as LiveData.setValue requires.
        _analogGaugeStyleLiveData.value = AnalogGaugeStyle(gaugeAttributes,type)
    }
}
