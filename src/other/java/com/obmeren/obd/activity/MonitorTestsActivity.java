/*
 * Shows the on-board monitor readiness tests. On each connection status update, both test lists go
 * through cleanLayoutsWithTitle, and the producer starts with one monitor status command whose
 * wrapper reports to resultListener. On success, one item view is added per continuous test and
 * then per non-continuous test. A read-protocol failure on the non-continuous tests, or any
 * command error, hides the scroll view and shows an error text instead. The producer is stopped in
 * onStop while the service is bound.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.MonitorTestAdapter;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.BaseMonitorStatusCommand;
import com.obmeren.obd.obdcommands.commands.control.MonitorStatusCommand;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MonitorTestsActivity extends BaseConnectToVehicleServiceActivity {
    private static final String TAG = "MonitorTestsActivity";
    private LinearLayout llContinuousTests;
    private LinearLayout llNonContinuousTests;

    /**
     * Receives the result of the single monitor status command and builds both lists from it.
     */
    private UiObdCommandWrapper.ResultListener resultListener = new UiObdCommandWrapper.ResultListener() {
        @Override
        public void onSuccess(ObdCommand obdCommand) {
            Log.d(TAG, obdCommand.getFormattedResult(MonitorTestsActivity.this));

            // The cast holds because the only command queued here is a MonitorStatusCommand. Any
            // other command added to getUiObdCommandWrapperList must also be a
            // BaseMonitorStatusCommand, or this throws ClassCastException.
            BaseMonitorStatusCommand command = (BaseMonitorStatusCommand) obdCommand;

            List<BaseMonitorStatusCommand.MonitorTest> continuousMonitorTests = command.getContinuousMonitorTests(getApplicationContext());

            for (BaseMonitorStatusCommand.MonitorTest continuousMonitorTest : continuousMonitorTests) {

                // A new adapter per test, each inflating one item_main view into the continuous
                // list.
                MonitorTestAdapter mainItemAdapter = new MonitorTestAdapter(getApplicationContext(), R.layout.item_main, llContinuousTests);
                View item = mainItemAdapter.createItemView(continuousMonitorTest);
                llContinuousTests.addView(item);
            }

            // Continuous items are already added when this throws. They stay in their layout, but
            // the scroll view is hidden and the error text takes its place.
            try {
                List<BaseMonitorStatusCommand.MonitorTest> nonContinuousMonitorTests = command.getNonContinuousMonitorTests(getApplicationContext());

                for (BaseMonitorStatusCommand.MonitorTest nonContinuousMonitorTest : nonContinuousMonitorTests) {

                    MonitorTestAdapter mainItemAdapter = new MonitorTestAdapter(getApplicationContext(), R.layout.item_main, llNonContinuousTests);
                    View item = mainItemAdapter.createItemView(nonContinuousMonitorTest);
                    llNonContinuousTests.addView(item);
                }
            } catch (ReadProtocolException e) {
                Log.e(TAG, "Read protocol exception.", e);
                (MonitorTestsActivity.this).findViewById(R.id.parent_scroll_view).setVisibility(View.GONE);
                (MonitorTestsActivity.this).findViewById(R.id.tv_tests_error).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String errorMessage, ObdCommand command) {
            (MonitorTestsActivity.this).findViewById(R.id.parent_scroll_view).setVisibility(View.GONE);
            (MonitorTestsActivity.this).findViewById(R.id.tv_tests_error).setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_tests);
        initViews();
        initAdBanner();
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionStatus) {
        // Unlike the freeze frame screen, this starts the producer for every reported status, not
        // only on connect, after cleaning both lists.
        super.updateUiByConnectionStatus(connectionStatus);
        cleanLayoutsWithTitle(llContinuousTests, llNonContinuousTests);
        connectionManager.startProducer(getUiObdCommandWrapperList());
    }

    @Override
    protected void onStop() {
        // The producer is stopped only while the service is bound.
        if (connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }
        super.onStop();
    }

    private void initViews() {
        llContinuousTests = findViewById(R.id.ll_continuous_tests);
        llNonContinuousTests = findViewById(R.id.ll_noncontinuous_tests);
    }

    private List<UiObdCommandWrapper> getUiObdCommandWrapperList() {
        List<UiObdCommandWrapper> wrappers = new ArrayList<>();
        // A new command and a new Handler on each call. The Handler is bound to the looper of the
        // calling thread, which is where results reach resultListener.
        UiObdCommandWrapper wrapper = new UiObdCommandWrapper(MonitorTestsActivity.this, new MonitorStatusCommand(), new Handler(), resultListener);
        wrappers.add(wrapper);
        return wrappers;
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_monitor_tests);
    }
}
