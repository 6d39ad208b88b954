// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no interstitial is ever
// loaded, so none is shown.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {

    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
