/*
 * Sets up an adaptive anchored banner for the free edition. initAdBanner decides whether ads apply
 * and, if so, sets the unit id and size on the single AdView made in the constructor and returns
 * it; it returns null when no banner should show. loadBanner then requests an ad on that same
 * view, so it belongs after a non-null initAdBanner result.
 */
package com.obmeren.obd.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obmeren.obd.data.Settings;

public class BannerAdHelper {

    public final static String AD_BANNER_ID_TEST = "ca-app-pub-3940256099942544/6300978111";
    private final AdView mAdView;
    private final Context context;

    public BannerAdHelper(Context context) {
        this.context = context;
        mAdView = new AdView(context);
    }

    public AdView initAdBanner(final Activity activity, final float space) {

        Settings settings = Settings.getInstance(context);

        // A banner shows only for a free, non-diagnostics install where ads are not removed or the
        // questionnaire is not filled; both flags must hold to suppress it.
        if (settings.isFree() && !settings.isDiagnosticsEditionOwned() && (!Settings.getInstance(context).isAdsRemoved() || !Settings.getInstance(context).isQuestionnaireFilled())) {
            mAdView.setAdUnitId(getBannerId(MobileAdsHelper.isTestAds));
            MobileAdsHelper.setRequestConfiguration();

            AdSize adSize = getAdSize(activity, space);
            mAdView.setAdSize(adSize);
            return mAdView;
        } else {
            return null;
        }
    }

    public void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize(Activity activity, final float space) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // space is in pixels, with 0 meaning the full screen width; dividing by density gives dp,
        // e.g. 1080 px at density 2.625 gives 411.
        float sideSpace = space == 0 ? outMetrics.widthPixels : space;
        int adWidth = (int) (sideSpace / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    private String getBannerId(boolean isTestAds) {
        if (isTestAds) {
            return AD_BANNER_ID_TEST;
        } else {
            return "ca-app-pub-0000000000000000/0000000000";
        }
    }
}
