/*
 * Tracks which command ids the active vehicle profile records, the dates that have recordings, and
 * the command values for a chosen date range. Construction reads the saved selection and starts
 * loading the date list. Each selection change is pushed through a PublishSubject debounced by 700
 * ms, so only the last change in a burst is saved to ActiveVehicleProfile. setDate fetches values
 * for a range unless that same range already holds non-empty values. Observers attach only on the
 * main thread.
 */
package com.obmeren.obd.ui.viewmodel.recording

import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.util.recording.repository.RecordingDateModel
import com.obmeren.obd.util.recording.repository.RecordingRepository

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlin.Pair

class DataRecordingViewModel : ViewModel() {
    private val sbjSaveRecordingCommands = PublishSubject.create<Boolean>()
    private val selectedCommandLiveData = MutableLiveData<HashSet<String>>()
    private val dateListLiveData = MutableLiveData<List<RecordingDateModel>>()
    private val dateLiveData = MutableLiveData<Pair<Long, Long>>()
    private val commandValuesLiveData = MutableLiveData<List<RecordingCommandValuesModel>>()

    private val disposableSaveRecordingCommands: Disposable

    init {
        loadCommandValuesIds()
        loadDate()

        // For example, addCommand at 0 ms and removeCommand at 300 ms give a single save at about
        // 1000 ms. That save writes whatever selection is current at that moment.
        disposableSaveRecordingCommands = sbjSaveRecordingCommands
                .debounce(700, TimeUnit.MILLISECONDS)
                .subscribe {
                    ActiveVehicleProfile.getInstance()
                            .saveRecordingCommands(selectedCommandLiveData.value)
                }
    }

    private fun loadCommandValues(autoProfileId: String, dateFrom: Long, dateTo: Long) {
        // Each load creates a new repository, and its callback replaces commandValuesLiveData with
        // the result.
        RecordingRepository().getRecordingCommandValuesAsync(
                autoProfileId, dateFrom, dateTo
        ) { commandValues -> commandValuesLiveData.value = commandValues }
    }

    private fun loadCommandValuesIds() {
        // Stays null when the profile has no recording commands, and addCommand then creates the
        // set.
        selectedCommandLiveData.value =
                ActiveVehicleProfile.getInstance().recordingCommands?.commandIdSet
    }

    private fun loadDate() {
        val autoProfileId: String? = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
        // Without a profile id no dates are requested, and dateListLiveData stays null.
        if (autoProfileId != null) RecordingRepository().getRecordingDateAsync(autoProfileId) { date ->
            dateListLiveData.value = date
        }
    }

    private fun saveCommandValuesIds() {
        sbjSaveRecordingCommands.onNext(true)
    }

    private fun setSelectedCommand(commands: HashSet<String>?) {
        selectedCommandLiveData.value = commands
        saveCommandValuesIds()
    }

    fun addCommand(key: String) {
        // The existing set is changed in place and then assigned again through setSelectedCommand.
        // That reassignment notifies observers and schedules a save.
        if (selectedCommandLiveData.value != null) selectedCommandLiveData.value!!.add(key)
        else selectedCommandLiveData.value = hashSetOf(key)
        setSelectedCommand(selectedCommandLiveData.value)
    }

    val date: Pair<Long, Long>?
        get() = dateLiveData.value

    val recordingCommandValuesModelList: List<RecordingCommandValuesModel>?
        get() = commandValuesLiveData.value

    val selectedCommand: HashSet<String>?
        get() = selectedCommandLiveData.value

    override fun onCleared() {
        super.onCleared()
        // Completing the subject makes debounce emit any pending change, so it is saved at once.
        sbjSaveRecordingCommands.onComplete()
        disposableSaveRecordingCommands.dispose()
    }

    fun removeCommand(key: String) {
        // With no set, nothing is removed, but a save of the null selection is still scheduled.
        if (selectedCommandLiveData.value != null) selectedCommandLiveData.value!!.remove(key)
        setSelectedCommand(selectedCommandLiveData.value)
    }

    fun setDate(dateFrom: Long, dateTo: Long) {
        dateLiveData.value?.let {
            // The load is skipped only when the range is identical and values are already present.
            // A null or empty result for the same range is fetched again.
            if (it.first == dateFrom && it.second == dateTo && commandValuesLiveData.value?.isNotEmpty() == true) {
                return
            }
        }

        dateLiveData.value = Pair(dateFrom, dateTo)
        // Clearing first keeps the previous range's values from showing while the new range loads.
        commandValuesLiveData.value = null
        val autoProfileId: String = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
        loadCommandValues(autoProfileId, dateFrom, dateTo)
    }

    fun setObserverCommandValuesLiveData(
        owner: LifecycleOwner,
        observer: Observer<in List<RecordingCommandValuesModel?>?>
    ) {
        // Off the main thread the observer is not registered at all.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            commandValuesLiveData.observe(owner, observer)
        }
    }

    fun setObserverDateList(owner: LifecycleOwner, observer: Observer<in List<RecordingDateModel?>?>) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            dateListLiveData.observe(owner, observer)
        }
    }
}
