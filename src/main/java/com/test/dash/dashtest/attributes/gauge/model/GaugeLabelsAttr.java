/*
 * Mutable label settings for a gauge: visibility, a scale with a fixed maximum, a margin with a
 * fixed maximum, a color, and a count with a minimum. Scale, margin, color, count and visibility
 * can change later; the two maximums are final and the minimum count has no setter.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeLabelsAttr {

    private boolean mLabelsVisibility;
    private float mLabelsScale;
    private final int mMaxLabelsScale;
    private float mLabelsMargin;
    private final int mMaxLabelsLine;
    private int mLabelsColor;
    private int mLabelsCount;
    private int mMinLabelsCount;

    public GaugeLabelsAttr(boolean labelsVisibility, float labelsScale, int maxLabelsScale,
                           float margin, int maxMargin, int color, int labelsCount,
                           int minLabelsCount) {
        this.mLabelsVisibility = labelsVisibility;
        this.mLabelsScale = labelsScale;
        this.mMaxLabelsScale = maxLabelsScale;
        this.mLabelsMargin = margin;
        // The maxMargin argument is stored here, so getMaxLabelsLine returns the margin maximum.
        this.mMaxLabelsLine = maxMargin;
        this.mLabelsColor = color;
        this.mLabelsCount = labelsCount;
        this.mMinLabelsCount = minLabelsCount;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public int getLabelsCount() {
        return mLabelsCount;
    }

    public float getLabelsMargin() {
        return mLabelsMargin;
    }

    public float getLabelsScale() {
        return mLabelsScale;
    }

    public int getMaxLabelsLine() {
        return mMaxLabelsLine;
    }

    public int getMaxLabelsScale() {
        return mMaxLabelsScale;
    }

    public int getMinLabelsCount() {
        return mMinLabelsCount;
    }

    /**
     * This overload writes visibility, and the no-argument form reads it.
     */
    public void isVisibleLabels(boolean labelsVisibility) {
        this.mLabelsVisibility = labelsVisibility;
    }

    public boolean isVisibleLabels() {
        return mLabelsVisibility;
    }

    public void setLabelsColor(int color) {
        this.mLabelsColor = color;
    }

    /**
     * Stores the count as given, so a value below getMinLabelsCount, such as 1 when the minimum is
     * 2, is not rejected here.
     */
    public void setLabelsCount(int labelsCount) {
        this.mLabelsCount = labelsCount;
    }

    public void setLabelsMargin(float margin) {
        this.mLabelsMargin = margin;
    }

    public void setLabelsScale(float scale) {
        this.mLabelsScale = scale;
    }
}
