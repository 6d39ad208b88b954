/*
 * Shows the screen for clearing stored trouble codes. It lists two instruction cards and shows a
 * clear button. Confirming the dialog queues one reset command, built from the session protocol
 * and the active vehicle profile's header commands. A per-request listener shows a single success
 * or failure toast. When the failure carries a response exception, a follow-up header reset
 * command is queued through the same producer.
 */
package com.obmeren.obd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInstructionModel;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.ResetHeaderCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ResetTroubleCodeByHeadersMultiCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.UiObdCommandWrapper;

import java.util.ArrayList;
import java.util.List;

public class ClearDtcActivity extends BaseDtcActivity implements View.OnClickListener {

    private AppCompatButton btnDtcClear;

    @Override
    protected int getLayout() {
        return R.layout.activity_list_dtc;
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_clean_dtc);
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {

        // Both cards use an empty title and are shown in this order: the instruction text first,
        // then the general information text.
        List<BaseCategoryModel> categories = new ArrayList<>();

        categories.add(new CardInstructionModel("",
                getResources().getString(R.string.txt_clear_dtc_info_instruction)));
        categories.add(new CardInstructionModel("",
                getResources().getString(R.string.txt_clear_dtc_information)));
        return categories;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection mSate) {
        super.updateUiByConnectionStatus(mSate);
        // On disconnect the producer is stopped only while the screen is active. For any other
        // state, the progress dialog is hidden when the view model's started-command list is empty
        // and shown otherwise.
        if (mSate == StateConnection.disconnect) {
            if (!isActive) {
                return;
            }
            stopProducer();
        } else {
            if (isLoadFinished) {
                showProgressDialog(false);
            }
            if (dtcCommandListViewModel.getStartedCommand().isEmpty()){
                showProgressDialog(false);
            } else {
                showProgressDialog(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dtc:
                // Marking the load as unfinished before the dialog means a new clear run is not
                // treated as complete by updateUiByConnectionStatus.
                isLoadFinished = false;
                showBeforeCleanDtcDialog();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // The button comes from the shared list layout; this screen makes it visible and relabels
        // it for clearing.
        btnDtcClear = findViewById(R.id.btn_dtc);
        btnDtcClear.setVisibility(View.VISIBLE);
        btnDtcClear.setText(getResources().getString(R.string.txt_btn_clear_troubles));
        btnDtcClear.setOnClickListener(this);
    }

    private void showBeforeCleanDtcDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.before_clean_dtc_dialog_title)
                .setMessage(R.string.before_clean_dtc_dialog_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive answer sends anything to the vehicle; the negative
                        // answer just dismisses the dialog.
                        startDtcCleanCommand();
                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .create().show();
    }


    private void startDtcCleanCommand() {
        // A new listener is built for each confirmation, so its flag applies to one clear request
        // only.
        startProducer(getDTCClearCommandList(new UiObdCommandWrapper.ResultListener() {

            // Both callbacks share this flag, so whichever result arrives first decides the single
            // toast and later callbacks for the same request show nothing.
            private boolean isClear = false;

            @Override
            public void onSuccess(ObdCommand job) {
                if (!isActive) {
                    return;
                }
                // show the result toast only once
                if (!isClear) {
                    isClear = true;
                    Toast.makeText(getApplicationContext(),
                            R.string.toast_dtc_cleaned_success, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(final String errorMsg, ObdCommand command) {
                // The header reset is queued before the activity check. It is therefore sent even
                // when the screen is no longer active, as long as the failure carried a response
                // exception.
                if(command.getResponseException() != null)
                    resetHeader();
                if (!isActive) {
                    return;
                }
                // show the result toast only once
                if (!isClear) {
                    isClear = true;
                    Toast.makeText(getApplicationContext(),
                            R.string.toast_dtc_did_not_clean, Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

    private List<UiObdCommandWrapper> getDTCClearCommandList(UiObdCommandWrapper.ResultListener listener) {
        List<UiObdCommandWrapper> commands = new ArrayList<>();
        // With no session, or a session without a protocol, the list stays empty and startProducer
        // gets nothing to run.
        if (Session.getInstance() == null) {
            return commands;
        }
        if (Session.getInstance().getProtocol() != null) {
            ObdProtocol obdProtocol = Session.getInstance().getProtocol();
            // A single multi-command is built from the active profile's header commands together
            // with the session protocol.
            String[] headersCommand = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getHeadersCommand();
            commands.add(new UiObdCommandWrapper(this, new ResetTroubleCodeByHeadersMultiCommand(headersCommand, obdProtocol), mHandler, listener));
        }
        return commands;
    }

    private void resetHeader(){

        List<UiObdCommandWrapper> commands = new ArrayList<>();
        ObdProtocol obdProtocol = Session.getInstance().getProtocol();

        // Both callbacks are empty, so the outcome of the header reset is never reported to the
        // user.
        UiObdCommandWrapper.ResultListener listener = new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand job) {

            }

            @Override
            public void onError(final String errorMsg, ObdCommand command) {

            }
        };
        commands.add(new UiObdCommandWrapper(this, new ResetHeaderCommand(obdProtocol), mHandler, listener));
        startProducer(commands);
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        return null;
    }
}
