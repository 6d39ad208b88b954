// Stand-in for MPAndroidChart, which no registry here serves: a vertical axis. Its range leaves a tenth
// of the data's range free above and below; its width fits its longest label, within the minimum
// and maximum widths.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    private float minWidth = 0f;
    private float maxWidth = Float.POSITIVE_INFINITY;

    @Override
    public void calculate(float dataMin, float dataMax) {
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        float space = (dataMax - dataMin) / 10f;
        super.calculate(dataMin - space, dataMax + space);
    }

    /** The longest of the label texts, or "" when there are no labels. */
    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < getEntries().length; i++) {
            String label = getFormattedLabel(i);
            if (label.length() > longest.length()) {
                longest = label;
            }
        }
        return longest;
    }

    /** The width in dp that the axis takes at least. */
    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    /** The width in dp that the axis takes at most; 0 or infinity set no limit. */
    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** The width in pixels that the axis takes beside the content: its longest label and offsets. */
    public float getRequiredWidthSpace(Paint paint) {
        paint.setTextSize(getTextSize());
        float width = paint.measureText(getLongestLabel()) + getXOffset() * 2f;
        float max = maxWidth > 0f && maxWidth != Float.POSITIVE_INFINITY ? Utils.convertDpToPixel(maxWidth) : width;
        return Math.max(Utils.convertDpToPixel(minWidth), Math.min(width, max));
    }
}
