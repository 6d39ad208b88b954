/*
 * Shows the privacy policy in a web view, in one of two modes chosen by whether the policy was
 * already accepted. Before acceptance it shows accept and decline buttons, with accept enabled by
 * a checkbox, and reports the choice through a callback set by setCallback. Once the policy is
 * accepted, it only offers an OK button to close.
 */
package com.obmeren.obd.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;

public class AcceptPrivacyPolicyDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String DIALOG_FRAGMENT_TEG = "AcceptPrivacyPolicyDialog";
    private PrivacyPolicyCallback mCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // This first dialog is only used for its inflater; the dialog actually returned is created
        // again from the builder after initDialogUi has added any button.
        AlertDialog alertDialog = alertDialogBuilder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_accept_privacy_policy, null);

        boolean frshIns = Settings.getInstance(getContext()).isPrivacyPolicyAccepted();

        initDialogUi(dialogView, alertDialogBuilder, frshIns);

        AlertDialog dialog = alertDialogBuilder
                .setView(dialogView)
                .create();

        // Before acceptance, touching outside does not cancel, so the user has to use the buttons.
        dialog.setCanceledOnTouchOutside(frshIns);

        return dialog;
    }

    private void initDialogUi(View view, AlertDialog.Builder builder, boolean accepted) {

        WebView wv = view.findViewById(R.id.wv_content);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("https://apps.example/privacy-policy");

        LinearLayout llBottomControls = view.findViewById(R.id.ll_botton_controls);

        if (!accepted) {
            llBottomControls.setVisibility(View.VISIBLE);

            TextView btnAccept = view.findViewById(R.id.btn_accept);
            TextView btnDecline = view.findViewById(R.id.btn_decline);
            btnAccept.setOnClickListener(this);
            btnDecline.setOnClickListener(this);

            CheckBox chb = view.findViewById(R.id.chb);
            chb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Accept is enabled only while the box is ticked; its state before the first
                    // tick comes from the layout.
                    btnAccept.setEnabled(isChecked);
                }
            });
        } else {
            llBottomControls.setVisibility(View.GONE);

            builder.setCancelable(false);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback the clicks do nothing, and even accept does not record acceptance.
        if (mCallback == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_accept) {
            // Acceptance is saved and the dialog closed before the callback runs; decline leaves
            // the dialog open and only notifies the callback.
            Settings.getInstance(getContext()).setPrivacyPolicyAccepted();
            dismiss();
            mCallback.accepted();
        } else if (id == R.id.btn_decline) {
            mCallback.declined();
        }
    }

    public void setCallback(PrivacyPolicyCallback callback) {
        this.mCallback = callback;
    }

    public interface PrivacyPolicyCallback {
        void accepted();

        void declined();
    }
}
