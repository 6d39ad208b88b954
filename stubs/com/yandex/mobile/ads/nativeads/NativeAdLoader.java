// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: loads no native ad.
package com.yandex.mobile.ads.nativeads;

public class NativeAdLoader {

    /**
     * Ignored here; Yandex keeps it to report load results.
     */
    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
    }
}
