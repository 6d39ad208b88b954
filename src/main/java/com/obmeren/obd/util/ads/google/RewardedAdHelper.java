/*
 * Loads and shows one rewarded ad through the Google Mobile Ads SDK and passes each load, show and
 * reward event to a listener. loadRewardedAd sets the request configuration, builds a request, and
 * stores the loaded ad in mRewardedAd. maybeShowRewardedAd shows that stored ad if one is present.
 * The field is cleared on a load failure, a show failure, a dismissal, and as soon as the ad is
 * shown, so each loaded ad can be shown at most once and needs a new load after that.
 */
package com.obmeren.obd.util.ads.google;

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
import com.obmeren.obd.util.ads.MobileAdsHelper;

public class RewardedAdHelper {
    public static final String REWARDED_EXTRA = "Rewarded";
    private RewardedAd mRewardedAd;
    private final Context context;

    public static final String AD_REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917";

    public RewardedAdHelper(Context context) {
        this.context = context;
    }

    /**
     * Picks the ad unit id based on the shared MobileAdsHelper.isTestAds flag.
     */
    private String getBannerId(boolean isTestAds) {
        if (isTestAds) {
            return AD_REWARDED_ID_TEST;
        } else {
            return "ca-app-pub-0000000000000000/0000000000";
        }
    }


    public RewardedAd loadRewardedAd(RewardedAdCallBackListener rewardedAdCallBackListener) {
        MobileGoogleAdsHelper.setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, getBannerId(MobileAdsHelper.isTestAds),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdFailed(loadAdError);
                        }
                        // Clears any earlier ad so that maybeShowRewardedAd does nothing after a
                        // failed load.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        mRewardedAd = ad;
                        // The full-screen callback is attached before onAdLoaded is sent, so a
                        // listener that shows the ad right away still gets its show events.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (rewardedAdCallBackListener != null) {
                                    rewardedAdCallBackListener.onAdDismissed();
                                }
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                if (rewardedAdCallBackListener != null) {
                                    rewardedAdCallBackListener.onAdFailed(adError);
                                }
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                if (rewardedAdCallBackListener != null) {
                                    rewardedAdCallBackListener.onAdImpression();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared before onAdShowed is sent, so a second
                                // maybeShowRewardedAd call cannot show the same ad again.
                                mRewardedAd = null;
                                if (rewardedAdCallBackListener != null) {
                                    rewardedAdCallBackListener.onAdShowed();
                                }
                            }
                        });
                        if (rewardedAdCallBackListener != null) {
                            rewardedAdCallBackListener.onAdLoaded();
                        }
                    }
                });
        return mRewardedAd;
    }

    public void maybeShowRewardedAd(Activity activity, RewardedAdCallBackListener rewardedAdCallBackListener) {
        // Does nothing until a load has succeeded and while the ad is on screen or already used.
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    // Only the event is passed on; the amount and type read from the reward item
                    // are not sent to the listener.
                    if (rewardedAdCallBackListener != null) {
                        rewardedAdCallBackListener.onUserEarned();
                    }

                }
            });
        }
    }

    /**
     * Load failures and show failures both arrive at onAdFailed, because LoadAdError extends
     * AdError.
     */
    public interface RewardedAdCallBackListener {
        void onAdFailed(AdError adError);

        void onUserEarned();

        void onAdLoaded();

        void onAdDismissed();

        void onAdShowed();

        void onAdImpression();
    }
}
