/*
 * Generic single-method contract for any component that receives events of type T.
 */
package com.test.dash.dashtest.util

interface EventHandler<T> {
    fun obtainEvent(event: T)
}
