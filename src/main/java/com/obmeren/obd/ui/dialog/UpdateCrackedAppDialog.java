/*
 * Shows a message dialog that the user cannot cancel, whose one button starts the intent built by
 * IntentHelper.createIntentForGooglePlay, finishes the hosting activity and then dismisses itself.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.R;

public class UpdateCrackedAppDialog extends BaseDialogFragment {

  public static final String TAG = "UpdateCrackedApp";

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog
      .Builder(getContext())
      .setCancelable(false)
      .setMessage(getResources().getString(R.string.update_app_from_store))
      .setPositiveButton(getResources().getString(R.string.btn_update), (dialog, value) -> {
        // When the fragment is no longer attached, the store launch and finish are skipped, but
        // the dialog is still dismissed below.
        if (getActivity() != null) {
          Intent intent = IntentHelper.createIntentForGooglePlay(getContext());
          getContext().startActivity(intent);
          getActivity().finish();
        }
        dismiss();
      })
      .create();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The fragment itself is set non-cancelable each time it resumes, on top of the builder's flag
    // on the dialog.
    setCancelable(false);
  }
}
