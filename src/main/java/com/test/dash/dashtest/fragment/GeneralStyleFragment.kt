/*
 * Edits a gauge's name, minimum and maximum on a settings page: each edit is checked, shown on a
 * GaugeView preview, and saved when the user leaves the page. Setup waits until mGaugeView.post
 * runs. It then attaches the style observer and one TextWatcher shared by the three fields, fills
 * the fields from the gauge, starts validation and finally observes the parameters model. Each
 * edit sends a full ParamsModel snapshot to ParamsValidationViewModel, copies a valid value into
 * the gauge and reports overall validity to GaugeSettingsViewModel. onPause pushes the gauge's
 * parameters to AnalogGaugeStyleViewModel; onBackPressed sets the activity result and writes to
 * the database.
 */
package com.test.dash.dashtest.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.test.dash.dashtest.R
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.database.DBManager
import com.test.dash.dashtest.gaugesetting.AnalogGaugeStyleViewModel
import com.test.dash.dashtest.gaugesetting.GaugeSettingsViewModel
import com.test.dash.dashtest.gaugesetting.StyleType
import com.test.dash.dashtest.gaugesetting.general.ParamsItem
import com.test.dash.dashtest.gaugesetting.general.ParamsModel
import com.test.dash.dashtest.gaugesetting.general.ParamsValidationViewModel
import com.test.dash.dashtest.gaugesetting.model.GaugeSettingsSideEffectsEvent
import com.test.dash.dashtest.gaugesetting.model.PageBackPressedListener
import com.test.dash.dashtest.gaugesetting.model.replaceAttributes
import com.test.dash.dashtest.gaugesetting.model.replaceParameters

