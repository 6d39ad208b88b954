/*
 * Reads diagnostic trouble codes over the current OBD session, lists them by ECU, and lets the
 * user save them to history or share a report. When a connection comes up,
 * updateUiByConnectionStatus rebuilds the category titles, wires the progress observers in
 * initViewModel, and then hands the command list to the producer. Each command's listener sends
 * its result to the adapter under a tag, and it does so on success and on error alike. Default
 * mode runs four separate commands, while extended mode runs the same four as children of one
 * header-iterating command. The progress dialog is shared by several observers, and saving checks
 * the database for a matching entry before it writes.
 */
package com.obmeren.obd.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obmeren.obd.R;
import com.obmeren.obd.data.database.DBController;
import com.obmeren.obd.data.settings.SettingsHelper;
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
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.viewmodel.DiagnosticReportViewModel;
import com.obmeren.obd.ui.viewmodel.DtcHistoryViewModel;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.analytics.Firebase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DtcActivity extends BaseDtcActivity {

    private static final String TAG = DtcActivity.class.getCanonicalName();

    private AppCompatButton btnDtcRead;
    /**
     * Created in onCreate. It answers the history lookup that uses request key 2 and stores new
     * entries with key 3.
     */
    private DBController<TroublesHistoryModel> dbController;
    /**
     * Built in initViewModel. It supplies shared reports and a progress flag for report
     * generation.
     */
    private DiagnosticReportViewModel diagnosticReportViewModel;

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_read_dtc);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list_dtc;
    }

    /**
     * Returns the per-ECU titles first and the "other" title last. With no session or ECU array,
     * only the "other" title is returned. With two ECUs the list holds 2 × 3 + 1 = 7 items.
     */
    @Override
    public List<BaseCategoryModel> initCategoryList() {
        List<BaseCategoryModel> listItem = new ArrayList<>();

        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            listItem = initTitleByEcu(Session.getInstance().getEcuArray(), 0);
        }

        listItem.add(new TitleModel("TAG_TITLE_".concat("other"), getResources().getString(R.string.other_dtc_headline)));

        return listItem;
    }

    /**
     * For each ECU, adds a headline entry plus pending and permanent entries. Their tags are built
     * from the ECU id. The step argument is an offset for the visible numbering, so passing 0
     * numbers the entries from 1.
     */
    List<BaseCategoryModel> initTitleByEcu(Ecu[] ecuArray, int step) {
        List<BaseCategoryModel> listItem = new ArrayList<>();

        for (Ecu ecu : ecuArray) {
            // The counter is increased before use, so the first ECU is shown as step + 1.
            step++;
            String index = String.valueOf(step);
            // Only "INDEX" is replaced, so the asterisks stay around the id. For id "X" the tag is
            // "TAG_TITLE_*X*". addTitleForExtendedEcu depends on these asterisks to extract the id
            // again.
            String tagEcu = "TAG_TITLE_".concat("*INDEX*").replace("INDEX", String.valueOf(ecu.getId()));
            String ecuTxt = getResources().getString(R.string.txt_ecu, ecu.getId());
            String title = index + ". " + ecuTxt;
            String btnTxt = "[".concat(getResources().getString(R.string.click_dtc_for_search).concat("]"));
            SharedTitleModel sharedTitleModel = new SharedTitleModel(tagEcu.concat("headline"), title, getResources().getString(R.string.dtc_not_find_error), getResources().getString(R.string.dtc_headline), btnTxt);

            listItem.add(sharedTitleModel);
            listItem.add(new TitleModel(tagEcu.concat("pending"), getResources().getString(R.string.dtc_pending_headline)));
            listItem.add(new TitleModel(tagEcu.concat("permanent"), getResources().getString(R.string.dtc_permanent_headline)));
        }

        return listItem;
    }

    /**
     * The view model's extended flag picks one of two command layouts. initCategoryList returns
     * the same titles in both modes.
     */
    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        if (dtcCommandListViewModel.isExtendedMode()) {
            return getDTCCommandExtendedList();
        } else {
            return getDefaultDTCCommandList();
        }
    }

    /**
     * Returns one wrapper around a header-iterating command whose children are the stored,
     * pending, permanent and custom code commands. The headers come from the active vehicle
     * profile. With no session or protocol, the list is empty.
     */
    private List<UiObdCommandWrapper> getDTCCommandExtendedList() {
        List<UiObdCommandWrapper> listCommand = new ArrayList<>();

        // The "*INDEX*" placeholder is left unfilled here. The template is passed as is to
        // addExtendedCodeDtcSubCategory.
        String tagEcu = "TAG_TITLE_".concat("*INDEX*");

        if (Session.getInstance() != null && Session.getInstance().getProtocol() != null) {
            List<ObdCommand> listChildCommand = new ArrayList<>();

            listChildCommand.add(new DtcCommand());
            listChildCommand.add(new PendingDtcCommand());
            listChildCommand.add(new PermanentDtcCommand());

            ProgressLiveData customDtcCommandProgressLiveData = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
            listChildCommand.add(new CustomDtcsMultiCommand(customDtcCommandProgressLiveData));

            ObdProtocol protocol = Session.getInstance().getProtocol();
            Ecu[] ecuArray = Session.getInstance().getEcuArray();
            String[] headers = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getHeadersCommand();
            // The header command reports progress through this live data, which
            // addTroubleCodeByHeaderProgressListener installed in initViewModel.
            ProgressLiveData childCommandProgressLiveData = dtcCommandListViewModel.getTroubleByHeaderChildCommandProgressLiveData();
            listCommand.add(new UiObdCommandWrapper(new TroubleCodeByHeadersMultiCommand(headers, listChildCommand, protocol, childCommandProgressLiveData), mHandler, new UiObdCommandWrapper.ResultListener() {
                @Override
                public void onSuccess(ObdCommand command) {
                    // Results from a header reset carry no codes, so nothing is built from them.
                    if (command instanceof ResetHeaderCommand) {
                        return;
                    }
                    // A null return means there is nothing to add. Otherwise, titles are made for
                    // the ECUs named in the new items and handed to the adapter together with the
                    // "other" tag, and then the items are added.
                    List<BaseCategoryModel> list = addExtendedCodeDtcSubCategory(tagEcu, mAdapterDtcInformation, command, ecuArray);
                    if (list != null) {
                        List<BaseCategoryModel> addTitle = addTitleForExtendedEcu(list);
                        mAdapterDtcInformation.addTitleItem(addTitle, "TAG_TITLE_".concat("other"));
                        for (BaseCategoryModel dtcInformationModel : list) {
                            mAdapterDtcInformation.addItem(dtcInformationModel);
                        }
                    }
                }

                @Override
                public void onError(String errorMsg, ObdCommand command) {
                    // Same handling as on success, so whatever a failed command produced still
                    // reaches the list.
                    List<BaseCategoryModel> list = addExtendedCodeDtcSubCategory(tagEcu, mAdapterDtcInformation, command, ecuArray);
                    if (list != null) {
                        List<BaseCategoryModel> addTitle = addTitleForExtendedEcu(list);
                        mAdapterDtcInformation.addTitleItem(addTitle, "TAG_TITLE_".concat("other"));
                        for (BaseCategoryModel dtcInformationModel : list) {
                            mAdapterDtcInformation.addItem(dtcInformationModel);
                        }
                    }
                }
            }));
        }

        return listCommand;
    }

    /**
     * Builds four wrappers in a fixed order: stored, pending, permanent, then custom codes. Each
     * wrapper sends both outcomes to the matching tag suffix. Custom codes go under the "other"
     * title. With no session or ECU array, the list is empty.
     */
    private List<UiObdCommandWrapper> getDefaultDTCCommandList() {
        List<UiObdCommandWrapper> listCommand = new ArrayList<>();

        if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
            return listCommand;
        }

        String tagEcu = "TAG_TITLE_".concat("*INDEX*");
        Ecu[] ecuArray = Session.getInstance().getEcuArray();

        listCommand.add(new UiObdCommandWrapper(new DtcCommand(), mHandler, new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand command) {
                addDefaultCodeDtcSubCategory(tagEcu.concat("headline"), mAdapterDtcInformation, command, ecuArray);
            }

            @Override
            public void onError(String errorMsg, ObdCommand command) {
                addDefaultCodeDtcSubCategory(tagEcu.concat("headline"), mAdapterDtcInformation, command, ecuArray);
            }
        }));

        listCommand.add(new UiObdCommandWrapper(new PendingDtcCommand(), mHandler, new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand command) {
                addDefaultCodeDtcSubCategory(tagEcu.concat("pending"), mAdapterDtcInformation, command, ecuArray);
            }

            @Override
            public void onError(String errorMsg, ObdCommand command) {
                addDefaultCodeDtcSubCategory(tagEcu.concat("pending"), mAdapterDtcInformation, command, ecuArray);
            }
        }));

        listCommand.add(new UiObdCommandWrapper(new PermanentDtcCommand(), mHandler, new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand command) {
                addDefaultCodeDtcSubCategory(tagEcu.concat("permanent"), mAdapterDtcInformation, command, ecuArray);
            }

            @Override
            public void onError(String errorMsg, ObdCommand command) {
                addDefaultCodeDtcSubCategory(tagEcu.concat("permanent"), mAdapterDtcInformation, command, ecuArray);
            }
        }));

        // Fetched after initViewModel has replaced it through addCustomProgressListener, so the
        // custom command reports to the current observer.
        ProgressLiveData customDtcCommandProgressLiveData = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
        listCommand.add(new UiObdCommandWrapper(new CustomDtcsMultiCommand(customDtcCommandProgressLiveData), mHandler, new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand command) {
                addDefaultCustomCodeDtcSbCategory("TAG_TITLE_".concat("other"), mAdapterDtcInformation, command, ecuArray);
            }

            @Override
            public void onError(String errorMsg, ObdCommand command) {
                addDefaultCustomCodeDtcSbCategory("TAG_TITLE_".concat("other"), mAdapterDtcInformation, command, ecuArray);
            }
        }));

        return listCommand;
    }

    /**
     * Builds a header reset for the session protocol. Its listener ignores both outcomes, so
     * running it never touches the list.
     */
    private UiObdCommandWrapper getResetHeaderCommandWrapper() {
        ObdProtocol protocol = Session.getInstance().getProtocol();
        UiObdCommandWrapper.ResultListener resultListener = new UiObdCommandWrapper.ResultListener() {
            @Override
            public void onSuccess(ObdCommand command) {
            }

            @Override
            public void onError(String errorMsg, ObdCommand command) {
            }
        };
        return new UiObdCommandWrapper(new ResetHeaderCommand(protocol), mHandler, resultListener);
    }

    /**
     * In default mode, replaces the started-command observer that drives the bar up to 40% and
     * then installs the custom-command observer. In extended mode, it installs the custom observer
     * and then the header observer. This must run before getDTCCommandList, because the commands
     * read the live data set up here.
     */
    @Override
    public void initViewModel() {
        super.initViewModel();

        if (!dtcCommandListViewModel.isExtendedMode()) {
            // initViewModel runs again on each reconnect, so the old observer is removed first to
            // avoid stacking them.
            dtcCommandListViewModel.removeObserverStartedCommand(this);

            dtcCommandListViewModel.setObserverStartedCommand(this, new Observer<List<String>>() {

                // The plain commands together fill the bar up to this percent. After that, the
                // remaining gain goes toward 100.
                final int maxPercentForDefaultCommand = 40;
                float step;

                @Override
                public void onChanged(List<String> startedCommand) {
                    if (isConnected()) {
                        boolean hasStartedCommand = (startedCommand != null && !startedCommand.isEmpty());
                        showProgressDialog(hasStartedCommand);

                        if (hasStartedCommand && !startedCommand.isEmpty()) {
                            if (progressDialog == null) {
                                return;
                            }
                            float progress;
                            int currentPercent = progressDialog.getProgress();
                            if (currentPercent < maxPercentForDefaultCommand) {
                                // This is integer division. At 10% with 4 started commands, (40 −
                                // 10) / 4 = 7, so the bar moves to 17. At 38% with 3 commands, 2 /
                                // 3 = 0, and the bar stays where it is.
                                progress = (maxPercentForDefaultCommand - currentPercent) / startedCommand.size();
                            } else {
                                progress = (100 - currentPercent) / startedCommand.size();
                            }
                            step += progress;
                            // step only reaches a value above 1 after at least 2 points have built
                            // up, so single-point gains are held back until the next change.
                            if (step > 1) {
                                setProgressValue(progressDialog.getProgress() + (int) step);
                                step = 0;
                            }
                        } else {
                            // An empty or null list resets the bar to 0, and the dialog was
                            // already hidden by the line above.
                            setProgressValue(0);
                        }
                    } else {
                        showProgressDialog(false);
                    }
                }
            });

            addCustomProgressListener();
        } else {
            addCustomProgressListener();
            addTroubleCodeByHeaderProgressListener();
        }

        // Clears the shared history date, so the next save in this run takes a fresh timestamp.
        resetHistoryDate();

        // Calling the factory's create directly builds a new view model on each call, and that
        // instance is not kept in the activity's ViewModelStore.
        diagnosticReportViewModel = ViewModelProvider
                .AndroidViewModelFactory
                .getInstance(getApplication())
                .create(DiagnosticReportViewModel.class);

        diagnosticReportViewModel
                .getReportLiveData()
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String fullReport) {
                        shareReport(fullReport);
                    }
                });

        diagnosticReportViewModel.getShowProgressLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Calls the base implementation rather than the horizontal-bar override in this
                // class.
                DtcActivity.super.showProgressDialog(show);
            }
        });
    }

    /**
     * Stops any custom command that is running or pending on the previous live data. It then
     * installs a new observer and stores the new live data in the view model for the commands
     * built next.
     */
    private void addCustomProgressListener() {
        stopCustomCommands(true);
        ProgressLiveData customCommandProgressLiveData = new ProgressLiveData();
        customCommandProgressLiveData.setObserverProgressLiveData(this, new Observer<ProgressLiveData.ProgressStateManager>() {

            float step;

            @Override
            public void onChanged(ProgressLiveData.ProgressStateManager progressStateManager) {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    return;
                }
                List<String> startedCommand = dtcCommandListViewModel.getStartedCommand();
                int currentProgress = progressDialog.getProgress();
                // The room left below 95 is divided, as an integer, by the number of started
                // commands, then scaled by the reported progress over 95. At 40% with 2 commands
                // and a report of 50, (55 / 2) = 27, and 27 / 95 × 50 ≈ 14.2, so the bar moves to
                // 54.
                float progress = ((95 - currentProgress) / (startedCommand == null || startedCommand.isEmpty() ? 1 : startedCommand.size()) / 95F) * progressStateManager.getProgress();
                step += progress;
                if (step > 1) {
                    if (progressStateManager != null) {
                        setProgressValue(currentProgress + (int) step);
                    }
                    step = 0;
                }
            }
        });
        dtcCommandListViewModel.setCustomChildCommandProgressLiveData(customCommandProgressLiveData);
    }

    /**
     * Used only in extended mode. It detaches this activity's observer from the custom live data
     * that was just installed, so custom child progress no longer moves the bar. It then stops any
     * earlier header command and lets the header command drive the bar.
     */
    private void addTroubleCodeByHeaderProgressListener() {
        ProgressLiveData oldCustomCommandProgressLiveData = dtcCommandListViewModel.getCustomChildCommandProgressLiveData();

        if (oldCustomCommandProgressLiveData != null) {
            oldCustomCommandProgressLiveData.removeObserverProgressLiveData(this);
        }

        stopTroubleCodeByHeaderCommand(true);
        ProgressLiveData customCommandProgressLiveData = new ProgressLiveData();
        customCommandProgressLiveData.setObserverProgressLiveData(this, new Observer<ProgressLiveData.ProgressStateManager>() {
            @Override
            public void onChanged(ProgressLiveData.ProgressStateManager progressStateManager) {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    return;
                }
                if (progressStateManager != null) {
                    // The reported value is used as an absolute percent, not as an increment.
                    setProgressValue(progressStateManager.getProgress());
                }
            }
        });
        dtcCommandListViewModel.setTroubleByHeaderChildCommandProgressLiveData(customCommandProgressLiveData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Failures only log, except the case at the branch below.
        DtcHistoryManager.ResultCRUDCallBackListener resultCRUDCallBackListener = new DtcHistoryManager.ResultCRUDCallBackListener() {
            @Override
            public void alert(int typeOperation, int keyRequestCRUD, String message) {
                Log.d(TAG, message.concat(". Result = ").concat(typeOperation + ", key = " + keyRequestCRUD));
            }

            @Override
            public void complain(int typeOperation, int keyRequestCRUD, String message) {
                Log.e(TAG, message.concat(". Result = ").concat(typeOperation + ", key = " + keyRequestCRUD));

                // Key 3 is the key saveDtcHistory passes to save. When that request is reported
                // with type 2, the shared date is cleared so a later save does not reuse it.
                if (keyRequestCRUD == 3 && typeOperation == 2) {
                    resetHistoryDate();
                }
            }
        };

        dbController = new DtcHistoryManager(this, resultCRUDCallBackListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_dtc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving is offered only outside emulator mode, and sharing only while connected. Both
        // checks run independently, and the item always goes on to the base handler.
        if (item.getItemId() == R.id.menu_save_item && !SettingsHelper.isEmulatorModeEnabled(this)) {
            showSavingDialog();
        }
        if (item.getItemId() == R.id.menu_share_report && isConnected()) {
            // The codes are copied into new lists. If there is no history view model, the report
            // is built from empty lists.
            List<DtcModel> defaultCodeDtc = new ArrayList<>();
            List<DtcModel> defaultCustomCodeDtc = new ArrayList<>();
            List<DtcModel> extendedCodeDtc = new ArrayList<>();

            if (dtcHistoryViewModel != null) {
                defaultCodeDtc.addAll(dtcHistoryViewModel.getDefaultCodeDtc());
                defaultCustomCodeDtc.addAll(dtcHistoryViewModel.getDefaultCustomCodeDtc());
                extendedCodeDtc.addAll(dtcHistoryViewModel.getExtendedCodeDtcMap());
            }
            boolean isRewarded = getRewardedExtra();
            diagnosticReportViewModel.setRewarded(isRewarded);
            diagnosticReportViewModel.isExtendedMode(dtcCommandListViewModel.isExtendedMode());
            String fullReport = diagnosticReportViewModel.getReportBuilderLiveData(
                    this,
                    connectionManager,
                    defaultCodeDtc,
                    defaultCustomCodeDtc,
                    extendedCodeDtc
            );
            shareReport(fullReport);
            Firebase.getInstance().log("share", "event_info", "share_dtc_report");
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareReport(String fullReport) {
        ShareReportManager shareReportManager = new ShareReportManager();
        shareReportManager.shareReport(this, fullReport);
    }

    /**
     * When the dialog's listener fires, all three code lists are gathered. Nothing is saved when
     * the combined list is empty.
     */
    private void showSavingDialog() {
        String message = getResources().getString(R.string.dialog_text_save_dtc_history);
        DialogHelper.showDefaultDialog(null, message, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<DtcModel> dtcModelList = new ArrayList<>();
                if (dtcHistoryViewModel != null) {
                    dtcModelList.addAll(dtcHistoryViewModel.getDefaultCodeDtc());
                    dtcModelList.addAll(dtcHistoryViewModel.getDefaultCustomCodeDtc());
                    dtcModelList.addAll(dtcHistoryViewModel.getExtendedCodeDtcMap());
                }
                if (!dtcModelList.isEmpty()) {
                    String idAutoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();

                    // A saved date from earlier in this run is reused. Saving twice therefore
                    // gives the same date, and the lookup in saveDtcHistory finds the first entry
                    // instead of storing a duplicate.
                    long dateList = (DtcHistoryViewModel.getCurrentDate() != 0) ? DtcHistoryViewModel.getCurrentDate() : System.currentTimeMillis();

                    List<TroublesInformationModel> troublesInformationModelList = TroublesHistoryParser.parsDtcToTroubleInformationModel(dtcModelList);

                    TroublesHistoryModel troublesHistoryModel = new TroublesHistoryModel(null, idAutoProfile, dateList, troublesInformationModelList);

                    saveDtcHistory(troublesHistoryModel);
                }
            }
        }, null);
    }

    private void showSaveHistoryResultDialog() {
        String message = getResources().getString(R.string.dialog_text_save_dtc_history_result);
        DialogHelper.showOkDialog(getSupportFragmentManager(), null, message, null);
    }

    /**
     * Looks up entries with the same profile id and date using request key 2. Only when the lookup
     * returns nothing is the entry saved with key 3. Otherwise the result dialog is shown instead.
     */
    private void saveDtcHistory(final TroublesHistoryModel troublesHistoryModel) {
        if (troublesHistoryModel != null && troublesHistoryModel.getDtcInformationList() != null && !troublesHistoryModel.getDtcInformationList().isEmpty()) {
            DBController.CallBackListener<List<TroublesHistoryModel>> callBackListener = new DBController.CallBackListener<List<TroublesHistoryModel>>() {
                @Override
                public void callBack(List<TroublesHistoryModel> troublesHistoryModelList) {
                    if (troublesHistoryModelList == null || troublesHistoryModelList.isEmpty()) {
                        // The date is stored before saving, so later saves in this run match this
                        // entry. It is cleared again if the save complains.
                        DtcHistoryViewModel.setCurrentDate(troublesHistoryModel.getDate());
                        dbController.save(3, troublesHistoryModel);
                    } else {
                        showSaveHistoryResultDialog();
                    }
                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("ID_AUTO_PROFILE_ARG", troublesHistoryModel.getIdAutoProfile());
            bundle.putLong("DATE_ARG", troublesHistoryModel.getDate());
            dbController.getObjectList(2, bundle, callBackListener);
        }
    }

    /**
     * On disconnect, stops the child commands, including queued ones, and the producer. On any
     * other state, while loading is not finished, it rebuilds the titles and rewires the observers
     * before building and starting the commands, because the commands capture the live data set up
     * by initViewModel.
     */
    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        super.updateUiByConnectionStatus(stateConnection);
        if (stateConnection == StateConnection.disconnect) {
            stopCustomCommands(true);
            stopTroubleCodeByHeaderCommand(true);
            stopProducer();
        } else {
            if (!isLoadFinished) {
                mAdapterDtcInformation.resetItems(initCategoryList());
                initViewModel();
                startProducer(getDTCCommandList());
            }
        }
    }

    /**
     * Does nothing when no custom live data has been set yet.
     */
    private void stopCustomCommands(boolean includeFuture) {
        ProgressLiveData customCommandProgressLiveData =
                dtcCommandListViewModel.getCustomChildCommandProgressLiveData();
        if (customCommandProgressLiveData != null) {
            customCommandProgressLiveData.stopCommand(includeFuture);
        }
    }

    private void stopTroubleCodeByHeaderCommand(boolean includeFuture) {
        ProgressLiveData customCommandProgressLiveData =
                dtcCommandListViewModel.getTroubleByHeaderChildCommandProgressLiveData();
        if (customCommandProgressLiveData != null) {
            customCommandProgressLiveData.stopCommand(includeFuture);
        }
    }

    /**
     * Extracts the ECU id between the first and last asterisk of each item's category, keeps the
     * first occurrence of each id in order, and returns titles for those ids. For
     * "TAG_TITLE_*X*pending", start is 10 and end is 12, so substring(10, 12) gives "*X", which
     * becomes "X". A category with no asterisk is used whole as the id.
     */
    private List<BaseCategoryModel> addTitleForExtendedEcu(List<BaseCategoryModel> list) {
        Map<String, Ecu> mapEcu = new LinkedHashMap<>();

        for (BaseCategoryModel dtcInformationModel : list) {
            int start = dtcInformationModel.getCategory().indexOf("*");
            int end = dtcInformationModel.getCategory().lastIndexOf("*");
            String ecuName = dtcInformationModel.getCategory();
            if (start > 0 && end > 0) {
                ecuName = dtcInformationModel.getCategory().substring(start, end).replace("*", "");
            }

            if (mapEcu.containsKey(ecuName)) continue;
            Ecu ecu = new Ecu(ecuName);
            mapEcu.put(ecuName, ecu);
        }

        Ecu[] ecu = mapEcu.values().toArray(new Ecu[0]);

        // Numbering continues after the session's ECU count, so with 3 known ECUs the first added
        // title is numbered 4.
        return initTitleByEcu(ecu, Session.getInstance().getEcuArray().length);
    }

    protected void resetHistoryDate() {
        DtcHistoryViewModel.resetCurrentDate();
    }

    /**
     * The dialog is created lazily as a non-cancelable 0–100 horizontal bar. Hiding it dismisses
     * it and sets it to null, so the next show starts again from 0, and observers treat null as
     * "no dialog showing".
     */
    @Override
    protected void showProgressDialog(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setProgress(0);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
