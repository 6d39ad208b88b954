/*
 * Reads diagnostic trouble codes from the connected vehicle, shows them under per-ECU headings,
 * and lets the user save them to history or share a report. On any connection state but a
 * disconnect, while loading hasn't finished, updateUiByConnectionStatus resets the category list,
 * re-registers the progress observers through initViewModel and hands the command list to the
 * producer; on disconnect it stops the custom and per-header commands and the producer. Default
 * mode queues the stored, pending, permanent and custom DTC commands, while extended mode wraps
 * the same four in one command run per header from the active vehicle profile. Results land in the
 * adapter under title keys built by initTitleByEcu, and the progress dialog is advanced by
 * observers on the view model's started-command list and child-command progress.
 */
package com.obmeren.obd.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obmeren.obd.R;
import com.obmeren.obd.analytics.Firebase;
import com.obmeren.obd.database.DBController;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.report.ShareReportManager;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtchistory.DtcHistoryManager;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesInformationModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.SharedTitleModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;
import com.obmeren.obd.model.troubles.parsers.TroublesHistoryParser;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.CustomDtcsMultiCommand;
import com.obmeren.obd.obdcommands.commands.control.DtcCommand;
import com.obmeren.obd.obdcommands.commands.control.PendingDtcCommand;
import com.obmeren.obd.obdcommands.commands.control.PermanentDtcCommand;
import com.obmeren.obd.obdcommands.commands.control.ResetHeaderCommand;
import com.obmeren.obd.obdcommands.commands.control.TroubleCodeByHeadersMultiCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.viewmodel.DiagnosticReportViewModel;
import com.obmeren.obd.viewmodel.DtcHistoryViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DTC screen built on BaseDtcActivity, which supplies the adapter, handler, connection manager,
 * view models and producer used here.
 */
public class DtcActivity extends BaseDtcActivity {
    /**
     * Built in onCreate, so it exists before any save; saveDtcHistory uses request 2 to look up an
     * existing entry and request 3 to store a new one.
     */
    private DBController<TroublesHistoryModel> dbController;

    /**
     * Replaced on each initViewModel call, since the factory's create makes a fresh instance
     * rather than reusing a stored one.
     */
    private DiagnosticReportViewModel diagnosticReportViewModel;
    private final static String TAG = DtcActivity.class.getCanonicalName();

    private AppCompatButton btnDtcRead;

