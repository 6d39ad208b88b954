/*
 * Mutable state of one chart gesture; OnLineChartGestureListenerRx sets only matrixMain, and the
 * other fields stay at 0f unless set elsewhere.
 */
package com.obmeren.obd.util.recording.entrychart

import android.graphics.Matrix

class GestureMain {
    var lowestVisibleX = 0f
    var scaleXMain = 0f
    var transXMain = 0f
    var matrixMain: Matrix? = null

    override fun toString(): String =
        "lowestVisibleX = ${lowestVisibleX},scaleXMain = ${scaleXMain},transXMain = ${transXMain},matrixMain = $matrixMain;"
}
