// Stand-in for MPAndroidChart, which no registry here serves: converts between pixels and
// density-independent pixels with the display's density.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // This stub reads the system's density; MPAndroidChart uses metrics from Utils.init and
        // returns dp unchanged until that was called.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
