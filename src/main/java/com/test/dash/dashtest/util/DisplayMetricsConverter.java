/*
 * Converts between dp, sp and pixels using the display metrics of the given Resources.
 */
package com.test.dash.dashtest.util;

import android.content.res.Resources;

public final class DisplayMetricsConverter {

    public static float dpToPx(Resources resources, float dp) {
        float pixelScreenDensity = resources.getDisplayMetrics().density;
        return (dp * pixelScreenDensity);
    }

    public static float pxToDp(Resources resources, float px) {
        // Uses densityDpi / 160 rather than density. For example, 480 dpi gives 3, so 300 px
        // becomes 100 dp.
        float dpiScreenDensity = (float) resources.getDisplayMetrics().densityDpi / 160f;
        return px / dpiScreenDensity;
    }

    public static float spToPx(Resources resources, float sp) {
        // scaledDensity also reflects the user's font size setting.
        float pixelScaleDensity = resources.getDisplayMetrics().scaledDensity;
        return (sp * pixelScaleDensity);
    }
}
