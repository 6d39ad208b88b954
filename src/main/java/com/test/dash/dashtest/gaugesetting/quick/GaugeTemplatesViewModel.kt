/*
 * Drives the quick-style template screen as a small state machine. Each event from obtainEvent is
 * reduced against the current view state, Loading or Display. In Loading, EnterScreen launches a
 * coroutine that fills a cached template list. It then posts a Display state with a "current" item
 * built from the present attributes prepended at index 0. In Display, events refresh items from
 * new attributes, record the selected index, or emit a one-shot ApplyAttr side effect for the
 * selected template. Views observe viewStateLiveData and sideEffectLiveData.
 */
package com.test.dash.dashtest.gaugesetting.quick

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.test.dash.dashtest.R
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.gaugesetting.model.getTemplatesAttr
import com.test.dash.dashtest.util.EventHandler

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GaugeTemplatesViewModel(application: Application) : AndroidViewModel(application),
    EventHandler<QuickStyleEvent> {
    /**
     * Holds the running load so that loadItems can drop repeat calls while it is active.
     */
    private var loadingTemplatesJob: Job? = null
    /**
     * Index of the "current" item. It stays 0 because loadItems prepends that item at position 0,
     * and it also seeds the selection in the first Display state.
     */
    private var currentTemplateIndex = 0
    /**
     * Cache of the bundled templates without the current item. Once filled, it is reused, so later
     * loads only rebuild the current entry.
     */
    private val _templatesLiveData = MutableLiveData<MutableList<GaugeTemplateItem>>(mutableListOf())

    private val _viewStateLiveData =
        MutableLiveData<QuickStyleViewState>(QuickStyleViewState.Loading)
    /**
     * Null between events. ApplyAttr is set and then immediately cleared, so an observer that
     * subscribes again does not receive the same apply a second time.
     */
    private val _sideEffectLiveData = MutableLiveData<QuickStyleSideEffectsEvent?>(null)
    val viewStateLiveData: LiveData<QuickStyleViewState> = _viewStateLiveData
    val sideEffectLiveData: LiveData<QuickStyleSideEffectsEvent?> = _sideEffectLiveData

    /**
     * Emits nothing when there is no list or no selection, or when the index is out of range. For
     * example, selectedItem 3 with 2 items is dropped by getOrNull.
     */
    private fun applySelectedTemplateStyle(items: List<GaugeTemplateItem>?, selectedItem: Int?) {
        if (items == null || selectedItem == null) return
        val attr = items.getOrNull(selectedItem)?.attr ?: return
        _sideEffectLiveData.value = QuickStyleSideEffectsEvent.ApplyAttr(attr)
        _sideEffectLiveData.value = null
    }

    private fun loadItems(currentAtt: GaugeAttributes) {
        // A finished or cancelled job is replaced; only an active one blocks a new load.
        loadingTemplatesJob?.run {
            if (isActive) return
        }
        loadingTemplatesJob = viewModelScope.launch {
            val context = getApplication<Application>().applicationContext
            try {
                // Templates are read only while the cache is empty.
                if (_templatesLiveData.value.isNullOrEmpty()) {
                    getTemplatesAttr(context).forEach { (name, attr) ->
                        val templateGauge = GaugeView(context)
                        val templateAtt = GaugeAttributes(templateGauge)
                        templateAtt.setAttrToGauge(context, attr)
                        // Each template takes the present gauge's general parameters, so the
                        // previews combine template styling with the user's current parameters.
                        _templatesLiveData.value?.add(
                            GaugeTemplateItem(
                                name,
                                attr,
                                currentAtt.createGeneralParametersJSON()
                            )
                        )
                    }
                }
            } finally {
                // This runs in finally, so a Display state is posted even if reading the templates
                // throws.
                val currentTemplateItem = GaugeTemplateItem(
                    context.resources.getString(R.string.current_template),
                    currentAtt.createAttrJSON(context),
                    currentAtt.createGeneralParametersJSON()
                )
                // The current item comes first and the cached templates follow. For example, 11
                // templates give 12 items, with the current one at index 0. The cache itself is
                // not modified.
                val updatedItemsList =
                    mutableListOf(currentTemplateItem).apply {
                        addAll(1, _templatesLiveData.value!!)
                    }
                // postValue is used because this runs inside the coroutine. currentTemplateIndex
                // becomes the initial selection.
                _viewStateLiveData.postValue(
                    QuickStyleViewState.Display(updatedItemsList, currentTemplateIndex)
                )
            }
        }.also { it.start() }
    }

    private fun reduce(
        event: QuickStyleEvent,
        currentState: QuickStyleViewState.Display
    ) {
        when (event) {
            is QuickStyleEvent.EnterScreen -> {
                // An empty Display falls back to Loading. Items are then loaded by the next
                // EnterScreen, which is reduced in the Loading state.
                if (currentState.items.isEmpty()) {
                    // load templates
                    _viewStateLiveData.value = QuickStyleViewState.Loading
                } else {
                    // update current template attributes
                    val updatedList = updatedCurrentAtt(event.att, currentState.items.toMutableList())
                    // copy keeps selectedItem, so the user's choice survives a refresh.
                    _viewStateLiveData.value = currentState.copy(items = updatedList)
                }
            }
            is QuickStyleEvent.SelectItem -> {
                // Only the index is recorded here; styling is applied by a later
                // ApplySelectedTemplateStyle.
                _viewStateLiveData.value = currentState.copy(selectedItem = event.selectItem)
            }
            QuickStyleEvent.ApplySelectedTemplateStyle -> {
                // apply template to view
                applySelectedTemplateStyle(currentState.items, currentState.selectedItem)
            }
            is QuickStyleSideEffectsEvent.ApplyAttr -> {
                // it is not used in this context
            }
        }
    }

    private fun reduce(
        event: QuickStyleEvent,
        currentState: QuickStyleViewState.Loading
    ) {
        // While loading, ApplySelectedTemplateStyle emits nothing because the list is null, and
        // any other event is logged as an error.
        when (event) {
            is QuickStyleEvent.EnterScreen -> {
                // load templates
                loadItems(event.att)
            }
            QuickStyleEvent.ApplySelectedTemplateStyle ->
                applySelectedTemplateStyle(null, null)
            else -> sendErrorLogs(event::class.java.simpleName, "Loading")
        }
    }

    private fun sendErrorLogs(event: String, viewState: String) {
        Log.e("DevLog", "ViewModel#reduce Error Event.$event - ViewState.$viewState")
    }

    private fun updatedCurrentAtt(
        currentAtt: GaugeAttributes,
        items: MutableList<GaugeTemplateItem>
    ): MutableList<GaugeTemplateItem> {
        val context = getApplication<Application>().applicationContext

        // Replaces elements in place without changing the list size. The item at
        // currentTemplateIndex gets both the new attributes and the new parameters. Every other
        // item gets only the parameters, so templates keep their look but follow the present
        // parameters.
        items.forEachIndexed { index, item ->
            // if current template select - update
            items[index] = if (index == currentTemplateIndex) {
                item.copy(
                    name = item.name,
                    attr = currentAtt.createAttrJSON(context),
                    params = currentAtt.createGeneralParametersJSON()
                )
            } else {
                item.copy(params = currentAtt.createGeneralParametersJSON())
            }
        }
        return items
    }

    override fun obtainEvent(event: QuickStyleEvent) {
        // The state starts as Loading and is only ever set to Loading or Display, so
        // requireNotNull holds.
        when (val currentState = requireNotNull(_viewStateLiveData.value)) {
            is QuickStyleViewState.Loading -> reduce(event, currentState)
            is QuickStyleViewState.Display -> reduce(event, currentState)
        }
    }
}
