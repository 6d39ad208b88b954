// Stand-in for MPAndroidChart, which no registry here serves: holds the paint with which a vertical
// axis' labels are drawn and measured.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;

public class YAxisRenderer {

    private final YAxis axis;
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(YAxis axis) {
        this.axis = axis;
    }

    /** The label paint, set to the axis' text size and colour. */
    public Paint getPaintAxisLabels() {
        // Size and colour are set on each call in this stub; MPAndroidChart's getter hands back
        // the paint as label drawing last left it.
        paintAxisLabels.setTextSize(axis.getTextSize());
        paintAxisLabels.setColor(axis.getTextColor());
        return paintAxisLabels;
    }
}
