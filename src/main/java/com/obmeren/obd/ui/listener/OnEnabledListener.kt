/*
 * Lets a caller ask whether something is currently enabled, as a Boolean.
 */
package com.obmeren.obd.ui.listener

interface OnEnabledListener {
    fun isEnabled(): Boolean
}
