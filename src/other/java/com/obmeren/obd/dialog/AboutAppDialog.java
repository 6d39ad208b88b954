/*
 * Shows the about-app dialog: it inflates its layout, then fills in a version line and a short
 * description built from string resources.
 */
package com.obmeren.obd.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obmeren.obd.R;

import java.util.Locale;

public class AboutAppDialog extends AlertDialog {

    public AboutAppDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about_app);

        // The version line is a localized label followed by a fixed version number appended in
        // code.
        final TextView appVersion = (TextView) findViewById(R.id.app_version);
        appVersion
                .setText(getContext().getString(R.string.about_app_dialog_version)
                        + " 1.177");

        final TextView shortDescription = findViewById(R.id.tv_short_description);
        // The description resource is a format template, filled with Locale.US by the translator
        // name and then the developer email.
        shortDescription.setText(String.format(Locale.US,
                getContext().getString(R.string.about_app_dialog_short_app_description),
                getContext().getString(R.string.translator_name),
                getContext().getString(R.string.developer_email)));

    }

}