class GeneralStyleFragment : Fragment(R.layout.fragment_general_style),
    PageBackPressedListener {

    /**
     * These view models are scoped to the activity, so other pages of the same activity see the
     * same state.
     */
    private val analogGaugeStyleViewModel: AnalogGaugeStyleViewModel by activityViewModels()
    private val paramsValidationViewModel: ParamsValidationViewModel by activityViewModels()
    private val gaugeSettingsViewModel: GaugeSettingsViewModel by activityViewModels()

    private lateinit var mGaugeView: GaugeView
    private lateinit var etDeviceName: EditText
    private lateinit var etMinDeviceValue: EditText
    private lateinit var etMaxDeviceValue: EditText

    private fun addAnalogGaugeStyleViewModelObservers() {
        analogGaugeStyleViewModel.analogGaugeStyleLiveData.observe(viewLifecycleOwner) { data ->
            data?.gaugeAttributes?.let {
                // StyleType.All takes both branches. Attributes only touches the view, and
                // Parameters only goes through a GaugeAttributes built from mGaugeView.
                if (data.styleType == StyleType.Attributes || data.styleType == StyleType.All) {
                    replaceAttributes(mGaugeView, it, 1f)
                }
                if (data.styleType == StyleType.Parameters || data.styleType == StyleType.All) {
                    replaceParameters(GaugeAttributes(mGaugeView), it)
                }
            }
        }
    }

    private fun addParamsViewModelObservers() {
        paramsValidationViewModel.paramsModelLiveData.observe(viewLifecycleOwner) {
            // A null model is ignored. A non-null one rewrites all three fields, which also fires
            // the shared TextWatcher for each of them.
            updateUi(it ?: return@observe)
        }
    }

    private fun getChangeAttributesListener() =
        object : TextWatcher {
            // This state is shared by all three fields, because one watcher instance is registered
            // on each.
            var isValidDeviceNameLength = true
            // This is a limit on rendered lines, not characters. If typing wraps the name onto a
            // third line, lineCount is 3, which exceeds 2, so the edit is rejected.
            val maxDeviceNameLength = 2
            var beforeText = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // The text is captured for every field, but it is only read back for the device
                // name.
                beforeText = s.toString()
            }

            // The changed field is identified by comparing its Editable with each field's text
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Text that matches none of the three fields changes nothing here.
                when (s.hashCode()) {
                    etDeviceName.text.hashCode() -> {
                        isValidDeviceNameLength = etDeviceName.lineCount <= maxDeviceNameLength
                        etDeviceName.error = paramsValidationViewModel.getStringErrorMessage(s.toString())
                    }
                    etMinDeviceValue.text.hashCode() -> {
                        etMinDeviceValue.error = paramsValidationViewModel.getFloatErrorMessage(s.toString())
                    }
                    etMaxDeviceValue.text.hashCode() -> {
                        etMaxDeviceValue.error = paramsValidationViewModel.getFloatErrorMessage(s.toString())
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                when (s.hashCode()) {
                    etDeviceName.text.hashCode() -> {
                        // Setting the captured text back triggers the watcher again with the old
                        // text. The early return means the rejected name never reaches the view
                        // model or the gauge.
                        if (!isValidDeviceNameLength) {
                            etDeviceName.setText(beforeText)
                            return
                        }
                    }
                }
                // All three fields are read, so an edit to one field still sends the current
                // values of the other two.
                val newData = ParamsModel(
                    name = etDeviceName.text.toString(),
                    min = etMinDeviceValue.text.toString(),
                    max = etMaxDeviceValue.text.toString()
                )
                paramsValidationViewModel.updateParams(newData)
                // Only the field that changed is copied into the gauge, and only when it passes
                // validation. Otherwise the gauge keeps its last accepted value. toFloat runs only
                // after isValidFloat accepts the text.
                if (s.hashCode() == etDeviceName.text.hashCode() &&
                    paramsValidationViewModel.isValidString(newData.name)
                ) {
                    mGaugeView.nameText = newData.name
                } else if (s.hashCode() == etMinDeviceValue.text.hashCode() &&
                    paramsValidationViewModel.isValidFloat(newData.min)
                ) {
                    mGaugeView.progressMin = newData.min.toFloat()
                } else if (s.hashCode() == etMaxDeviceValue.text.hashCode() &&
                    paramsValidationViewModel.isValidFloat(newData.max)
                ) {
                    mGaugeView.progressMax = newData.max.toFloat()
                }
                // This is sent after every edit, including invalid ones, so page swiping follows
                // the validity of the whole data set.
                gaugeSettingsViewModel.obtainEvent(
                    GaugeSettingsSideEffectsEvent.IsEnabledSwipePage(
                        paramsValidationViewModel.isValidData(),
                    ),
                )
            }
        }

    private fun initView(view: View) {
        mGaugeView = view.findViewById(R.id.ap_present)
        etDeviceName = view.findViewById(R.id.et_device_name)
        etMinDeviceValue = view.findViewById(R.id.et_min_device_value)
        etMaxDeviceValue = view.findViewById(R.id.et_max_device_value)
    }

    private fun saveParams() {
        // The gauge view's id selects the setting. The values come from the gauge, not from the
        // text fields.
        DBManager.getInstance(requireActivity().applicationContext)
            .updateDeviceSetting(
                mGaugeView.id,
                mGaugeView.nameText,
                mGaugeView.progressMin,
                mGaugeView.progressMax,
            )
    }

    private fun setData(
        editText: EditText,
        item: ParamsItem,
    ) {
        // setText here also fires the shared TextWatcher, so filling the fields feeds the same
        // validation path as typing.
        editText.setText(item.text, TextView.BufferType.EDITABLE)
        editText.error = item.errorText
    }

    private fun updateUi(model: ParamsModel) {
        setData(etDeviceName, ParamsItem(model.name, paramsValidationViewModel.getStringErrorMessage(model.name)))
        setData(etMinDeviceValue, ParamsItem(model.min, paramsValidationViewModel.getFloatErrorMessage(model.min)))
        setData(etMaxDeviceValue, ParamsItem(model.max, paramsValidationViewModel.getFloatErrorMessage(model.max)))
    }

    /**
     * Returns false while any value is invalid. Otherwise it returns true, even when no intent is
     * produced, in which case no result is set and nothing is saved.
     */
    override fun onBackPressed(): Boolean {
        paramsValidationViewModel.startValidation()
        if (paramsValidationViewModel.isValidData() != true) return false
        GaugeAttributes(mGaugeView).setArcProgressAttToIntent(requireActivity().intent)?.let {
            requireActivity().setResult(Activity.RESULT_OK, it)
            saveParams()
        }
        return true
    }

    override fun onPause() {
        // The current gauge state is pushed before super.onPause(), so other pages observing the
        // shared model get it when this page is left.
        analogGaugeStyleViewModel.updateStyle(GaugeAttributes(mGaugeView), StyleType.Parameters)
        super.onPause()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Deferring setup to the view's message queue runs it only after the gauge view is
        // attached, so the values read from it below are the ones in place at that point.
        mGaugeView.post {
            addAnalogGaugeStyleViewModelObservers()

            // The watchers are added before updateUi, so the initial fill also pushes a model and
            // sends a swipe-enabled event.
            val changeAttributesListener = getChangeAttributesListener()
            etDeviceName.addTextChangedListener(changeAttributesListener)
            etMinDeviceValue.addTextChangedListener(changeAttributesListener)
            etMaxDeviceValue.addTextChangedListener(changeAttributesListener)

            updateUi(
                ParamsModel(
                    name = mGaugeView.nameText,
                    min = mGaugeView.progressMin.toString(),
                    max = mGaugeView.progressMax.toString(),
                ),
            )
            // Validation starts before the observer is added, so the first emission the observer
            // receives already reflects the validated state.
            paramsValidationViewModel.startValidation()
            addParamsViewModelObservers()
        }
    }
}
