/*
 * Shows an about box, an AlertDialog whose content is a layout holding the app version and a short
 * description built from string resources.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obmeren.obd.R;

import java.util.Locale;

public class AboutAppDialog extends AlertDialog {


    public AboutAppDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about_app);

        TextView appVersion = findViewById(R.id.app_version);
        // The version number is a fixed literal appended to the localized label; it is not read
        // from the package.
        appVersion.setText(getContext().getString(R.string.about_app_dialog_version) + " 1.242");

        TextView tvShortDescription = findViewById(R.id.tv_short_description);
        // Locale.US keeps the formatting the same on every device locale; the translator name and
        // the developer email fill the description's placeholders in that order.
        String descriptionText = String.format(Locale.US,
                getContext().getString(R.string.about_app_dialog_short_app_description),
                getContext().getString(R.string.translator_name),
                getContext().getString(R.string.developer_email));
        tvShortDescription.setText(descriptionText);

    }

}
