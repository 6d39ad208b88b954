/*
 * Stores one language code in the default shared preferences and builds a language-only Locale
 * from it. setCurrentLocale leaves the given context alone and returns a new one, while setLocale
 * changes the context's own resources and the process default locale.
 */
package com.obmeren.obd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language chosen in the app (a key of R.array.localisation) and applies it to contexts.
 * Until one is chosen, the device language is used.
 */
public class LocaleManager {

    private static final String LANGUAGE_KEY = "language_key";

    private final SharedPreferences preferences;

    public LocaleManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getLanguage() {
        // Until saveLanguage runs, the answer follows Locale.getDefault(), which setLocale itself
        // changes.
        return preferences.getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
    }

    public void saveLanguage(String language) {
        preferences.edit().putString(LANGUAGE_KEY, language).apply();
    }

    /**
     * Returns a context whose configuration carries the chosen language.
     */
    public Context setCurrentLocale(Context context) {
        // The configuration is copied, so the incoming context keeps its own.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return context.createConfigurationContext(configuration);
    }

    /**
     * Applies the chosen language to the resources of the given context itself.
     */
    public Context setLocale(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    private Locale getLocale() {
        // Only the language is used, so a stored "de" gives German with no country.
        return new Locale(getLanguage());
    }
}
