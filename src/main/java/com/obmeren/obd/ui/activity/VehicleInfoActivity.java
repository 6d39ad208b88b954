package com.obmeren.obd.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.obmeren.obd.R;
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
import com.obmeren.obd.ui.adapter.MainItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one-off vehicle data in two sections: general info (protocol, VIN, calibration, fuel) and
 * MIL/trouble-code counters.
 */
public class VehicleInfoActivity extends BaseConnectToVehicleServiceActivity {

    private LinearLayout otherInfoLayout;
    private LinearLayout dtcInfoLayout;

    /**
     * Created on the main thread with the activity, so command results passed through it update
     * views on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public String getActivityTitle(){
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
    protected void onStop() {
        // stopProducer is called only while the OBD service is bound. Stopping here ends polling
        // whenever the screen is no longer visible.
        if(connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }
        super.onStop();
    }

    private void initViews() {
        dtcInfoLayout = (LinearLayout) findViewById(R.id.ll_dtc);
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);
    }

    /**
     * Returns a fresh list with fresh adapters on every call. Insertion order sets both the
     * request order and the row order. The first eight rows go to otherInfoLayout and the last six
     * to dtcInfoLayout.
     */
    private List<UiObdCommandWrapper> getCommandList(){
        List<UiObdCommandWrapper> commandList = new ArrayList<>();

        commandList.add(new UiObdCommandWrapper(new RequirementsForVehicleOrEngineCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new DescribeProtocolCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new VinCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new CalIdCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new CvnCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new FindFuelTypeCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new FuelLevelCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new AlcoholFuelPercentageCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, otherInfoLayout)));

        commandList.add(new UiObdCommandWrapper(new DtcMilStatusCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, dtcInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new DistanceMILOnCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, dtcInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new DistanceSinceCCCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, dtcInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new WarmUpsSinceCCCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, dtcInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new TimeRunWithMILCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, dtcInfoLayout)));
        commandList.add(new UiObdCommandWrapper(new TimeSinceTroubleCodesClearedCommand(), mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, dtcInfoLayout)));

        return commandList;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState){
        super.updateUiByConnectionStatus(connectionState);
        // Layouts are cleared before the producer restarts with new adapters, so repeated status
        // changes do not stack duplicate rows.
        cleanLayoutsWithTitle(dtcInfoLayout,otherInfoLayout);
        connectionManager.startProducer(getCommandList());

    }
}
