/*
 * Holds a selection-mode flag and a map from Int keys to Boolean states.
 */
package com.obmeren.obd.ui.model.dtc.main

class SelectionDetails(
    val isSelectionMode: Boolean,
    val itemStateMap: HashMap<Int, Boolean> = hashMapOf()
)
