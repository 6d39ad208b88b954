/*
 * Drives an MPAndroidChart LineChart as a live plot of several series, each keyed by an integer
 * id. setStyleParamsToChart must run first, because it loads the color list that createLine reads
 * and styles the legend and axes. createLine starts a series with one entry and rebuilds the chart
 * data from every series so far. updateLine appends to an existing series and refreshes. Both
 * scroll the view to the new entry's x value.
 */
package com.obmeren.obd.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obmeren.obd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinearChartManager {

    private final float TEXT_SIZE = 10f;
    private final float LINE_WIDTH = 2f;
    private final LineChart lineChart;
    private XAxis xAxis;
    private YAxis yAxis;
    private String[] allColors;
    /**
     * Makes the zoom happen only once, on the first createLine call, so later series do not zoom
     * in further.
     */
    private boolean isZoom = false;
    private LineData dataLine;

    private List<ILineDataSet> dataSets;
    private Map<Integer, LineDataSet> mapLineDataSets = new HashMap<>();

    public LinearChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
        xAxis = this.lineChart.getXAxis();
        yAxis = this.lineChart.getAxisLeft();
        dataSets = new ArrayList<>();
    }

    public void setStyleParamsToChart(Context context) {
        allColors = context.getResources().getStringArray(R.array.line_colors);
        Legend legend = lineChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setWordWrapEnabled(true);

        xAxis.setGranularity(1f);
        xAxis.setTextSize(TEXT_SIZE);
        xAxis.setTextColor(Color.WHITE);

        yAxis.setTextSize(TEXT_SIZE);
        yAxis.setTextColor(Color.WHITE);

        xAxis.setGranularity(1f);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setDescription(null);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels show the x value divided by 1000 and truncated by the int cast, so 2500
                // and 2999 are both labelled with 2.
                return context.getResources().getString(R.string.ox_chart_value, (int) (value / 1000));
            }
        });
    }

    public void createLine(int id, Entry entry, String legendName) {
        lineChart.moveViewToX(entry.getX());
        getZoom(entry);

        List<Entry> listEntry = new ArrayList<>();
        listEntry.add(entry);
        LineDataSet dataSet = new LineDataSet(listEntry, legendName);

        // The color index is the number of series stored so far, so the third distinct id gets
        // allColors[2]; line_colors needs at least as many entries as there are lines.
        dataSet.setColors(Color.parseColor(allColors[mapLineDataSets.size()]));
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(LINE_WIDTH);
        mapLineDataSets.put(id, dataSet);
        dataSets.add(mapLineDataSets.get(id));

        // A new LineData is built over the whole shared dataSets list each time, so every earlier
        // series stays on the chart.
        dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        lineChart.invalidate();
    }

    public void updateLine(int id, Entry entry) {
        lineChart.moveViewToX(entry.getX());
        // The id must already have been passed to createLine; otherwise the map lookup returns
        // null.
        mapLineDataSets.get(id).addEntry(entry);

        // The data is notified before the chart so that bounds are recomputed from the new entry
        // before invalidate redraws.
        dataLine.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    private void getZoom(Entry entry) {
        if (isZoom) return;
        isZoom = true;

        // Scales x by 1.6 and leaves y unchanged, centred on the first entry.
        lineChart.zoom(1.6f, 1, entry.getX(), entry.getY());
    }
}
