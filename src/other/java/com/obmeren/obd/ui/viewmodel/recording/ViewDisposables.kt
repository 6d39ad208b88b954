/*
 * Exposes the RxJava disposables a view holds as one collection.
 */
package com.obmeren.obd.ui.viewmodel.recording

import io.reactivex.rxjava3.disposables.Disposable

interface ViewDisposables {
    val disposables: Collection<Disposable>
}
