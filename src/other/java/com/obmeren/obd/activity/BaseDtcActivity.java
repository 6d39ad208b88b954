/*
 * Runs a queue of OBD trouble-code commands through the connection manager and turns the parsed
 * codes into cards in a TroubleRecyclerViewAdapter. Before the producer starts, the names of the
 * queued commands are stored in order in DtcCommandListViewModel. An observer on that list shows
 * the progress dialog while the list is non-empty and the vehicle is connected. The handler
 * removes a name only when it is at the head of the list, and it sets isLoadFinished once the list
 * is empty. The default and custom add methods parse codes only while their command is still at
 * the head of that list. The parsed codes are also recorded in DtcHistoryViewModel. An advertising
 * row in the list gets its banner attached about two seconds after it is bound.
 */
package com.obmeren.obd.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.TroubleRecyclerViewAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.DialogHelper;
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
import com.obmeren.obd.viewmodel.DtcCommandListViewModel;
import com.obmeren.obd.viewmodel.DtcHistoryViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base activity for displaying of DTC codes
 */
public abstract class BaseDtcActivity extends BaseConnectToVehicleServiceActivity {
    /**
     * Built in initViews from the subclass's category list, then filled with card models by the
     * add methods below.
     */
    protected TroubleRecyclerViewAdapter mAdapterDtcInformation;

    /**
     * Null until the advertising row is first bound. After that it holds the ad container of the
     * most recently bound row, and getAdContainer returns it.
     */
    private FrameLayout adContainer;
    private RecyclerView rvDtcInformation;

    protected DtcCommandListViewModel dtcCommandListViewModel;
    protected DtcHistoryViewModel dtcHistoryViewModel;

    /**
     * Set to true when the handler empties the started-command list; while it is true,
     * startProducer does nothing. setStartedCommand resets it to false.
     */
    protected boolean isLoadFinished = false;
    /**
     * Banner view created once by initAdBanner and reused on every later bind of the advertising
     * row.
     */
    View customBanner = null;
    /**
     * The last scheduled banner-attach task, kept so that it can be cancelled or recognised as
     * already run.
     */
    CustomAdRunnable runnable = null;

