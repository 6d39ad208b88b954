/*
 * Loads a Google interstitial ad when MobileAdsHelper allows ads, and shows it later only if one
 * is ready. The loaded ad lives in the package-visible interstitialAd field.
 * InterstitialLoadCallback fills or clears that field, and InterstitialShowCallback clears it once
 * the ad is shown, so each loaded ad is shown at most once.
 */
package com.obmeren.obd.util.ads.google;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.obmeren.obd.util.ads.InterstitialAds;
import com.obmeren.obd.util.ads.MobileAdsHelper;

public class GoogleInterstitialAdHelper implements InterstitialAds {

    public static final String AD_INTERSTITIAL_ID_TEST = "ca-app-pub-3940256099942544/1033173712";

    InterstitialAd interstitialAd;


    /**
     * Returns the test unit ID when isTest is true, and the other fixed ID otherwise.
     */
    private String getBannerId(boolean isTest) {
        if (isTest) {
            return AD_INTERSTITIAL_ID_TEST;
        } else {
            return "ca-app-pub-0000000000000000/0000000000";
        }
    }

    @Override
    public void loadAdInterstitialBanner(Context context) {
        if (!MobileAdsHelper.isShowAds(context)) {
            return;
        }
        MobileGoogleAdsHelper.setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, getBannerId(MobileAdsHelper.isTestAds), adRequest,
                new InterstitialLoadCallback(this));
    }

    @Override
    public void maybeShowInterstitialAd(AppCompatActivity activity) {
        // Does nothing if no ad has loaded yet, if loading failed, or if the last ad was already
        // shown.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
}
