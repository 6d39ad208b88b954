/*
 * One entry point for sending screen events of type T to a handler.
 */
package com.obmeren.obd.util

interface EventHandler<T> {
    fun obtainEvent(event: T)
}
