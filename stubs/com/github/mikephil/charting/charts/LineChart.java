// Stand-in for MPAndroidChart, which no registry here serves: a small line chart. It keeps its LineData,
// axes, legend, description, gesture listener and viewport (content area and touch matrix), and in
// onDraw draws each line as a path through its points, with the axis labels at the top and left
// (and right), and the legend underneath.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final YAxisRenderer rendererLeftYAxis = new YAxisRenderer(axisLeft);
    private final ChartTouchListener touchListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten dp of room on each side in this stub, where MPAndroidChart keeps 15 dp by default.
     */
    private final float minOffset = Utils.convertDpToPixel(10f);
    private LineData data;
    private Description description = new Description();
    /**
     * Empty by default in this stub, so a chart without data draws nothing until text is set;
     * MPAndroidChart starts with a notice of its own.
     */
    private String noDataText = "";
    private OnChartGestureListener onChartGestureListener;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean scaleYEnabled = true;
    private boolean dragDecelerationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private final float[] extraOffsets = new float[4];
    /** A move asked for before the chart had a size: done once it has one. */
    private Float pendingMoveX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = new ChartTouchListener(this);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Drops the data: the chart shows its no-data text. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Takes the range of the data again: the axes, their labels and the content area follow it. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        prepare();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The description is kept but onDraw never draws it, whereas MPAndroidChart draws its text in
     * the bottom-right corner.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return rendererLeftYAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return onChartGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        onChartGestureListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    /** With pinch zoom both axes scale alike; without it each scales by the fingers' spread along it. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Kept only: a fling does not scroll on here. */
    public boolean isDragDecelerationEnabled() {
        return dragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    /** Kept only: no value is highlighted here. */
    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** Room in dp kept free around the chart, beside that of its labels and legend. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = Utils.convertDpToPixel(left);
        extraOffsets[1] = Utils.convertDpToPixel(top);
        extraOffsets[2] = Utils.convertDpToPixel(right);
        extraOffsets[3] = Utils.convertDpToPixel(bottom);
    }

    /** Fits the content area to the labels and legend again. */
    public void resetViewPortOffsets() {
        calculateOffsets();
    }

    /** Zooms so that at most this much of the x range is seen at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        if (!(maxXRange > 0f)) {
            return;
        }
        viewPortHandler.setMinimumScaleX((xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) / maxXRange);
    }

    /** Undoes all zooming and scrolling, and the least zoom that setVisibleXRangeMaximum set. */
    public void fitScreen() {
        viewPortHandler.setMinimumScaleX(1f);
        Matrix matrix = viewPortHandler.getMatrixTouch();
        matrix.reset();
        viewPortHandler.refresh(matrix, this, true);
    }

    /** Scales the content by these factors about the point (x, y) of the view, in pixels. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        RectF content = viewPortHandler.getContentRect();
        Matrix matrix = viewPortHandler.getMatrixTouch();
        matrix.postScale(scaleX, scaleY, x - content.left, y - content.top);
        viewPortHandler.refresh(matrix, this, true);
    }

    /** Scrolls so that this x value sits at the left edge of the content, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        if (!viewPortHandler.hasChartDimens()) {
            pendingMoveX = xValue;
            return;
        }
        if (range <= 0f) {
            return;
        }
        Matrix matrix = viewPortHandler.getMatrixTouch();
        float[] values = new float[9];
        matrix.getValues(values);
        float x = (xValue - xAxis.getAxisMinimum()) / range * viewPortHandler.getContentRect().width();
        values[Matrix.MTRANS_X] = -x * values[Matrix.MSCALE_X];
        matrix.setValues(values);
        viewPortHandler.refresh(matrix, this, true);
    }

    /** The x value at the left edge of the content. */
    public float getLowestVisibleX() {
        RectF content = viewPortHandler.getContentRect();
        if (content.width() <= 0f) {
            return xAxis.getAxisMinimum();
        }
        return Math.max(xAxis.getAxisMinimum(), valueAtPixelX(content.left));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
        if (data != null) {
            notifyDataSetChanged();
        } else {
            calculateOffsets();
        }
        if (pendingMoveX != null && viewPortHandler.hasChartDimens()) {
            float x = pendingMoveX;
            pendingMoveX = null;
            moveViewToX(x);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        return touchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (!noDataText.isEmpty()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(Utils.convertDpToPixel(12f));
                textPaint.setColor(xAxis.getTextColor());
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        prepare();
        RectF content = viewPortHandler.getContentRect();
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, content);
        }
        if (axisLeft.isEnabled()) {
            drawYLabels(canvas, content, axisLeft, rendererLeftYAxis.getPaintAxisLabels(),
                    content.left - axisLeft.getXOffset(), Paint.Align.RIGHT);
        }
        if (axisRight.isEnabled()) {
            drawYLabels(canvas, content, axisRight, textPaint,
                    content.right + axisRight.getXOffset(), Paint.Align.LEFT);
        }
        // No grid lines or axis lines are drawn in this stub, unlike MPAndroidChart, which draws
        // both by default.
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            drawLine(canvas, set);
        }
        canvas.restore();
        if (legend.isEnabled()) {
            textPaint.setTextSize(legend.getTextSize());
            layoutLegend(canvas, getHeight() - legend.getYOffset() - legendLines() * textPaint.getFontSpacing());
        }
    }

    /** Works out the labels for what is seen and fits the content area to them. */
    private void prepare() {
        RectF content = viewPortHandler.getContentRect();
        float low = axisLeft.getAxisMinimum();
        float high = axisLeft.getAxisMaximum();
        if (content.height() > 0f) {
            low = Math.max(low, valueAtPixelY(content.bottom));
            high = Math.min(high, valueAtPixelY(content.top));
        }
        axisLeft.computeLabels(low, high);
        axisRight.computeLabels(low, high);
        calculateOffsets();
        float right = content.width() > 0f ? Math.min(xAxis.getAxisMaximum(), valueAtPixelX(content.right))
                : xAxis.getAxisMaximum();
        xAxis.computeLabels(getLowestVisibleX(), right);
    }

    private void calculateOffsets() {
        float left = extraOffsets[0] + minOffset;
        float top = extraOffsets[1] + minOffset;
        float right = extraOffsets[2] + minOffset;
        float bottom = extraOffsets[3] + minOffset;
        if (axisLeft.isEnabled()) {
            left += axisLeft.getRequiredWidthSpace(textPaint);
        }
        if (axisRight.isEnabled()) {
            right += axisRight.getRequiredWidthSpace(textPaint);
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize());
            top += textPaint.getFontSpacing() + xAxis.getYOffset();
        }
        if (legend.isEnabled() && data != null) {
            textPaint.setTextSize(legend.getTextSize());
            bottom += legendLines() * textPaint.getFontSpacing() + legend.getYOffset();
        }
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        viewPortHandler.refresh(viewPortHandler.getMatrixTouch(), this, false);
    }

    private float[] touchValues() {
        float[] values = new float[9];
        viewPortHandler.getMatrixTouch().getValues(values);
        return values;
    }

    private float pixelX(float x) {
        RectF content = viewPortHandler.getContentRect();
        float[] m = touchValues();
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + m[Matrix.MSCALE_X] * (x - xAxis.getAxisMinimum()) / range * content.width()
                + m[Matrix.MTRANS_X];
    }

    private float pixelY(float y) {
        RectF content = viewPortHandler.getContentRect();
        float[] m = touchValues();
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return content.top + m[Matrix.MSCALE_Y] * (axisLeft.getAxisMaximum() - y) / range * content.height()
                + m[Matrix.MTRANS_Y];
    }

    private float valueAtPixelX(float px) {
        RectF content = viewPortHandler.getContentRect();
        float[] m = touchValues();
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float x = (px - content.left - m[Matrix.MTRANS_X]) / m[Matrix.MSCALE_X];
        return xAxis.getAxisMinimum() + x / content.width() * range;
    }

    private float valueAtPixelY(float py) {
        RectF content = viewPortHandler.getContentRect();
        float[] m = touchValues();
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        float y = (py - content.top - m[Matrix.MTRANS_Y]) / m[Matrix.MSCALE_Y];
        return axisLeft.getAxisMaximum() - y / content.height() * range;
    }

    private void drawXLabels(Canvas canvas, RectF content) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(xAxis.getTextSize());
        textPaint.setColor(xAxis.getTextColor());
        float[] entries = xAxis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float x = pixelX(entries[i]);
            if (x >= content.left - 1f && x <= content.right + 1f) {
                canvas.drawText(xAxis.getFormattedLabel(i), x,
                        content.top - xAxis.getYOffset() - textPaint.descent(), textPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, RectF content, YAxis axis, Paint paint, float x, Paint.Align align) {
        paint.setTextAlign(align);
        paint.setTextSize(axis.getTextSize());
        paint.setColor(axis.getTextColor());
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float y = pixelY(entries[i]);
            if (y >= content.top - 1f && y <= content.bottom + 1f) {
                canvas.drawText(axis.getFormattedLabel(i), x, y - (paint.ascent() + paint.descent()) / 2f, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            if (i == 0) {
                path.moveTo(pixelX(entry.getX()), pixelY(entry.getY()));
            } else {
                path.lineTo(pixelX(entry.getX()), pixelY(entry.getY()));
            }
        }
        linePaint.setColor(set.getColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        canvas.drawPath(path, linePaint);
        if (!set.isDrawCirclesEnabled() && !set.isDrawValuesEnabled()) {
            return;
        }
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(Utils.convertDpToPixel(9f));
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            float x = pixelX(entry.getX());
            float y = pixelY(entry.getY());
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, Utils.convertDpToPixel(3f), linePaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.format(Locale.getDefault(), "%.1f", entry.getY()), x,
                        y - Utils.convertDpToPixel(5f), linePaint);
            }
        }
    }

    private int legendLines() {
        return layoutLegend(null, 0f);
    }

    /**
     * Lays the legend out from the left, one coloured square and label per labelled line, wrapping
     * to a new row when word wrap is on; draws it from the given top when a canvas is given.
     *
     * @return the number of rows
     */
    private int layoutLegend(Canvas canvas, float top) {
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float rowHeight = textPaint.getFontSpacing();
        float form = Utils.convertDpToPixel(8f);
        float gap = Utils.convertDpToPixel(5f);
        float x = legend.getXOffset();
        int rows = 0;
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel();
            if (label == null) {
                continue;
            }
            float width = form + gap + textPaint.measureText(label);
            if (rows == 0) {
                rows = 1;
            } else if (legend.isWordWrapEnabled() && x + width > getWidth() - legend.getXOffset()) {
                rows++;
                x = legend.getXOffset();
            }
            if (canvas != null) {
                float rowTop = top + (rows - 1) * rowHeight;
                textPaint.setColor(set.getColor());
                canvas.drawRect(x, rowTop + (rowHeight - form) / 2f, x + form, rowTop + (rowHeight + form) / 2f,
                        textPaint);
                textPaint.setColor(legend.getTextColor());
                canvas.drawText(label, x + form + gap, rowTop + rowHeight - textPaint.descent(), textPaint);
            }
            // Entries sit three 5 dp gaps (15 dp) apart in this stub, wider than the 6 dp that
            // MPAndroidChart uses by default.
            x += width + 3f * gap;
        }
        return rows;
    }
}
