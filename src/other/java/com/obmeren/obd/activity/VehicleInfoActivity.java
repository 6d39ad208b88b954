/*
 * Reads fixed vehicle data from the OBD connection, such as protocol, VIN, calibration values,
 * fuel details and trouble-code counters, and shows each value as a row. Each time the connection
 * state changes, both info layouts are passed to cleanLayoutsWithTitle. A new command list is then
 * started through connectionManager. Each command is wrapped with the shared Handler and its own
 * MainItemAdapter, which ties it to one of the two layouts. The producer is stopped in onStop, but
 * only while the OBD service is bound.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.MainItemAdapter;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.control.CalIdCommand;
import com.obmeren.obd.obdcommands.commands.control.CvnCommand;
import com.obmeren.obd.obdcommands.commands.control.VinCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.AlcoholFuelPercentageCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DistanceMILOnCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DistanceSinceCCCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DtcMilStatusCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.RequirementsForVehicleOrEngineCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.TimeRunWithMILCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.TimeSinceTroubleCodesClearedCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.WarmUpsSinceCCCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FindFuelTypeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelLevelCommand;
import com.obmeren.obd.obdcommands.commands.protocol.DescribeProtocolCommand;
import com.obmeren.obd.service.UiObdCommandWrapper;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoActivity extends BaseConnectToVehicleServiceActivity {
// ------------------------------------------------ Members ------------------------------------------------------------

    // UI
    private LinearLayout dtcInfoLayout;
    /**
     * Receives the first eight commands of getCommandList; dtcInfoLayout receives the last six.
     */
    private LinearLayout otherInfoLayout;

    // data
    private Handler mHandler = new Handler();

// ---------------------------------------- Override methods -----------------------------------------------------------

    @Override
    public String getActivityTitle() {
        // The screen title is the same text as the main-menu button that opens this screen.
        return getResources().getString(R.string.txt_btn_main_menu_vehicle_information);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);

        initViews();
        initAdBanner();
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection state) {
        super.updateUiByConnectionStatus(state);

        // Both layouts are cleaned before the new list starts, so a reconnect rebuilds the rows
        // instead of adding a second set.
        cleanLayoutsWithTitle(dtcInfoLayout, otherInfoLayout);

        // A state change starts a new producer run with fresh wrappers and adapters each time.
        connectionManager.startProducer(getCommandList());
    }

    @Override
    protected void onStop() {

        // The bound check avoids calling stopProducer when no service connection exists, for
        // example when the activity stops before binding.
        if (connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }

        super.onStop();
    }

// ------------------------------------------- Another methods ---------------------------------------------------------

    private void initViews() {

        dtcInfoLayout = findViewById(R.id.ll_dtc);
        otherInfoLayout = findViewById(R.id.ll_other_info);
    }

    /**
     * Builds 14 wrappers in display order. Each wrapper gets a new MainItemAdapter, so no two
     * commands share an adapter; sharing one would make them write to the same row. All wrappers
     * post through the one mHandler.
     */
    private List<UiObdCommandWrapper> getCommandList() {
        List<UiObdCommandWrapper> data = new ArrayList<>();

        // The application context is used for the adapters, so they do not hold a reference to
        // this activity through their context.
        MainItemAdapter mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new RequirementsForVehicleOrEngineCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new DescribeProtocolCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new VinCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new CalIdCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new CvnCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new FindFuelTypeCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new FuelLevelCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, otherInfoLayout);
        data.add(new UiObdCommandWrapper(this, new AlcoholFuelPercentageCommand(), mHandler,
                mainItemAdapter));

        // From here on the MIL and trouble-code counters go to the DTC layout instead of the
        // general info layout.
        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, dtcInfoLayout);
        data.add(new UiObdCommandWrapper(this, new DtcMilStatusCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, dtcInfoLayout);
        data.add(new UiObdCommandWrapper(this, new DistanceMILOnCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, dtcInfoLayout);
        data.add(new UiObdCommandWrapper(this, new DistanceSinceCCCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, dtcInfoLayout);
        data.add(new UiObdCommandWrapper(this, new WarmUpsSinceCCCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, dtcInfoLayout);
        data.add(new UiObdCommandWrapper(this, new TimeRunWithMILCommand(), mHandler,
                mainItemAdapter));

        mainItemAdapter = new MainItemAdapter(getApplicationContext(),
                R.layout.item_main, dtcInfoLayout);
        // This is the last command, so the time since codes were cleared is the last row in the
        // DTC section.
        data.add(new UiObdCommandWrapper(this, new TimeSinceTroubleCodesClearedCommand(), mHandler,
                mainItemAdapter));

        return data;
    }
}
