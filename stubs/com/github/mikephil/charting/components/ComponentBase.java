// Stand-in for MPAndroidChart, which no registry here serves: what every part of the chart has (shown
// or not, text size and colour, offsets). Sizes are given in dp and kept in pixels.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    private boolean enabled = true;
    private final float xOffset = Utils.convertDpToPixel(5f);
    private final float yOffset = Utils.convertDpToPixel(5f);
    private float textSize = Utils.convertDpToPixel(10f);
    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** The text size in pixels. */
    public float getTextSize() {
        return textSize;
    }

    /** The text size in dp. */
    public void setTextSize(float size) {
        // No bound is put on the size in this stub, unlike MPAndroidChart, which holds it between
        // 6 and 24 dp.
        textSize = Utils.convertDpToPixel(size);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
