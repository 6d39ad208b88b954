// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no reward is earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
