/*
 * Reports that the item at a position was checked or unchecked.
 */
package com.obmeren.obd.util.selectionitemwrapper

fun interface OnItemChangeSelectionListener {
    fun onChange(position: Int, isChecked: Boolean)
}
