// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: loads no ad.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {

    private BannerAdSize() {
    }

    /** No banner is shown, so no size needs to be worked out. */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize();
    }
}
