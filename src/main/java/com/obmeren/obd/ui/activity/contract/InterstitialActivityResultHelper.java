/*
 * Shows an interstitial ad, if ads are enabled, when a started activity returns its result, then
 * notifies an optional listener. The plain start-for-result contract from getContract and the
 * callback from getResultCallback form one result registration. The callback reads the listener
 * field each time it runs, so a listener set before the result arrives is used.
 */
package com.obmeren.obd.ui.activity.contract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.InterstitialAds;
import com.obmeren.obd.util.ads.MobileAdsHelper;

public class InterstitialActivityResultHelper {

    private static final String TAG = InterstitialActivityResultHelper.class.getName();
    private final InterstitialAds interstitialAds;
    private OnInterstitialActivityResultCallBackListener callBackListener;

    public InterstitialActivityResultHelper(InterstitialAds interstitialAdHelper) {
        this.interstitialAds = interstitialAdHelper;
    }

    public ActivityResultContracts.StartActivityForResult getContract() {
        return new ActivityResultContracts.StartActivityForResult();
    }

    public ActivityResultCallback<ActivityResult> getResultCallback(AppCompatActivity activity) {
        // The result and its code are never inspected; they are only used in the error log.
        return result -> {
            boolean isFreeApp = MobileAdsHelper.isShowAds(activity.getBaseContext());
            try {
                // A null ad helper skips only the ad, and the listener is still notified.
                if (interstitialAds != null && isFreeApp) {
                    interstitialAds.maybeShowInterstitialAd(activity);
                }

                if (callBackListener != null) {
                    callBackListener.onCallBack();
                }
            } catch (Exception e) {
                Log.e(TAG, "#onActivityResult -> result " + result + "\nException: " + e.getMessage());
                e.printStackTrace();
            }
        };
    }

    public void setCallBackListener(OnInterstitialActivityResultCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public interface OnInterstitialActivityResultCallBackListener {
        void onCallBack();
    }
}
