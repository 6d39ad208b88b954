/*
 * Loads and shows Google Mobile Ads rewarded ads and forwards their lifecycle to an optional
 * listener. Unlike the interstitial helper, it applies no free-app check. loadRewardedAd requests
 * an ad asynchronously; its callback stores the ad in mRewardedAd and attaches the full-screen
 * events. maybeShowRewardedAd shows the stored ad and reports the reward. The field is cleared on
 * show, failed show, dismissal or failed load, so each ad is shown at most once.
 */
package com.obmeren.obd.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdHelper {
    public static final String AD_REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917";
    public static final String REWORDED_EXTRA = "Rewarded";

    private final Context context;
    /**
     * Loaded ad waiting to be shown; null until onAdLoaded runs and again after any show or
     * failure.
     */
    private RewardedAd mRewardedAd;

    public RewardedAdHelper(Context context) {
        this.context = context;
    }

    /**
     * The ad arrives later through the callback, so the returned value is the field as it stood
     * when this call returned, not the ad this call requests. Callers learn of the new ad only
     * through onAdLoaded.
     */
    public RewardedAd loadRewardedAd(RewardedAdCallBackListener rewardedAdCallBackListener) {
        MobileAdsHelper.setRequestConfiguration();

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, getBannerId(MobileAdsHelper.isTestAds), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdImpression() {
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdImpression();
                        }
                    }

                    // The field is cleared before the listener runs, so a listener that calls
                    // maybeShowRewardedAd from onAdShowed finds nothing to show.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        mRewardedAd = null;
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdShowed();
                        }
                    }

                    // LoadAdError extends AdError, so both show and load failures reach the same
                    // onAdFailed method.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdFailed(adError);
                        }
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdDismissed();
                        }
                        mRewardedAd = null;
                    }
                });

                // The listener hears of the load only after the full-screen callback is attached,
                // so an ad shown straight from onAdLoaded still reports its events.
                if (rewardedAdCallBackListener != null) {
                    rewardedAdCallBackListener.onAdLoaded();
                }
            }

            // A failed load clears the field, so maybeShowRewardedAd does nothing until a later
            // load succeeds.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if (rewardedAdCallBackListener != null) {
                    rewardedAdCallBackListener.onAdFailed(adError);
                }
                mRewardedAd = null;
            }
        });

        return mRewardedAd;
    }

    /**
     * Does nothing unless a loaded ad is stored. Only the reward goes to this listener;
     * impression, show, failure and dismissal go to the one passed to loadRewardedAd, which may be
     * a different object.
     */
    public void maybeShowRewardedAd(Activity activity, RewardedAdCallBackListener rewardedAdCallBackListener) {
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardItem.getAmount();
                    rewardItem.getType();
                    if (rewardedAdCallBackListener != null) {
                        rewardedAdCallBackListener.onUserEarned();
                    }
                }
            });
        }
    }

    private String getBannerId(boolean isTestAds) {
        if (isTestAds) {
            return AD_REWARDED_ID_TEST;
        } else {
            return "ca-app-pub-0000000000000000/REWARDED_AD_UNIT_ID";
        }
    }

    /**
     * Events relayed by this helper; onAdFailed covers both load and show failures, and every call
     * site checks the listener for null first.
     */
    public interface RewardedAdCallBackListener {
        void onAdLoaded();

        void onAdShowed();

        void onAdFailed(AdError adError);

        void onAdDismissed();

        void onAdImpression();

        void onUserEarned();
    }
}
