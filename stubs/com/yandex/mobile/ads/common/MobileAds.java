// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: loads no ad.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    private MobileAds() {
    }

    /** There is no SDK to start: the listener is told on the main thread that it is ready. */
    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
