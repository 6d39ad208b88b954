/*
 * Feeds numeric OBD command results into one line of a LinearChartManager chart, using
 * milliseconds elapsed since startTime as the x value. createItemView starts the line at the chart
 * index given to the constructor and returns the view supplied there. updateView then appends one
 * point per call until the point budget is spent; after that, each call only reports completion to
 * the draw listener.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.obmeren.obd.activity.ChartsActivity;
import com.obmeren.obd.chart.LinearChartManager;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

public class ChartAdapter extends BaseItemAdapter {
    protected Context context;
    protected int itemLayout;
    protected ViewGroup layout;
    private final View view;
    private int position;
    private final LinearChartManager linearChartManager;
    /**
     * Defaults to the construction time; setStartTime moves the x origin for later points.
     */
    private long startTime = getTime();
    private final ChartsActivity.DrawListener drawListener;

    private final int maxCountPoint;
    /**
     * Because the counter starts at -1 and the stop test is strictly greater, updateView appends
     * maxPoint + 2 points. Example: maxPoint 10 appends at counts -1 through 10, which is 12
     * points, and then stops at 11.
     */
    private int countPoint = -1;

    public ChartAdapter(Context context, int itemLayout, ViewGroup layout, View view, int position, LinearChartManager linearChartManager, int maxPoint, ChartsActivity.DrawListener drawListener) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.layout = layout;
        this.view = view;
        this.position = position;
        this.linearChartManager = linearChartManager;
        this.maxCountPoint = maxPoint;
        this.drawListener = drawListener;
    }

    @Override
    public View createItemView(ObdCommand cmd) {
        // The legend is the command name followed by its unit in parentheses.
        String legend = cmd.getCommandName(context) + " (" + cmd.getResultUnit(context) + ")";
        linearChartManager.createLine(position, new Entry(getPastTime(), cmd.getNumericResult()), legend);
        return view;
    }

    public void setStartTime(long currentTime) {
        startTime = currentTime;
    }

    public long getStartTime() {
        return startTime;
    }

    private long getPastTime() {
        return getTime() - startTime;
    }

    private long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void updateView(ObdCommand cmd) {
        if (countPoint > maxCountPoint) {
            // Fires on every call once the budget is spent, not just the first time.
            drawListener.onDrawFinished();
            return;
        }

        if (linearChartManager == null) return;

        linearChartManager.updateLine(position, new Entry(getPastTime(), cmd.getNumericResult()));
        countPoint++;
    }

    @Override
    public ViewGroup getLayout() {
        // Empties the container each time it is requested, before returning it.
        layout.removeAllViews();
        return layout;
    }

}
