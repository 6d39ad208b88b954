// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: a banner view that stays
// empty; every load reports "no fill" to its listener on the main thread a second later, as the
// network would answer.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends FrameLayout {

    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerAdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        BannerAdEventListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    target.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill.")), 1000);
        }
    }

    public void destroy() {
        listener = null;
    }
}
