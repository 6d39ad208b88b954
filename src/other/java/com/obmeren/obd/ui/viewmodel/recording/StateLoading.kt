/*
 * Holds whether a report is loading and for which (dateFrom, dateTo) range.
 */
package com.obmeren.obd.ui.viewmodel.recording

class StateLoading(var isLoading: Boolean = false, var key: Pair<Long, Long>? = null)
