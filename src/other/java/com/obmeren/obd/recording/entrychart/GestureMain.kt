/*
 * Mutable holder for a chart's viewport state (lowest visible x, x scale, x translation and
 * transform matrix), which toString prints on one line.
 */
package com.obmeren.obd.recording.entrychart

import android.graphics.Matrix

open class GestureMain {
	var lowestVisibleX = 0f
	var scaleXMain = 0f
	var transXMain = 0f
	var matrixMain: Matrix? = null

	override fun toString(): String {
		return "lowestVisibleX = $lowestVisibleX" + ",scaleXMain = $scaleXMain" + ",transXMain = " +
				"$transXMain" + ",matrixMain = " + "$matrixMain;"
	}
}
