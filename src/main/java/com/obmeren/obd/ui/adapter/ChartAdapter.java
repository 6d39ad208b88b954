/*
 * Plots an ObdCommand's numeric result as one line of a shared LinearChartManager. The x value is
 * the number of milliseconds since startTime. createItemView starts the line at index position
 * with a first point. updateView appends points until countPoint passes maxCountPoint; after that,
 * each call tells drawListener the drawing is finished.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.ui.activity.ChartsActivity;
import com.obmeren.obd.chart.LinearChartManager;

public class ChartAdapter extends BaseItemAdapter {

    protected Context context;
    protected int itemLayout;
    protected ViewGroup layout;

    private final LinearChartManager linearChartManager;
    private final ChartsActivity.DrawListener drawListener;
    private final int maxCountPoint;
    private final View view;
    /**
     * Index of this adapter's line inside linearChartManager.
     */
    private int position;
    private long startTime;
    /**
     * Starts at -1 and is checked before it is incremented. With maxCountPoint 2, the values -1,
     * 0, 1 and 2 each append a point, so four updates are plotted and the fifth call fires
     * onDrawFinished.
     */
    private int countPoint;

    public ChartAdapter(Context context, int itemLayout, ViewGroup layout, View view, int position,
                        LinearChartManager linearChartManager, int maxCountPoint,
                        ChartsActivity.DrawListener drawListener) {
        startTime = getTime();
        countPoint = -1;
        this.context = context;
        this.itemLayout = itemLayout;
        this.layout = layout;
        this.view = view;
        this.position = position;
        this.linearChartManager = linearChartManager;
        this.maxCountPoint = maxCountPoint;
        this.drawListener = drawListener;
    }

    private long getPastTime() {
        return (getTime() - startTime);
    }

    private long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public View createItemView(ObdCommand command) {
        String label = command.getCommandName(context) + " (" + command.getResultUnit(context) + ")";
        linearChartManager.createLine(position, new Entry(getPastTime(), command.getNumericResult()), label);
        return this.view;
    }

    /**
     * Empties the container on every call before returning it.
     */
    @Override
    public ViewGroup getLayout() {
        layout.removeAllViews();
        return layout;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Moves the time origin for the x values of points added after this call.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void updateView(ObdCommand command) {
        if (countPoint > maxCountPoint) {
            drawListener.onDrawFinished();
        } else if (linearChartManager == null) {
            return;
        } else {
            linearChartManager.updateLine(position, new Entry(getPastTime(), command.getNumericResult()));
            countPoint++;
        }
    }


}
