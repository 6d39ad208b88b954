/*
 * Holds the subjects that chart views share, for gestures and left-axis alignment values, and
 * collects subscriptions to release together. On clearing, the alignment subject is dropped, the
 * view's disposables join the bag, and clearing the bag disposes all of them.
 */
package com.obmeren.obd.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.obmeren.obd.recording.entrychart.GestureMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ChartsViewModel(application: Application) : AndroidViewModel(application)
{
    var viewDisposables: ViewDisposables? = null

    private val disposableBag = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposableBag.add(disposable)
    }

    /**
     * A BehaviorSubject replays the latest pair to each new subscriber.
     */
    var subjectListener: BehaviorSubject<Pair<Int, GestureMain>> = BehaviorSubject.create()
    /**
     * Starts with an empty map, so a first subscriber receives it at once. The subject becomes
     * null after onCleared.
     */
    var subjectChartAlignByAxisLeft: BehaviorSubject<MutableMap<String, Float>>? =
        BehaviorSubject.createDefault(hashMapOf())

    override fun onCleared()
    {
        super.onCleared()

        subjectChartAlignByAxisLeft = null

        // Moving these into the bag lets the single clear below dispose them together with those
        // passed to addDisposable.
        viewDisposables?.disposables?.forEach(disposableBag::add)

        disposableBag.clear()
    }
}
