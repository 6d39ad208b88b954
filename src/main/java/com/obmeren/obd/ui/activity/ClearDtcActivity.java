/*
 * Screen that explains clearing trouble codes and offers a button which, after a yes/no
 * confirmation, sends one reset-trouble-codes command built from the active vehicle profile's
 * headers and the session protocol. The command runs through the inherited producer, and its
 * listener shows one toast for success or failure. When a failed command carries a response
 * exception, a header reset is queued as a separate producer run. Connection changes either stop
 * the producer on disconnect or show the progress dialog while started commands remain.
 */
package com.obmeren.obd.ui.activity;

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
    public void initViews() {
        super.initViews();
        // The shared layout's btn_dtc is made visible and relabelled here so it acts as the clear
        // button.
        btnDtcClear = findViewById(R.id.btn_dtc);
        btnDtcClear.setVisibility(View.VISIBLE);
        btnDtcClear.setText(getResources().getString(R.string.txt_btn_clear_troubles));
        btnDtcClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dtc) {
            // Cleared before a new clear run; updateUiByConnectionStatus reads this flag when
            // deciding whether to hide the progress dialog.
            isLoadFinished = false;
            showBeforeCleanDtcDialog();
        }
    }

    private List<UiObdCommandWrapper> getDTCClearCommandList(UiObdCommandWrapper.ResultListener listener) {
        List<UiObdCommandWrapper> commandList = new ArrayList<>();
        // With no session or no negotiated protocol, an empty list is returned, so startProducer
        // gets nothing to send and no toast appears.
        if (Session.getInstance() == null || Session.getInstance().getProtocol() == null)
            return commandList;
        ObdProtocol protocol = Session.getInstance().getProtocol();
        // One multi-header command covers every header listed in the active profile, so the list
        // never holds more than one entry.
        commandList.add(
                new UiObdCommandWrapper(
                        new ResetTroubleCodeByHeadersMultiCommand(
                                ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getHeadersCommand(), protocol), mHandler, listener));
        return commandList;
    }

    /**
     * Queues a header reset as its own producer run; its listener ignores both outcomes, so a
     * failed reset is silent.
     */
    private void resetHeader() {
        List<UiObdCommandWrapper> commandlist = new ArrayList<>();
        ObdProtocol protocol = Session.getInstance().getProtocol();
        commandlist.add(
                new UiObdCommandWrapper(
                        new ResetHeaderCommand(
                                protocol),
                        mHandler, new UiObdCommandWrapper.ResultListener() {
                    @Override
                    public void onError(String message, ObdCommand commandError) {
                        // result is ignored
                    }

                    @Override
                    public void onSuccess(ObdCommand command) {
                        // result is ignored
                    }
                }));
        startProducer(commandlist);
    }

    private void showBeforeCleanDtcDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.before_clean_dtc_dialog_title)
                .setMessage(R.string.before_clean_dtc_dialog_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startDtcCleanCommand();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void startDtcCleanCommand() {
        startProducer(getDTCClearCommandList(new UiObdCommandWrapper.ResultListener() {
            // Kept per clear attempt, so only the first callback to arrive shows a toast; if an
            // error then a success both came back, only the failure toast would show.
            private boolean isClear = false;

            @Override
            public void onError(String message, ObdCommand commandError) {
                // The header reset is queued before the isActive check, so it still runs when the
                // screen is no longer active.
                if (commandError.getResponseException() != null) {
                    resetHeader();
                }
                // Toasts are skipped once the screen is inactive, and isClear stays false in that
                // case.
                if (!isActive) return;
                if (!isClear) {
                    isClear = true;
                    Toast.makeText(getApplicationContext(), R.string.toast_dtc_did_not_clean, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(ObdCommand command) {
                if (!isActive) return;
                if (!isClear) {
                    isClear = true;
                    Toast.makeText(getApplicationContext(), R.string.toast_dtc_cleaned_success, Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {
        List<BaseCategoryModel> cardModels = new ArrayList<>();
        // Both cards use an empty first argument and take their text from string resources.
        cardModels.add(new CardInstructionModel("", getResources().getString(R.string.txt_clear_dtc_info_instruction)));
        cardModels.add(new CardInstructionModel("", getResources().getString(R.string.txt_clear_dtc_information)));
        return cardModels;
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_clean_dtc);
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        // Returning null means this screen queues no trouble-code read of its own.
        return null;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        super.updateUiByConnectionStatus(stateConnection);
        // On disconnect, the producer is stopped only while the screen is active, and the
        // progress-dialog logic below is skipped.
        if (stateConnection == StateConnection.disconnect) {
            if (!isActive) return;
            stopProducer();
            return;
        }
        if (isLoadFinished) showProgressDialog(false);
        if (dtcCommandListViewModel.getStartedCommand().isEmpty()) {
            showProgressDialog(false);
        } else showProgressDialog(true);
    }
}
