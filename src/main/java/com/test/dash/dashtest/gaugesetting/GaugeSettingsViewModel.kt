package com.test.dash.dashtest.gaugesetting

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.gaugesetting.model.GaugeAttributesProvider
import com.test.dash.dashtest.gaugesetting.model.GaugeSettingsEvent
import com.test.dash.dashtest.gaugesetting.model.GaugeSettingsSideEffectsEvent
import com.test.dash.dashtest.gaugesetting.model.GaugeSettingsViewState
import com.test.dash.dashtest.gaugesetting.model.PageBackPressedListener
import com.test.dash.dashtest.gaugesetting.model.PresentGaugeAttributesListener
import com.test.dash.dashtest.util.EventHandler
import com.test.dash.dashtest.util.FileHelper

import java.io.FileNotFoundException

/**The viewModel that is used on the settings screen of the analog gauge control.
 *
 * The viewModel allows you to render user interaction events to display the user interface and handle side effects events.
 * Thus, it also acts as a proxy between the gauge settings fragment and the main settings fragment.
 * @param application an instance of [Application].
 */
class GaugeSettingsViewModel(application: Application) : AndroidViewModel(application),
    EventHandler<GaugeSettingsEvent> {

    /**Соответствует типу [LiveData]. Отражает изменение состояния интерфейса. */
    private val _viewStateLiveData: MutableLiveData<GaugeSettingsViewState> = MutableLiveData(
        GaugeSettingsViewState.Loading)
    /**Соответствует типу [LiveData]. Обрабатывает событие появления побочных эффектов. */
    private val _sideEffectsLiveData: MutableLiveData<GaugeSettingsSideEffectsEvent?> =
        MutableLiveData(null)
    /**Соответствует типу [LiveData]. Предоставляет доступ к _viewStateLiveData как к состоянию элемента ViewState. */
    val viewStateLiveData: LiveData<GaugeSettingsViewState> = _viewStateLiveData
    /**Соответствует типу [LiveData]. Предоставляет доступ к _sideEffectsLiveData как к состоянию элемента ViewState.*/
    val sideEffectsLiveData: LiveData<GaugeSettingsSideEffectsEvent?> = _sideEffectsLiveData

    /**Provides a proxy between the gauge settings screen and the callback on the main settings screen.
     *
     * The attributes needed to work through the intermediary are set when the AddGaugeAttributesProvider event
     * enters via the obtainEvent method. Closely related to [PresentGaugeAttributesListener].
     */
    private var _gaugeAttributesProvider: GaugeAttributesProvider? = null

    private fun backPress(pageBackPressedListener: PageBackPressedListener?) {
        // With no listener, the event carries true by default. Otherwise it carries the listener's
        // onBackPressed result.
        _sideEffectsLiveData.value = if (pageBackPressedListener == null)
            GaugeSettingsSideEffectsEvent.BackPress(null, true)
        else
            GaugeSettingsSideEffectsEvent.BackPress(
                pageBackPressedListener,
                pageBackPressedListener.onBackPressed()
            )
        // Observers that are active when setValue runs receive the event. Clearing it afterwards
        // means observers that start later see null instead of a stale event.
        resetSideEffects()
    }

    private fun clickNext(pageBackPressedListener: PageBackPressedListener?) {
        _sideEffectsLiveData.value = if (pageBackPressedListener == null)
            // This also uses onBackPressed for its result.
            GaugeSettingsSideEffectsEvent.ClickNext(null, true)
        else
            GaugeSettingsSideEffectsEvent.ClickNext(
                pageBackPressedListener,
                pageBackPressedListener.onBackPressed())
        resetSideEffects()
    }

    private fun exportPatternToFile() {
        // Does nothing when no provider has been set, or when the listener gives no attributes.
        val attributes = _gaugeAttributesProvider?.getAttributesForExport()
        attributes?.let {
            val con = getApplication<Application>().applicationContext
            FileHelper().savePatternToFile(
                con,
                FILE_NAME,
                it.createAttrJSON(con)
            )
        }
    }

    private fun importPatternFromFile() {
        val file = _gaugeAttributesProvider?.getAttributesForImport()
        var isImported: Boolean? = null
        try {
            val con = getApplication<Application>().applicationContext
            // When file is null, the safe call skips its arguments, so the pattern file is not
            // read.
            isImported = file?.setAttrToGauge(
                con,
                FileHelper().getPatternFromFile(con, FILE_NAME)
            )
        } catch (ex: FileNotFoundException) {
            // isImported stays null here, so setImportedAttributes is skipped below.
            _sideEffectsLiveData.value = GaugeSettingsSideEffectsEvent.DisplayExceptionDialog
            resetSideEffects()
        }


        if (file != null) {
            isImported?.let {
                _gaugeAttributesProvider?.setImportedAttributes(file, it)
            }
        }
    }

    /**
     * Replaces any earlier provider. If the listener is null, all three methods return null or do
     * nothing.
     */
    private fun initGaugeAttributesProvider(presentGaugeAttributesListener: PresentGaugeAttributesListener?) {
        _gaugeAttributesProvider = object : GaugeAttributesProvider {
            override fun getAttributesForExport(): GaugeAttributes? =
                presentGaugeAttributesListener?.getPresentDeviceAttributes()

            override fun getAttributesForImport(): GaugeAttributes? =
                presentGaugeAttributesListener?.getAnalogGaugeAttributes()

            override fun setImportedAttributes(
                gaugeAttributes: GaugeAttributes?,
                result: Boolean
            ) {
                gaugeAttributes?.let { presentGaugeAttributesListener?.updateStyle(it, result) }
            }
        }
        resetSideEffects()
    }

    private fun reduce(
        event: GaugeSettingsEvent,
        currentState: GaugeSettingsViewState.Display,
    ) = when {
        // Assigning the same Display state again re-notifies observers.
        event is GaugeSettingsEvent.EnterScreen -> {
            _viewStateLiveData.value = currentState
        }
        event is GaugeSettingsEvent.ExportPatternToFile -> {
            exportPatternToFile()
        }
        event is GaugeSettingsEvent.ImportPatternFromFile -> {
            importPatternFromFile()
        }
        // This uses equality rather than a type check. sendErrorLogs always throws, so this branch
        // never returns normally.
        event == GaugeSettingsSideEffectsEvent.DisplayExceptionDialog -> {
            resetSideEffects()
            sendErrorLogs(event::class.java.simpleName, "Display")
        }
        event is GaugeSettingsSideEffectsEvent.BackPress -> {
            backPress(event.pageBackPressedListener)
        }
        event is GaugeSettingsSideEffectsEvent.ClickNext -> {
            clickNext(event.pageBackPressedListener)
        }
        event is GaugeSettingsSideEffectsEvent.IsEnabledSwipePage -> {
            _sideEffectsLiveData.value = event
        }
        event is GaugeSettingsSideEffectsEvent.AddGaugeAttributesProvider -> {
            initGaugeAttributesProvider(event.presentGaugeAttributesListener)
        }
        else -> {}
    }

    private fun reduce(
        event: GaugeSettingsEvent,
        currentState: GaugeSettingsViewState.Loading,
    ) = when {
        // EnterScreen is the only event allowed while loading. Any other event, including
        // AddGaugeAttributesProvider, throws.
        event is GaugeSettingsEvent.EnterScreen -> {
            _viewStateLiveData.value = GaugeSettingsViewState.Display
        }
        else -> {
            sendErrorLogs(event::class.java.simpleName, "Loading")
        }
    }

    private fun resetSideEffects() {
        _sideEffectsLiveData.value = null
    }

    private fun sendErrorLogs(eventName: String, viewState: String) {
        // Despite its name, this always throws, which aborts obtainEvent.
        throw NullPointerException("ViewModel#reduce: !!!!! Error Event.$eventName - ViewState.$viewState")
    }

    /**
     * This method is the main event distribution method. Distributes events depending on the ViewState.
     */
    override fun obtainEvent(event: GaugeSettingsEvent) {
        // Events are routed by the current view state. A null state also throws.
        when (val cs = _viewStateLiveData.value) {
            is GaugeSettingsViewState.Loading ->
                reduce(event, cs)
            is GaugeSettingsViewState.Display ->
                reduce(event, cs)
            null -> {
                sendErrorLogs(
                    event::class.java.simpleName,
                    "${_viewStateLiveData.value} is Null"
                )
            }
        }
    }

    companion object {
        /**The value representing the filename from which the contents of the saved attributes of the device are read.*/
        private const val FILE_NAME = "device_style_pattern.json"
    }

}
