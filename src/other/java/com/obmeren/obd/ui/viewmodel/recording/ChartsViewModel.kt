/*
 * Holds state that chart views share through two BehaviorSubjects: pairs of an Int and a
 * GestureMain, and a map of string keys to floats that starts empty. It collects Rx disposables so
 * they can be released together. When the ViewModel is cleared, the view disposables are moved
 * into the bag and the whole bag is cleared.
 */
package com.obmeren.obd.ui.viewmodel.recording

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.obmeren.obd.util.recording.entrychart.GestureMain

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlin.Pair

class ChartsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a chart that
     * subscribes late still gets the last gesture pair.
     */
    var subjectListener: BehaviorSubject<Pair<Int, GestureMain>> = BehaviorSubject.create()
    var subjectChartAlignByAxisLeft: BehaviorSubject<MutableMap<String, Float>>? =
            BehaviorSubject.createDefault(HashMap<String, Float>())
    private val disposableBag = CompositeDisposable()
    var viewDisposables: ViewDisposables? = null

    fun addDisposable(disposable: Disposable) {
        disposableBag.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        subjectChartAlignByAxisLeft = null
        viewDisposables?.let {
            // Moving the view disposables into the bag lets the single clear() call below dispose
            // them along with the rest.
            for (disposable: Disposable in it.disposables) {
                disposableBag.add(disposable)
            }
        }
        // CompositeDisposable.clear disposes every contained disposable and leaves the bag
        // reusable.
        disposableBag.clear()
    }
}
