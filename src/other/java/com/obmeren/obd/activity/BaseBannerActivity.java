/*
 * Adds a banner ad at the bottom of an activity. A subclass calls initAdBanner after its layout is
 * set. The banner is then built once the ad container has been laid out, and the stored AdView is
 * paused, resumed and destroyed along with the activity.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.obmeren.obd.R;
import com.obmeren.obd.ads.BannerAdHelper;

public abstract class BaseBannerActivity extends BaseLocaleActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns at once when the current layout has no ad_container view, so subclasses without one
     * can still call it.
     */
    protected void initAdBanner() {
        FrameLayout adContainer = findViewById(R.id.ad_container);
        if (adContainer == null) return;

        // Wait for layout so the container width is known
        adContainer.post(new Runnable() {
            @Override public void run() {
                loadBanner(adContainer);
            }
        });
    }

    private void loadBanner(ViewGroup container) {
        if (container == null) return;

        // Removes any earlier banner, so repeated calls leave at most one ad view in the
        // container.
        container.removeAllViews();

        BannerAdHelper helper = new BannerAdHelper(this);

        // The width is the laid-out width, which is why the call is posted. When the helper
        // returns null, nothing is added or loaded.
        mAdView = helper.initAdBanner(this, container.getWidth());

        if (mAdView != null) {
            container.addView(mAdView);
            helper.loadBanner();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }

}
