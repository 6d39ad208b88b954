/*
 * Shows the privacy policy web page in a WebView inside an alert dialog whose only button, OK,
 * dismisses it.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.obmeren.obd.R;

public class PrivacyPolicyDialog extends BaseDialogFragment {

    public static final String DIALOG_FRAGMENT_TAG = "AcceptPrivacyPolicyDialog";

    private void initDialogUi(View dialogView, AlertDialog.Builder builder) {
        WebView wvContent = dialogView.findViewById(R.id.wv_content);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.loadUrl("https://app-vendor.example/mobile-apps-privacy-policy/");

        builder.setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> d.dismiss());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // This first create() exists only to get a LayoutInflater. The same builder is configured
        // further and create() is called again, so the returned dialog is a second, separate
        // instance.
        AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_accept_privacy_policy, null);
        // initDialogUi must run before setView and the final create(), because it adds the OK
        // button and the cancelable setting to this builder.
        initDialogUi(dialogView, builder);
        AlertDialog dialog = builder.setView(dialogView).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
