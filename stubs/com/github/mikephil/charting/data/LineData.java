// Stand-in for MPAndroidChart, which no registry here serves: the lines of a chart and the range of all
// their points.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;
    private int entryCount;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    /** Keeps the list itself, so lines added to it later are drawn too. */
    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /** Works out the range again after points were added or moved. */
    public void notifyDataChanged() {
        entryCount = 0;
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) {
                continue;
            }
            entryCount += set.getEntryCount();
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        // With no points the range is set to 0 in this stub; MPAndroidChart's ChartData leaves the
        // starting extremes of Float.MAX_VALUE and -Float.MAX_VALUE in place.
        if (entryCount == 0) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
