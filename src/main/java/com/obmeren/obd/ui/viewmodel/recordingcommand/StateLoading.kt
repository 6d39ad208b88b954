/*
 * Mutable holder for the loading flag and the range it belongs to.
 */
package com.obmeren.obd.ui.viewmodel.recordingcommand

class StateLoading(var isLoading: Boolean = false, var key: Pair<Long, Long>? = null)
