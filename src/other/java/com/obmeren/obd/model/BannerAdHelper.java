/*
 * Creates one AdView per helper. For users still on the free edition, it configures that view with
 * the given size, the banner unit id and a test-device request, then starts loading it. Ads stay
 * off when the diagnostics edition is owned, or when ads were removed and the questionnaire
 * filled; in that case null is returned.
 */
package com.obmeren.obd.model;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obmeren.obd.data.Settings;

public class BannerAdHelper {

    private final Context context;

    private final AdView mAdView;

    public BannerAdHelper(Context context) {
        this.context = context;
        mAdView = new AdView(context);
    }

    /**
     * Callers must handle null; repeated calls reuse and reload the same AdView.
     */
    public AdView initAdBanner(AdSize size) {
        if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()
                && !(Settings.getInstance(context).isAdsRemoved() && Settings.getInstance(context).isQuestionnaireFilled())) {
            mAdView.setAdSize(size);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder()

                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    //Samsung mobile
                    .addTestDevice("4D7FAAA1DDDBD6062F4E70CA617A8973")
                    //Tablet Mi Pad
                    .addTestDevice("25BC8112C0186FB9440F215876B45C8B")
                    .build();
            mAdView.loadAd(adRequest);

            return mAdView;
        }

        return null;
    }
}
