/*
 * Shows the freeze-frame results of the selected ECU as cards in one RecyclerView. A configuration
 * card comes first, then DTC cards, then command-result cards. FreezeFrameViewModel owns the ECU
 * id, the frame id and the loading flag. Each FreezeFrameData it publishes rebuilds the adapter
 * through initCategoryList, and then updateUI decides whether to add DTC and command cards or show
 * the error text. Data is requested when the connection state becomes connected, or when the
 * card's previous and next buttons move the frame. Choosing an ECU in the dialog only stores the
 * new id in the view model. Sharing builds a text report from the current frame, and both view
 * models drive the same progress dialog.
 */
package com.obmeren.obd.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.freezeframe.FreezeFrameConfigurationModel;
import com.obmeren.obd.model.freezeframe.FreezeFrameData;
import com.obmeren.obd.model.freezeframe.InvisibleModel;
import com.obmeren.obd.model.report.ShareReportManager;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.ui.adapter.FreezeFrameRecycleViewAdapter;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.viewmodel.FreezeFrameReportViewModel;
import com.obmeren.obd.ui.viewmodel.FreezeFrameViewModel;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * connectionManager, isConnected() and progressDialog are not declared here, so they come from
 * BaseConnectToVehicleServiceActivity.
 */
public class NewFreezeFrameActivity extends BaseConnectToVehicleServiceActivity {

    private TextView errorMessage;
    private RecyclerView rvInformation;

    private FreezeFrameViewModel freezeFrameViewModel;
    private FreezeFrameReportViewModel freezeFrameReportViewModel;

    /**
     * Holds every card on screen: the configuration card, an invisible marker card and the DTC and
     * command cards, in the order they are added.
     */
    private FreezeFrameRecycleViewAdapter adapter;

