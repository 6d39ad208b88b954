/*
 * Runs after a launched activity returns, whatever its result code or data. It may show an
 * interstitial ad and then notifies a listener. The ad helper is fixed in the constructor and may
 * be null, in which case only the listener runs. getResultCallback binds the callback to one
 * activity, which the ad check and the ad display both use.
 */
package com.obmeren.obd.activity.contract;

import android.app.Activity;

import androidx.modyoIo.activity.result.ActivityResult;
import androidx.modyoIo.activity.result.ActivityResultCallback;
import androidx.modyoIo.activity.result.contract.ActivityResultContracts;

import com.obmeren.obd.ads.InterstitialAdHelper;
import com.obmeren.obd.util.Log;

public class InterstitialActivityResultHelper {

    private static final String TAG = InterstitialActivityResultHelper.class.getName();
    private final InterstitialAdHelper interstitialAdHelper;
    private OnInterstitialActivityResultCallBackListener callBackListener;

    public InterstitialActivityResultHelper(InterstitialAdHelper interstitialAdHelper) {
        this.interstitialAdHelper = interstitialAdHelper;
    }

    public ActivityResultContracts.StartActivityForResult getContract() {
        return new ActivityResultContracts.StartActivityForResult();
    }

    public ActivityResultCallback<ActivityResult> getResultCallback(Activity activity) {

        return result -> {
            // This check runs before the try block, so an exception thrown here is not caught by
            // the handler below.
            boolean isFreeApp = InterstitialAdHelper.isFreeApp(activity.getBaseContext());

            try {
                //pokazanie reklamy interstitial
                if (interstitialAdHelper != null && isFreeApp) {
                    // The ad request comes before the listener call, so the listener runs after
                    // the helper has had its chance to show the ad.
                    interstitialAdHelper.maybeShowInterstitialAd(activity);
                }

                if (callBackListener != null) {
                    // The result itself is never passed on, so listeners learn only that the
                    // launched activity returned.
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
