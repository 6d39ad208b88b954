/*
 * Models two row kinds for a selected-parameters list: a selectable titled entry with its own
 * callback, and a from–to date range.
 */
package com.obmeren.obd.util.recording.selectedparams

sealed class SelectedParamsViewItem {
    data class ParamsItem(
        val paramsTitle: String,
        var isSelect: Boolean = false,
        val callBackListener: SelectedParamsCallBackListener
    ) : SelectedParamsViewItem()

    data class DateItem(
        var dateFrom: Long,
        var dateTo: Long
    ) : SelectedParamsViewItem()
}
