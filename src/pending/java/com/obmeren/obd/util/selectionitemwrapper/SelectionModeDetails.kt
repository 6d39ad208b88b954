package com.obmeren.obd.util.selectionitemwrapper

interface SelectionModeDetails {
    /**
     * Read-only map; an absent key yields null, not false.
     */
    val itemStateArray: Map<Int, Boolean>
    val onItemChangeSelectionListener: OnItemChangeSelectionListener
    fun checkMode()
}
