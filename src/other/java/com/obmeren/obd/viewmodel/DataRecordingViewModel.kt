/*
 * Holds the state of a recording screen: the set of selected command ids, the list of recording
 * dates, the chosen date range and the command values recorded in that range. On creation it reads
 * the saved command ids from ActiveVehicleProfile and asks a RecordingRepository for the date
 * list. Each add or remove of a command pushes an event into a subject. A debounce on that subject
 * writes the current set back to the profile 1300 ms after the last change. setDate clears the
 * values and requests new ones for the active profile, and observers are attached only when called
 * on the main thread.
 */
package com.obmeren.obd.viewmodel

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.recording.repository.RecordingCommandsModel
import com.obmeren.obd.recording.repository.RecordingDateModel
import com.obmeren.obd.recording.repository.RecordingRepository
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class DataRecordingViewModel : ViewModel() {
    private val disposableSaveRecordingCommands: Disposable
    /**
     * Each emission only marks the selection as changed; the subscriber ignores the Boolean and
     * reads the current set itself.
     */
    private val sbjSaveRecordingCommands = PublishSubject.create<Boolean>()
    private val selectedCommandLiveData: MutableLiveData<HashSet<String>>
    private val dateListLiveData: MutableLiveData<List<RecordingDateModel>> = MutableLiveData<List<RecordingDateModel>>()
    private val dateLiveData: MutableLiveData<Pair<Long, Long>> = MutableLiveData<Pair<Long, Long>>()
    private val commandValuesLiveData: MutableLiveData<List<RecordingCommandValuesModel>> = MutableLiveData<List<RecordingCommandValuesModel>>()

    init {
        selectedCommandLiveData = MutableLiveData<HashSet<String>>()
        // Selected commands are persisted only once changes have settled
        disposableSaveRecordingCommands = sbjSaveRecordingCommands.debounce(1300, TimeUnit.MILLISECONDS)
                .subscribe({ aBoolean: Boolean? -> ActiveVehicleProfile.getInstance().saveRecordingCommands(selectedCommandLiveData.value) })
        loadCommandValuesIds()
        loadDate()
    }

    fun setObserverDateList(owner: LifecycleOwner, observer: Observer<in List<RecordingDateModel>>) {
        // Registration is skipped without notice off the main thread, since LiveData.observe must
        // be called on it.
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            dateListLiveData.observe(owner, observer)
        }
    }

    fun setObserverCommandValuesLiveData(owner: LifecycleOwner, observer: Observer<in List<RecordingCommandValuesModel>>) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            commandValuesLiveData.observe(owner, observer)
        }
    }

    val selectedCommand: HashSet<String>?
        get() = selectedCommandLiveData.value

    /**
     * The held set is changed in place, so a new set holding only the key is created when none
     * exists yet; a duplicate key leaves the set unchanged but still schedules a save.
     */
    fun addCommand(key: String) {
        if (selectedCommandLiveData.value != null) {
            selectedCommandLiveData.value!!.add(key)
        } else {
            selectedCommandLiveData.setValue(hashSetOf(key))
        }
        setSelectedCommand(selectedCommandLiveData.getValue())
    }

    /**
     * With no set present nothing is removed, yet setSelectedCommand still runs and schedules
     * saving a null selection.
     */
    fun removeCommand(key: String) {
        if (selectedCommandLiveData.value != null) {
            selectedCommandLiveData.value!!.remove(key)
        }
        setSelectedCommand(selectedCommandLiveData.getValue())
    }

    val recordingCommandValuesModelList: List<RecordingCommandValuesModel>?
        get() = commandValuesLiveData.value

    val date: Pair<Long, Long>?
        get() = dateLiveData.value

    /**
     * The reload is skipped only when the same range is already set and has non-empty values; an
     * empty or still pending result makes the same range load again.
     */
    fun setDate(dateFrom: Long, dateTo: Long) {
        if (dateLiveData.value != null &&
                dateLiveData.value!!.first == dateFrom &&
                dateLiveData.value!!.second == dateTo &&
                (commandValuesLiveData.value != null &&
                        commandValuesLiveData.value!!.isNotEmpty())) {
            return

        }
        dateLiveData.setValue(Pair(dateFrom, dateTo))
        // Observers see null here until the repository callback delivers values for the new range.
        commandValuesLiveData.setValue(null)
        val profileId = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
        loadCommandValues(profileId, dateFrom, dateTo)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops the debounce, so a change made less than 1300 ms before clearing is not
        // saved.
        disposableSaveRecordingCommands.dispose()
    }

    private fun loadDate() {
        val profileId = ActiveVehicleProfile.getInstance().activeVehicleProfile.id
        // With no active profile id the date list stays unset.
        if (profileId != null) {
            val recordingRepository = RecordingRepository()
            recordingRepository.getRecordingDateAsync(profileId) { list ->
                dateListLiveData.setValue(list)

            }
        }
    }

    private fun saveCommandValuesIds() {
        sbjSaveRecordingCommands.onNext(true)
    }

    private fun loadCommandValuesIds() {
        val model: RecordingCommandsModel? = ActiveVehicleProfile.getInstance().recordingCommands
        // A missing model leaves the selection null, which addCommand later replaces with a new
        // set.
        selectedCommandLiveData.value = model?.commandIdSet
    }

    private fun setSelectedCommand(commandValues: HashSet<String>?) {
        selectedCommandLiveData.value = commandValues
        saveCommandValuesIds()
    }

    private fun loadCommandValues(autoProfileId: String, dateFrom: Long, dateTo: Long) {
        val recordingRepository = RecordingRepository()
        recordingRepository.getRecordingCommandValuesAsync(autoProfileId, dateFrom, dateTo) { list ->
            commandValuesLiveData.setValue(list)
        }
    }
}
