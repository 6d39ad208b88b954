/*
 * Reacts to display events of a loaded interstitial. Only the shown event acts: it clears the
 * helper's ad so it can't be shown twice, and a new load is needed.
 */
package com.obmeren.obd.util.ads.google;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialShowCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(final InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loadCallback.helper.interstitialAd = null;
    }
}