    @Override
    protected int getLayout() {
        return R.layout.activity_list_dtc;
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_read_dtc);
    }

    @Override
    public List<BaseCategoryModel> initCategoryList() {
        // Without a session or ECU list only the trailing "other" title is produced. With two ECUs
        // the list holds seven entries: three titles per ECU, numbered 1 and 2, then "other",
        // which must stay last because custom results and extended ECU groups are keyed against
        // it.
        List<BaseCategoryModel> categoryModels = new ArrayList<>();
        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            categoryModels = initTitleByEcu(Session.getInstance().getEcuArray(), 0);
        }
        categoryModels.add(new TitleModel("TAG_TITLE_".concat("other"), getResources().getString(R.string.other_dtc_headline)));
        return categoryModels;
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {

        // Reads the mode flag at call time, so the mode must be set before the producer is started
        // with this list.
        return !dtcCommandListViewModel.isExtendedMode() ? getDefaultDTCCommandList() : getDTCCommandExtendedList();
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connection) {
        super.updateUiByConnectionStatus(connection);
        // Stops with waiting so the child command threads are finished before the producer is
        // stopped and nothing reports into a dead connection.
        if (connection == StateConnection.disconnect) {
            stopCustomCommands(true);
            stopTroubleCodeByHeaderCommand(true);
            stopProducer();
        }else if (!isLoadFinished) {
            // initViewModel must run before getDTCCommandList: it installs the ProgressLiveData
            // instances that the custom and per-header commands are constructed with, and building
            // the list first would hand them the old or null instances.
            mAdapterDtcInformation.resetItems(initCategoryList());
            initViewModel();
            List<UiObdCommandWrapper> wrapperList = getDTCCommandList();
            startProducer(wrapperList);
        }
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        // Only default mode drives the dialog from the started-command list; the previous observer
        // is removed first so repeated initViewModel calls don't stack observers.
        if (!dtcCommandListViewModel.isExtendedMode()) {
            dtcCommandListViewModel.removeObserverStartedCommand(this);
            dtcCommandListViewModel.setObserverStartedCommand(this, new Observer<List<String>>() {
                // Share of the bar the default commands may fill before the remaining room up to
                // 100 is split among later commands; step accumulates fractional advances between
                // calls.
                final int maxPercentForDefaultCommand = 40;
                float step = 0;

                @Override
                public void onChanged(List<String> startedCommands) {
                    if (isConnected()) {
                        final boolean isShow = startedCommands != null && !startedCommands.isEmpty();

                        showProgressDialog(isShow);
                        if (isShow && !startedCommands.isEmpty()) {
                            if (progressDialog == null) return;

                            float divStep;
                            int progress = progressDialog.getProgress();
                            if (progress < maxPercentForDefaultCommand) {
                                // Integer division before the float assignment: at progress 10
                                // with 3 started commands, (40 - 10) / 3 = 10, so step becomes 10
                                // and the bar jumps to 20. At progress 50 with 5 commands, (100 -
                                // 50) / 5 = 10 as well.
                                divStep = (maxPercentForDefaultCommand - progress) / startedCommands.size();
                            } else {
                                divStep = (100 - progress) / startedCommands.size();
                            }
                            step += divStep;
                            // Moves the bar only when at least one whole percent has built up,
                            // then clears the accumulator.
                            if (step > 1) {
                                setProgressValue((progressDialog.getProgress() + ((int) step)));
                                step = 0;
                            }
                        } else {
                            // An empty or null list means no command is running; the dialog has
                            // just been hidden and progress is set back to 0.
                            setProgressValue(0);
                        }
                    } else {
                        showProgressDialog(false);
                    }
                }
            });
            // Default mode tracks only the custom command's child progress; extended mode adds the
            // per-header listener on top.
            addCustomProgressListener();
        } else {
            addCustomProgressListener();
            addTroubleCodeByHeaderProgressListener();
        }
        // showSavingDialog uses the stored date when it is non-zero and the current time
        // otherwise, so clearing it here ties the next save to the new read.
        resetHistoryDate();

        diagnosticReportViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(DiagnosticReportViewModel.class);

        // A built report arrives through this live data and is passed to the share sheet.
        diagnosticReportViewModel.getReportBuilderLiveData().observe(this, this::shareReport);
        // Uses the base class dialog directly, skipping the horizontal percentage dialog this
        // class creates for DTC reading.
        diagnosticReportViewModel.getShowProgressLiveData().observe(this, isShow -> super.showProgressDialog(isShow));
    }

    /**
     * Also called when saving fails, so the failed date isn't reused by the next save.
     */
    protected void resetHistoryDate() {
        DtcHistoryViewModel.resetCurrentDate();
    }

    @Override
    protected void showProgressDialog(boolean isVisible) {
        // Showing reuses an open dialog, keeping its progress; hiding dismisses it and drops the
        // reference, so the next show builds a fresh one at 0 and observers that check for null
        // stop advancing it.
        if (isVisible) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                // Only a new dialog starts at 0; a showing one keeps its progress.
                progressDialog.setProgress(0);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DtcHistoryManager.ResultCRUDCallBackListener callBackListener = new DtcHistoryManager.ResultCRUDCallBackListener() {

            @Override
            public void complain(int errorCode, int requestCode, String msg) {
                // Every failure is logged with its result and request codes whatever their values.
                Log.e(TAG, msg.concat(". Result = " + errorCode + ", key = " + requestCode));
                // Request 3 is the save issued by saveDtcHistory; on this error code the date set
                // before saving is cleared again.
                if (requestCode == 3 && errorCode == 2) {
                    resetHistoryDate();
                }
            }

            @Override
            public void alert(int errorCode, int requestCode, String msg) {
                Log.d(TAG, msg.concat(". Result = " + errorCode + ", key = " + requestCode));
            }
        };
        dbController = new DtcHistoryManager(this, callBackListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_dtc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In emulator mode the save item does nothing.
        if (item.getItemId() == R.id.menu_save_item) {
            // save DTC
            if (!SettingsHelper.isEmulatorModeEnabled(this))
                showSavingDialog();
        }
        // Sharing needs a live connection because the report is built with the current socket.
        if (item.getItemId() == R.id.menu_share_report && isConnected()) {

            List<DtcModel> dtcModelList = new ArrayList<>();
            List<DtcModel> dtcCmdCustomList = new ArrayList<>();
            List<DtcModel> dtcExtCmdCustomList = new ArrayList<>();

            // The three lists are kept apart for the report, while showSavingDialog merges them
            // into one.
            if(dtcHistoryViewModel != null) {
                dtcModelList.addAll(dtcHistoryViewModel.getDefaultCodeDtc());
                dtcCmdCustomList.addAll(dtcHistoryViewModel.getDefaultCustomCodeDtc());
                dtcExtCmdCustomList.addAll(dtcHistoryViewModel.getExtendedCodeDtcMap());
            }
            ObdSocket currentSocket = connectionManager.getSocket();
            boolean isRewarded = getRewardedExtra();
            diagnosticReportViewModel.setRewarded(isRewarded);
            diagnosticReportViewModel.isExtendedMode(dtcCommandListViewModel.isExtendedMode());
            // The report is built synchronously here and shared right away, in addition to the
            // live data observer registered in initViewModel.
            String report = diagnosticReportViewModel.getReportBuilderLiveData(this,
                    currentSocket, dtcModelList, dtcCmdCustomList, dtcExtCmdCustomList);
            shareReport(report);
            Firebase.getInstance().log("share", "event_info", "share_dtc_report");
        }
        // The base class still gets every item, so its own menu handling runs after the save and
        // share branches.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keys are built as "TAG_TITLE_*" + id + "*" followed by headline, pending or permanent; for
     * ECU id 5 the stored-code key is "TAG_TITLE_*5*headline". The counter is incremented before
     * use, so passing 0 numbers titles from 1 and passing 3 numbers them from 4.
     */
    List<BaseCategoryModel> initTitleByEcu(Ecu[] ecuArray, int startIndexOrder) {
        List<BaseCategoryModel> result = new ArrayList<>();
        for (Ecu ecu : ecuArray) {
            startIndexOrder++;
            String prefix = "TAG_TITLE_".concat("*INDEX*").replace("INDEX", String.valueOf(ecu.getId()));
            String title = startIndexOrder + ". " + getResources().getString(R.string.txt_ecu, ecu.getId());
            String click = "[".concat(getResources().getString(R.string.click_dtc_for_search).concat("]"));
            result.add(new SharedTitleModel(prefix.concat("headline"),
                    title, getResources().getString(R.string.dtc_not_find_error), getResources().getString(R.string.dtc_headline), click));
            result.add(new TitleModel(prefix.concat("pending"), getResources().getString(R.string.dtc_pending_headline)));
            result.add(new TitleModel(prefix.concat("permanent"), getResources().getString(R.string.dtc_permanent_headline)));
        }
        return result;
    }

    private void shareReport(String report) {

        ShareReportManager manager = new ShareReportManager();
        manager.shareReport(this, report);
    }

    /**
     * Stops any running custom command (waiting for it) before installing the new live data on the
     * view model, where the default and extended command lists pick it up for
     * CustomDtcsMultiCommand.
     */
    private void addCustomProgressListener() {
        stopCustomCommands(true);
        ProgressLiveData customChildCommandProgressLiveData = new ProgressLiveData();
        customChildCommandProgressLiveData.setObserverProgressLiveData(this, new Observer<ProgressLiveData.ProgressStateManager>() {
            float step = 0;

            @Override
            public void onChanged(ProgressLiveData.ProgressStateManager progressStateManager) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    List<String> startedCommands = dtcCommandListViewModel.getStartedCommand();
                    int progress = progressDialog.getProgress();

                    // Custom progress fills the room up to 95, split evenly among the started
                    // commands.
                    int max = 95;
                    // A null or empty started list counts as one command. The split is integer
                    // division, then divided by 95f: at progress 40 with one command, 55 / 1 / 95f
                    // ≈ 0.58, and a child progress of 10 gives 5.8, so the bar moves to 45.
                    float divStep = (max - progress) / (startedCommands != null && !startedCommands.isEmpty() ? startedCommands.size() : 1) / 95f;
                    divStep *= progressStateManager.getProgress();
                    step += divStep;
                    if (step > 1) {
                        if (progressStateManager != null) {
                            setProgressValue(progress + ((int) step));
                        }
                        step = 0;
                    }
                }
            }
        });
        dtcCommandListViewModel.setCustomChildCommandProgressLiveData(customChildCommandProgressLiveData);
    }

    /**
     * In extended mode this runs right after addCustomProgressListener, so it detaches the
     * activity's observer from the custom live data just installed, leaving the per-header
     * progress to drive the dialog.
     */
    private void addTroubleCodeByHeaderProgressListener() {
        // delete old listeners
        ProgressLiveData troubleByHeaderChildCommandProgress = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
        if (troubleByHeaderChildCommandProgress != null) {
            troubleByHeaderChildCommandProgress.removeObserverProgressLiveData(this);
        }
        stopTroubleCodeByHeaderCommand(true);
        ProgressLiveData troubleByHeaderChildCommandProgressLiveData = new ProgressLiveData();
        troubleByHeaderChildCommandProgressLiveData.setObserverProgressLiveData(this, new Observer<ProgressLiveData.ProgressStateManager>() {
            @Override
            public void onChanged(ProgressLiveData.ProgressStateManager progressStateManager) {
                if (progressDialog != null && progressDialog.isShowing() && progressStateManager != null) {
                    // Unlike the custom listener, the child's reported value is written as the
                    // absolute bar position, not added as a step.
                    setProgressValue(progressStateManager.getProgress());
                }
            }
        });
        dtcCommandListViewModel.setTroubleByHeaderChildCommandProgressLiveData(troubleByHeaderChildCommandProgressLiveData);
    }

    /**
     * Does nothing before a live data has been installed on the view model.
     */
    private void stopCustomCommands(boolean isWaitUntilNotAlive) {
        ProgressLiveData customChildCommandProgressLiveData = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
        if (customChildCommandProgressLiveData != null) {
            customChildCommandProgressLiveData.stopCommand(isWaitUntilNotAlive);
        }
    }

    private void stopTroubleCodeByHeaderCommand(boolean isWaitUntilNotAlive) {
        ProgressLiveData troubleByHeaderChildCommandProgressLiveData = dtcCommandListViewModel.getTroubleByHeaderChildCommandProgressLiveData();
        if (troubleByHeaderChildCommandProgressLiveData != null) {
            troubleByHeaderChildCommandProgressLiveData.stopCommand(isWaitUntilNotAlive);
        }
    }

    /**
     * Returns an empty list when the session or its ECU list is missing, so the producer gets
     * nothing to run.
     */
    private List<UiObdCommandWrapper> getDefaultDTCCommandList() {
        List<UiObdCommandWrapper> commands = new ArrayList<>();
        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            String tag = "TAG_TITLE_".concat("*INDEX*");
            Ecu[] array = Session.getInstance().getEcuArray();

            // Success and error route to the same handler, so a failed command still updates its
            // section; the "*INDEX*" placeholder in the key is passed unreplaced together with the
            // ECU array.
            commands.add(new UiObdCommandWrapper(this, new DtcCommand(),
                    mHandler, new UiObdCommandWrapper.ResultListener() {
                @Override
                public void onSuccess(ObdCommand cmd) {
                    addDefaultCodeDtcSubCategory(tag.concat("headline"), mAdapterDtcInformation, cmd, array);
                }

                @Override
                public void onError(String message, ObdCommand cmd) {
                    addDefaultCodeDtcSubCategory(tag.concat("headline"), mAdapterDtcInformation, cmd, array);
                }
            }));

            commands.add(new UiObdCommandWrapper(this, new PendingDtcCommand(),
                    mHandler, new UiObdCommandWrapper.ResultListener() {
                @Override
                public void onSuccess(ObdCommand cmd) {
                    addDefaultCodeDtcSubCategory(tag.concat("pending"), mAdapterDtcInformation, cmd, array);
                }

                @Override
                public void onError(String message, ObdCommand cmd) {
                    addDefaultCodeDtcSubCategory(tag.concat("pending"), mAdapterDtcInformation, cmd, array);
                }
            }));

            commands.add(new UiObdCommandWrapper(this, new PermanentDtcCommand(),
                    mHandler, new UiObdCommandWrapper.ResultListener() {
                @Override
                public void onSuccess(ObdCommand cmd) {
                    addDefaultCodeDtcSubCategory(tag.concat("permanent"), mAdapterDtcInformation, cmd, array);
                }

                @Override
                public void onError(String message, ObdCommand cmd) {
                    addDefaultCodeDtcSubCategory(tag.concat("permanent"), mAdapterDtcInformation, cmd, array);
                }
            }));

            // add Custom DTC command
            ProgressLiveData customChildCommandProgressLiveData = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
            // Uses the live data installed by addCustomProgressListener, which is why
            // initViewModel has to run before this list is built.
            CustomDtcsMultiCommand customDtcsCommand = new CustomDtcsMultiCommand(customChildCommandProgressLiveData);
            commands.add(new UiObdCommandWrapper(this, customDtcsCommand, mHandler,
                    new UiObdCommandWrapper.ResultListener() {
                        @Override
                        public void onSuccess(ObdCommand cmd) {
                            // Custom results have no ECU section and go under the trailing "other"
                            // title.
                            String currentKey = "TAG_TITLE_".concat("other");
                            addDefaultCustomCodeDtcSbCategory(currentKey, mAdapterDtcInformation, cmd, array);
                        }

                        @Override
                        public void onError(String message, ObdCommand cmd) {
                            String currentKey = "TAG_TITLE_".concat("other");
                            addDefaultCustomCodeDtcSbCategory(currentKey, mAdapterDtcInformation, cmd, array);
                        }
                    }));
        }
        return commands;
    }

    private List<UiObdCommandWrapper> getDTCCommandExtendedList() {
        List<UiObdCommandWrapper> commands = new ArrayList<>();
        String tag = "TAG_TITLE_".concat("*INDEX*");

        // Only the protocol is checked here; without it the list is empty and nothing is read.
        if (Session.getInstance() != null && Session.getInstance().getProtocol() != null) {
            List<ObdCommand> commandsForEachHeader = new ArrayList<>();
            commandsForEachHeader.add(new DtcCommand());
            commandsForEachHeader.add(new PendingDtcCommand());
            commandsForEachHeader.add(new PermanentDtcCommand());
            ProgressLiveData customChildCommandProgressLiveData = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
            // These four commands form the set run for each header.
            commandsForEachHeader.add(new CustomDtcsMultiCommand(customChildCommandProgressLiveData));

            ObdProtocol protocol = Session.getInstance().getProtocol();
            Ecu[] array = Session.getInstance().getEcuArray();
            String[] headers = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getHeadersCommand();
            ProgressLiveData troubleByHeaderChildCommandProgressLiveData = dtcCommandListViewModel.getTroubleByHeaderChildCommandProgressLiveData();
            commands.add(new UiObdCommandWrapper(this, new TroubleCodeByHeadersMultiCommand(headers,
                    commandsForEachHeader, protocol, troubleByHeaderChildCommandProgressLiveData),
                    mHandler, new UiObdCommandWrapper.ResultListener() {
                @Override
                public void onSuccess(ObdCommand cmd) {
                    // Reset-header steps reported through this listener carry no codes and are
                    // skipped.
                    if (cmd instanceof ResetHeaderCommand) return;
                    List<BaseCategoryModel> dtcListInformation = addExtendedCodeDtcSubCategory(tag, mAdapterDtcInformation, cmd, array);
                    if (dtcListInformation != null) {
                        // ECUs found by header reading get their own title group, inserted with
                        // the "other" title key as the reference, before the code items are added.
                        List<BaseCategoryModel> ecuGroup = addTitleForExtendedEcu(dtcListInformation);

                        mAdapterDtcInformation.addTitleItem(ecuGroup, "TAG_TITLE_".concat("other"));
                        for (BaseCategoryModel item : dtcListInformation) {
                            mAdapterDtcInformation.addItem(item);
                        }
                    }
                }

                @Override
                public void onError(String message, ObdCommand cmd) {
                    // Errors follow the same path as successes so partial results still show.
                    List<BaseCategoryModel> dtcListInformation = addExtendedCodeDtcSubCategory(tag, mAdapterDtcInformation, cmd, array);
                    if (dtcListInformation != null) {
                        List<BaseCategoryModel> ecuGroup = addTitleForExtendedEcu(dtcListInformation);

                        mAdapterDtcInformation.addTitleItem(ecuGroup, "TAG_TITLE_".concat("other"));
                        for (BaseCategoryModel item : dtcListInformation) {
                            mAdapterDtcInformation.addItem(item);
                        }
                    }
                }
            }));
        }
        return commands;
    }

    private List<BaseCategoryModel> addTitleForExtendedEcu(List<BaseCategoryModel> dtcListInformation) {
        // The linked map drops repeated ECU ids while keeping the order in which they were first
        // seen.
        Map<String, Ecu> mapOfEcu = new LinkedHashMap<>();
        for (BaseCategoryModel item : dtcListInformation) {
            // get ECU name
            int begin = item.getCategory().indexOf("*");
            int end = item.getCategory().lastIndexOf("*");
            String ecuNumber = item.getCategory();
            if (begin > 0 && end > 0) {
                ecuNumber = item.getCategory().substring(begin, end).replace("*", "");
            }
            if (!mapOfEcu.containsKey(ecuNumber)) {
                mapOfEcu.put(ecuNumber, new Ecu(ecuNumber));
            }
        }
        // Numbering continues after the session's ECUs: with 3 session ECUs the first new group is
        // titled 4.
        return initTitleByEcu(mapOfEcu.values().toArray(new Ecu[0]),
                Session.getInstance().getEcuArray().length);
    }

    private UiObdCommandWrapper getResetHeaderCommandWrapper() {
        ObdProtocol protocol = Session.getInstance().getProtocol();
        return new UiObdCommandWrapper(this, new ResetHeaderCommand(protocol),
                mHandler, new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand cmd) {
                // nothing to do
            }

            @Override
            public void onError(String message, ObdCommand cmd) {
                // nothing to do
            }
        });
    }

    private void showSavingDialog() {
        DialogHelper.showDefaultDialog(null,
                getResources().getString(R.string.dialog_text_save_dtc_history),
                getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button merges default, custom and extended codes; with none
                        // there is nothing to save.
                        List<DtcModel> dtcModelList = new ArrayList<>();

                        if(dtcHistoryViewModel != null) {
                            dtcModelList.addAll(dtcHistoryViewModel.getDefaultCodeDtc());
                            dtcModelList.addAll(dtcHistoryViewModel.getDefaultCustomCodeDtc());
                            dtcModelList.addAll(dtcHistoryViewModel.getExtendedCodeDtcMap());
                        }

                        if (!dtcModelList.isEmpty()) {
                            ActiveVehicleProfile vehicleProfile = ActiveVehicleProfile.getInstance();
                            String autoProfileId = vehicleProfile.getActiveVehicleProfile().getId();
                            // Reuses the date stored after an earlier save, otherwise the current
                            // time.
                            long date =
                                    DtcHistoryViewModel.getCurrentDate() != 0 ?
                                            DtcHistoryViewModel.getCurrentDate() : System.currentTimeMillis();

                            List<TroublesInformationModel> troublesInformationModelList =
                                    TroublesHistoryParser.parsDtcToTroubleInformationModel(dtcModelList);
                            // The null id leaves the key to the store.
                            TroublesHistoryModel history = new TroublesHistoryModel(null,
                                    autoProfileId, date, troublesInformationModelList);
                            saveDtcHistory(history);
                        }
                    }
                }, null);
    }

    private void showSaveHistoryResultDialog() {
        String message = getResources().getString(R.string.dialog_text_save_dtc_history_result);
        DialogHelper.showOkDialog(getSupportFragmentManager(), null,
                message, null);
    }

    /**
     * Null history or an empty code list is ignored. Looks up entries for the same vehicle profile
     * and date first, so the same read isn't stored twice.
     */
    private void saveDtcHistory(TroublesHistoryModel history) {
        if (history != null && history.getDtcInformationList() != null && !history.getDtcInformationList().isEmpty()) {
            DBController.CallBackListener callBackListener = new DBController.CallBackListener<List<TroublesHistoryModel>>() {
                @Override
                public void callBack(List<TroublesHistoryModel> object) {
                    if (object != null && !object.isEmpty()) {
                        // A matching entry already exists; only the result dialog is shown.
                        showSaveHistoryResultDialog();
                    } else {
                        // Stored before saving so a later save reads back the same date and finds
                        // this entry; a failed save clears it again through the complain callback.
                        DtcHistoryViewModel.setCurrentDate(history.getDate());
                        dbController.save(3, history);
                    }
                }
            };
            Bundle args = new Bundle();
            args.putString("ID_AUTO_PROFILE_ARG", history.getIdAutoProfile());
            args.putLong("DATE_ARG", history.getDate());
            dbController.getObjectList(2, args,
                    callBackListener);
        }
    }

}
