/*
 * Shows the saved trouble-code history of the active vehicle profile as a list of dated cards and
 * lets the user delete selected entries. onCreate sets up the views, a DtcHistoryManager as the
 * data controller and the view model. It then either reuses an already loaded history or asks the
 * view model to load one. Each history update from the view model toggles the empty-list message
 * and refills the card adapter. Tapping a card stores its date in DtcHistoryViewModel's static
 * current date, then starts DtcHistoryInformationActivity. The adapter reports selection-mode
 * changes through onChangeMode, which shows the clear menu item only while selecting, and that
 * item starts a removal batch.
 */
package com.obmeren.obd.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.database.DBController;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.troubles.dtchistory.DtcHistoryManager;
import com.obmeren.obd.model.troubles.dtchistory.model.CardDtcHistoryDateModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;
import com.obmeren.obd.ui.adapter.DtcHistoryListAdapter;
import com.obmeren.obd.ui.viewmodel.DtcHistoryViewModel;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DtcHistoryActivity extends AppCompatActivity implements OnChangeModeListener {

    private static final String TAG = DtcHistoryActivity.class.getCanonicalName();

    private RecyclerView rvDtcInformation;
    private TextView tvMessage;
    /**
     * Set only in onCreateOptionsMenu; onChangeMode relies on it being set before the adapter
     * changes mode.
     */
    private Menu menu;


    /**
     * Built on the first history update and kept, so later updates only swap its items through
     * updateItems.
     */
    private DtcHistoryListAdapter dtcHistoryListAdapter;
    /**
     * Handed to the view model for loading; its callbacks only log.
     */
    private DBController<TroublesHistoryModel> dbController;

    protected DtcHistoryViewModel dtcHistoryViewModel;

    private String getActivityTitle() {
        Resources res = getResources();
        return res.getString(R.string.txt_title_dtc_history);
    }

    /**
     * Each card gets its own listener bound to that entry's date. The date travels through
     * DtcHistoryViewModel's static field rather than the intent, so it must be set before the
     * information activity starts.
     */
    private OnCallBackListener getCardClickListener(final long date) {
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder holder, View view) {

                DtcHistoryViewModel.setCurrentDate(date);

                showDtcHistoryInformation();


            }
        };
    }

    private void iniDBController() {

        // Both callbacks only log, alert at debug level and complain at error level, each with the
        // result code and operation key appended.
        DtcHistoryManager.ResultCRUDCallBackListener listener = new DtcHistoryManager.ResultCRUDCallBackListener() {
            @Override
            public void alert(int resultCode, int code, @NonNull String msg) {
                Log.d(TAG, msg.concat(". Result = " + resultCode + ", key = " + code));
            }

            @Override
            public void complain(int resultCode, int code, @NonNull String msg) {
                Log.e(TAG, msg.concat(". Result = " + resultCode + ", key = " + code));
            }
        };

        dbController = new DtcHistoryManager(this, listener);
    }

    /**
     * Turns each history model into a card of id, date and trouble count and wires its click
     * listener. It then reverses the list, so models [A, B, C] are shown as cards [C, B, A].
     */
    private void initAdapter(List<TroublesHistoryModel> troublesHistoryModels) {
        List<CardDtcHistoryDateModel> cardDtcDateList = new ArrayList<>(troublesHistoryModels.size());
        for (TroublesHistoryModel troublesHistoryModel : troublesHistoryModels) {
            CardDtcHistoryDateModel card = new CardDtcHistoryDateModel(troublesHistoryModel.getId(),
                    troublesHistoryModel.getDate(),
                    troublesHistoryModel.getTroublesCount(this));
            card.setOnCallBackListener(getCardClickListener(troublesHistoryModel.getDate()));
            cardDtcDateList.add(card);
        }

        Collections.reverse(cardDtcDateList);

        if (dtcHistoryListAdapter != null) {
            dtcHistoryListAdapter.updateItems(cardDtcDateList);
        } else {
            dtcHistoryListAdapter = new DtcHistoryListAdapter(this, cardDtcDateList);
            dtcHistoryListAdapter.setChangeModeListener(this);
            // When a deselection leaves no selected positions, checkMode is called. That is the
            // same call onBackPressed uses to leave edit mode, so clearing the last selection also
            // ends selection mode.
            dtcHistoryListAdapter.setOnItemChangeSelectionListener((position, selected) -> {
                if (dtcHistoryListAdapter.getSelectedPositions().isEmpty()) {
                    dtcHistoryListAdapter.checkMode();
                }
            });
            rvDtcInformation.setAdapter(dtcHistoryListAdapter);
        }
    }

    /**
     * The message is shown by default, and updateUi hides it once a non-empty history arrives.
     * tvMessage has no null check, so the layout must contain it.
     */
    private void initViews() {
        rvDtcInformation = findViewById(R.id.rv_dtc_history);
        tvMessage = findViewById(R.id.tv_message);

        if (rvDtcInformation != null) {
            rvDtcInformation.setLayoutManager(new LinearLayoutManager(this));
        }

        tvMessage.setText(getResources().getString(R.string.txt_dtc_history_message));
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty profile id loads nothing, leaving the default message visible and the list
     * empty.
     */
    private void loadDtcHistory(String autoProfileId) {
        if (autoProfileId == null || autoProfileId.isEmpty()) {
            return;
        }

        dtcHistoryViewModel.loadTroublesHistory(autoProfileId, dbController);
    }

    /**
     * Called after every callback of a removal batch. Only when the counted events equal the
     * number of selected ids does it leave edit mode and reload. For example, with 3 items
     * selected the first two callbacks do nothing and the third reloads the list.
     */
    private void onResultRemovingEvent(String autoProfileId, int countItems, int countEventRemove) {
        if (countItems == countEventRemove) {
            dtcHistoryListAdapter.checkMode();
            loadDtcHistory(autoProfileId);
        }
    }

    private void showDtcHistoryInformation() {
        Intent intent = new Intent(this, DtcHistoryInformationActivity.class);
        startActivity(intent);
    }

    /**
     * A null list counts as empty and keeps the message visible.
     */
    private void updateUi(List<TroublesHistoryModel> troublesHistories) {

        if (troublesHistories != null && !troublesHistories.isEmpty()) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Removes every history entry whose id is checked in the adapter. Returns false without doing
     * anything when nothing is checked. Otherwise it returns true once the remove calls are
     * issued, before their results arrive.
     */
    public boolean clickRemoveItem() {

        final List<String> idCheckedItems = dtcHistoryListAdapter.getIdCheckedItems();
        if (idCheckedItems == null || idCheckedItems.size() == 0) {
            return false;
        }

        // Fetched once, so the reload after the batch uses the profile that was active at click
        // time.
        final AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        // key 4 marks a remove operation
        DtcHistoryManager.ResultCRUDCallBackListener resultListener = new DtcHistoryManager.ResultCRUDCallBackListener() {
            // Per-batch counter; a new listener is made for each click, so counting starts at zero
            // every time.
            private int countEvent = 0;

            @Override
            public void alert(int resultCode, int code, @NonNull String msg) {
                // Success and failure both count, so a batch completes even when some removals
                // fail.
                if (code == 4) {
                    countEvent++;
                }
                onResultRemovingEvent(autoProfile.getId(), idCheckedItems.size(), countEvent);

                Log.d(TAG, msg.concat(". Result = " + resultCode + ", key = " + code));
            }

            @Override
            public void complain(int resultCode, int code, @NonNull String msg) {
                if (code == 4) {
                    countEvent++;
                }
                onResultRemovingEvent(autoProfile.getId(), idCheckedItems.size(), countEvent);

                Log.e(TAG, msg.concat(". Result = " + resultCode + ", key = " + code));
            }
        };

        DtcHistoryManager dtcHistoryManager = new DtcHistoryManager(this, resultListener);
        // Each history entry is matched against each checked id, and each match issues one remove
        // with key 4.
        for (TroublesHistoryModel troublesHistoryModel : dtcHistoryViewModel.getTroublesHistoryList()) {
            for (String idItem : idCheckedItems) {
                if (troublesHistoryModel.getId().equals(idItem)) {
                    dtcHistoryManager.remove(4, troublesHistoryModel);
                }
            }
        }

        return true;
    }

    /**
     * AndroidViewModelFactory.create builds a new instance rather than fetching one held for this
     * activity. On each change the observer updates the message before rebuilding the adapter. The
     * view model is also added as a lifecycle observer so it receives this activity's lifecycle
     * events.
     */
    protected void initViewModel() {
        dtcHistoryViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(DtcHistoryViewModel.class);
        dtcHistoryViewModel.setObserverForeverOnTroublesHistory(this, new Observer<List<TroublesHistoryModel>>() {
            @Override
            public void onChanged(List<TroublesHistoryModel> troublesHistoryModels) {
                updateUi(troublesHistoryModels);
                initAdapter(troublesHistoryModels);
            }
        });
        getLifecycle().addObserver(dtcHistoryViewModel);
    }

    /**
     * In edit mode, back only leaves edit mode and redraws the list. Otherwise the activity
     * finishes directly without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        boolean isSupperBackPress = true;

        if (dtcHistoryListAdapter != null && dtcHistoryListAdapter.isEditMode()) {
            isSupperBackPress = false;

            dtcHistoryListAdapter.checkMode();
            dtcHistoryListAdapter.notifyDataSetChanged();
        }

        if (isSupperBackPress) {
            finish();
        }
    }

    @Override
    public void onChangeMode(boolean checkMode) {
        menu.findItem(R.id.menu_clear_dtcs).setVisible(checkMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initViewModel, because the observer touches tvMessage and the
        // RecyclerView. dbController must exist before loadDtcHistory passes it on.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dtc_history);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(getActivityTitle());
        }

        initViews();

        iniDBController();

        initViewModel();

        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        // An already loaded history is shown directly instead of being queried again.
        if (dtcHistoryViewModel.isLoadedTroublesHistory()) {
            initAdapter(dtcHistoryViewModel.getTroublesHistoryList());
        } else {
            loadDtcHistory(autoProfile.getId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_dtc_history, menu);
        // Hidden until the adapter enters selection mode.
        menu.findItem(R.id.menu_clear_dtcs).setVisible(false);
        this.menu = menu;

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_clear_dtcs) {
            // The boolean from clickRemoveItem is ignored, and the event still goes to the
            // superclass.
            clickRemoveItem();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like back, including leaving edit mode first.
        onBackPressed();
        return true;
    }
}
