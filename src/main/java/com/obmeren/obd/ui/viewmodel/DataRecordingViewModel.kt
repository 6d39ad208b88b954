/*
 * Holds the set of selected command ids, the list of recording dates, the chosen date range and
 * the command values loaded for that range. On construction it reads the saved selection from
 * ActiveVehicleProfile and requests the dates asynchronously. setDate then requests the values for
 * a new range. Each add or remove of a command emits on a debounced subject, so only the last
 * change within 1300 ms is saved to the profile.
 */
package com.obmeren.obd.ui.viewmodel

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

class DataRecordingViewModel : ViewModel() {

    private val sbjSaveRecordingCommands = PublishSubject.create<Boolean>()
    private val disposableSaveRecordingCommands: Disposable

    private val selectedCommandLiveData = MutableLiveData<HashSet<String>>()
    private val dateListLiveData = MutableLiveData<List<RecordingDateModel>>()
    private val dateLiveData = MutableLiveData<Pair<Long, Long>>()
    private val commandValuesLiveData = MutableLiveData<List<RecordingCommandValuesModel>>()

    init {
        disposableSaveRecordingCommands =
            sbjSaveRecordingCommands
                .debounce(1300, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The emitted Boolean is ignored. The set saved is whatever the LiveData holds
                    // when the debounce fires, which runs on the debounce's timer thread.
                    ActiveVehicleProfile.getInstance()
                        .saveRecordingCommands(selectedCommandLiveData.value)
                }
        loadCommandValuesIds()
        loadDate()
    }

    /**
     * LiveData.observe must run on the main thread, so a call from any other thread is dropped
     * without registering the observer.
     */
    fun setObserverDateList(owner: LifecycleOwner, observer: Observer<in List<RecordingDateModel>>) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            dateListLiveData.observe(owner, observer)
        }
    }

    fun setObserverCommandValuesLiveData(
        owner: LifecycleOwner,
        observer: Observer<in List<RecordingCommandValuesModel>?>
    ) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            commandValuesLiveData.observe(owner, observer)
        }
    }


    fun getSelectedCommand(): HashSet<String>? {
        return selectedCommandLiveData.value
    }

    /**
     * The existing set is changed in place. Assigning it back in setSelectedCommand still notifies
     * observers, because setValue dispatches even for the same reference.
     */
    fun addCommand(key: String) {
        selectedCommandLiveData.value?.let {
            it.add(key)
        } ?: run {
            selectedCommandLiveData.value = hashSetOf(key)
        }
        setSelectedCommand(selectedCommandLiveData.value)
    }

    /**
     * If no set exists yet, nothing is removed, but a save is still scheduled.
     */
    fun removeCommand(key: String) {
        selectedCommandLiveData.value?.let { it.remove(key) }
        setSelectedCommand(selectedCommandLiveData.value)
    }

    fun getRecordingCommandValuesModelList(): List<RecordingCommandValuesModel>? {
        return commandValuesLiveData.value
    }

    fun getDate(): Pair<Long, Long>? {
        return dateLiveData.value
    }

    fun setDate(dateFrom: Long, dateTo: Long) {
        dateLiveData.value?.let {
            // A repeated range is skipped only when values are already loaded. For example, a
            // second setDate(100, 200) returns early, but if the first load produced an empty
            // list, it loads again.
            if (it.first == dateFrom && it.second == dateTo && !commandValuesLiveData.value.isNullOrEmpty()) {
                return
            }
        }
        dateLiveData.value = Pair(dateFrom, dateTo)
        // Clears the old values before the asynchronous load, so observers never show values from
        // the previous range.
        commandValuesLiveData.value = null
        val autoProfileId = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
        loadCommandValues(autoProfileId, dateFrom, dateTo)
    }

    override fun onCleared() {
        super.onCleared()
        // Completing the subject makes debounce emit a save still waiting, so it is written now.
        sbjSaveRecordingCommands.onComplete()
        disposableSaveRecordingCommands.dispose()
    }

    // Private methods

    private fun loadDate() {
        // With no profile id, no dates are requested and dateListLiveData stays unset.
        ActiveVehicleProfile.getInstance().activeVehicleProfile.id?.let {
            RecordingRepository().getRecordingDateAsync(it) { dates ->
                dateListLiveData.value = dates
            }
        }
    }

    private fun saveCommandValuesIds() {
        // Only the timing of the emission matters: each call restarts the 1300 ms debounce window.
        sbjSaveRecordingCommands.onNext(true)
    }

    private fun loadCommandValuesIds() {
        val recordingCommandsModel =
            ActiveVehicleProfile.getInstance().recordingCommands
        // This is null when the profile has no recording commands. addCommand then creates a new
        // set.
        selectedCommandLiveData.value = recordingCommandsModel?.commandIdSet
    }

    private fun setSelectedCommand(recordingCommands: HashSet<String>?) {
        selectedCommandLiveData.value = recordingCommands
        saveCommandValuesIds()
    }

    private fun loadCommandValues(autoProfileId: String, dateFrom: Long, dateTo: Long) {
        RecordingRepository().getRecordingCommandValuesAsync(autoProfileId, dateFrom, dateTo) {
            commandValuesLiveData.value = it
        }
    }
}
