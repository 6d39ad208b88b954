// Stand-in for the Google Mobile Ads SDK, which no registry here serves: loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    /** No banner is shown, so no size needs to be worked out. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
