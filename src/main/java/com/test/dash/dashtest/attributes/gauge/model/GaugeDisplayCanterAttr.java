/*
 * Holds size, maximum size and color for a center circle and for an inner center circle. Sizes and
 * colors change through setters, while both maximums are fixed at construction because no setter
 * writes them. Sizes are stored as given, with no check against their maximums or against each
 * other, so an inner size larger than the outer one is kept.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeDisplayCanterAttr {

    private float mDisplayCenterCircleSize;
    /**
     * Upper bound paired with mDisplayCenterCircleSize; it is stored as an int while the size is a
     * float.
     */
    private int mMaxDisplayCenterCircleSize;
    private int mDisplayCenterCircleColor;
    private float mDisplayInnerCenterCircleSize;
    private int mMaxDisplayInnerCenterCircleSize;
    private int mDisplayInnerCenterCircleColor;

    /**
     * Parameters come in two groups of three, outer circle first, each ordered as size, maximum,
     * color. Swapping a maximum and a color still compiles, since both are ints.
     */
    public GaugeDisplayCanterAttr(float displayCenterCircleSize, int maxDisplayCenterCircleSize,
                                  int displayCenterCircleColor, float displayInnerCenterCircleSize,
                                  int maxDisplayInnerCenterCircleSize, int displayInnerCenterCircleColor) {
        this.mDisplayCenterCircleSize = displayCenterCircleSize;
        this.mMaxDisplayCenterCircleSize = maxDisplayCenterCircleSize;
        this.mDisplayCenterCircleColor = displayCenterCircleColor;
        this.mDisplayInnerCenterCircleSize = displayInnerCenterCircleSize;
        this.mMaxDisplayInnerCenterCircleSize = maxDisplayInnerCenterCircleSize;
        this.mDisplayInnerCenterCircleColor = displayInnerCenterCircleColor;
    }

    public int getDisplayCenterCircleColor() {
        return mDisplayCenterCircleColor;
    }

    public float getDisplayCenterCircleSize() {
        return mDisplayCenterCircleSize;
    }

    public int getDisplayInnerCenterCircleColor() {
        return mDisplayInnerCenterCircleColor;
    }

    public float getDisplayInnerCenterCircleSize() {
        return mDisplayInnerCenterCircleSize;
    }

    public int getMaxDisplayCenterCircleSize() {
        return mMaxDisplayCenterCircleSize;
    }

    public int getMaxDisplayInnerCenterCircleSize() {
        return mMaxDisplayInnerCenterCircleSize;
    }

    public void setDisplayCenterCircleColor(int displayCenterCircleColor) {
        this.mDisplayCenterCircleColor = displayCenterCircleColor;
    }

    public void setDisplayCenterCircleSize(float displayCenterCircleSize) {
        this.mDisplayCenterCircleSize = displayCenterCircleSize;
    }

    public void setDisplayInnerCenterCircleColor(int displayInnerCenterCircleColor) {
        this.mDisplayInnerCenterCircleColor = displayInnerCenterCircleColor;
    }

    public void setDisplayInnerCenterCircleSize(float displayInnerCenterCircleSize) {
        this.mDisplayInnerCenterCircleSize = displayInnerCenterCircleSize;
    }
}
