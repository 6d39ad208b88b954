/*
 * After a launched activity returns, it checks the app-wide ads setting and, when ads are enabled
 * and a helper was supplied, asks the interstitial helper to possibly show an ad on the stored
 * activity. The returned result is used only in the error log.
 */
package com.obmeren.obd.ui.activity.contract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.obd.App;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.InterstitialAds;
import com.obmeren.obd.util.ads.MobileAdsHelper;

public class InterstitialActivityResultCallback implements ActivityResultCallback<ActivityResult> {
    private static final String TAG = InterstitialActivityResultCallback.class.getName();

    private final AppCompatActivity activity;
    private final InterstitialAds interstitialAds;

    public InterstitialActivityResultCallback(InterstitialAds interstitialAdHelper, AppCompatActivity activity) {
        this.interstitialAds = interstitialAdHelper;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Evaluated outside the try, so an exception from the settings check is not caught here.
        boolean isShowAds =  MobileAdsHelper.isShowAds(App.getInstance());
        try {
            // A null helper means no ad is attempted, without any error.
            if (interstitialAds != null && isShowAds) {
                interstitialAds.maybeShowInterstitialAd(activity);
            }

        } catch (Exception ex) {
            // Failures from showing the ad are logged and swallowed so the returning screen keeps
            // running.
            Log.e(TAG, "#onActivityResult -> result " + result + "\n" + "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
