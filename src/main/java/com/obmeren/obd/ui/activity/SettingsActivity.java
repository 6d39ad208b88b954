/*
 * Hosts the app's settings as a preference fragment in R.id.content. On first creation it reuses
 * or creates the fragment and can start it at a sub-screen named by the intent's
 * ARG_PREFERENCE_ROOT extra. Opening a nested screen replaces the fragment with a new one rooted
 * at that screen and pushes it on the back stack; the up arrow goes back through those entries.
 * SettingsHelper sets up each fragment's preferences, titles and clicks.
 */
package com.obmeren.obd.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.util.ads.BannerAdsKt;

/**
 * This activity is used to enable users modify the settings provided by the app.
 */
public class SettingsActivity extends BaseLocaleActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself, so the transaction runs
        // only on first creation to avoid adding a second copy.
        if (savedInstanceState == null) {
            PreferenceFragmentCompat prefsFragment = (PreferenceFragmentCompat) getSupportFragmentManager()
                    .findFragmentByTag(SettingsFragment.TAG);

            if (prefsFragment == null) {
                prefsFragment = new SettingsFragment();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, prefsFragment, SettingsFragment.TAG);
            transaction.commit();

            String rootKey = getIntent().getStringExtra(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT);
            // A null or empty extra leaves the fragment without a root key, so it shows the whole
            // hierarchy from pref_settings.
            if (rootKey != null && !rootKey.isEmpty()) {
                Bundle arguments = new Bundle();
                arguments.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, rootKey);
                prefsFragment.setArguments(arguments);
            }
        }
        BannerAdsKt.getAdsBanner(this).initBanner();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PreferenceFragmentCompat prefsFragment = new SettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        prefsFragment.setArguments(arguments);
        transaction.replace(R.id.content, prefsFragment, pref.getKey());
        // Add to backstack so back button navigates to the screen we came from
        transaction.addToBackStack(pref.getKey());
        transaction.commit();

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Maps the action-bar up arrow to back, so nested screens are popped one at a time before
        // the activity closes.
        onBackPressed();
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Copies the title to the support action bar as well, since the activity uses it in place
        // of the plain window title.
        getSupportActionBar().setTitle(title);
    }

    /**
     * A preference fragment showing the settings, starting from the given root key.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Used to look up an existing fragment before creating a new one.
         */
        public static final String TAG = "SETTINGS_FRAGMENT_TAG";

        /**
         * Walks the tree depth-first, clearing single-line titles on each preference and recursing
         * into every child of a group.
         */
        private static void setAllPreferencesToHaveMultiLineTitles(Preference preference) {
            preference.setSingleLineTitle(false);

            if (preference instanceof PreferenceGroup) {
                PreferenceGroup preferenceGroup = ((PreferenceGroup) preference);

                for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
                    Preference child = preferenceGroup.getPreference(i);
                    setAllPreferencesToHaveMultiLineTitles(child);
                }
            }
        }

        private SettingsHelper settingsHelper;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // settingsHelper already exists here, because the library calls onCreatePreferences
            // during the fragment's onCreate, before onActivityCreated.
            settingsHelper.setTitleForPreferenceScreen(getPreferenceScreen().getKey(), getActivity());
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey limits inflation to that sub-screen; null inflates the full settings tree.
            setPreferencesFromResource(R.xml.pref_settings, rootKey);

            settingsHelper = new SettingsHelper(getContext(), getPreferenceManager());
            String countryCode = SettingsHelper.getCountryCodeValue();
            settingsHelper.initPreference(rootKey, countryCode);
        }


        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            // The helper is told about the target screen before the superclass performs the
            // navigation.
            settingsHelper.onNavigateToScreen(preferenceScreen.getKey());
            super.onNavigateToScreen(preferenceScreen);
        }

        @Override
        public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
            if (preferenceScreen != null) {
                // Applied before the screen is handed to the superclass, so every title in a newly
                // set screen may wrap; a null screen is passed on untouched.
                setAllPreferencesToHaveMultiLineTitles(preferenceScreen);
            }
            super.setPreferenceScreen(preferenceScreen);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // The helper sees every click, but the superclass still decides whether the click
            // counts as handled.
            settingsHelper.onPreferenceClick(preference.getKey(), getActivity());
            return super.onPreferenceTreeClick(preference);
        }
    }
}
