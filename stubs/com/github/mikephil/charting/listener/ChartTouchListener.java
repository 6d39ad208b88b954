// Stand-in for MPAndroidChart, which no registry here serves: turns touches on a chart into scrolling
// and zooming of its touch matrix (a drag scrolls, a pinch or, where allowed, a double tap zooms) and
// tells the chart's gesture listener of each gesture.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    public enum ChartGesture {
        NONE, DRAG, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    private final LineChart chart;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private MotionEvent currentEvent;

    public ChartTouchListener(LineChart chart) {
        this.chart = chart;
        gestureDetector = new GestureDetector(chart.getContext(), this);
        scaleDetector = new ScaleGestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onChartGestureStart(event, lastGesture);
        }
        currentEvent = event;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Every drag scrolls in this stub; MPAndroidChart's BarLineChartTouchListener first checks
        // that dragging is enabled.
        lastGesture = ChartGesture.DRAG;
        Matrix matrix = chart.getViewPortHandler().getMatrixTouch();
        matrix.postTranslate(-distanceX, -distanceY);
        chart.getViewPortHandler().refresh(matrix, chart, true);
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartTranslate(e2, -distanceX, -distanceY);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        lastGesture = ChartGesture.PINCH_ZOOM;
        float scaleX = detector.getScaleFactor();
        float scaleY = scaleX;
        if (!chart.isPinchZoomEnabled()) {
            scaleX = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
            scaleY = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
        }
        if (!chart.isScaleYEnabled()) {
            scaleY = 1f;
        }
        chart.zoom(scaleX, scaleY, detector.getFocusX(), detector.getFocusY());
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartScale(currentEvent, scaleX, scaleY);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        lastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartSingleTapped(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        lastGesture = ChartGesture.DOUBLE_TAP;
        if (chart.isDoubleTapToZoomEnabled()) {
            // X always zooms here; MPAndroidChart zooms x by 1.4 only where scaling x is enabled.
            chart.zoom(1.4f, chart.isScaleYEnabled() ? 1.4f : 1f, e.getX(), e.getY());
        }
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartDoubleTapped(e);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        lastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the listener is told in this stub; MPAndroidChart keeps a flung chart scrolling and
        // slowing while drag deceleration is enabled.
        lastGesture = ChartGesture.FLING;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    private static float ratio(float current, float previous) {
        return previous > 0f ? current / previous : 1f;
    }
}
