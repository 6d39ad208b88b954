/*
 * Loads one interstitial ad through Google Mobile Ads for users who qualify as free, and shows it
 * on request. loadAdInterstitialBanner starts an asynchronous load whose callback stores the ad in
 * interstitialAd. maybeShowInterstitialAd shows that stored ad only if it has arrived. The field
 * is cleared once the ad is shown or a load fails, so each loaded ad appears at most once and a
 * new load is needed before the next show.
 */
package com.obmeren.obd.ads;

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

public class InterstitialAdHelper {


    /**
     * Ad unit id used instead of the production one whenever MobileAdsHelper.isTestAds is set.
     */
    public final static String AD_INTERSTITIAL_ID_TEST = "ca-app-pub-3940256099942544/1033173712";

    private final Context context;

    /**
     * Holds the loaded ad between the load callback and the show call; null means nothing is
     * ready.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdHelper(Context context) {
        this.context = context;
    }

    public void loadAdInterstitialBanner() {
        // Users who do not qualify as free never send a request, so the field stays null and
        // maybeShowInterstitialAd does nothing.
        if (!isFreeApp(context)) return;

        MobileAdsHelper.setRequestConfiguration();

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback loadCallback =
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                    }

                                    // Clearing the ad once it appears makes later show calls
                                    // no-ops until another load succeeds.
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        interstitialAd = null;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves nothing to show.
                        interstitialAd = null;
                    }
                };
        // The load is asynchronous, so this method returns before either callback runs.
        InterstitialAd.load(context, getBannerId(MobileAdsHelper.isTestAds), adRequest, loadCallback);
    }

    public void maybeShowInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * True only when the free flag is set, no full subscription or diagnostics edition is owned,
     * and removing ads is not combined with a filled questionnaire. For example, ads removed but
     * questionnaire not filled still yields true, so ads keep loading.
     */
    public static boolean isFreeApp(Context context) {
        return Settings.getInstance(context).isFree()
                && !Settings.getInstance(context).isFullAppSubsPurchased()
                && !Settings.getInstance(context).isDiagnosticsEditionOwned()
                && (!Settings.getInstance(context).isAdsRemoved()
                || !Settings.getInstance(context).isQuestionnaireFilled());
    }

    /**
     * Chooses the test unit constant or the production unit id from the test-ads flag.
     */
    private String getBannerId(boolean isTestAds) {
        if (isTestAds) {
            return AD_INTERSTITIAL_ID_TEST;
        } else {
            return "ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID";
        }
    }

}
