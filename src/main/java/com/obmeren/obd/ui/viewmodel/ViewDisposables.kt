/*
 * Lets an implementer expose the RxJava Disposable objects it holds as a read-only collection.
 */
package com.obmeren.obd.ui.viewmodel

import io.reactivex.rxjava3.disposables.Disposable

interface ViewDisposables {
    val disposables: Collection<Disposable>
}
