/*
 * Receives the result of an interstitial load and writes it into the helper's interstitialAd
 * field: the ad on success, null on failure.
 */
package com.obmeren.obd.util.ads.google;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final GoogleInterstitialAdHelper helper;

    InterstitialLoadCallback(final GoogleInterstitialAdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.helper.interstitialAd = interstitialAd;
        // The show callback keeps this object so it can reach the helper and clear the ad after it
        // is displayed.
        interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.helper.interstitialAd = null;
    }
}
