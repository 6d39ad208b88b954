/*
 * Base screen for trouble-code (DTC) reading. It sends a list of OBD commands through
 * connectionManager and keeps the names of those commands, in send order, in a view model. A
 * progress dialog shows while that list is non-empty and the vehicle is connected. Subclass
 * results go through the add* methods: they parse the answers into DtcModel and DtcInformation
 * objects, save them to the history view model and add them to the recycler adapter as cards. The
 * started-command list is used strictly from its head: both the finish handler and the
 * default/custom add methods act only when the command's name is at index 0. onCreate sets the
 * layout, registers the producer callback and then builds the view models before the views.
 */
package com.obmeren.obd.ui.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation;
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;
import com.obmeren.obd.model.troubles.dtcinformarion.model.AdModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;
import com.obmeren.obd.model.troubles.parsers.DtcParser;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.service.ProducerCallbackListener;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.ui.adapter.TroubleRecyclerViewAdapter;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.viewmodel.DtcCommandListViewModel;
import com.obmeren.obd.ui.viewmodel.DtcHistoryViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the layout, the command list and the initial category list. isActive,
 * isConnected, connectionManager, progressDialog and initAdBanner come from the superclass.
 */
public abstract class BaseDtcActivity extends BaseConnectToVehicleServiceActivity {
    protected TroubleRecyclerViewAdapter mAdapterDtcInformation;
    protected DtcHistoryViewModel dtcHistoryViewModel;
    protected DtcCommandListViewModel dtcCommandListViewModel;
    /**
     * While true, startProducer returns without sending anything. Only setStartedCommand sets it
     * back to false.
     */
    protected boolean isLoadFinished = false;

    /**
     * Handles FINISHED_COMMAND_NAME messages whose obj is the finished command's name. Returning
     * false in every case lets the Handler's own handleMessage run as well.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActive) {
                return false;
            }

            List<String> startedCommand;
            if (msg.what == UiObdCommandWrapper.FINISHED_COMMAND_NAME) {
                String name = (String) msg.obj;

                startedCommand = dtcCommandListViewModel.getStartedCommand();

                // Only the head of the list may finish. For example, with [A, B] started, a finish
                // for B (index 1) or for an unknown name (index -1) leaves the list unchanged.
                if (startedCommand.indexOf(name) != 0) {
                    return false;
                }

                // The shortened list is written back to the view model. When nothing remains, the
                // load counts as finished.
                if (startedCommand.remove(name)) {
                    dtcCommandListViewModel.setStartedCommand(startedCommand);
                    if (startedCommand.isEmpty()) {
                        isLoadFinished = true;
                    }
                }
            }

            return false;
        }
    });

    private RecyclerView rvDtcInformation;
    private FrameLayout adContainer;
    View customBanner = null;
    CustomAdRunnable runnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        Settings.getInstance(this).setTimeToShowRateAppDialog(true);

        // When the producer reports that progress has stopped, the started list is cleared and the
        // dialog dismissed. This happens even if some commands never sent a finish message.
        connectionManager.setProducerCallbackListener(new ProducerCallbackListener() {
            @Override
            public void isProgress(boolean progress) {
                if (!isActive) {
                    return;
                }

                if (!progress) {
                    dtcCommandListViewModel.clearCommands();
                    showProgressDialog(false);
                }
            }
        });

        initViewModel();
        initViews();
    }

    @Override
    protected void onStop() {
        // The producer is stopped only for an active screen. stopProducer also empties the started
        // list.
        if (isActive) {
            stopProducer();
        }

        super.onStop();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    protected void setProgressValue(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    protected void showProgressDialog(boolean visible) {
        if (visible) {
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

    /**
     * Nothing is sent for a null list or after the load has finished. When disconnected, nothing
     * is recorded either. Names are stored before the producer starts, so finish messages and add
     * calls find them at the head.
     */
    protected void startProducer(List<UiObdCommandWrapper> commandList){
        if (commandList == null) return;

        if (isLoadFinished) {
            return;
        }

        if (isConnected()) {
            setStartedCommand(commandList);
            connectionManager.startProducer(commandList);
        }
    }

    protected void stopProducer(){
        // The list is cleared even when the service is not bound and the producer is left alone.
        dtcCommandListViewModel.clearCommands();
        if (connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }
    }

    protected abstract int getLayout();

    /**
     * The "Rewarded" intent extra is false when absent. It is passed to the parsers as isShowAd.
     */
    protected boolean getRewardedExtra(){
        return getIntent().getBooleanExtra("Rewarded", false);
    }

