/*
 * Loads one Google Mobile Ads interstitial into a field and shows it on request.
 * loadAdInterstitialBanner returns early unless AdPolicy allows ads, then starts an asynchronous
 * load whose callback stores the ad. maybeShowInterstitialAd shows the ad only once a load has
 * stored it. The field is cleared when the ad goes full screen or a load fails, so a new load is
 * needed after each show.
 */
package com.obmeren.obd.util.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.util.ads.google.MobileGoogleAdsHelper;

public class InterstitialAdHelper {

    public final static String AD_INTERSTITIAL_ID_TEST = "ca-app-pub-3940256099942544/1033173712";
    private final Context context;
    /**
     * Null until a load succeeds, and null again after the ad shows or a load fails. The SDK
     * callbacks write it and maybeShowInterstitialAd reads it.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdHelper(Context context) {
        this.context = context;
    }

    public void loadAdInterstitialBanner() {
        if (!AdPolicy.isAllowed()){
            return;
        }

        MobileGoogleAdsHelper.setRequestConfiguration();

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAdd) {
                interstitialAd = interstitialAdd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once the ad is displayed makes later
                        // maybeShowInterstitialAd calls do nothing until another load completes.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        };

        // The load is asynchronous and this method returns before either callback runs, so an
        // immediate maybeShowInterstitialAd call may still find the field null.
        InterstitialAd.load(context, getBannerId(MobileAdsHelper.isTestAds), adRequest, adLoadCallback);
    }


    public void maybeShowInterstitialAd( Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }


    /**
     * Returns true only when isFree() is true, AdPolicy.isAllowed() is false and the diagnostics
     * edition is not owned.
     */
    public static boolean isFreeApp(Context context) {
        return Settings.getInstance(context).isFree() && !AdPolicy.isAllowed() && !Settings.getInstance(context).isDiagnosticsEditionOwned() && !(AdPolicy.isAllowed() && Settings.getInstance(context).isQuestionnaireFilled());
    }

    private String getBannerId(boolean testingAds) {
        if (testingAds) {
            return  AD_INTERSTITIAL_ID_TEST;
        }
         return   "ca-app-pub-0000000000000000/0000000000";
    }
}
