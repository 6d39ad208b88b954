/*
 * Hosts a settings preference fragment and opens each nested preference screen as a new fragment
 * rooted at that screen's key, pushed on the back stack so Back and Up return to the parent. The
 * fragment loads preferences from one XML resource and passes setup, clicks, navigation and screen
 * titles to SettingsHelper. It also makes every preference title wrap across lines. An anchored
 * banner ad is set up after the content.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.obmeren.obd.R;
import com.obmeren.obd.ads.AnchoredBannerAds;
import com.obmeren.obd.settings.SettingsHelper;

public class SettingsActivity extends BaseLocaleActivity implements
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title onto the support action bar.
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Display the fragment as the main content.
        if (savedInstanceState == null) {
            PreferenceFragmentCompat frag = (PreferenceFragmentCompat) getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
            if (frag == null) {
                frag = new SettingsFragment();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, frag, SettingsFragment.TAG);
            // commit is asynchronous, so the arguments set below are still in place before the
            // fragment builds its preferences.
            transaction.commit();

            String root = getIntent().getStringExtra(
                    PreferenceFragmentCompat.ARG_PREFERENCE_ROOT);
            // An intent extra naming a preference screen opens the activity directly at that
            // screen.
            if (root != null && !root.isEmpty()) {
                Bundle args = new Bundle();
                args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, root);
                frag.setArguments(args);
            }
        }
        AnchoredBannerAds ads = new AnchoredBannerAds(this);
        ads.initBanner();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and pops a nested screen off the back stack.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The new fragment loads the same XML rooted at the tapped screen, and its key serves as
        // both tag and back-stack name.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        settingsFragment.setArguments(args);
        transaction.replace(R.id.content, settingsFragment, preferenceScreen.getKey());
        transaction.addToBackStack(preferenceScreen.getKey());
        transaction.commit();
        // Returning true tells the preference library the navigation is handled.
        return true;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public static final String TAG = "SETTINGS_FRAGMENT_TEG";
        private SettingsHelper settingsHelper;

        @Override
        public void onCreatePreferences(Bundle rootPreferences, String rootKey) {

            // A null rootKey inflates the whole hierarchy. Inflation comes before the helper,
            // which works on the inflated preferences.
            setPreferencesFromResource(R.xml.pref_settings, rootKey);
            settingsHelper = new SettingsHelper(getContext(), getPreferenceManager());
            String selectedCountryCode = SettingsHelper.getCountryCodeValue();

            settingsHelper.initPreference(rootKey, selectedCountryCode);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs once the activity exists, since the helper needs it to set the screen title.
            settingsHelper.setTitleForPreferenceScreen(getPreferenceScreen().getKey(), getLifecycleActivity());
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // The helper sees each click before the default handling, whose result is returned.
            settingsHelper.onPreferenceClick(preference.getKey(), getLifecycleActivity());

            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            settingsHelper.onNavigateToScreen(preferenceScreen.getKey());
            super.onNavigateToScreen(preferenceScreen);
        }

        @Override
        public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
            if (preferenceScreen != null) {
                // A null screen skips the title pass but is still passed to super.
                setAllPreferencesToHaveMultiLineTitles(preferenceScreen);
            }
            super.setPreferenceScreen(preferenceScreen);
        }

        private void setAllPreferencesToHaveMultiLineTitles(Preference preference) {
            // Walks the tree depth-first, clearing single-line titles on every preference and
            // group at any depth.
            preference.setSingleLineTitle(false);
            if (preference instanceof PreferenceGroup) {
                final PreferenceGroup pGroup = (PreferenceGroup) preference;
                final int pCount = pGroup.getPreferenceCount();
                for (int i = 0; i < pCount; ++i) {
                    setAllPreferencesToHaveMultiLineTitles(pGroup.getPreference(i));
                }
            }
        }
    }
}
