/*
 * Mutable general gauge settings: progress padding with a fixed int maximum, plus start and end
 * angles, alongside fixed angle bounds 0 and 360. Padding and angles have setters, while the
 * maximum padding is final.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeGeneralAttr {

    private final int MAX_ANGLE = 360;
    private final int MIN_ANGLE = 0;

    private final int mMaxBorderPadding;
    private float mProgressPadding;
    /**
     * Start and end are stored independently and unchecked, so an end smaller than the start, or
     * one outside 0 to 360, is kept as given.
     */
    private float mStartAngle;
    private float mEndAngle;

    public GaugeGeneralAttr(float progressPadding, int maxBorderPadding,
                            float startAngle, float endAngle) {
        this.mMaxBorderPadding = maxBorderPadding;
        this.mProgressPadding = progressPadding;
        this.mStartAngle = startAngle;
        this.mEndAngle = endAngle;
    }

    public float getEndAngle() {
        return mEndAngle;
    }

    public int getMaxAngle() {
        return MAX_ANGLE;
    }

    public int getMaxBorderPadding() {
        return mMaxBorderPadding;
    }

    public int getMinAngle() {
        return MIN_ANGLE;
    }

    public float getProgressPadding() {
        return mProgressPadding;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public void setEndAngle(float angle) {
        this.mEndAngle = angle;
    }

    public void setProgressPadding(float padding) {
        this.mProgressPadding = padding;
    }

    public void setStartAngle(float angle) {
        this.mStartAngle = angle;
    }

}
