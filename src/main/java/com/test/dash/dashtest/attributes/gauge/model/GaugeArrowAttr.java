/*
 * Mutable holder for a gauge arrow's settings: visibility, four sizes each paired with an int
 * maximum, and left and right colors. The constructor fills every field. After that, sizes, colors
 * and visibility can change through setters, while the four maximums have getters only and stay as
 * constructed. Values are stored exactly as given, so nothing here keeps a size within its
 * maximum; whoever sets a size must keep it in range.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeArrowAttr {

    private boolean mArrowVisibility;
    private float mArrowFrontSize;
    /**
     * Upper bound paired with mArrowFrontSize; it stays fixed after construction because no setter
     * writes it.
     */
    private int mMaxArrowFrontSize;
    private float mArrowBehindSize;
    private int mMaxArrowBehindSize;
    private float mArrowPointerLength;
    private int mMaxArrowPointerLength;
    private float mArrowWidth;
    private int mMaxArrowWidth;
    /**
     * Colors are plain ints that this class stores and returns without interpreting them.
     */
    private int mArrowLeftColor;
    private int mArrowRightColor;

    public GaugeArrowAttr(boolean arrowVisibility, float arrowFrontSize, int maxArrowFrontSize,
                          float arrowBehindSize, int maxArrowBehindSize, float arrowPointerLength,
                          int maxArrowPointerLength, float arrowWidth, int maxArrowWidth,
                          int arrowLeftColor, int arrowRightColor) {
        this.mArrowVisibility = arrowVisibility;
        this.mArrowFrontSize = arrowFrontSize;
        this.mMaxArrowFrontSize = maxArrowFrontSize;
        this.mArrowBehindSize = arrowBehindSize;
        this.mMaxArrowBehindSize = maxArrowBehindSize;
        this.mArrowPointerLength = arrowPointerLength;
        this.mMaxArrowPointerLength = maxArrowPointerLength;
        this.mArrowWidth = arrowWidth;
        this.mMaxArrowWidth = maxArrowWidth;
        this.mArrowLeftColor = arrowLeftColor;
        this.mArrowRightColor = arrowRightColor;
    }

    public float getArrowBehindSize() {
        return mArrowBehindSize;
    }

    public float getArrowFrontSize() {
        return mArrowFrontSize;
    }

    public int getArrowLeftColor() {
        return mArrowLeftColor;
    }

    public float getArrowPointerLength() {
        return mArrowPointerLength;
    }

    public int getArrowRightColor() {
        return mArrowRightColor;
    }

    public float getArrowWidth() {
        return mArrowWidth;
    }

    public int getMaxArrowBehindSize() {
        return mMaxArrowBehindSize;
    }

    public int getMaxArrowFrontSize() {
        return mMaxArrowFrontSize;
    }

    public int getMaxArrowPointerLength() {
        return mMaxArrowPointerLength;
    }

    public int getMaxArrowWidth() {
        return mMaxArrowWidth;
    }

    /**
     * Despite its getter-style name, this overload writes the visibility flag that the no-argument
     * isVisibleArrow reads.
     */
    public void isVisibleArrow(boolean visibility) {
        this.mArrowVisibility = visibility;
    }

    public boolean isVisibleArrow() {
        return mArrowVisibility;
    }

    /**
     * Like the other size setters, this stores the behind size without comparing it to its
     * maximum, so a value above getMaxArrowBehindSize is kept as is.
     */
    public void setArrowBehindSize(float arrowBehindSize) {
        this.mArrowBehindSize = arrowBehindSize;
    }

    public void setArrowFrontSize(float arrowFrontSize) {
        this.mArrowFrontSize = arrowFrontSize;
    }

    public void setArrowLeftColor(int arrowLeftColor) {
        this. mArrowLeftColor = arrowLeftColor;
    }

    public void setArrowPointerLength(float arrowPointerLength) {
        this.mArrowPointerLength = arrowPointerLength;
    }

    public void setArrowRightColor(int arrowRightColor) {
        this.mArrowRightColor = arrowRightColor;
    }

    public void setArrowWidth(float arrowWidth) {
        this.mArrowWidth = arrowWidth;
    }
}
