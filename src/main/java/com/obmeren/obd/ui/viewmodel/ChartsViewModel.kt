/*
 * Keeps Rx state that outlives the view: a BehaviorSubject of (Int, GestureMain) pairs, a
 * BehaviorSubject of String-to-Float maps that starts out empty, and a CompositeDisposable.
 * Subscriptions added through addDisposable or held in viewDisposables are all disposed together
 * in onCleared.
 */
package com.obmeren.obd.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.obmeren.obd.util.recording.entrychart.GestureMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ChartsViewModel(application: Application) : AndroidViewModel(application) {

    private val disposableBag = CompositeDisposable()
    var viewDisposables: ViewDisposables? = null
    var subjectListener: BehaviorSubject<Pair<Int, GestureMain>> = BehaviorSubject.create()

    var subjectChartAlignByAxisLeft: BehaviorSubject<Map<String, Float>>? = null

    fun addDisposable(disposable: Disposable) {
        disposableBag.add(disposable)
    }

    init {
        subjectChartAlignByAxisLeft = BehaviorSubject.createDefault(HashMap())
    }

    override fun onCleared() {
        super.onCleared()
        subjectChartAlignByAxisLeft = null
        // The view's disposables are moved into the bag first, because clear() disposes every
        // member it holds.
        viewDisposables?.disposables?.forEach(this::addDisposable)
        disposableBag.clear()
    }

}
