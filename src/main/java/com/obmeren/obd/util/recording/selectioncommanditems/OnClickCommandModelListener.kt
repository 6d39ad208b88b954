/*
 * Receives the id of the command model whose checkbox was clicked.
 */
package com.obmeren.obd.util.recording.selectioncommanditems

fun interface OnClickCommandModelListener {
    fun onClick(modelId: String)
}
