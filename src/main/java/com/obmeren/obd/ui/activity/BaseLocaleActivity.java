/*
 * Attaches the base context that app.localeManager.setCurrentLocale returns in place of the one
 * the framework passes in.
 */
package com.obmeren.obd.ui.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.obd.App;

public class BaseLocaleActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        App app = App.getInstance();
        super.attachBaseContext(app.localeManager.setCurrentLocale(base));
    }
}
