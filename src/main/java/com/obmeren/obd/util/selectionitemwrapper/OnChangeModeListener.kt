/*
 * Notified with the new state whenever edit mode switches on or off.
 */
package com.obmeren.obd.util.selectionitemwrapper

fun interface OnChangeModeListener {
    fun onChangeMode(isEditMode: Boolean)
}
