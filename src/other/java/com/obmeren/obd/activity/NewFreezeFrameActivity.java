/*
 * Shows freeze-frame data for one ECU: a configuration card for choosing the ECU and stepping
 * between frames, the trouble codes of that frame, then the command results captured with it.
 * FreezeFrameViewModel holds the ECU id, frame id and progress flag and hands FreezeFrameData to
 * an observer that rebuilds the list through updateUI. Connect and demo state changes also fetch
 * the frame through the current socket. In the free edition without any unlock, command results
 * after the fourth are replaced by an upgrade message. A second view model builds a report string
 * that is passed to the share manager.
 */
package com.obmeren.obd.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.FreezeFrameRecycleViewAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.DialogHelper;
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
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.viewmodel.FreezeFrameReportViewModel;
import com.obmeren.obd.viewmodel.FreezeFrameViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewFreezeFrameActivity extends BaseConnectToVehicleServiceActivity {
    private TextView errorMessage;
    private RecyclerView rvInformation;
    private FreezeFrameViewModel freezeFrameViewModel;
    private FreezeFrameReportViewModel freezeFrameReportViewModel;
    /**
     * Owns the list items; each rebuild starts with resetItems on the header items and then
     * appends with addItem.
     */
    private FreezeFrameRecycleViewAdapter adapter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, NewFreezeFrameActivity.class);
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_menu_freeze_frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_frame);
        initViewModel();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_action_bar_freeze_frame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing needs a live connection and at least one code in the current frame for the
        // current ECU; otherwise the tap only reaches the base handling.
        if (item.getItemId() == R.id.menu_share_report && isConnected()) {
            FreezeFrameData freezeFrameData = freezeFrameViewModel.getCurrentFreezeFrameResultData();
            if (!filterDtcItemsResultBuEcu(freezeFrameData.getDtcList(), getCurrentEcuId()).isEmpty()) {
                ObdSocket obdSocket = connectionManager.getSocket();
                // The report view model returns the report text built from the socket, ECU id and
                // frame, and it is shared at once.
                sharedReport(freezeFrameReportViewModel.getReportBuilderLiveData(
                        this,
                        obdSocket,
                        getCurrentEcuId(),
                        freezeFrameData));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the view model's progress flag on each resume.
        showProgressDialog(freezeFrameViewModel.getShowProgress());
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        super.updateUiByConnectionStatus(stateConnection);
        // Only the connect and demo states, and only while isConnected is true, trigger a fetch,
        // whose data goes straight to updateUI.
        if ((stateConnection == StateConnection.connect || stateConnection == StateConnection.demo) && isConnected()) {
            updateUI(getFreezeFrameData());
        }
    }

    /**
     * Creates one indeterminate, non-cancelable dialog lazily and reuses it while shown. Hiding
     * dismisses it and drops the reference, so the next show builds a new one.
     */
    @Override
    protected void showProgressDialog(boolean show) {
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

    /**
     * Builds the two header items that every list rebuild starts with, or an empty list when the
     * ECU id is null or empty. The configuration card carries the ECU, the current frame id and
     * the code tag; the InvisibleModel carries the commands tag, so both tags come from the same
     * ECU id.
     */
    private List<BaseCategoryModel> initCategoryList(String currentEcuId) {
        List<BaseCategoryModel> listModel = new ArrayList<>();
        Ecu ecu = null;

        if (currentEcuId != null && !currentEcuId.isEmpty()) {
            ecu = new Ecu(currentEcuId);
        }

        if (ecu != null) {
            String freezeFrameId = freezeFrameViewModel.getFreezeFrameId();
            String tagTitle = getDtcTag();
            BaseCategoryModel freezeFrameConfigurationModel = new FreezeFrameConfigurationModel(tagTitle, ecu, freezeFrameId);
            freezeFrameConfigurationModel.setOnCallBackListener((viewHolder, view) -> {
                if (view.getId() == R.id.tv_ecu_title) {
                    // The chosen index is looked up in Session's ECU array, the same array whose
                    // position showChooseEcuDialog preselects, and the new id is stored in the
                    // view model.
                    showChooseEcuDialog((dialogInterface, which) -> {
                        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
                            Ecu ecu1 = Session.getInstance().getEcuArray()[which];
                            freezeFrameViewModel.setEcuId(ecu1.getId());
                        }
                    });
                } else if (view.getId() == R.id.btn_previous) {
                    freezeFrameViewModel.previousFrame();
                    // Moves the frame in the view model, then fetches again through the socket;
                    // the returned data is not used here.
                    getFreezeFrameData();
                } else if (view.getId() == R.id.btn_next) {
                    freezeFrameViewModel.nextFrame();
                    getFreezeFrameData();
                }
            });
            listModel.add(freezeFrameConfigurationModel);
            listModel.add(new InvisibleModel(getCommandsResultTag()));
        }
        return listModel;
    }

    /**
     * Chooses between the result list and the two error displays from the code list and the count
     * from addedDtcItemsResult. No list: frame "00" shows the inline error, and any other frame
     * returns untouched. A list with count -1 means the block threw and the full-screen error is
     * already up. Count 0: an empty list shows the full-screen error for frame "00" and the inline
     * error otherwise; a non-empty list shows the inline error. A count of 1 or more adds the
     * command results below the codes.
     */
    private void updateUI(FreezeFrameData freezeFrameData) {
        List<DtcModel> listDtc = freezeFrameData == null ? null : freezeFrameData.getDtcList();
        int resultDtc = addedDtcItemsResult(listDtc, getCurrentEcuId());
        if (listDtc == null || resultDtc != -1) {
            if (resultDtc < 1) {
                if (listDtc == null) {
                    if (freezeFrameViewModel.getFreezeFrameId().equals("00")) {
                        showErrorMessage();
                    } else {
                        return;
                    }
                } else if (listDtc.isEmpty()) {
                    if (resultDtc == 0) {
                        if (freezeFrameViewModel.getFreezeFrameId().equals("00")) {
                            showErrorMessageInFullScreen();
                        } else {
                            showErrorMessage();
                        }
                    }
                } else {
                    showErrorMessage();
                }
            } else {
                // freezeFrameData is non-null here, since a count of 1 or more needs a non-null
                // list.
                List<ObdCommand> commandsList = freezeFrameData != null ? freezeFrameData.getAvailableCommand(getCurrentEcuId()) : null;
                addAvailableCommandsResultItems(commandsList);
            }
        }
    }

    /**
     * Rebuilds the list from the header items, then appends one card per parsed code of the
     * current ECU in reverse of the parsed order, and returns how many were parsed. A null list
     * returns -1 without touching the views. A ReadProtocolException from the block switches to
     * the full-screen error, which also clears the adapter, and returns -1.
     */
    private int addedDtcItemsResult(List<DtcModel> listDTC, String currentEcuId) {
        if (listDTC == null) {
            return -1;
        }
        try {
            // Shows the list and hides the error before filling, undoing any earlier error
            // display.
            rvInformation.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
            adapter.resetItems(initCategoryList(currentEcuId));
            List<DtcModel> listDtcFilter = filterDtcItemsResultBuEcu(listDTC, currentEcuId);
            List<DtcInformation> dtcInformations = DtcInformationParser.parsDefaultDtc(listDtcFilter, this, false);
            Collections.reverse(dtcInformations);
            for (DtcInformation dtcInformation : dtcInformations) {
                String dtcCode = dtcInformation.getCurrentTitle();
                String description = dtcInformation.getCurrentSubhead();
                String tagTitle = getDtcTag();

                BaseCategoryModel model = new CardInformationModel(
                        tagTitle,
                        dtcCode,
                        description,
                        dtcInformation.getResultStatus()
                );
                if (adapter != null) {
                    adapter.addItem(model);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Example: three codes parsed for this ECU give three cards after the header and a
            // return of 3, which lets updateUI add the command results.
            return dtcInformations.size();
        } catch (ReadProtocolException e) {
            showErrorMessageInFullScreen();
        }

        return -1;
    }

    /**
     * Appends command result cards after the codes, and does nothing for a null or empty list or a
     * missing adapter.
     */
    private void addAvailableCommandsResultItems(List<ObdCommand> commands) {
        if (commands == null || commands.isEmpty()) {
            return;
        }
        if (adapter == null) {
            return;
        }

        String tagTitle = getCommandsResultTag();
        List<BaseCategoryModel> models = new ArrayList<>();

        // The first four results are shown in every edition
        for (int i = 0; i < Math.min(commands.size(), 4); i++) {
            ObdCommand obdCommand = commands.get(i);
            String commandName = obdCommand.getCommandName(NewFreezeFrameActivity.this);
            String commandResult = obdCommand.getCommandResult(NewFreezeFrameActivity.this);
            // Status 0 replaces the value text with the unsupported message, and the card keeps
            // status 0.
            if (obdCommand.getResultStatus() == 0) {
                commandResult = getString(R.string.unsupported_command_exception_result);
            }
            BaseCategoryModel model = new CardInformationModel(tagTitle, commandName, commandResult, obdCommand.getResultStatus());
            models.add(model);
        }
        // Starts at index 4, or at the list size when there are fewer than four, so short lists
        // skip this loop. The value is hidden only in the free edition with no subscription,
        // freeze-frame unlock or diagnostics edition, and status 0 is not rewritten here.
        for (int i = Math.min(commands.size(), 4); i < commands.size(); i++) {
            ObdCommand command = commands.get(i);
            String commandName = command.getCommandName(NewFreezeFrameActivity.this);
            String commandResult = Settings.getInstance(this).isFree()
                    && !Settings.getInstance(this).isFullAppSubsPurchased()
                    && !Settings.getInstance(this).isFreezeFrameUnlocked()
                    && !Settings.getInstance(this).isDiagnosticsEditionOwned() ?
                    getString(R.string.value_is_available_in_full_version) :
                    command.getCommandResult(this);
            BaseCategoryModel model = new CardInformationModel(tagTitle, commandName, commandResult, command.getResultStatus());
            models.add(model);
        }
        // Reversed before appending: with six commands the cards appear as 5, 4, 3, 2, 1, 0, so
        // the gated entries come first.
        Collections.reverse(models);
        for (BaseCategoryModel model : models) {
            adapter.addItem(model);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list, empty for null input, keeping in order the entries whose ECU id equals
     * ecuId; it also decides whether sharing is allowed.
     */
    private List<DtcModel> filterDtcItemsResultBuEcu(List<DtcModel> items, String ecuId) {
        List<DtcModel> dtcModels = new ArrayList<>();
        if (items == null) {
            return dtcModels;
        }
        for (DtcModel dtcModel : items) {
            if (dtcModel.getEcuId().equals(ecuId)) {
                dtcModels.add(dtcModel);
            }
        }
        return dtcModels;
    }

    /**
     * The connection callback and both frame buttons fetch through here with the current socket.
     */
    private FreezeFrameData getFreezeFrameData() {
        ObdSocket obdSocket = connectionManager.getSocket();
        return freezeFrameViewModel.getFreezeFrameData(obdSocket);
    }

    /**
     * Example: ECU id E1 gives TAG_TITLE_*E1*, and a null id gives an empty tag; the code cards
     * and the configuration card share it.
     */
    private String getDtcTag() {
        String currentEcuIg = getCurrentEcuId();
        if (currentEcuIg == null) {
            return "";
        }
        String format = "TAG_TITLE_".concat("*INDEX*");
        return format.replace("INDEX", currentEcuIg);
    }

    /**
     * Same pattern with invisible appended, for example TAG_TITLE_*E1*invisible, so command cards
     * are tagged apart from code cards.
     */
    private String getCommandsResultTag() {
        String currentEcuIg = getCurrentEcuId();
        if (currentEcuIg == null) {
            return "";
        }
        String format = "TAG_TITLE_".concat("*INDEX*").concat("invisible");
        return format.replace("INDEX", currentEcuIg);
    }

    /**
     * Hides the list and empties the adapter, unlike showErrorMessage, which keeps the list
     * visible beside the message.
     */
    private void showErrorMessageInFullScreen() {
        rvInformation.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        adapter.clear();
    }

    private void showErrorMessage() {
        rvInformation.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
    }

    private String getCurrentEcuId() {
        return freezeFrameViewModel.getEcuId();
    }

    /**
     * Finds the position of the current ECU in Session's array; the counter rises before the
     * comparison, so a match at the start gives 0. Example: ids A, B, C with current B give 1; an
     * id not in the array leaves the last index, 2, and an empty array gives -1. Does nothing
     * without a session or ECU array.
     */
    private void showChooseEcuDialog(DialogInterface.OnClickListener currentClickListener) {
        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            String ecuId = freezeFrameViewModel.getEcuId();
            int selectedItem = -1;
            for (Ecu ecu : Session.getInstance().getEcuArray()) {
                selectedItem++;
                if (ecu.getId().equals(ecuId)) {
                    break;
                }
            }
            DialogHelper.showChooseEcuDialog(
                    getSupportFragmentManager(),
                    getResources().getString(R.string.choose_ecu_dialog_title),
                    Session.getInstance().getEcuNames(),
                    selectedItem,
                    null,
                    currentClickListener);
        }
    }

    private void sharedReport(String report) {
        ShareReportManager shareReportManager = new ShareReportManager();
        shareReportManager.shareReport(this, report);
    }

    /**
     * The freeze-frame view model comes from this activity's provider, so its ECU and frame state
     * survive configuration changes. Each data change rebuilds the header items before updateUI,
     * because updateUI can return without resetting the list.
     */
    private void initViewModel(){
        freezeFrameViewModel = new ViewModelProvider(this).get(FreezeFrameViewModel.class);
        freezeFrameViewModel.setObserverFreezeFrameData(this, new Observer<FreezeFrameData>() {
            @Override
            public void onChanged(FreezeFrameData freezeFrameData) {
                adapter.resetItems(initCategoryList(getCurrentEcuId()));
                updateUI(freezeFrameData);
            }
        });
        freezeFrameViewModel.setObserverProgress(this, NewFreezeFrameActivity.this::showProgressDialog);
        // Built by the application factory's create, which makes a new instance instead of reusing
        // one from the provider's store.
        freezeFrameReportViewModel = ViewModelProvider
                .AndroidViewModelFactory.getInstance(this.getApplication())
                .create(FreezeFrameReportViewModel.class);
        freezeFrameReportViewModel.getReportBuilderLiveData().observe(this, NewFreezeFrameActivity.this::sharedReport);
        // Bound to the base showProgressDialog, not to this class's override.
        freezeFrameReportViewModel.getShowProgressLiveData().observe(this, NewFreezeFrameActivity.super::showProgressDialog);
    }

    /**
     * Both views start hidden; updateUI and the error methods decide which one to show once data
     * arrives.
     */
    private void initViews(){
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
}
