/*
 * Mutable text styling for one piece of gauge text, tagged with an int key: size and vertical
 * position each paired with an int maximum, plus a color and a TextInUpperLayer value. The fields
 * are package-private, so other classes in this package can read or write them directly, bypassing
 * the accessors.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeFontAttr {

    public static final int NAME_TEXT = 0;
    public static final int UNITS_TEXT = 1;
    public static final int PROGRESS_TEXT = 2;
    float mSize;
    int mMaxSize;
    float mVerticalPosition;
    int mMaxVerticalPosition;
    int mColor;
    int mKey;
    TextInUpperLayer mTextInUpperLayer;

    public GaugeFontAttr(int key, float size, int maxSize, float verticalPosition,
                         int maxVerticalPosition, int color, TextInUpperLayer textInUpperLayer) {
        this.mKey = key;
        this.mSize = size;
        this.mMaxSize = maxSize;
        this.mVerticalPosition = verticalPosition;
        this.mMaxVerticalPosition = maxVerticalPosition;
        this.mColor = color;
        this.mTextInUpperLayer = textInUpperLayer;
    }

    public int getKey() {
        return mKey;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public int getMaxVerticalPosition() {
        return mMaxVerticalPosition;
    }

    public int getTextColor() {
        return mColor;
    }

    public TextInUpperLayer getTextInUpperLayer() {
        return mTextInUpperLayer;
    }

    /**
     * Despite its getter name, this overload replaces the stored TextInUpperLayer value; the
     * no-argument form returns it.
     */
    public void getTextInUpperLayer(TextInUpperLayer textInUpperLayer) {
        this.mTextInUpperLayer = textInUpperLayer;
    }

    public float getTextSize() {
        return mSize;
    }

    public float getTextVerticalPosition() {
        return mVerticalPosition;
    }

    public void setTextColor(int color) {
        this.mColor = color;
    }

    public void setTextSize(float size) {
        this.mSize = size;
    }

    /**
     * Stores the vertical position without comparing it to mMaxVerticalPosition.
     */
    public void setTextVerticalPosition(float new_verticalPosition) {
        this.mVerticalPosition = new_verticalPosition;
    }

}
