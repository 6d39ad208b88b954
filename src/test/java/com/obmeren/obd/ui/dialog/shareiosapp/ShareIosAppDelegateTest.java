/*
 * Checks when ShareIosAppDelegate offers the iOS-app dialog in a SettingsActivity, and what
 * tapping submit does. Each call of shown runs maybeShowShareAppDialog once, idles the looper, and
 * returns the dialog found by its tag, or null. The connection count in Settings is raised between
 * calls to find which call shows the offer. After submit, the test checks the chooser intent, the
 * shared flag, and that no more offers follow.
 */
package com.obmeren.obd.ui.dialog.shareiosapp;

import static com.obmeren.obd.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareIosAppDelegateTest {

    private static DialogFragment shown(SettingsActivity host) throws InterruptedException {
        FragmentManager fragments = host.getSupportFragmentManager();
        new ShareIosAppDelegate().maybeShowShareAppDialog(fragments);
        // Fragment transactions are committed through the main looper. Without this idle,
        // findFragmentByTag would give null even when the dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) fragments.findFragmentByTag("ShareIosAppDialogFragment");
    }

    @Test
    public void freeUserWhoConnectedTwiceIsOfferedTheIosAppEveryThirdTimeUntilSharing() throws Exception {
        Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With one connection no call shows the dialog. After the second, two calls stay silent
        // and the third shows it: the fourth call overall.
        settings.incrementAppConnectedCount();
        assertNull(shown(host));

        settings.incrementAppConnectedCount();
        assertNull(shown(host));
        assertNull(shown(host));
        DialogFragment offer = shown(host);
        offer.requireDialog().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity is a chooser, and the send intent itself travels in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("The app is also available for iPhone.\nhttps://"));
        assertTrue(settings.isIosAppShared());
        // Sharing dismisses the dialog and sets isIosAppShared. Three more calls, a full cycle,
        // then offer nothing.
        assertFalse(offer.isAdded());
        for (int i = 0; i < 3; i++) assertNull(shown(host));
    }
}
