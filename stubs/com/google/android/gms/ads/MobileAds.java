// Stand-in for the Google Mobile Ads SDK, which no registry here serves: loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** There is no SDK to start. */
    public static void initialize(Context context) {
    }

    /** No ad is requested, so the configuration changes nothing. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
