/*
 * Checks that SettingsActivity puts a banner AdView into its ad_container for a free user and
 * nothing for a paid one. The helper builds a new SettingsActivity and idles the looper each time,
 * so the second screen is created after the Settings change and reflects it.
 */
package com.obmeren.obd.util.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.ui.activity.SettingsActivity;
import com.obmeren.obd.util.ads.google.MobileGoogleAdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    private static FrameLayout adContainerOfTheSettingsScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.ad_container);
    }

    @Test
    public void aFreeUsersScreenGetsABannerWithNoAdAndAPaidUsersScreenNone() {
        // What the splash screen does for a free user: consent, then the ad SDKs.
        MobileGoogleAdsHelper.initMobileAds(Robolectric.buildActivity(Activity.class).get());

        FrameLayout adContainer = adContainerOfTheSettingsScreen();
        assertEquals(1, adContainer.getChildCount());
        // The AdView is present but has no children, since no ad is loaded in the test.
        assertEquals(0, ((AdView) adContainer.getChildAt(0)).getChildCount());

        // The flag is set on the shared Settings instance, which the next SettingsActivity reads
        // when it is set up.
        Settings.getInstance(adContainer.getContext()).setIsAppFree(false);
        assertEquals(0, adContainerOfTheSettingsScreen().getChildCount());
    }
}
