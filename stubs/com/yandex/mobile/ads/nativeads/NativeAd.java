// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native ad is loaded.
package com.yandex.mobile.ads.nativeads;

public interface NativeAd {

    void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException;

    void setNativeAdEventListener(NativeAdEventListener listener);
}
