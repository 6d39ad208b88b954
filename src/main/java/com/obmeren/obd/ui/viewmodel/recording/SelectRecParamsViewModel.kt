/*
 * Holds the list of recording parameters offered for selection, headed by a date row, and records
 * which rows the user picked by their position in that list. getSelectedParamsViewItemList first
 * shows a date-only list with progress on, then replaces it with the async formatter's result. Row
 * clicks through callBackListener and selectAllParams both edit selectedViewItemPositionList,
 * which is also handed to the formatter and turned into keys by getKeysSelectedItems. Views
 * subscribe only through the setObserver methods.
 */
package com.obmeren.obd.ui.viewmodel.recording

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
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsViewItem
import com.obmeren.obd.util.recording.selectedparams.formatRecordingCommandValuesModelToSelectedParamsViewItemAsync
import io.reactivex.rxjava3.disposables.CompositeDisposable

class SelectRecParamsViewModel(application: Application) : AndroidViewModel(application) {

    private val disposableBag = CompositeDisposable()
    private val selectedParamsLiveData = MutableLiveData<List<Pair<SelectedParamsViewItem, String>>?>()
    private val isSelectedSomeItemsLiveData = MutableLiveData(false)
    private val selectedParamsViewItemListLiveData = selectedParamsLiveData.map {
        it?.map { item -> item.first }
    }
    /**
     * Derived from selectedParamsLiveData alone, so the keys are recomputed when the list changes,
     * not when the selected positions change.
     */
    private val selectedKesLiveData = selectedParamsLiveData.map {
        getKeysSelectedItems(it)
    }
    private val showProgressLiveData = MutableLiveData(false)
    private var isStartLoading = false
    /**
     * Positions index the whole combined list, including the date row at index 0, so the first
     * parameter row is position 1.
     */
    val selectedViewItemPositionList: MutableList<Int> = mutableListOf()

    private val callBackListener = object : SelectedParamsCallBackListener {
        override fun onClick(item: SelectedParamsViewItem, view: View, position: Int) {
            if (item is SelectedParamsViewItem.ParamsItem) {
                if (item.isSelect) {
                    selectedViewItemPositionList.add(position)
                } else {
                    // removeAll drops every copy of the position, since add above does not check
                    // for duplicates.
                    selectedViewItemPositionList.removeAll { it == position }
                }
                // Enables selection state as soon as one position is held and clears it when the
                // last one is removed.
                isSelectedSomeItemsLiveData.value = selectedViewItemPositionList.size > 0
            }
        }

        override fun selectedPositions(): List<Int> = selectedViewItemPositionList
    }

    private fun getDateViewItemForSelectedParams(date: Pair<Long, Long>): Pair<SelectedParamsViewItem, String> {
        // The date row carries a fixed second value instead of a parameter key, so it is not meant
        // to appear among selected positions.
        return Pair(SelectedParamsViewItem.DateItem(date.first, date.second), "nun")
    }

    private fun getKeysSelectedItems(list: List<Pair<SelectedParamsViewItem, String>>?): List<String> {
        val selectedKeysList = mutableListOf<String>()
        val keysList = list?.map {
            it.second
        }

        keysList?.let {
            for (position in selectedViewItemPositionList) {
                // Stale positions past the current list are skipped; with positions [1, 3] and a
                // three-row list only the key at index 1 is returned.
                if (position < keysList.size) {
                    selectedKeysList.add(keysList[position])
                }
            }
        }

        return selectedKeysList
    }

    private fun startLoading() {
        isStartLoading = true
        // setValue is only allowed on the main thread, so other threads go through postValue,
        // which applies later.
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

    fun getSelectedParamsViewItemList(date: Pair<Long, Long>?, value: List<RecordingCommandValuesModel>?) {

        // If either argument is null nothing changes and the previous list and selection stay
        // visible.
        if (date == null || value == null) return

        // Shows the date row immediately so the view is not empty while formatting runs.
        selectedParamsLiveData.value = mutableListOf(getDateViewItemForSelectedParams(date))
        startLoading()
        // Disposes any earlier pending formatting so an older result cannot overwrite this one.
        disposableBag.clear()
        val disposable = formatRecordingCommandValuesModelToSelectedParamsViewItemAsync(
            callBackListener = callBackListener,
            selectedViewItemPosition = selectedViewItemPositionList,
            date = date,
            value = value,
            onSuccess = {
                selectedParamsLiveData.value = it
                stopLoading()
            },
            onError = {
                stopLoading()
            }
        )

        disposableBag.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposableBag.clear()
    }

    // Toggles selection: clears everything if something is selected, otherwise selects all params items.
    fun selectAllParams(): Boolean? {
        var selectAll = false
        val isSelectedSomeItems = isSelectedSomeItemsLiveData.value ?: false

        // Does nothing while a load is in progress, leaving the selection as it is.
        if (showProgressLiveData.value == false) {
            val currentList: List<Pair<SelectedParamsViewItem, String>>? = selectedParamsLiveData.value

            currentList?.let {
                if (it.isNotEmpty()) {

                    currentList.forEachIndexed { index, item: Pair<SelectedParamsViewItem, String> ->
                        if (item.first is SelectedParamsViewItem.ParamsItem) {
                            if (isSelectedSomeItems) {
                                (item.first as? SelectedParamsViewItem.ParamsItem)?.isSelect = false
                                selectedViewItemPositionList.clear()
                            } else {
                                // Stores the combined-list index, matching what onClick records
                                // for the same row.
                                selectedViewItemPositionList.add(index)
                                (item.first as? SelectedParamsViewItem.ParamsItem)?.isSelect = true
                            }
                        }
                    }

                    isSelectedSomeItemsLiveData.value = !isSelectedSomeItems
                }
            }
        }

        selectAll = selectedViewItemPositionList.size != 0

        // True only when this call selected rows: with nothing selected and three parameter rows
        // it returns true, and a second call clears them and returns false.
        return selectAll && !isSelectedSomeItems
    }

    fun setObserverIsSelectedSomeItemsLiveData(owner: LifecycleOwner, observer: Observer<in Boolean?>) {
        isSelectedSomeItemsLiveData.observe(owner, observer)
    }

    fun setObserverProgress(owner: LifecycleOwner, observer: Observer<in Boolean?>) {
        // LiveData.observe must run on the main thread; from any other thread the observer is
        // simply not attached.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.observe(owner, observer)
        }
    }

    fun setObserverSelectedKeysLiveData(owner: LifecycleOwner, observer: Observer<in List<String>>) {
        selectedKesLiveData.observe(owner, observer)
    }

    fun setObserverSelectedParamsLiveData(
        owner: LifecycleOwner,
        observer: Observer<in List<SelectedParamsViewItem>?>
    ) {
        selectedParamsViewItemListLiveData.observe(owner, observer)
    }
}
