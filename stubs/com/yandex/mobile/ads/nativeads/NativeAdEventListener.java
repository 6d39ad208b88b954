// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native ad is shown, so it
// has no events.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdEventListener {
}
