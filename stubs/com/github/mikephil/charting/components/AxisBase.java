// Stand-in for MPAndroidChart, which no registry here serves: an axis: its range, the label values
// within what is seen, and their text through the axis' value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private float axisMinimum;
    private float axisMaximum;
    private float[] entries = new float[0];
    private int decimals;

    public float getGranularity() {
        return granularity;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Takes the range of the data; a single value gets one unit on each side. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        axisMinimum = dataMin;
        axisMaximum = dataMax;
    }

    /**
     * Places the labels between min and max: at most labelCount of them, a round step apart (1, 2 or
     * 5 times a power of ten) and at least the granularity apart.
     */
    public void computeLabels(float min, float max) {
        double range = (double) max - min;
        if (!(range > 0) || Double.isInfinite(range)) {
            entries = new float[0];
            return;
        }
        double step = range / (labelCount - 1);
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double digit = step / magnitude;
        step = (digit <= 1 ? 1 : digit <= 2 ? 2 : digit <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step) * step;
        int count = (int) Math.floor((max - first) / step + 1e-6) + 1;
        entries = new float[Math.max(0, count)];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = (float) (first + i * step);
        }
        decimals = step < 1 ? (int) Math.ceil(-Math.log10(step) - 1e-9) : 0;
    }

    /** The label values worked out by computeLabels. */
    public float[] getEntries() {
        return entries;
    }

    public String getFormattedLabel(int index) {
        float value = entries[index];
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }
}
