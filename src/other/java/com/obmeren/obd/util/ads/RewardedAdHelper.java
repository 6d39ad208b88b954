/*
 * Loads a Google Mobile Ads rewarded ad and reports its lifecycle to a caller-supplied
 * RewardedAdCallBackListener. loadRewardedAd starts an asynchronous load, and its callback stores
 * the ad in mRewardedAd. That callback also attaches a full-screen callback that forwards
 * impression, show, dismissal and failure events to the listener. maybeShowRewardedAd shows the
 * stored ad, if any, and tells its own listener when the user earns the reward. Either listener
 * may be null, and every forward checks for that.
 */
package com.obmeren.obd.util.ads;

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

    public final static String AD_REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917";
    private final Context context;
    /**
     * Set only in the load callback. It is cleared when a load fails and when the ad shows, fails
     * to show or is dismissed, and maybeShowRewardedAd does nothing while it is null.
     */
    private RewardedAd mRewardedAd;

    public final static String REWARDED_EXTRA = "Rewarded";

    /**
     * onAdFailed receives a LoadAdError from a failed load and an AdError from a failed show, so
     * one handler covers both failures.
     */
    public interface RewardedAdCallBackListener {
        void onAdLoaded();

        void onAdDismissed();

        void onAdFailed(AdError error);

        void onUserEarned();

        void onAdImpression();

        void onAdShowed();
    }


    public RewardedAdHelper(Context context) {
        this.context = context;
    }

    public RewardedAd loadRewardedAd(final RewardedAdCallBackListener rewardedAdCallBackListener) {
        MobileAdsHelper.setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();

        // The call returns before either callback runs, so the outcome reaches the caller only
        // through the listener.
        RewardedAd.load(context, getBannerId(true),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdFailed(loadAdError);
                        }
                        mRewardedAd = null;
                    }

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

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen, so another
                                // maybeShowRewardedAd call shows nothing until a new load
                                // completes.
                                mRewardedAd = null;
                                if (rewardedAdCallBackListener != null) {
                                    rewardedAdCallBackListener.onAdShowed();
                                }
                            }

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
                        if (rewardedAdCallBackListener != null) {
                            // The listener hears onAdLoaded only after mRewardedAd and its
                            // full-screen callback are in place, so it can call
                            // maybeShowRewardedAd right away.
                            rewardedAdCallBackListener.onAdLoaded();
                        }
                    }
                });
        return mRewardedAd;
    }


    public void maybeShowRewardedAd(Activity activity, final RewardedAdCallBackListener rewardedAdCallBackListener) {
        if (mRewardedAd != null) {

            // This reward listener is separate from the full-screen callback set at load time. The
            // listener passed here receives onUserEarned, while the load-time listener receives
            // the other events.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    if (rewardedAdCallBackListener != null) {
                        rewardedAdCallBackListener.onUserEarned();
                    }
                }
            });
        }
    }


    private String getBannerId(boolean testingAds) {
        if (testingAds) {
            return AD_REWARDED_ID_TEST;
        }
        return "ca-app-pub-0000000000000000/0000000000";
    }
}
