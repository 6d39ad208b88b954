/*
 * Shows the freeze-frame data read over the OBD connection for one selected ECU as a list of
 * cards, and lets the user switch ECU, step between frames and share a report.
 * FreezeFrameViewModel owns the selected ECU id, the frame id and the loaded data, and its
 * observer rebuilds the list whenever new data arrives. Each rebuild puts a configuration card and
 * an invisible tag card first, then the trouble-code cards for the ECU, then the command-value
 * cards. When there are no codes, an error view replaces part or all of the list.
 */
package com.obmeren.obd.ui.activity.diagnostics;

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
import com.obmeren.obd.model.base.BaseCategoryModel;
import com.obmeren.obd.model.base.CardInformationModel;
import com.obmeren.obd.model.freezeframe.FreezeFrameConfigurationModel;
import com.obmeren.obd.model.freezeframe.FreezeFrameData;
import com.obmeren.obd.model.freezeframe.InvisibleModel;
import com.obmeren.obd.model.report.ShareReportManager;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.DtcInformation;
import com.obmeren.obd.model.troubles.DtcModel;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.v2.model.response.error.Error;
import com.obmeren.obd.obdcommands.v2.model.response.result.Result;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.ui.activity.BaseConnectToVehicleServiceActivity;
import com.obmeren.obd.ui.adapter.FreezeFrameRecycleViewAdapter;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.viewmodel.FreezeFrameReportViewModel;
import com.obmeren.obd.ui.viewmodel.FreezeFrameViewModel;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class NewFreezeFrameActivity extends BaseConnectToVehicleServiceActivity {
    private FreezeFrameViewModel freezeFrameViewModel;
    private FreezeFrameReportViewModel freezeFrameReportViewModel;
    private FreezeFrameRecycleViewAdapter adapter;
    private TextView errorMessage;
    private RecyclerView rvInformation;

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
        getMenuInflater().inflate(R.menu.menu_action_bar_freeze_frame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing happens only while connected and when the current frame holds at least one
        // trouble code for the selected ECU; in every case the item still goes to the base class
        // handler.
        if (item.getItemId() == R.id.menu_share_report && isConnected()) {
            FreezeFrameData freezeFrameData = freezeFrameViewModel.getCurrentFreezeFrameResultData();
            List<DtcModel> currentDtcItems = filterDtcItemsResultBuEcu(freezeFrameData.getDtcList(), getCurrentEcuId());
            if (!currentDtcItems.isEmpty()) {
                ObdSocket obdSocket = connectionManager.getSocket();
                sharedReport(freezeFrameReportViewModel.getReportBuilderLiveData(
                        this, obdSocket, getCurrentEcuId(), freezeFrameData));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Shows the dialog again if the view model still reports work in progress, so a recreated
        // activity restores it.
        super.onResume();
        showProgressDialog(freezeFrameViewModel.getShowProgress());
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateOfConnection) {
        super.updateUiByConnectionStatus(stateOfConnection);
        // On a new connection, the data is fetched and drawn at once rather than waiting for the
        // user to pick a frame.
        if (stateOfConnection == StateConnection.connect && isConnected()) {
            FreezeFrameData freezeFrameData = getFreezeFrameData();
            updateUI(freezeFrameData);
        }
    }

    @Override
    protected void showProgressDialog(boolean isShow) {
        // The dialog is built on first show, is indeterminate and cannot be cancelled by the user;
        // hiding dismisses it and drops the reference, so the next show builds a new one.
        if (isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private List<BaseCategoryModel> initCategoryList(String ecuId) {
        List<BaseCategoryModel> modelList = new ArrayList<>();
        Ecu ecu = null;
        // A null or empty id yields an empty list, so the adapter is reset to nothing and no
        // configuration card appears.
        if (ecuId != null && !ecuId.isEmpty()) {
            ecu = new Ecu(ecuId);
        }
        if (null == ecu) {
            return modelList;
        }
        String freezeFrameId = freezeFrameViewModel.getFreezeFrameId();

        String dtcTag = getDtcTag();

        FreezeFrameConfigurationModel freezeFrameConfigurationModel;
        freezeFrameConfigurationModel = new FreezeFrameConfigurationModel(dtcTag, ecu, freezeFrameId);

        freezeFrameConfigurationModel.setOnCallBackListener((holder, view) -> {
            if (view.getId() == R.id.tv_ecu_title) {
                // The chosen index is looked up in Session's ECU array, so the names passed to the
                // dialog must be in the same order as that array.
                showChooseEcuDialog((dialog, which) -> {
                    if (null != Session.getInstance()
                            && null != Session.getInstance().getEcuArray()) {
                        Ecu[] ecuArray = Session.getInstance().getEcuArray();
                        Ecu selectedEcu = ecuArray[which];
                        freezeFrameViewModel.setEcuId(selectedEcu.getId());
                    }
                });
            } else if (view.getId() == R.id.btn_previous) {
                // The frame moves first, then the data is fetched for the new frame; the returned
                // data is not used here.
                freezeFrameViewModel.previousFrame();
                getFreezeFrameData();
            } else if (view.getId() == R.id.btn_next) {
                freezeFrameViewModel.nextFrame();
                getFreezeFrameData();
            }
        });

        modelList.add(freezeFrameConfigurationModel);
        // The invisible model carries the command tag, for example "TAG_TITLE_*7E8*invisible" when
        // the ECU id is "7E8".
        modelList.add(new InvisibleModel(getCommandsResultTag()));
        return modelList;
    }

    private void updateUI(FreezeFrameData freezeFrameData) {
        final List<DtcModel> dtcItems = (null == freezeFrameData) ? null : freezeFrameData.getDtcList();
        int dtcIdResultsAdded = addedDtcItemsResult(dtcItems, getCurrentEcuId());
        // A null code list always makes the count -1, so a frame without a code list draws nothing
        // and leaves the current views as they are.
        if (dtcItems == null && dtcIdResultsAdded == -1) {
            return;
        }
        if (dtcIdResultsAdded < 1) {
            if (dtcItems == null && !freezeFrameViewModel.getFreezeFrameId().equals("00"))
                return;
            // An empty code list with a count of 0 shows the full-screen error on frame "00" and
            // the inline error on any other frame.
            if (dtcItems != null && dtcItems.isEmpty()) {
                // No freeze frame information for the selected ECU
                if (dtcIdResultsAdded == 0) {
                    if (freezeFrameViewModel.getFreezeFrameId().equals("00"))
                        showErrorMessageInFullScreen();
                    else
                        showErrorMessage();
                }
                return;
            }

            // Reached when codes exist but none belong to this ECU (count 0), or when the ECU id
            // was null or parsing failed (count -1).
            showErrorMessage();
            return;
        }

        // Command values are added only after at least one trouble-code card was added.
        final List<ObdCommand<Result, Error>> availableCommands = (null == freezeFrameData) ? null : freezeFrameData.getAvailableCommand(getCurrentEcuId());
        addAvailableCommandsResultItems(availableCommands);
    }

    /**
     * Returns -1 for null input or a protocol read error, otherwise the number of parsed code
     * entries for the ECU. The adapter is reset to the configuration and tag cards before any card
     * is added, so repeated calls do not stack cards.
     */
    private int addedDtcItemsResult(List<DtcModel> dtcItems, String ecuId) {
        if (dtcItems == null || ecuId == null)
            return -1;
        try {
            rvInformation.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
            adapter.resetItems(initCategoryList(ecuId));
            dtcItems = filterDtcItemsResultBuEcu(dtcItems, ecuId);
            List<DtcInformation> dtcInformationList = DtcInformationParser.parsDefaultDtc(dtcItems, this, false);
            // The parsed list is reversed before it is appended, so the cards appear in the
            // opposite order to the parser's output.
            Collections.reverse(dtcInformationList);
            for (DtcInformation information : dtcInformationList) {
                final String title = information.getCurrentTitle();
                final String comment = information.getCurrentSubhead();
                final String id = getDtcTag();
                CardInformationModel value = new CardInformationModel(id, title, comment, information.getResultStatus());
                if (adapter != null) {
                    adapter.addItem(value);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            return dtcInformationList.size();
        } catch (ReadProtocolException e) {
            showErrorMessageInFullScreen();
            return -1;
        }
    }

    private void addAvailableCommandsResultItems(final List<ObdCommand<Result, Error>> commands) {
        // An empty command list or a missing adapter leaves the list unchanged.
        if (null == commands || commands.isEmpty() || adapter == null) return;

        String id = getCommandsResultTag();
        List<BaseCategoryModel> items = new ArrayList<>();

        // Only the first four commands always show their value. With six commands, indices 0 to 3
        // show real values, and indices 4 and 5 go through the lock check below.
        for (int index = 0; index < Math.min(commands.size(), 4); index++) {
            ObdCommand<Result, Error> command = commands.get(index);
            String title = command.getCommandName(this);
            String value = command.getCommandResult(this);
            // Status 0 marks an unsupported command
            if (command.getResultStatus() == 0) {
                value = getString(R.string.unsupported_command_exception_result);
            }
            CardInformationModel model = new CardInformationModel(id, title, value, command.getResultStatus());
            items.add(model);
        }

        for (int index = Math.min(commands.size(), 4); index < commands.size(); index++) {
            ObdCommand<Result, Error> command = commands.get(index);
            String title = command.getCommandName(this);
            String value;

            // Later values are hidden only for a free install with no full subscription, no
            // freeze-frame unlock and no diagnostics edition; if any of these holds, the real
            // value is shown.
            boolean isLocked = Settings.getInstance(this).isFree()
                    && !Settings.getInstance(this).isFullAppSubsPurchased()
                    && !Settings.getInstance(this).isFreezeFrameUnlocked()
                    && !Settings.getInstance(this).isDiagnosticsEditionOwned();

            if (isLocked) {
                value = getString(R.string.value_is_available_in_full_version);
            } else {
                value = command.getCommandResult(this);
            }

            // A locked card keeps the command's own result status; only its text is replaced.
            CardInformationModel model = new CardInformationModel(id, title, value, command.getResultStatus());
            items.add(model);
        }

        // Reversed so the cards are appended last command first.
        Collections.reverse(items);

        for (BaseCategoryModel item : items) {
            adapter.addItem(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Always returns a new list, empty for null input. An ECU id of null matches no entry.
     */
    private List<DtcModel> filterDtcItemsResultBuEcu(List<DtcModel> dtcItems, String ecuId) {
        List<DtcModel> filteredDtcItems = new ArrayList<>();
        if (dtcItems == null) {
            return filteredDtcItems;
        }
        for (DtcModel dtc : dtcItems) {
            if (!dtc.getEcuId().equals(ecuId))
                continue;
            filteredDtcItems.add(dtc);
        }
        return filteredDtcItems;
    }

    private FreezeFrameData getFreezeFrameData() {
        ObdSocket obdSocket = connectionManager.getSocket();
        return freezeFrameViewModel.getFreezeFrameData(obdSocket);
    }

    private String getDtcTag() {
        String ecuId = getCurrentEcuId();
        // The tag is "TAG_TITLE_*INDEX*" with INDEX replaced by the ECU id, for example
        // "TAG_TITLE_*7E8*" for "7E8"; the codes and the configuration card share it, and a null
        // id gives an empty tag.
        return ecuId == null ? "" : "TAG_TITLE_".concat("*INDEX*").replace("INDEX", ecuId);
    }

    private String getCommandsResultTag() {
        String ecuId = getCurrentEcuId();
        return ecuId == null ? "" : "TAG_TITLE_".concat("*INDEX*").replace("INDEX", ecuId).concat("invisible");
    }

    /**
     * Hides the list and empties the adapter, so only the message is left on screen.
     */
    private void showErrorMessageInFullScreen() {
        rvInformation.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        adapter.clear();
    }

    /**
     * Keeps the list visible and shows the message under it, so the configuration card stays
     * usable for picking another ECU or frame.
     */
    private void showErrorMessage() {
        rvInformation.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
    }

    @Nullable
    private String getCurrentEcuId() {
        return freezeFrameViewModel.getEcuId();
    }

    private void showChooseEcuDialog(DialogInterface.OnClickListener onClickListener) {
        if (null != Session.getInstance()
                && null != Session.getInstance().getEcuArray()) {
            Ecu[] ecuArray = Session.getInstance().getEcuArray();

            // The counter stops at the first ECU whose id equals the selected one, so it becomes
            // that ECU's index. For ids [7E0, 7E8] with 7E8 selected, it becomes 1.
            int currentChoose = -1;
            for (Ecu ecu : ecuArray) {
                currentChoose++;
                if (ecu.getId().equals(freezeFrameViewModel.getEcuId())) {
                    break;
                }
            }

            DialogHelper.showChooseEcuDialog(getSupportFragmentManager(),
                    getResources().getString(R.string.choose_ecu_dialog_title),
                    Session.getInstance().getEcuNames(),
                    currentChoose,
                    null,
                    onClickListener);
        }
    }

    private void sharedReport(String reportString) {
        ShareReportManager shareReportManager = new ShareReportManager();
        shareReportManager.shareReport(this, reportString);
    }

    private void initViewModel() {
        // Scoped to this activity, so the selected ECU, the frame and the loaded data survive a
        // configuration change.
        freezeFrameViewModel = new ViewModelProvider(this).get(FreezeFrameViewModel.class);
        freezeFrameViewModel.setObserverFreezeFrameData(this, new Observer<FreezeFrameData>() {
            @Override
            public void onChanged(@Nullable FreezeFrameData freezeFrameData) {
                try {
                    // The adapter is reset before drawing, so a frame that draws nothing still
                    // clears the previous frame's cards. Any exception is logged instead of
                    // crashing the screen.
                    adapter.resetItems(initCategoryList(getCurrentEcuId()));

                    updateUI(freezeFrameData);
                } catch (Exception ex) {
                    Log.logCrashlyticsException(ex);
                }
            }
        });
        freezeFrameViewModel.setObserverProgress(this, this::showProgressDialog);
        // The factory's create builds a new instance each time and does not keep it in this
        // activity's ViewModel store, so report state does not survive recreation.
        freezeFrameReportViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(getApplication()).create(FreezeFrameReportViewModel.class);
        freezeFrameReportViewModel.getReportBuilderLiveData().observe(this, this::sharedReport);
        // Report progress goes to the base class dialog handling, not to the override above.
        freezeFrameReportViewModel.getShowProgressLiveData().observe(this, super::showProgressDialog);
    }

    private void initViews() {
        // The adapter starts empty, and both views stay hidden until the first data is drawn.
        // LiveData delivers to observers only once the activity is started, so the observers
        // registered in initViewModel find the adapter and views already in place.
        adapter = new FreezeFrameRecycleViewAdapter(new ArrayList<BaseCategoryModel>());
        errorMessage = (TextView) findViewById(R.id.tv_no_freeze_data);
        rvInformation = (RecyclerView) findViewById(R.id.rv_info);
        rvInformation.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);

        if (null != rvInformation) {
            rvInformation.setLayoutManager(new LinearLayoutManager(this));
            rvInformation.setAdapter(adapter);
        }
    }
}
