/*
 * Mutable border settings for a gauge: a selected shape name chosen from a list of allowed names,
 * a width with an int maximum, an inner border size given as a percent capped at 100, and top and
 * bottom colors. The selected shape is exposed only as its index in the list, through
 * getProgressFontStylePosition.
 */
package com.test.dash.dashtest.attributes.gauge.model;

import java.util.List;

public class GaugeBorderAttr {

    private String mBorderShape;
    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it also
     * change the index lookups here.
     */
    private List<String> mBorderShapeList;
    private int mMaxStorkWidth;
    private float mBorderWidth;

    private float mInnerBorderRelativeSizePercent;
    private int mMaxInnerBorderPercent;

    private int mTopBorderColor;
    private int mBottomBorderColor;

    public GaugeBorderAttr(String borderShape, List<String> borderShapeList,
                           float borderWidth, float innerBorderRelativeSizePercent,
                           int maxStorkWidth, int topBorderColor,
                           int bottomBorderColor) {
        this.mBorderShape = borderShape;
        this.mBorderShapeList = borderShapeList;
        this.mMaxStorkWidth = maxStorkWidth;
        this.mBorderWidth = borderWidth;
        this.mInnerBorderRelativeSizePercent = innerBorderRelativeSizePercent;
        this.mTopBorderColor = topBorderColor;
        this.mBottomBorderColor = bottomBorderColor;
        // This is always 100, since no parameter or setter changes it.
        mMaxInnerBorderPercent = 100;
    }

    public List<String> getBorderShapeList() {
        return mBorderShapeList;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public int getBottomBorderColor() {
        return mBottomBorderColor;
    }

    public float getInnerBorderRelativeSizePercent() {
        return mInnerBorderRelativeSizePercent;
    }

    public int getMaxInnerBorderPercent() {
        return mMaxInnerBorderPercent;
    }

    public int getMaxStorkWidth() {
        return mMaxStorkWidth;
    }

    /**
     * Looks up the current shape with List.indexOf, which compares with equals. With the list [A,
     * B] and shape B this returns 1, and a shape not in the list gives -1.
     */
    public int getProgressFontStylePosition() {
        return mBorderShapeList.indexOf(mBorderShape);
    }

    public int getTopBorderColor() {
        return mTopBorderColor;
    }

    public void setBorderShape(String borderShape) {
        this.mBorderShape = borderShape;
    }

    public void setBorderWidth(float borderWidth) {
        this.mBorderWidth = borderWidth;
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.mBottomBorderColor = bottomBorderColor;
    }

    public void setInnerBorderRelativeSizePercent(float innerBorderRelativeSizePercent) {
        this.mInnerBorderRelativeSizePercent = innerBorderRelativeSizePercent;
    }

    public void setTopBorderColor(int topBorderColor) {
        this.mTopBorderColor = topBorderColor;
    }
}
