// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: every interstitial load
// reports "no fill" to its listener on the main thread a second later, as the network would answer.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        InterstitialAdLoadListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    target.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill.")), 1000);
        }
    }
}
