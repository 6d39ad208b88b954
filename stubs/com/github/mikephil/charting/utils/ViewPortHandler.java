// Stand-in for MPAndroidChart, which no registry here serves: the chart's content area and its touch
// matrix (zoom and scroll), kept in bounds: the scale never falls below the minimum and the content
// always covers the area.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    private final Matrix matrixTouch = new Matrix();
    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;
    private float minScaleX = 1f;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public boolean hasChartDimens() {
        return chartWidth > 0 && chartHeight > 0;
    }

    /** Places the content area inside the chart, the given offsets from its edges. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Right and bottom are kept from passing left and top in this stub; MPAndroidChart sets
        // the edges as computed, so large offsets give a negative width or height.
        contentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, chartWidth - offsetRight),
                Math.max(offsetTop, chartHeight - offsetBottom));
    }

    public RectF getContentRect() {
        return contentRect;
    }

    /**
     * The live matrix that maps the content, laid out at scale 1 from the content area's top left
     * corner, to what is seen: its scale is the zoom, its translation the scroll.
     */
    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public float getScaleX() {
        float[] values = new float[9];
        matrixTouch.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setMinimumScaleX(float scaleX) {
        minScaleX = Math.max(1f, scaleX);
        limitTransAndScale(matrixTouch);
    }

    /** Takes the new matrix, kept in bounds, as the touch matrix, and hands it back the same. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        // The matrix handed in is often the touch matrix itself: it is then limited in place.
        if (newMatrix != matrixTouch) {
            matrixTouch.set(newMatrix);
        }
        limitTransAndScale(matrixTouch);
        if (invalidate) {
            chart.invalidate();
        }
        if (newMatrix != matrixTouch) {
            newMatrix.set(matrixTouch);
        }
        return newMatrix;
    }

    private void limitTransAndScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = Math.max(minScaleX, values[Matrix.MSCALE_X]);
        float scaleY = Math.max(1f, values[Matrix.MSCALE_Y]);
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MTRANS_X] = Math.min(0f,
                Math.max(values[Matrix.MTRANS_X], -contentRect.width() * (scaleX - 1f)));
        values[Matrix.MTRANS_Y] = Math.min(0f,
                Math.max(values[Matrix.MTRANS_Y], -contentRect.height() * (scaleY - 1f)));
        matrix.setValues(values);
    }
}
