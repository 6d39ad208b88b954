/*
 * Shows a list of gauge style templates and applies the chosen one to the gauge being edited,
 * using two view models shared with the host activity. Whenever the style view model holds gauge
 * attributes, they are passed to the template view model as an EnterScreen event. The template
 * view model's view state drives the progress bar and the list; a tap on a list item sends
 * SelectItem and the button sends ApplySelectedTemplateStyle. An ApplyAttr side effect writes its
 * JSON onto the shared attributes and pushes them back as an Attributes style update. On back, the
 * current attributes are returned to the activity as RESULT_OK.
 */
package com.test.dash.dashtest.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.test.dash.dashtest.R
import com.test.dash.dashtest.gaugesetting.AnalogGaugeStyleViewModel
import com.test.dash.dashtest.gaugesetting.StyleType
import com.test.dash.dashtest.gaugesetting.model.PageBackPressedListener
import com.test.dash.dashtest.gaugesetting.quick.GaugeTemplateItem
import com.test.dash.dashtest.gaugesetting.quick.GaugeTemplateListAdapter
import com.test.dash.dashtest.gaugesetting.quick.GaugeTemplatesViewModel
import com.test.dash.dashtest.gaugesetting.quick.ItemClickListener
import com.test.dash.dashtest.gaugesetting.quick.QuickStyleEvent
import com.test.dash.dashtest.gaugesetting.quick.QuickStyleSideEffectsEvent
import com.test.dash.dashtest.gaugesetting.quick.QuickStyleViewState
import androidx.recyclerview.widget.RecyclerView

class QuickStyleFragment : Fragment(R.layout.fragment_quick_style), PageBackPressedListener {
    /**
     * Both view models are scoped to the activity, so this fragment and the other style screens
     * share the same instances and data.
     */
    private val analogGaugeStyleViewModel: AnalogGaugeStyleViewModel by activityViewModels()
    private val gaugeTemplatesViewModel: GaugeTemplatesViewModel by activityViewModels()

    private lateinit var rvTemplates: RecyclerView
    private lateinit var lpiProgress: LinearProgressIndicator
    private lateinit var btnTemplateSelect: AppCompatButton

    private fun addAnalogGaugeStyleViewModelObservers() {
        // EnterScreen is sent again on every emission that carries attributes; a null value or
        // null gaugeAttributes sends nothing.
        analogGaugeStyleViewModel.analogGaugeStyleLiveData.observe(viewLifecycleOwner) {
            /* Set up initial data for Gauge Template Screen from Analog Gauge Style Screen*/
            it?.gaugeAttributes?.let { gaugeAttributes ->
                gaugeTemplatesViewModel.obtainEvent(QuickStyleEvent.EnterScreen(gaugeAttributes))
            }
        }
    }

    private fun addViewModelObservers() {
        gaugeTemplatesViewModel.viewStateLiveData.observe(viewLifecycleOwner) {
            /* Update UI according to [QuickStyleViewState] */
            when (it) {
                is QuickStyleViewState.Loading -> loadItems(isLoading = true)
                is QuickStyleViewState.Display -> {
                    // Loading only shows the progress bar, while Display hides it and then fills
                    // or refreshes the list.
                    loadItems(isLoading = false)
                    displayData(it.items, it.selectedItem)
                }
            }
        }

        gaugeTemplatesViewModel.sideEffectLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is QuickStyleSideEffectsEvent.ApplyAttr -> {
                    // The side effect is dropped when the style has no attributes. The attributes
                    // are changed first and then passed to updateStyle, so observers of the style
                    // receive the changed object.
                    analogGaugeStyleViewModel.analogGaugeStyleLiveData.value?.gaugeAttributes?.let { gaugeAttributes ->
                        gaugeAttributes.setAttrToGauge(
                            requireContext(),
                            it.jsonAtt
                        )
                        analogGaugeStyleViewModel.updateStyle(
                            gaugeAttributes,
                            StyleType.Attributes
                        )
                    }
                }
                // A null side effect does nothing.
                null -> {}
            }
        }
    }

    private fun displayData(items: List<GaugeTemplateItem>, index: Int) {
        // The adapter is created only on the first Display, so only that first items list is
        // passed to it. Later Display states only notify it, and selectItem(index) then runs in
        // both cases.
        if (rvTemplates.adapter == null) {
            rvTemplates.adapter = GaugeTemplateListAdapter(items, object : ItemClickListener {
                override fun onClick(view: View?, position: Int) {
                    // The adapter position is sent unchanged as the template index.
                    gaugeTemplatesViewModel.obtainEvent(QuickStyleEvent.SelectItem(position))
                }
            })
        } else {
            rvTemplates.adapter?.notifyDataSetChanged()
        }
        (rvTemplates.adapter as GaugeTemplateListAdapter).selectItem(index)
    }

    private fun initView(view: View) {
        lpiProgress = view.findViewById(R.id.lpi_loading)
        rvTemplates = view.findViewById(R.id.rv_template_list)
        btnTemplateSelect = view.findViewById(R.id.btn_template_select)

        // The button does not apply anything directly. The view model answers with an ApplyAttr
        // side effect, which the observer above handles.
        btnTemplateSelect.setOnClickListener {
            gaugeTemplatesViewModel.obtainEvent(
                QuickStyleEvent.ApplySelectedTemplateStyle
            )
        }
    }

    private fun loadItems(isLoading: Boolean) {
        if (isLoading) {
            lpiProgress.visibility = View.VISIBLE
        } else {
            lpiProgress.visibility = View.GONE
        }
    }

    /**
     * Returns true in every case, but the result intent is set only when attributes exist;
     * otherwise the activity result stays as it was.
     */
    override fun onBackPressed(): Boolean {
        analogGaugeStyleViewModel.analogGaugeStyleLiveData.value?.gaugeAttributes?.let { gaugeAttributes ->
            val intent: Intent = gaugeAttributes.setArcProgressAttToIntent(
                requireActivity().intent
            )
            requireActivity().setResult(Activity.RESULT_OK, intent)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be bound before the observers are added, because the observer callbacks
        // use the lateinit views.
        initView(view)
        addViewModelObservers()
        // This observer is added after the view state observer, so the state that EnterScreen
        // produces has a listener already in place.
        addAnalogGaugeStyleViewModelObservers()
    }
}
