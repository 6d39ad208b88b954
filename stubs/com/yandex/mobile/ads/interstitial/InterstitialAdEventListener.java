// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no interstitial is shown,
// so it has no events.
package com.yandex.mobile.ads.interstitial;

public interface InterstitialAdEventListener {
}
