/*
 * Reads the vehicle's general trouble-code status live using six service 01 commands that share
 * one result listener. Each finished command, whether it succeeded or failed, goes to
 * addDefaultCodeDtcSubCategory. That method parses the result, hands the codes to the history view
 * model and adds rows under the "general" title. A disconnect stops the command producer; any
 * other connection state resets the list and runs the commands again, as long as loading has not
 * finished. Two buttons open the mode-by-mode reading screen and the clear screen.
 */
package com.obmeren.obd.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.TroubleRecyclerViewAdapter;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;
import com.obmeren.obd.model.troubles.parsers.DtcParser;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DistanceMILOnCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DistanceSinceCCCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DtcMilStatusCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.TimeRunWithMILCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.TimeSinceTroubleCodesClearedCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.WarmUpsSinceCCCommand;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.service.UiObdCommandWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneralDtcActivity extends BaseDtcActivity implements View.OnClickListener {

    private AppCompatButton btnDtcRead;
    private AppCompatButton btnDtcClear;

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_read_dtc);
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {
        List<BaseCategoryModel> categoryList = new ArrayList<>();
        categoryList.add(new TitleModel("TAG_TITLE_" + "general", getResources().getString(R.string.dtc_general_info_headline)));
        addAdBanner(categoryList);
        return categoryList;
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        List<UiObdCommandWrapper> dtcCommandList = new ArrayList<>();
        // Errors are handled the same as successes, so every command reaches the subcategory step
        // whatever its outcome.
        UiObdCommandWrapper.ResultListener mResultListener = new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand currentCommand) {
                addResultCommend(currentCommand);
            }

            @Override
            public void onError(String message, ObdCommand currentCommand) {
                addResultCommend(currentCommand);
            }

            private void addResultCommend(ObdCommand consumedCommand) {
                addDefaultCodeDtcSubCategory("TAG_TITLE_" + "general", mAdapterDtcInformation, consumedCommand, null);
            }
        };
        // Commands are queued in this order, and all of them share mHandler and the single
        // listener above.
        dtcCommandList.add(new UiObdCommandWrapper(this, new DtcMilStatusCommand(), mHandler, mResultListener));
        dtcCommandList.add(new UiObdCommandWrapper(this, new DistanceMILOnCommand(), mHandler, mResultListener));
        dtcCommandList.add(new UiObdCommandWrapper(this, new DistanceSinceCCCommand(), mHandler, mResultListener));
        dtcCommandList.add(new UiObdCommandWrapper(this, new WarmUpsSinceCCCommand(), mHandler, mResultListener));
        dtcCommandList.add(new UiObdCommandWrapper(this, new TimeRunWithMILCommand(), mHandler, mResultListener));
        dtcCommandList.add(new UiObdCommandWrapper(this, new TimeSinceTroubleCodesClearedCommand(), mHandler, mResultListener));
        return dtcCommandList;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState) {
        super.updateUiByConnectionStatus(connectionState);
        // Disconnect stops the producer. Any other state restarts it only while isLoadFinished is
        // false, after resetting the adapter to the initial categories so rows from an earlier run
        // are dropped.
        if (connectionState == StateConnection.disconnect) {
            stopProducer();
        } else {
            if (!isLoadFinished){
                mAdapterDtcInformation.resetItems(initCategoryList());
                startProducer(getDTCCommandList());
            }
        }
    }

    @Override
    public void initViews() {
        // super.initViews runs first so the base class's views are ready before the buttons are
        // bound.
        super.initViews();
        btnDtcRead = findViewById(R.id.btn_read_dtc);
        btnDtcClear = findViewById(R.id.btn_clear_dtc);

        btnDtcRead.setText(getResources().getString(R.string.txt_btn_read_dtc));
        btnDtcClear.setText(getResources().getString(R.string.txt_btn_clear_troubles));

        btnDtcRead.setOnClickListener(this);
        btnDtcClear.setOnClickListener(this);
    }

    @Override
    public void addDefaultCodeDtcSubCategory(String titleTag, TroubleRecyclerViewAdapter adapter, ObdCommand command, Ecu[] ecuArray) {
        // A result that arrives while the activity is inactive, or before the command view model
        // exists, is dropped.
        if (!isActive || dtcCommandListViewModel == null) {
            return;
        }
        // A result is used only when the command's name sits at position 0 of the started-command
        // value; any other position, or -1 when it is absent, drops it.
        if (dtcCommandListViewModel.getStartedCommand().indexOf(command.getName()) != 0) {
            return;
        }
        boolean rewardedExtra = getRewardedExtra();
        // Codes are parsed with no ECU list and also handed to the history view model. They are
        // then turned into display rows, reversed, and added under the title with no ECU id.
        List<DtcModel> dtcModelList = DtcParser.parsDefaultCodeDtc(this, command, null);
        List<DtcInformation> dtcInformationList = DtcInformationParser.parsDefaultDtc(dtcModelList, this, rewardedExtra);
        dtcHistoryViewModel.addDefaultCodeDtc(dtcModelList);
        Collections.reverse(dtcInformationList);
        addDefaultCodeDtcInformation(titleTag, adapter, null, dtcInformationList);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_general_dtc;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_read_dtc) {
            Intent intent = new Intent(this, ModeDtcActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_clear_dtc) {
            Intent intent = new Intent(this, ClearDtcActivity.class);
            startActivity(intent);
        }
    }
}
