/*
 * Builds the list of selected recording parameters for display and tracks which rows the user has
 * picked. getSelectedParamsViewItemList publishes a date row at once, then runs
 * formatRecordingCommandValuesModelToSelectedParamsViewItemAsync and replaces the list with its
 * output. A progress flag is raised for the run and lowered on success or error. The stored pairs
 * of view item and key feed two derived LiveData, one holding the items and one holding the keys
 * at the picked positions. Click callbacks maintain selectedViewItemPositionList, which is also
 * handed to the formatter.
 */
package com.obmeren.obd.ui.viewmodel

import android.app.Application
import android.os.Looper
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsCallBackListener
import com.obmeren.obd.util.recording.selectedparams.formatRecordingCommandValuesModelToSelectedParamsViewItemAsync
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsViewItem

import io.reactivex.rxjava3.disposables.CompositeDisposable

class SelectedParamsViewModel(application: Application) : AndroidViewModel(application) {

    private val disposableBag = CompositeDisposable()
    private val selectedParamsLiveData = MutableLiveData<List<Pair<SelectedParamsViewItem, String>>>()
    /**
     * A null input maps to null, which is why its observer accepts a nullable list.
     */
    private var selectedParamsViewItemListLiveData = selectedParamsLiveData.map { selectedViewItemList ->
        selectedViewItemList?.map { item -> item.first }
    }
    /**
     * Recomputed only when selectedParamsLiveData emits; clicks that change the position list do
     * not by themselves emit new keys.
     */
    private var selectedKesLiveData = selectedParamsLiveData.map { model ->
        getKeysSelectedItems(model)
    }
    private val showProgressLiveData = MutableLiveData(false)
    private var isStartLoading = false
    val selectedViewItemPositionList: MutableList<Int> = arrayListOf()

    private val callBackListener = object : SelectedParamsCallBackListener {
        // Reads isSelect as it is when the click arrives. A selected item adds its position, and
        // any other state removes every copy of it, so a position added twice is removed in one
        // go.
        override fun onClick(item: SelectedParamsViewItem, view: View, position: Int) {
            if (item is SelectedParamsViewItem.ParamsItem) {
                if (item.isSelect)
                    selectedViewItemPositionList.add(position)
                else
                    selectedViewItemPositionList.removeAll { it == position }
            }
        }

        // Returns the same mutable list, not a copy, so the caller sees later clicks.
        override fun selectedPositions(): List<Int> {
            return selectedViewItemPositionList
        }

    }

    /**
     * LiveData.observe must run on the main thread; called from any other thread, this does
     * nothing.
     */
    fun setObserverProgress(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        if (Looper.getMainLooper().thread == Thread.currentThread())
            showProgressLiveData.observe(owner, observer)
    }

    fun setObserverSelectedParamsLiveData(owner: LifecycleOwner, observer: Observer<in List<SelectedParamsViewItem>?>) {
        selectedParamsViewItemListLiveData.observe(owner, observer)
    }

    fun setObserverSelectedKeysLiveData(owner: LifecycleOwner, observer: Observer<in List<String>>) {
        selectedKesLiveData.observe(owner, observer)
    }

    fun getSelectedParamsViewItemList(date: Pair<Long, Long>?, value: List<RecordingCommandValuesModel>?) {
        if (date == null || value == null) return

        // The date row goes out before formatting starts, so the list is never empty during a run.
        selectedParamsLiveData.value = mutableListOf(getDateViewItemForSelectedParams(date))

        startLoading()
        // clear disposes any formatting still running but leaves the bag usable for the next add.
        disposableBag.clear()
        val disposable = formatRecordingCommandValuesModelToSelectedParamsViewItemAsync(
            callBackListener,
            selectedViewItemPositionList,
            date,
            value,
            {
                selectedParamsLiveData.value = it
                stopLoading()
            }, {
                stopLoading()
            })

        disposableBag.add(disposable)
    }


    override fun onCleared() {
        super.onCleared()
        disposableBag.clear()
    }

    private fun getDateViewItemForSelectedParams(date: Pair<Long, Long>): Pair<SelectedParamsViewItem, String> {
        // Uses the fixed key "nun"; if position 0 is picked while this row is first, that key
        // lands in the selected keys.
        return Pair(SelectedParamsViewItem.DateItem(date.first, date.second), "nun")
    }

    /**
     * Each stored position is used as an index into the keys. A position past the end of the list
     * is skipped, and a null list yields an empty result.
     */
    private fun getKeysSelectedItems(list: List<Pair<SelectedParamsViewItem, String>>?): List<String> {
        val result = arrayListOf<String>()
        val keys = list?.map { item -> item.second }
        selectedViewItemPositionList.forEach {
            if (keys != null && it in keys.indices) {
                result.add(keys[it])
            }
        }
        return result
    }

    private fun startLoading() {
        isStartLoading = true

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.value = true
        } else {
            showProgressLiveData.postValue(true)
        }
    }

    private fun stopLoading() {
        isStartLoading = false

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.value = false
        } else {
            showProgressLiveData.postValue(false)
        }
    }
}