    public NewFreezeFrameActivity() {
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_freeze_frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_frame);
        // initViewModel runs before initViews, so the adapter and views do not exist yet while the
        // observers are being registered.
        initViewModel();
        initViews();
    }

    private void initViews() {
        adapter = new FreezeFrameRecycleViewAdapter(new ArrayList<>());
        errorMessage = findViewById(R.id.tv_no_freeze_data);
        rvInformation = findViewById(R.id.rv_info);
        rvInformation.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        if (rvInformation != null) {
            rvInformation.setLayoutManager(new LinearLayoutManager(this));
            rvInformation.setAdapter(adapter);
        }
    }

    private void initViewModel() {
        freezeFrameViewModel = new ViewModelProvider(this).get(FreezeFrameViewModel.class);
        freezeFrameViewModel.setObserverFreezeFrameData(this, new Observer<FreezeFrameData>() {
            @Override
            public void onChanged(FreezeFrameData freezeFrameData) {
                try {
                    // The adapter is reset to the configuration card first, so a rebuild never
                    // stacks cards from an earlier frame or ECU.
                    adapter.resetItems(initCategoryList(getCurrentEcuId()));
                    updateUI(freezeFrameData);
                } catch (Exception e) {
                    Log.logCrashlyticsException(e);
                }
            }
        });
        freezeFrameViewModel.setObserverProgress(this, showProgress -> showProgressDialog(showProgress));
        freezeFrameReportViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(FreezeFrameReportViewModel.class);
        freezeFrameReportViewModel.getReportLiveData().observe(this, report -> sharedReport(report));
        freezeFrameReportViewModel.getShowProgressLiveData().observe(this, showProgress -> onProgressVisibilityChanged(showProgress));
    }

    private void updateUI(FreezeFrameData freezeFrameData) {
        // addedDtcItemsResult returns -1 for a null list, a null ECU id or a protocol read
        // failure, and otherwise returns the number of DTCs parsed for the current ECU. Traced
        // cases: no list and -1 does nothing. An empty list with 0 found shows the full-screen
        // error on frame "00" and the inline error on any other frame. A non-empty list with none
        // for this ECU shows the inline error. Command cards are added only when at least one DTC
        // was found, or when the list is null on a frame other than "00".
        List<DtcModel> dtcItemsResult = freezeFrameData == null ? null : freezeFrameData.getDtcList();
        int dtcFoundResult = addedDtcItemsResult(dtcItemsResult, getCurrentEcuId());
        if (dtcItemsResult == null && dtcFoundResult == -1) {
            return;
        } else if (dtcFoundResult < 1 && (dtcItemsResult != null || freezeFrameViewModel.getFreezeFrameId().equals("00"))) {
            if (dtcItemsResult != null && dtcItemsResult.isEmpty()) {
                if (dtcFoundResult == 0) if (freezeFrameViewModel.getFreezeFrameId().equals("00"))
                    showErrorMessageInFullScreen();
                else {
                    showErrorMessage();
                }
                return;
            }
            showErrorMessage();
            return;
        }
        List<ObdCommand<?, ?>> items = freezeFrameData == null ? null : freezeFrameData.getAvailableCommand(getCurrentEcuId());
        addAvailableCommandsResultItems(items);
    }

    /**
     * Keeps the list visible next to the message, so the configuration card with its ECU and frame
     * controls stays on screen.
     */
    private void showErrorMessage() {
        rvInformation.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and clears every card, including the configuration card.
     */
    private void showErrorMessageInFullScreen() {
        rvInformation.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        adapter.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_freeze_frame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share_report) {
            // A report is shared only while connected and only if the current frame has at least
            // one DTC for the selected ECU; otherwise the menu tap does nothing beyond the
            // superclass handling.
            if (isConnected()) {
                FreezeFrameData freezeFrameData = freezeFrameViewModel.getCurrentFreezeFrameResultData();
                List<DtcModel> filteredDtcItemsResult = filterDtcItemsResultBuEcu(freezeFrameData.getDtcList(), getCurrentEcuId());
                if (!filteredDtcItemsResult.isEmpty()) {
                    String report = freezeFrameReportViewModel.getReportBuilderLiveData(this, connectionManager, getCurrentEcuId(), freezeFrameData);
                    sharedReport(report);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void sharedReport(String report) {
        ShareReportManager shareReportManager = new ShareReportManager();
        shareReportManager.shareReport(this, report);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the dialog back in line with the view model's loading flag, because the dialog
        // belongs to the activity instance while the flag is kept by the view model.
        showProgressDialog(freezeFrameViewModel.getShowProgress());
    }

    private FreezeFrameData getFreezeFrameData() {
        // In onCardViewClick the returned data is discarded; only updateUiByConnectionStatus
        // passes it on to updateUI.
        return freezeFrameViewModel.getFreezeFrameData(connectionManager);
    }

    /**
     * Makes the list visible, rebuilds the base cards and adds one card per parsed DTC of
     * currentEcuId, all under the DTC tag. The parsed list is reversed before the cards are added.
     * A ReadProtocolException switches to the full-screen error and returns -1, the same value as
     * missing input.
     */
    private int addedDtcItemsResult(List<DtcModel> itemsResult, String currentEcuId) {
        if (itemsResult != null && currentEcuId != null) {
            try {
                rvInformation.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
                adapter.resetItems(initCategoryList(currentEcuId));
                List<DtcInformation> dtcInformationsList = DtcInformationParser.parsDefaultDtc(filterDtcItemsResultBuEcu(itemsResult, currentEcuId), this, false);
                Collections.reverse(dtcInformationsList);
                for (DtcInformation dtcInformation : dtcInformationsList) {
                    String code = dtcInformation.getCurrentTitle();
                    String details = dtcInformation.getCurrentSubhead();
                    String tag = getDtcTag();
                    BaseCategoryModel model = new CardInformationModel(tag, code, details, dtcInformation.getResultStatus());
                    if (adapter != null) adapter.addItem(model);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
                return dtcInformationsList.size();
            } catch (ReadProtocolException e) {
                showErrorMessageInFullScreen();
                return -1;
            }
        }
        return -1;
    }

    /**
     * The first four commands always show their real result, or the unsupported text when the
     * status is 0. Later commands show the full-version text only when the build is free and none
     * of the three purchase flags is set. For example, six commands with no purchase give four
     * results and two placeholders. The status-0 replacement applies only to the first four.
     */
    private void addAvailableCommandsResultItems(List<ObdCommand<?, ?>> items) {
        if (items != null && !items.isEmpty() && adapter != null) {
            String tag = getCommandsResultTag();
            List<BaseCategoryModel> commandsResultItems = new ArrayList<>();
            for (int i = 0; i < Math.min( 4, items.size()); i++) {
                ObdCommand<?, ?> command = items.get(i);
                String title = command.getCommandName(this);
                String results = command.getCommandResult(this);
                // status 0 means the command is not supported
                if (command.getResultStatus() == 0)
                    results = getString(R.string.unsupported_command_exception_result);
                commandsResultItems.add(new CardInformationModel(tag, title, results, command.getResultStatus()));
            }
            for (int i = Math.min( 4, items.size()); i < items.size(); i++) {
                ObdCommand<?, ?> command = items.get(i);
                String title = command.getCommandName(this);
                String results = Settings.getInstance(this).isFree()
                                && !Settings.getInstance(this).isFullAppSubsPurchased()
                                && !Settings.getInstance(this).isFreezeFrameUnlocked()
                                && !Settings.getInstance(this).isDiagnosticsEditionOwned() ? getString(R.string.value_is_available_in_full_version) : command.getCommandResult(this);
                commandsResultItems.add(new CardInformationModel(tag, title, results, command.getResultStatus()));
            }

            // The whole batch is reversed once and then added, so the cards reach the adapter in
            // the opposite order to the command list.
            Collections.reverse(commandsResultItems);
            for (BaseCategoryModel model : commandsResultItems) {
                adapter.addItem(model);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always returns a new list, which is empty for null input. With a null ecuId no entry
     * matches, because equals(null) is false.
     */
    private List<DtcModel> filterDtcItemsResultBuEcu(List<DtcModel> itemsResult, String ecuId) {
        List<DtcModel> filterList = new ArrayList<>();
        if (itemsResult == null) return filterList;
        for (DtcModel dtcModel : itemsResult) {
            if (!dtcModel.getEcuId().equals(ecuId)) {
                continue;
            }
            filterList.add(dtcModel);
        }
        return filterList;
    }

    private List<BaseCategoryModel> initCategoryList(String currentEcuId) {
        List<BaseCategoryModel> items = new ArrayList<>();
        // A null or empty id yields an empty list, so no configuration card and no tag markers are
        // shown.
        Ecu ecu = currentEcuId != null && !currentEcuId.isEmpty() ? new Ecu(currentEcuId) : null;
        if (ecu != null) {
            String freezeFrameId = freezeFrameViewModel.getFreezeFrameId();
            String infoTag = getDtcTag();
            // The supplier returns true only while the view model is not loading; it is checked
            // when the card asks, not fixed at creation.
            BaseCategoryModel model = new FreezeFrameConfigurationModel(infoTag, ecu, freezeFrameId,
                    () -> !freezeFrameViewModel.getShowProgress());
            model.setOnCallBackListener((holder, view) -> onCardViewClick(holder, view));
            items.add(model);
            // The invisible marker carries the commands tag, which ties the command cards to this
            // ECU.
            items.add(new InvisibleModel(getCommandsResultTag()));
        }
        return items;
    }

    private String getDtcTag() {
        String ecuId = getCurrentEcuId();
        // Yields "TAG_TITLE_*A1*" for ECU id "A1", or "" when no ECU is selected.
        return ecuId == null ? "" : "TAG_TITLE_".concat("*INDEX*").replace("INDEX", ecuId);
    }

    private String getCommandsResultTag() {
        String ecuId = getCurrentEcuId();
        // The same tag with "invisible" appended, e.g. "TAG_TITLE_*A1*invisible", which keeps it
        // distinct from the DTC tag.
        return ecuId == null ? "" : "TAG_TITLE_".concat("*INDEX*").replace("INDEX", ecuId) + "invisible";
    }

    void onCardViewClick( RecyclerView.ViewHolder holder,  View v) {
        if (v.getId() == R.id.tv_ecu_title) {
            showChooseEcuDialog((dialog, which) -> onEcuItemSelected(dialog, which));
        } else if (v.getId() == R.id.btn_previous) {
            // The frame index changes in the view model first, so the fetch that follows reads the
            // new frame.
            freezeFrameViewModel.previousFrame();
            getFreezeFrameData();
        } else if (v.getId() == R.id.btn_next) {
            freezeFrameViewModel.nextFrame();
            getFreezeFrameData();
        }
    }

    void onEcuItemSelected(DialogInterface dialogInterface, int indexItem) {
        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            // The dialog index is used directly in getEcuArray(), so getEcuNames() must list the
            // ECUs in the same order.
            Ecu ecu = Session.getInstance().getEcuArray()[indexItem];
            freezeFrameViewModel.setEcuId(ecu.getId());
        }
    }

    @Nullable
    private String getCurrentEcuId() {
        return freezeFrameViewModel.getEcuId();
    }

    private void showChooseEcuDialog(android.content.DialogInterface.OnClickListener onSelectItemListener) {
        if (Session.getInstance() == null) return;
        if (Session.getInstance().getEcuArray() == null) return;

        Ecu[] ecuArray = Session.getInstance().getEcuArray();
        // The counter grows before each comparison, so a match on the second of three ECUs gives
        // 1. With no match it ends at the last index, 2, and with an empty array it stays at -1.
        int selectEcuIndex = -1;
        for (Ecu ecu : ecuArray) {
            selectEcuIndex++;
            if (ecu.getId().equals(freezeFrameViewModel.getEcuId())) {
                break;
            }
        }
        DialogHelper.showChooseEcuDialog(getSupportFragmentManager(), getResources().getString(R.string.choose_ecu_dialog_title), Session.getInstance().getEcuNames(), selectEcuIndex, null, onSelectItemListener);
    }

    void onProgressVisibilityChanged(boolean showProgress) {
        // Calls the base implementation on purpose, so report progress bypasses the override
        // below.
        super.showProgressDialog(showProgress);
    }

    @Override
    protected void showProgressDialog(boolean show) {
        // The dialog is built on first show and reused while visible. Hiding it dismisses it and
        // drops the instance, so the next show builds a new one.
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    @Override
    public void updateUiByConnectionStatus(StateConnection connectionStatus) {
        super.updateUiByConnectionStatus(connectionStatus);
        // Data is fetched only for a live connection that isConnected() confirms.
        if (connectionStatus == StateConnection.connect && isConnected()) {
            // The fetched data goes straight into updateUI without the observer's adapter reset,
            // but addedDtcItemsResult rebuilds the base cards itself when it has a DTC list and an
            // ECU id.
            updateUI(getFreezeFrameData());
        }
    }

    static public Intent getStartIntent(Context context) {
        return new Intent(context, NewFreezeFrameActivity.class);
    }
}
