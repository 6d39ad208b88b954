/*
 * Callback contract for cell-based snapping and zooming: each method takes zoom, distance, offset
 * percentages or pivot coordinates and returns computed floats.
 */
package com.test.dash.dashtest.customview.customcell;

public interface OnAlignByCellListener {

    float alignByCell(float zoom);
    float zoomByCenter(float distance, float horizontalOffsetPercent, float verticalOffsetPercent);
    float zoomByCell(float distance, float x, float y);
    float[] alignOnCellByPivotPoint(float translationX, float translationY, float pivotX, float pivotY);
    float getCellPart(float horizontalOffsetPercent);
}
