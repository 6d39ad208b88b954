package com.obmeren.obd.util.selectionitemwrapper

interface SelectionModeDetails {
    /**
     * The live selection map that the checking wrappers write to; an absent key yields null, not false.
     */
    val itemStateArray: MutableMap<Int, Boolean>
    val onItemChangeSelectionListener: OnItemChangeSelectionListener?
    fun checkMode()
}
