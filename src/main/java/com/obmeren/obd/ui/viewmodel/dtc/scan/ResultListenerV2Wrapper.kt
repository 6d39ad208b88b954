/*
 * Passes each callback on to the wrapped listener while isCancel is false. Once isCancel is set,
 * the next callback forwards nothing and drops the listener reference, and later callbacks are
 * ignored as well.
 */
package com.obmeren.obd.ui.viewmodel.dtc.scan

import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.service.UiObdCommandWrapper

class ResultListenerV2Wrapper(private var resultListener: UiObdCommandWrapper.ResultListenerV2?) :
    UiObdCommandWrapper.ResultListenerV2 {
    var isCancel = false

    override fun onSuccess(command: Command<*, *>?) {
        if (!isCancel) {
            resultListener?.onSuccess(command)
        } else {
            resultListener = null
        }
    }

    override fun onError(errorMessage: String?, command: Command<*, *>?) {
        if (!isCancel) {
            resultListener?.onError(errorMessage, command)
        } else {
            resultListener = null
        }
    }
}
