/*
 * Shows the privacy policy web page inside a dialog with an OK button that dismisses it.
 */
package com.obmeren.obd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obmeren.obd.R;

public class PrivacyPolicyDialog extends BaseDialogFragment {
    public static final String DIALOG_FRAGMENT_TAG = "AcceptPrivacyPolicyDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // This dialog is never shown; it only supplies a LayoutInflater for the custom view.
        AlertDialog tempDialog = builder.create();
        View view = tempDialog.getLayoutInflater().inflate(R.layout.dialog_accept_privacy_policy, null);

        // Must run before the final create, because it adds the builder's OK button and cancel
        // setting.
        initDialogUi(view, builder);

        AlertDialog dialog = builder
                .setView(view)
                .create();

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void initDialogUi(View dialogView, AlertDialog.Builder builder) {
        WebView webView = dialogView.findViewById(R.id.wv_content);
        // JavaScript is enabled and the page is loaded over the network each time the dialog is
        // created.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://privacy.example/mobile-apps-privacy-policy/");
        builder
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> dialog.dismiss());
    }
}
