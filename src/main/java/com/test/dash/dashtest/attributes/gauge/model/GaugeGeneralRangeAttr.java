/*
 * Mutable range settings: a margin and a width, each a float paired with a final int maximum set
 * once in the constructor. Only margin and width have setters, and they store values without
 * checking them against their maximums.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeGeneralRangeAttr {

    private float mRangeMargin;
    /**
     * Final, so this maximum cannot change after construction.
     */
    private final int mMaxRangeMargin;
    private float mRangeWidth;
    private final int mMaxRangeWidth;

    public GaugeGeneralRangeAttr(float rangeMargin, int maxRangeMargin,
                                 float rangeWidth, int maxRangeWidth) {
        this.mRangeMargin = rangeMargin;
        this.mMaxRangeMargin = maxRangeMargin;
        this.mRangeWidth = rangeWidth;
        this.mMaxRangeWidth = maxRangeWidth;
    }

    public int getMaxRangeMargin() {
        return mMaxRangeMargin;
    }

    public int getMaxRangeWidth() {
        return mMaxRangeWidth;
    }

    public float getRangeMargin() {
        return mRangeMargin;
    }

    public float getRangeWidth() {
        return mRangeWidth;
    }

    public void setRangeMargin(float rangeMargin) {
        this.mRangeMargin = rangeMargin;
    }

    public void setRangeWidth(float rangeWidth) {
        this.mRangeWidth = rangeWidth;
    }

}
