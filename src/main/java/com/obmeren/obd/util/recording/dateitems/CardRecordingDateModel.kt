/*
 * Holds a date range and an optional click listener; title reformats both dates on every read.
 */
package com.obmeren.obd.util.recording.dateitems

import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener
import com.obmeren.obd.util.format.formatDateTime

class CardRecordingDateModel(
    var dateFrom: Long,
    var dateTo: Long
) {
    var onCallBackListener: OnCallBackListener? = null

    val title get() = formatDateTime(dateFrom, dateTo)
}
