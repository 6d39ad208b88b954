/*
 * Holds the selected-parameters screen state: a list of view items paired with keys, the selected
 * positions and a progress flag. getSelectedParamsViewItemList first publishes a list holding only
 * the date item and raises the progress flag. It then cancels any earlier formatting job and
 * starts an async one, whose result replaces the list. Two mapped LiveData derive the view items
 * and the keys at the selected positions from that one source. Clicks on parameter items, routed
 * through callBackListener, add or remove entries in selectedViewItemPositionList, which is also
 * passed to the formatter.
 */
package com.obmeren.obd.viewmodel

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.recording.selectedparams.SelectedParamsCallBackListener
import com.obmeren.obd.recording.selectedparams.SelectedParamsViewItem
import com.obmeren.obd.recording.selectedparams.formatRecordingCommandValuesModelToSelectedParamsViewItemAsync
import io.reactivex.rxjava3.disposables.CompositeDisposable

class SelectedParamsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The same position can appear more than once if it is added twice; a deselect removes every
     * copy.
     */
    val selectedViewItemPositionList = mutableListOf<Int>()
    private val disposableBag = CompositeDisposable()

    /**
     * Each pair is a view item and its key, so items and keys share the same index.
     */
    private val selectedParamsLiveData = MutableLiveData<List<Pair<SelectedParamsViewItem, String>>>()
    private val selectedParamsViewItemListLiveData = Transformations.map(selectedParamsLiveData) {
        it?.map { it.first }
    }
    /**
     * Recomputed only when selectedParamsLiveData changes, not when a click changes the positions.
     */
    private val selectedKesLiveData = Transformations.map(selectedParamsLiveData) {
        getKeysSelectedItems(it)
    }
    private val showProgressLiveData = MutableLiveData(false)

    fun setObserverProgress(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        // Off the main thread the observer is silently not registered, so callers must call this
        // from the main thread.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // If the current thread is the main thread, we can observe live data directly.
            showProgressLiveData.observe(owner, observer)
        }
    }

    fun setObserverSelectedParamsLiveData(owner: LifecycleOwner, observer: Observer<in List<SelectedParamsViewItem>?>) {
        selectedParamsViewItemListLiveData.observe(owner, observer)
    }

    fun setObserverSelectedKeysLiveData(owner: LifecycleOwner, observer: Observer<in List<String>>) {
        selectedKesLiveData.observe(owner, observer)
    }

    private var isStartLoading = false
    fun getSelectedParamsViewItemList(date: Pair<Long, Long>?, value: List<RecordingCommandValuesModel>?) {
        // A null date or value list leaves the current list and progress flag unchanged.
        if (date == null || value == null) return
        selectedParamsLiveData.value = mutableListOf(getDateViewItemForSelectedParams(date))
        startLoading()
        // Disposes any earlier formatting job before the new one is added.
        disposableBag.clear()
        val disposable = formatRecordingCommandValuesModelToSelectedParamsViewItemAsync(
            callBackListener,
            selectedViewItemPositionList,
            date,
            value,
            {
                selectedParamsLiveData.value = it
                stopLoading()
            },
            {
                // On error the list keeps only the date item; only the progress flag is reset.
                stopLoading()
            }
        )
        disposableBag.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any formatting job still pending when the view model is cleared.
        disposableBag.clear()
    }

    private fun getDateViewItemForSelectedParams(date: Pair<Long, Long>): Pair<SelectedParamsViewItem, String> {
        return Pair(
            SelectedParamsViewItem.DateItem(date.first, date.second),
            "nun"
        )
    }

    /**
     * Returns one key per selected position, duplicates included; a position past the end of the
     * list is skipped.
     */
    private fun getKeysSelectedItems(list: List<Pair<SelectedParamsViewItem, String>>?): MutableList<String> {
        val keysSelectedList = mutableListOf<String>()
        val list = list?.map { item -> item.second }
        if (list != null) {
            // Example: keys [nun, a, b] and positions [2, 5, 2] give [b, b], because 5 is past the
            // end.
            selectedViewItemPositionList.forEach { pos ->
                list.getOrNull(pos)?.let { keysSelectedList.add(it) }
            }
        }
        return keysSelectedList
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

    private val callBackListener: SelectedParamsCallBackListener = object : SelectedParamsCallBackListener {
        override fun onClick(item: SelectedParamsViewItem, view: View, position: Int) {
            // Only ParamsItem clicks change the selection, and the item's isSelect() decides
            // between adding and removing the position.
            when (item) {
                is SelectedParamsViewItem.ParamsItem -> {
                    if (item.isSelect()) {
                        selectedViewItemPositionList.add(position)
                    } else {
                        selectedViewItemPositionList.removeAll { it == position }
                    }
                }
                else -> Unit
            }
        }

        // Returns the same mutable list rather than a copy, so the caller sees later changes.
        override fun selectedPositions(): List<Int> = selectedViewItemPositionList
    }
}
