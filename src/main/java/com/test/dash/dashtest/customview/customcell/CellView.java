/*
 * Draws a square grid of translucent lines and does the grid arithmetic that dashboard editing
 * requests through OnAlignByCellListener. Every method works from the same cellSize, fixed in
 * pixels at construction, so the drawn lines and the snapped values agree. Lengths, pinch widths
 * and the shift caused by scaling about a pivot are all rounded to whole cells.
 */
package com.test.dash.dashtest.customview.customcell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cell grid that the dashboard shows in edit mode. As the container's OnAlignByCellListener it
 * snaps gauge margins to whole cells and sizes pinch zooms in whole cells.
 */
public class CellView extends View implements OnAlignByCellListener {

	private static final float CELL_SIZE_DP = 10f;

	private final float cellSize;
	private final Paint linePaint = new Paint();

	public CellView(Context context) {
		this(context, null);
	}

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp in pixels, fixed for the view's life: at density 3.0 a cell is 30 px.
		cellSize = CELL_SIZE_DP * getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Lines start at 0 and step by cellSize up to and including the edge, so a 90 px width
		// with 30 px cells gets lines at 0, 30, 60 and 90.
		for (float x = 0; x <= getWidth(); x += cellSize) {
			canvas.drawLine(x, 0, x, getHeight(), linePaint);
		}
		for (float y = 0; y <= getHeight(); y += cellSize) {
			canvas.drawLine(0, y, getWidth(), y, linePaint);
		}
	}

	/**
	 * Rounds a length to the nearest whole number of cells.
	 */
	@Override
	public float alignByCell(float value) {
		// With 30 px cells, 44 gives 1.47 cells, rounded to 1, so 30. 46 gives 1.53, rounded to 2,
		// so 60. An exact half rounds up.
		return Math.round(value / cellSize) * cellSize;
	}

	/**
	 * The factor that turns width into the pinch's new width, distanceNew / distanceOld of it,
	 * rounded to whole cells and at least one cell.
	 */
	@Override
	public float zoomByCell(float distanceOld, float distanceNew, float width) {
		// A zero or negative old distance or width would make the division below meaningless, so
		// the size is left as it is with factor 1.
		if (distanceOld <= 0 || width <= 0) return 1f;
		// Take width 90, old distance 100, new distance 150 and 30 px cells: 135 is 4.5 cells,
		// rounded up to 5, so 150, and the factor returned is 150 / 90 = 1.67. A pinch that
		// shrinks the width below half a cell still leaves one cell.
		float newWidth = Math.max(cellSize, alignByCell(width * distanceNew / distanceOld));
		return newWidth / width;
	}

	@Override
	public float zoomByCenter(float distanceOld, float distanceNew, float width) {
		// Unlike zoomByCell, this returns the plain pinch ratio with no rounding to cells.
		return distanceOld <= 0 ? 1f : distanceNew / distanceOld;
	}

	/**
	 * How far a view of this width moves when it is scaled by scaleFactor about the pivot point.
	 */
	@Override
	public float[] alignOnCellByPivotPoint(float pivotX, float pivotY, float width, float scaleFactor) {
		// Scaling by s about a pivot moves the view's origin by pivot × (1 − s). pivotX 60 with
		// scale 1.5 gives −30, which is already on a 30 px cell.
		float shift = 1f - scaleFactor;
		return new float[]{alignByCell(pivotX * shift), alignByCell(pivotY * shift)};
	}

	/**
	 * The part of a cell left over by the given length. The grid is mirrored in landscape, so a
	 * top margin there is shifted by it to stay on the grid.
	 */
	@Override
	public float getCellPart(float length) {
		// Java's float remainder keeps the sign of the dividend: with 30 px cells, 75 gives 15 and
		// −10 gives −10.
		return length % cellSize;
	}
}
