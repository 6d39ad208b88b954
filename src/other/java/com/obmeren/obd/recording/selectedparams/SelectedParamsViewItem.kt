/*
 * Row models for the list: a date-range header, and a toggleable params row carrying its click
 * listener.
 */
package com.obmeren.obd.recording.selectedparams

sealed class SelectedParamsViewItem {

    data class ParamsItem(
        val paramsTitle: String,
        var isSelect: Boolean = false,
        val callBackListener: SelectedParamsCallBackListener
    ) : SelectedParamsViewItem()

    data class DateItem(var dateFrom: Long, var dateTo: Long) : SelectedParamsViewItem()
}
