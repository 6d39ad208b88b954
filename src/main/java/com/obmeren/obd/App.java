package com.obmeren.obd;

import android.app.Application;
import android.content.Context;

import com.obmeren.obd.data.settings.UnitSettingsPreferences;
import com.obmeren.obd.obdcommands.utils.AppContext;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.util.LocaleManager;
import com.obmeren.obd.util.billing.BillingManager;

/**
 * The application: keeps the process-wide instance, the language of the app and the billing
 * manager, and hands its context to the command library.
 */
public class App extends Application {

    private static App instance;

    public LocaleManager localeManager;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.setCurrentLocale(base));
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        UnitSettings.setDelegate(new UnitSettingsPreferences(this));
    }

    public BillingManager getBillingManager() {
        return BillingManager.getInstance(this);
    }
}
