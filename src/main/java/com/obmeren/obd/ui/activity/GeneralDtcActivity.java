/*
 * Runs a fixed list of six OBD commands and lists their parsed codes under a single general title,
 * with buttons that open the read and clear screens. If a session exists and the active vehicle's
 * brand has a raw diagnostic data file, onCreate forwards to ReadAndClearDtcActivity and finishes.
 * On any connection state except disconnect, while loading is unfinished, the adapter is reset to
 * the title and ad banner and the commands are handed to the producer; disconnect stops the
 * producer. Every command result, success or error, goes through addDefaultCodeDtcSubCategory,
 * which parses it, records it in the history view model and adds it under the general title.
 */
package com.obmeren.obd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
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
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic.EcuRawDiagnosticDataFileReaderSettings;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.ui.activity.dtc.ReadAndClearDtcActivity;
import com.obmeren.obd.ui.adapter.TroubleRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneralDtcActivity extends BaseDtcActivity implements View.OnClickListener {

    private AppCompatButton btnDtcRead;
    private AppCompatButton btnDtcClear;

    /**
     * True only when a session instance exists and the active profile's brand is listed as having
     * a diagnostic file. The profile itself is used without a null check.
     */
    private boolean isNewDtcLogic() {
        AutoProfile activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        String brandName = activeVehicleProfile.getBrand();

        return Session.getInstance() != null &&
                EcuRawDiagnosticDataFileReaderSettings.INSTANCE.isBrandHasDiagnosticFile(brandName);
    }

    @Override
    public void addDefaultCodeDtcSubCategory(String keyHolderTitle, TroubleRecyclerViewAdapter viewAdapter, ObdCommand result, Ecu[] extendedEcuArray) {
        // Results arriving while the activity is inactive, or before the command view model
        // exists, are dropped.
        if (!isActive || dtcCommandListViewModel == null) {
            return;
        }

        // A result is kept only when the command's name sits at position 0 of getStartedCommand().
        // Any other position, including -1 when the name is absent, drops it.
        if (dtcCommandListViewModel.getStartedCommand().indexOf(result.getName()) != 0) {
            return;
        }

        boolean isFirstSuccessfullyResult = getRewardedExtra();

        // Parsed with no ECU id. The same models are recorded in dtcHistoryViewModel and also
        // turned into display items, with the getRewardedExtra flag passed to that conversion.
        List<DtcModel> dtcModelList = DtcParser.parsDefaultCodeDtc(this, result, null);
        List<DtcInformation> dtcInformations = DtcInformationParser.parsDefaultDtc(dtcModelList, this, isFirstSuccessfullyResult);
        dtcHistoryViewModel.addDefaultCodeDtc(dtcModelList);

        // Reversed before adding, so the adapter receives the parsed items in reverse order.
        Collections.reverse(dtcInformations);
        addDefaultCodeDtcInformation(keyHolderTitle, viewAdapter, null, dtcInformations);

    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_read_dtc);
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        List<UiObdCommandWrapper> obdCommendList = new ArrayList<>();
        // One listener serves all six wrappers, and error and success take the same path. A failed
        // command therefore still reaches addDefaultCodeDtcSubCategory and is filtered only by its
        // started-command check.
        UiObdCommandWrapper.ResultListener listener = new UiObdCommandWrapper.ResultListener() {
            private void addResultCommend(ObdCommand command) {
                // This holder must match the one in initCategoryList so results attach under that
                // title.
                String keyHolderTitle = "TAG_TITLE_".concat("general");
                addDefaultCodeDtcSubCategory(keyHolderTitle, mAdapterDtcInformation, command, null);
            }

            @Override
            public void onError(String msg, ObdCommand command) {
                addResultCommend(command);
            }

            @Override
            public void onSuccess(ObdCommand command) {
                addResultCommend(command);
            }
        };

        // Wrappers are added in this order, which is the order handed to startProducer.
        UiObdCommandWrapper dtcMilStatusCommand = new UiObdCommandWrapper(new DtcMilStatusCommand(), mHandler, listener);
        obdCommendList.add(dtcMilStatusCommand);

        UiObdCommandWrapper distanceMILOnCommand = new UiObdCommandWrapper(new DistanceMILOnCommand(), mHandler, listener);
        obdCommendList.add(distanceMILOnCommand);

        UiObdCommandWrapper distanceSinceCCCommand = new UiObdCommandWrapper(new DistanceSinceCCCommand(), mHandler, listener);
        obdCommendList.add(distanceSinceCCCommand);

        UiObdCommandWrapper warmUpsSinceCCCommand = new UiObdCommandWrapper(new WarmUpsSinceCCCommand(), mHandler, listener);
        obdCommendList.add(warmUpsSinceCCCommand);

        UiObdCommandWrapper timeRunWithMILCommand = new UiObdCommandWrapper(new TimeRunWithMILCommand(), mHandler, listener);
        obdCommendList.add(timeRunWithMILCommand);

        UiObdCommandWrapper timeSinceTroubleCodesClearedCommand = new UiObdCommandWrapper(new TimeSinceTroubleCodesClearedCommand(), mHandler, listener);
        obdCommendList.add(timeSinceTroubleCodesClearedCommand);

        return obdCommendList;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_general_dtc;
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {
        // The general title comes first, followed by whatever addAdBanner adds. The title's holder
        // string is the key that results are filed under.
        List<BaseCategoryModel> categoryItems = new ArrayList<>();
        String headline = getResources().getString(R.string.dtc_general_info_headline);
        String holder = "TAG_TITLE_".concat("general");
        BaseCategoryModel title = new TitleModel(holder, headline);
        categoryItems.add(title);

        addAdBanner(categoryItems);

        return categoryItems;
    }

    @Override
    public void initViews() {
        // super.initViews runs first. Both buttons must exist in activity_general_dtc, since they
        // are used without null checks.
        super.initViews();

        btnDtcRead = findViewById(R.id.btn_read_dtc);
        btnDtcClear = findViewById(R.id.btn_clear_dtc);

        btnDtcRead.setText(getResources().getString(R.string.txt_btn_read_dtc));
        btnDtcClear.setText(getResources().getString(R.string.txt_btn_clear_troubles));

        btnDtcRead.setOnClickListener(this);
        btnDtcClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        if (view.getId() == R.id.btn_read_dtc) {
            intent = new Intent(this, ModeDtcActivity.class);
            startActivity(intent);

        } else if (view.getId() == R.id.btn_clear_dtc) {
            intent = new Intent(this, ClearDtcActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Checked before super.onCreate. finish only marks the activity to close, so with no
        // return here super.onCreate still runs for it.
        if (isNewDtcLogic()) {
            Intent intent = new Intent(this, ReadAndClearDtcActivity.class);
            startActivity(intent);
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState) {
        super.updateUiByConnectionStatus(connectionState);

        // Any state other than disconnect restarts from a fresh category list while isLoadFinished
        // is false. Each such change before loading ends therefore clears shown results and starts
        // the commands again.
        if (connectionState == StateConnection.disconnect) {
            stopProducer();
        } else {
            if (!isLoadFinished) {
                List<BaseCategoryModel> categoryItems = initCategoryList();
                mAdapterDtcInformation.resetItems(categoryItems);
                startProducer(getDTCCommandList());
            }
        }
    }
}