    public abstract List<UiObdCommandWrapper> getDTCCommandList();
    public abstract List<BaseCategoryModel> initCategoryList();

    protected void initViewModel() {
        // AndroidViewModelFactory.create builds a new instance on each call instead of fetching
        // one kept by a ViewModelProvider.
        dtcCommandListViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(DtcCommandListViewModel.class);
        // A non-empty list while connected shows the dialog. A null or empty list, or no
        // connection, hides it.
        dtcCommandListViewModel.setObserverStartedCommand(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (isConnected()) {
                    showProgressDialog(list != null && !list.isEmpty());
                } else {
                    showProgressDialog(false);
                }
            }
        });

        dtcHistoryViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(DtcHistoryViewModel.class);
    }

    /**
     * Models that are not CardInformationModel get no listener (null), so those rows have no click
     * action.
     */
    private OnCallBackListener getDtcOnClickListener(final BaseCategoryModel model) {
        if (model instanceof CardInformationModel) {
            // Only cards whose command got no answer open a web search
            if (((CardInformationModel) model).getObdCommandStatus() != -1) {
                return null;
            }

            return new OnCallBackListener() {
                @Override
                public void onCallBack(RecyclerView.ViewHolder holder, View view) {
                    final Context mContext = BaseDtcActivity.this;

                    ActiveVehicleProfile mActiveVehicleProfile = ActiveVehicleProfile.getInstance();
                    String brand = mActiveVehicleProfile.getActiveVehicleProfile().getBrand();

                    // For example, title "P0300" and brand "Acme" give the query "P0300 Acme". A
                    // null brand would be appended as the text "null".
                    String query = model.getTitle().concat(" " + brand);
                    String title = mContext.getResources()
                            .getString(R.string.dtc_search_code, query);

                    // Free users who own neither the full subscription nor the diagnostics edition
                    // get the buy dialog instead of a search.
                    if (!Settings.getInstance(mContext).isFullAppSubsPurchased() && Settings.getInstance(mContext).isFree() && !Settings.getInstance(mContext).isDiagnosticsEditionOwned()){
                        DialogHelper.showBuyAppDialog( getResources().getString(R.string.dialog_message_buy_app),getSupportFragmentManager());
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    // resolveActivity is null when no installed app handles ACTION_WEB_SEARCH. In
                    // that case a toast is shown instead of starting the intent.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        intent.putExtra(SearchManager.QUERY, title);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(
                                        R.string.error_dtc_search_code),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        return null;
    }

    protected void initViews(){
        // The adapter is created even when the layout has no rv_dtc_info view; it is then simply
        // not attached.
        mAdapterDtcInformation = new TroubleRecyclerViewAdapter(this, initCategoryList());
        rvDtcInformation = findViewById(R.id.rv_dtc_info);
        if (rvDtcInformation != null) {
            rvDtcInformation.setLayoutManager(new LinearLayoutManager(this));
            rvDtcInformation.setAdapter(mAdapterDtcInformation);
        }
    }

    /**
     * Adds one card per DtcInformation, all under the same title. Each card's result status
     * decides separately whether it gets the search click listener.
     */
    protected void addDefaultCustomCodeDtcInformation(String dtcTitle,
                                                      TroubleRecyclerViewAdapter adapter,
                                                      List<DtcInformation> dtcInformation) {
        BaseCategoryModel baseCategoryModel;
        for (DtcInformation dtc : dtcInformation) {
            String code = dtc.getCurrentTitle();
            String typeName = dtc.getCurrentSubhead();
            String description = dtc.getCurrentDescription();
            int resultStatus = dtc.getResultStatus();

            baseCategoryModel = new CardInformationModel(dtcTitle, code, typeName, description, resultStatus);

            baseCategoryModel.setOnCallBackListener(getDtcOnClickListener(baseCategoryModel));
            adapter.addItem(baseCategoryModel);
        }
    }

    protected void addDefaultCustomCodeDtcSbCategory(String dtcTitle,
                                                     TroubleRecyclerViewAdapter adapter,
                                                     ObdCommand obdCommand, Ecu[] ecuArray) {

        // Returns if the screen is inactive, the view model is not built yet, or this command is
        // not at the head of the started list.
        if (!isActive || dtcCommandListViewModel == null) {
            return;
        }

        List<String> startedCommand = dtcCommandListViewModel.getStartedCommand();

        if (startedCommand.indexOf(obdCommand.getName()) != 0) {
            return;
        }

        boolean isShowAd = getRewardedExtra();
        // The raw answer and ECUs become DtcModel objects, which are saved to history and turned
        // into display objects. Those are reversed first, so the adapter gets them in reverse of
        // parse order.
        List<DtcModel> dtcModel = DtcParser.parsCustomCodeDtc(this, obdCommand, ecuArray);
        List<DtcInformation> dtcInformation = DtcInformationParser.parsCustomCodeDtc(this, dtcModel, isShowAd);
        dtcHistoryViewModel.addDefaultCustomCodeDtc(dtcModel);
        Collections.reverse(dtcInformation);
        addDefaultCustomCodeDtcInformation(dtcTitle, adapter, dtcInformation);
    }

    protected void addDefaultCodeDtcInformation(String tagTitle,
                                                TroubleRecyclerViewAdapter adapter,
                                                String ecuId,
                                                List<DtcInformation> dtcInformation) {
        BaseCategoryModel baseCategoryModel;
        for (DtcInformation dtc : dtcInformation) {
            String code = dtc.getCurrentTitle();
            String typeDtc = dtc.getCurrentSubhead();
            String newTagTitle = tagTitle;
            // An "INDEX" placeholder in the title becomes the ECU id. For example, "ECU INDEX"
            // with id "7E8" gives "ECU 7E8".
            if (tagTitle.contains("INDEX")) {
                newTagTitle = newTagTitle.replace("INDEX", ecuId);
            }

            int resultStatus = dtc.getResultStatus();

            baseCategoryModel = new CardInformationModel(newTagTitle, code, typeDtc, resultStatus);
            baseCategoryModel.setOnCallBackListener(getDtcOnClickListener(baseCategoryModel));
            adapter.addItem(baseCategoryModel);
        }
    }

    /**
     * Same head-of-list guard as the custom-code path.
     */
    protected void addDefaultCodeDtcSubCategory(String dtcTitle,
                                                TroubleRecyclerViewAdapter adapter,
                                                ObdCommand obdCommand, Ecu[] ecuArray) {
        if (!isActive || dtcCommandListViewModel == null) {
            return;
        }

        List<String> startedCommand = dtcCommandListViewModel.getStartedCommand();

        if (startedCommand.indexOf(obdCommand.getName()) != 0) {
            return;
        }

        boolean isShowAd = getRewardedExtra();

        // Each ECU is parsed and saved separately, and its cards carry that ECU's id in the title.
        for (Ecu ecu : ecuArray) {

            List<DtcModel> dtcModel = DtcParser.parsDefaultCodeDtc(this, obdCommand, ecu.getId());
            List<DtcInformation> dtcInformation = DtcInformationParser.parsDefaultDtc(dtcModel, this, isShowAd);
            dtcHistoryViewModel.addDefaultCodeDtc(dtcModel);
            Collections.reverse(dtcInformation);
            addDefaultCodeDtcInformation(dtcTitle, adapter, ecu.getId(), dtcInformation);
        }
    }

    /**
     * Unlike the other add methods, this one does not check the started-command list. It returns
     * null when the screen is inactive, or when a key maps to null; in that case, cards from
     * earlier keys stay in the adapter. Otherwise it returns the models whose addItem result was
     * -1.
     */
    protected List<BaseCategoryModel> addExtendedCodeDtcSubCategory(String dtcTitle,
                                                                TroubleRecyclerViewAdapter adapter,
                                                                ObdCommand obdCommand,
                                                                Ecu[] ecuArray) {
        if (!isActive) {
            return null;
        }

        boolean isShowAd = getRewardedExtra();
        List<BaseCategoryModel> errorModelList = new ArrayList<>();
        Map<String, List<DtcModel>> extendedDtcModel = DtcParser.parsExtendedCodeDtc(this, dtcTitle,
                obdCommand, ecuArray);

        // The per-key lists are merged into one, skipping null or empty lists. That list is both
        // saved to history and parsed again into a map of display lists.
        List<DtcModel> dtcModelList = new ArrayList<>();
        for (Map.Entry<String, List<DtcModel>> entry : extendedDtcModel.entrySet()) {
            List<DtcModel> value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                dtcModelList.addAll(value);
            }
        }
        Map<String, List<DtcInformation>> map = DtcInformationParser.parsExtendedCodeDtc(this,
                dtcTitle, dtcModelList, isShowAd);
        dtcHistoryViewModel.addExtendedCodeDtcMap(dtcModelList);

        // Keys are visited in the reverse of the map's iteration order.
        ArrayList<String> keysList = new ArrayList<>(map.keySet());
        Collections.reverse(keysList);
        BaseCategoryModel baseCategoryModel;
        for (String code : keysList) {
            List<DtcInformation> dtcInformationList = map.get(code);
            if (dtcInformationList == null) {
                return null;
            }

            for (DtcInformation dtc : dtcInformationList) {

                String typeDtc = dtc.getCurrentTitle();
                String subhead = dtc.getCurrentSubhead();
                String description = dtc.getCurrentDescription();

                    // The map key becomes the card's title, and the DtcInformation title becomes
                    // the card's type line.
                    baseCategoryModel = new CardInformationModel(code, typeDtc, subhead, description, dtc.getResultStatus());

                    baseCategoryModel.setOnCallBackListener(getDtcOnClickListener(baseCategoryModel));

                int result = adapter.addItem(baseCategoryModel);
                if (result == -1) {
                    errorModelList.add(baseCategoryModel);
                }
            }
        }
        return errorModelList;
    }

    /**
     * Only wrappers holding an ObdCommand are tracked. Names keep send order, and duplicates are
     * kept, so each one must finish separately.
     */
    private void setStartedCommand(List<UiObdCommandWrapper> commandWrapperList) {
        if (commandWrapperList == null) {
            return;
        }

        List<String> startedCommand = new ArrayList<>(commandWrapperList.size());
        for (UiObdCommandWrapper commandWrapper : commandWrapperList) {
            if (commandWrapper.getCommand() instanceof ObdCommand) {
                startedCommand.add(((ObdCommand) commandWrapper.getCommand()).getName());
            }
        }

        dtcCommandListViewModel.setStartedCommand(startedCommand);
        isLoadFinished = false;
    }

    /**
     * Appends an AdModel with a fixed tag title to the given list, not to the adapter. Its
     * listener places the banner when the row is bound.
     */
    protected void addAdBanner(List<BaseCategoryModel> l) {
        BaseCategoryModel title;
        String newTagTitle = "TAG_TITLE_".concat("TAG_AD_");
        title = new AdModel(newTagTitle);
        title.setOnCallBackListener(getAdBannerListener());
        l.add(title);
    }


    /**
     * The container is taken from the last bound ad row. The banner view is built once, through
     * initAdBanner, and reused. A new placement is scheduled 2000 ms after each call.
     */
    protected OnCallBackListener getAdBannerListener() {
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder holder, View view) {

                // After a placement has run, the next call only resets runnable and returns. For
                // example: the first call posts R1; after R1 runs, the second call clears it; the
                // third call posts a new runnable.
                if (runnable != null && runnable.isFinished()) {
                    runnable = null;
                    return;
                }

                // A still-pending placement is removed from the old container and also flagged, in
                // case it is already queued elsewhere.
                if (adContainer != null && runnable != null) {
                    adContainer.removeCallbacks(runnable);
                    runnable.setCancel(true);
                }

                adContainer = holder.itemView.findViewById(R.id.ad_container);

                // A null result from initAdBanner leaves customBanner null, so a later call tries
                // again.
                if (customBanner == null) {
                    Pair<View, Runnable> result = initAdBanner();
                    if (result == null) {
                        return;
                    }

                    customBanner = result.first;
                    // The runnable returned with the banner is removed from the current container.
                    // The code here never posts it.
                    adContainer.removeCallbacks(result.second);
                }

                runnable = new CustomAdRunnable();
                adContainer.postDelayed(runnable, 2000);
            }
        };
    }

    @Override
    protected @Nullable
    FrameLayout getAdContainer() {
        return adContainer;
    }

    /**
     * The cancel flag is checked only when run starts. isFinished becomes true only for a run that
     * was not cancelled.
     */
    class CustomAdRunnable implements Runnable {
        boolean isFinished = false;
        boolean isCancel = false;

        public boolean isFinished() {
            return isFinished;
        }

        @Override
        public void run() {
            if (!isCancel) {
                // Any exception from placing the banner, such as addView rejecting a view that
                // still has another parent, is swallowed. isFinished is still set.
                try {
                    adContainer.removeAllViews();
                    adContainer.addView(customBanner, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    mAdapterDtcInformation.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
                isFinished = true;
            }
        }

        public void setCancel(boolean cancel) {
            this.isCancel = cancel;
        }
    }
}
