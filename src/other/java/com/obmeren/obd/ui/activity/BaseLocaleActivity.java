/*
 * Before attaching the base context, puts the locale held in App.appState.localeSettings into the
 * JVM default locale and into the base context's resources. It then attaches that same base
 * context rather than a new one.
 */
package com.obmeren.obd.ui.activity;

import Q.LocaleSettings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.obmeren.obd.App;

import j.BaseActivity;

import java.util.Locale;

public class BaseLocaleActivity extends BaseActivity {

    @Override
    public final void attachBaseContext(Context base) {
        Context context;
        Resources resources;
        Configuration configuration;

        LocaleSettings localeSettings = App.appState.localeSettings;
        Locale currentLocale = (Locale) localeSettings.locale;

        Locale.setDefault(currentLocale);
        context = base;
        resources = context.getResources();
        // Copies the current configuration so that only its locale differs when
        // updateConfiguration applies it to the shared Resources.
        configuration = new Configuration(resources.getConfiguration());
        configuration.locale = currentLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        super.attachBaseContext(context);
    }

}