    /**
     * Handles command-finished messages and ignores every message while the activity is inactive.
     * It returns false in every case, so the Handler's own handleMessage also runs.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActive) return false;
            if (msg.what == UiObdCommandWrapper.FINISHED_COMMAND_NAME) {
                String commandName = (String) msg.obj;
                List<String> startedCommand = dtcCommandListViewModel.getStartedCommand();
                // Only the head of the started list is accepted. For example, with [A, B], a
                // finish for B gives index 1 and is dropped. A finish for A removes A and leaves
                // [B]. A name that is not in the list gives -1 and is dropped as well.
                if (startedCommand.indexOf(commandName) != 0) {
                    return false;
                }
                if (startedCommand.remove(commandName)) {
                    // The same list object is stored again so that the observer is told and can
                    // update the progress dialog.
                    dtcCommandListViewModel.setStartedCommand(startedCommand);
                    if (startedCommand.isEmpty()) {
                        isLoadFinished = true;
                    }
                }
            }
            return false;
        }
    });

    @Override
    protected FrameLayout getAdContainer() {
        return adContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        Settings.getInstance(this).setTimeToShowRateAppDialog(true);
        // When the producer reports that it is no longer in progress, the pending names are
        // cleared and the dialog is hidden, whatever commands were still listed.
        connectionManager.setProducerCallbackListener(new ProducerCallbackListener() {
            @Override
            public void isProgress(boolean isProgress) {
                if (!isActive) return;
                if (!isProgress) {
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
        // The producer is stopped only while active. stopProducer also clears the pending names,
        // which lets the observer hide the dialog.
        if (isActive) {
            stopProducer();
        }
        super.onStop();
    }

    @Override
    protected void showProgressDialog(boolean isShow) {
        if (isShow) {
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

    protected void setProgressValue(int progress) {
        // Does nothing when no dialog is showing.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Create instance of {@link DtcCommandListViewModel} and {@link DtcHistoryViewModel}
     */
    protected void initViewModel() {
        // The factory's create builds a new instance each time, so every onCreate gets a fresh
        // view model that is not kept in a ViewModelStore.
        dtcCommandListViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(DtcCommandListViewModel.class);
        dtcCommandListViewModel.setObserverStartedCommand(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> commands) {
                if (isConnected()) {
                    // The dialog stays visible only while connected and at least one started
                    // command is still pending. A null or empty list hides it.
                    showProgressDialog((commands != null) && (!commands.isEmpty()));
                } else {
                    showProgressDialog(false);
                }
            }
        });

        dtcHistoryViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(DtcHistoryViewModel.class);
    }

    /**
     * Start obd service command producer and set start commands to {@link DtcCommandListViewModel}
     *
     * @param commands a list of commands that must be queued
     */
    protected void startProducer(List<UiObdCommandWrapper> commands) {
        // Null input, or a load that has already finished, is ignored. When not connected, nothing
        // is queued and no names are recorded.
        if (commands == null) return;
        if (isLoadFinished) return;
        if (isConnected()) {
            // Names are recorded before the producer starts, so that finish messages and the add
            // methods can find them.
            setStartedCommand(commands);
            connectionManager.startProducer(commands);
        }
    }

    /**
     * Clear list commands to {@link DtcCommandListViewModel} and stop producer obd service
     */
    protected void stopProducer() {
        dtcCommandListViewModel.clearCommands();
        if (connectionManager.isObdServiceBound()) {
            connectionManager.stopProducer();
        }
    }

    /**
     * Set names of the given commands to {@link DtcCommandListViewModel}
     *
     * @param commands list commands to {@link DtcCommandListViewModel}
     */
    private void setStartedCommand(List<UiObdCommandWrapper> commands) {
        if (commands == null) return;
        // Names keep the queue order, so the head of the list is the command expected to finish
        // next.
        List<String> commandNames = new ArrayList<>(commands.size());
        for (UiObdCommandWrapper commandWrapper : commands)
            commandNames.add(commandWrapper.getCommand().getName());
        dtcCommandListViewModel.setStartedCommand(commandNames);
        // A new load is starting, so startProducer will accept calls again until this list is
        // emptied.
        isLoadFinished = false;
    }

    protected void initViews() {
        // initCategoryList is called once here. Subclasses may call addAdBanner on the list it
        // builds.
        mAdapterDtcInformation = new TroubleRecyclerViewAdapter(this, initCategoryList());
        rvDtcInformation = findViewById(R.id.rv_dtc_info);
        // The layout returned by getLayout may not contain this list, and in that case the adapter
        // is created but never attached.
        if (rvDtcInformation != null) {
            rvDtcInformation.setLayoutManager(new LinearLayoutManager(this));
            rvDtcInformation.setAdapter(mAdapterDtcInformation);
        }
    }

    /**
     * Init category model list
     *
     * @return {@link List<BaseCategoryModel>} Item categories to display list DTC
     */
    abstract public List<BaseCategoryModel> initCategoryList();

    abstract protected int getLayout();

    /**
     * Initialization advertising banner
     *
     * @param categoryModels to display list DTC
     */
    protected void addAdBanner(List<BaseCategoryModel> categoryModels) {
        // The advertising row is appended at the end of the given list, with a listener that
        // attaches the banner when the row is bound.
        BaseCategoryModel category = new AdModel("TAG_TITLE_" + "TAG_AD_");
        category.setOnCallBackListener(getAdBannerListener());
        categoryModels.add(category);
    }

    protected OnCallBackListener getAdBannerListener() {
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder viewHolder, View view) {
                // run() calls notifyDataSetChanged, which binds the row again. The callback that
                // follows a finished attach only clears runnable and returns, so the attach does
                // not repeat forever. The next bind after that schedules a new attach.
                if (runnable != null && runnable.isFinished()) {
                    runnable = null;
                    return;
                }
                if (adContainer != null && runnable != null) {
                    // The pending task is removed from the queue and also flagged, so it does
                    // nothing even if it has already been taken off the queue.
                    adContainer.removeCallbacks(runnable);
                    runnable.setCancel(true);
                }

                // The container is taken from the view holder that is bound now, so the banner
                // follows whichever row view currently holds the ad.
                adContainer = ((FrameLayout) viewHolder.itemView.findViewById(R.id.ad_container));
                if (customBanner == null) {
                    Pair<View, Runnable> view1 = initAdBanner();
                    // When initAdBanner returns null, there is no banner and nothing is scheduled.
                    // The next bind tries again.
                    if (view1 == null) return;
                    customBanner = view1.first;
                    adContainer.removeCallbacks(view1.second);
                }

                // Banner is attached with a delay
                runnable = new CustomAdRunnable();
                // The attach runs 2000 ms later on the container's message queue.
                adContainer.postDelayed(runnable, 2000);
            }
        };
    }

    /**
     * A cancelled task does nothing and stays unfinished. A run that is not cancelled always
     * counts as finished, even if attaching throws.
     */
    class CustomAdRunnable implements Runnable {
        boolean isFinished = false;
        boolean isCancel = false;

        @Override
        public void run() {
            if (!isCancel) {
                try {
                    // Old content is cleared before the shared banner is added, and any exception
                    // from this is swallowed.
                    adContainer.removeAllViews();
                    adContainer.addView(customBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mAdapterDtcInformation.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
                isFinished = true;
            }
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public boolean isFinished() {
            return isFinished;
        }
    }

    /**
     * Parsing, sorting, caching and display default list of fault codes
     *
     * @param categoryName category name
     * @param adapter      {@link TroubleRecyclerViewAdapter} // sources adapter
     * @param command      the command chosen {@link ObdCommand}
     * @param ecus         {@link Ecu}[] // list of {@link Ecu}
     */
    protected void addDefaultCodeDtcSubCategory(String categoryName, TroubleRecyclerViewAdapter adapter,
                                                ObdCommand command, Ecu[] ecus) {
        if (!isActive) return;
        // The check runs only while the command is still at the head of the started list. This
        // must happen before the handler removes that name; otherwise the codes are ignored.
        if (dtcCommandListViewModel == null)
            return;
        if (dtcCommandListViewModel.getStartedCommand().indexOf(command.getName()) != 0) {
            return;
        }

        boolean rewarded = getRewardedExtra();
        // Each ECU is parsed separately, and its cards are added under a category name that
        // carries that ECU's id.
        for (Ecu ecu : ecus) {
            List<DtcModel> dtcModels = DtcParser.parsDefaultCodeDtc(this, command, ecu.getId());
            List<DtcInformation> listDtcInformation = DtcInformationParser.parsDefaultDtc(dtcModels, this, rewarded);
            dtcHistoryViewModel.addDefaultCodeDtc(dtcModels);

            // The parsed list is reversed before it is added to the adapter.
            Collections.reverse(listDtcInformation);
            addDefaultCodeDtcInformation(categoryName, adapter, ecu.getId(), listDtcInformation);
        }
    }

    /**
     * Display default list DTC information
     *
     * @param nameCategory trouble codes Subcategory name
     * @param adapter      {@link TroubleRecyclerViewAdapter} sources adapter
     * @param ecuName      trouble codes Ecu name
     * @param dtcList      trouble codes information list
     */
    protected void addDefaultCodeDtcInformation(String nameCategory, TroubleRecyclerViewAdapter adapter,
                                                String ecuName, List<DtcInformation> dtcList) {
        for (DtcInformation dtc : dtcList) {
            String title = dtc.getCurrentTitle();
            String subHeading = dtc.getCurrentSubhead();

            // A placeholder in the name is replaced by the ECU id. For example, "ECU_INDEX" with
            // id "A" becomes "ECU_A"; a name without INDEX is used as given.
            String categoryName = nameCategory.contains("INDEX") ? nameCategory.replace("INDEX", ecuName) : nameCategory;

            // Default-code cards are built without a description, unlike custom and extended
            // cards.
            BaseCategoryModel categoryModel = new CardInformationModel(categoryName, title, subHeading, dtc.getResultStatus());
            categoryModel.setOnCallBackListener(getDtcOnClickListener(categoryModel));
            adapter.addItem(categoryModel);
        }
    }

    /**
     * Parsing, sorting, caching and display default list of CUSTOM fault codes
     *
     * @param categoryName category name
     * @param adapter      {@link TroubleRecyclerViewAdapter} // sources adapter
     * @param command      the command chosen {@link ObdCommand}
     * @param ecus         {@link Ecu}[] // list of {@link Ecu}
     */
    protected void addDefaultCustomCodeDtcSbCategory(String categoryName, TroubleRecyclerViewAdapter adapter,
                                                     ObdCommand command, Ecu[] ecus) {
        if (!isActive) return;
        if (dtcCommandListViewModel == null)
            return;
        // The same head-of-list check applies as for default codes. All ECUs are parsed together
        // into one list under a single category.
        if (dtcCommandListViewModel.getStartedCommand().indexOf(command.getName()) != 0) {
            return;
        }
        boolean rewarded = getRewardedExtra();
        List<DtcModel> dtcList = DtcParser.parsCustomCodeDtc(this, command, ecus);
        List<DtcInformation> listDtcInformation = DtcInformationParser.parsCustomCodeDtc(this, dtcList, rewarded);

        dtcHistoryViewModel.addDefaultCustomCodeDtc(dtcList);

        Collections.reverse(listDtcInformation);
        addDefaultCustomCodeDtcInformation(categoryName, adapter, listDtcInformation);
    }

    /**
     * Display default list DTC custom information
     *
     * @param nameCategory trouble codes Subcategory name
     * @param adapter      {@link TroubleRecyclerViewAdapter} sources adapter
     * @param dtcList      trouble codes information list
     */
    protected void addDefaultCustomCodeDtcInformation(String nameCategory,
                                                      TroubleRecyclerViewAdapter adapter, List<DtcInformation> dtcList) {
        for (DtcInformation dtc : dtcList) {
            String title = dtc.getCurrentTitle();
            String subHeading = dtc.getCurrentSubhead();
            String description = dtc.getCurrentDescription();
            int status = dtc.getResultStatus();
            BaseCategoryModel categoryModel = new CardInformationModel(nameCategory, title, subHeading, description, status);
            categoryModel.setOnCallBackListener(getDtcOnClickListener(categoryModel));
            adapter.addItem(categoryModel);
        }
    }

    /**
     * Parsing, sorting, caching and display list of EXTENDED fault codes
     *
     * @param category category name
     * @param adapter  {@link TroubleRecyclerViewAdapter} // sources adapter
     * @param command  the command chosen {@link ObdCommand}
     * @param ecus     {@link Ecu}[] // list of {@link Ecu}
     * @return models the adapter did not accept, or null if inactive or a category has no information
     */
    @Nullable
    protected List<BaseCategoryModel> addExtendedCodeDtcSubCategory(String category, TroubleRecyclerViewAdapter adapter,
                                                                    ObdCommand command, Ecu[] ecus) {
        // Unlike the other two add methods, this one has no head-of-list check, so it parses
        // whenever the activity is active.
        if (!isActive) return null;
        boolean rewarded = getRewardedExtra();
        List<BaseCategoryModel> overflowAdapter = new ArrayList<>();
        Map<String, List<DtcModel>> map = DtcParser.parsExtendedCodeDtc(this, category, command, ecus);
        List<DtcModel> dtcList = new ArrayList<>();
        // Per-key lists that are null or empty are skipped, and the rest are flattened into one
        // list for the information parser and the history.
        for (Map.Entry<String, List<DtcModel>> entry : map.entrySet()) {
            List<DtcModel> dtc = entry.getValue();
            if (dtc == null || dtc.isEmpty()) continue;
            dtcList.addAll(dtc);
        }
        Map<String, List<DtcInformation>> listMap = DtcInformationParser.parsExtendedCodeDtc(this, category, dtcList, rewarded);
        dtcHistoryViewModel.addExtendedCodeDtcMap(dtcList);
        List<String> list = new ArrayList<>(listMap.keySet());
        // Category keys are added in reverse of the map's iteration order.
        Collections.reverse(list);
        for (String name : list) {
            List<DtcInformation> dtc = listMap.get(name);
            // A null list for a key ends the method with null. Cards already added stay in the
            // adapter, and the overflow collected so far is discarded.
            if (dtc == null) return null;
            for (DtcInformation detail : dtc) {
                String title = detail.getCurrentTitle();
                String subHeading = detail.getCurrentSubhead();
                String description = detail.getCurrentDescription();

                int status = detail.getResultStatus();
                BaseCategoryModel categoryModel = new CardInformationModel(name, title, subHeading, description, status);
                categoryModel.setOnCallBackListener(getDtcOnClickListener(categoryModel));
                // When addItem returns -1, the card was not taken, so it is collected and returned
                // to the caller.
                if (adapter.addItem(categoryModel) == -1)
                    overflowAdapter.add(categoryModel);
            }
        }
        return overflowAdapter;
    }

    protected boolean getRewardedExtra() {
        Intent intent = getIntent();
        // Defaults to false when the launching intent has no Rewarded extra. The value is passed
        // to every information parser above.
        return intent.getBooleanExtra("Rewarded", false);
    }

    /**
     * Apply onClick listener for list DTC information
     *
     * @param model Basic list object
     * @return OnCallBackListener // SearchDtcCode onClick listener
     */
    private OnCallBackListener getDtcOnClickListener(BaseCategoryModel model) {
        // Only cards whose command status is -1 get a click listener; every other model gets null.
        if (!(model instanceof CardInformationModel)) return null;
        CardInformationModel informationModel = (CardInformationModel) model;
        if (informationModel.getObdCommandStatus() != -1) return null;
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder viewHolder, View view) {// Searching via web search
                Context context = BaseDtcActivity.this;
                String make = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getBrand();
                String title = model.getTitle();
                // The search text is the card title followed by the active vehicle's brand.
                title = title.concat(" " + make);
                String query = getResources().getString(R.string.dtc_search_code, title);

                // A web search is allowed when any one of these is true: the full subscription is
                // bought, the app is not the free build, or the diagnostics edition is owned.
                // Otherwise the buy dialog is shown.
                if (Settings.getInstance(context).isFullAppSubsPurchased() || !Settings.getInstance(context).isFree()
                        || Settings.getInstance(context).isDiagnosticsEditionOwned()) {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    // When no activity can handle a web search, a toast is shown instead of
                    // starting one.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        intent.putExtra(SearchManager.QUERY, query);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getResources().getString
                                (R.string.error_dtc_search_code), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String message = getResources().getString(R.string.dialog_message_buy_app);
                    DialogHelper.showBuyAppDialog(message, getSupportFragmentManager());
                }
            }
        };
    }

    /**
     * @return List of queued commands to ELM
     */
    public abstract List<UiObdCommandWrapper> getDTCCommandList();
}
