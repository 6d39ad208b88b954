/*
 * Manages one interstitial ad per helper. initAdInterstitial must run first to set the unit id,
 * attach a listener and start the first load; after that, maybeShowInterstitialAd shows the ad if
 * it has finished loading. The listener requests a new ad each time one is closed, so later show
 * calls can find a loaded ad again.
 */
package com.obmeren.obd.model;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.util.Log;

public class InterstitialAdHelper {

    private final Context context;

    private final InterstitialAd interstitialAd;


    public InterstitialAdHelper(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
    }

    /**
     * Does nothing unless the user is on the free edition without the diagnostics edition and has
     * not both removed ads and filled the questionnaire.
     */
    public void initAdInterstitial() {
        if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()
                && !(Settings.getInstance(context).isAdsRemoved() && Settings.getInstance(context).isQuestionnaireFilled())) {
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            final AdRequest builder;
            // The reload on close is what keeps an ad ready for the next show call.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder()
                            //Samsung mobile
                            .addTestDevice("4D7FAAA1DDDBD6062F4E70CA617A8973")
                            //Tablet Mi Pad
                            .addTestDevice("25BC8112C0186FB9440F215876B45C8B")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            });
            builder = new AdRequest.Builder()
                    //Xiaomi
                    .addTestDevice("6D1160773DDAE41AA59D97D61C393EAA")
                    //Samsung mobile
                    .addTestDevice("4D7FAAA1DDDBD6062F4E70CA617A8973")
                    //Tablet Mi Pad
                    .addTestDevice("25BC8112C0186FB9440F215876B45C8B")
                    .build();
            interstitialAd.loadAd(builder);
        }

    }

    /**
     * Unlike the init check, this one ignores the questionnaire, so removed ads alone suppress
     * showing. If no ad is loaded yet, or init was skipped, only a debug line is logged.
     */
    public void maybeShowInterstitialAd() {
        if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()
                && !(Settings.getInstance(context).isAdsRemoved())) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }
}
