/*
 * Lets an implementer hand out its RxJava disposables as one collection.
 */
package com.obmeren.obd.viewmodel

import io.reactivex.rxjava3.disposables.Disposable

interface ViewDisposables {
    fun getDisposables(): Collection<Disposable>
}
