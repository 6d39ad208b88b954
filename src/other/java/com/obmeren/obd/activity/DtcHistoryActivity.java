/*
 * Lists stored trouble-code history records for the active vehicle profile as cards and opens one
 * record's details on tap. onCreate sets up the views, a DtcHistoryManager as the database
 * controller, and the view model. It then either reuses the view model's loaded list or asks it to
 * load by profile id. The view model's observer passes every published list to updateUi and
 * initAdapter. The adapter owns an edit mode and reports changes through onChangeMode, which shows
 * the remove menu item; back press leaves that mode before leaving the screen. Removing checked
 * cards counts the delete callbacks and reloads the history once all have answered.
 */
package com.obmeren.obd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.DtcHistoryListAdapter;
import com.obmeren.obd.database.DBController;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.troubles.dtchistory.DtcHistoryManager;
import com.obmeren.obd.model.troubles.dtchistory.model.CardDtcHistoryDateModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.viewmodel.DtcHistoryViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DtcHistoryActivity extends AppCompatActivity implements DtcHistoryListAdapter.OnChangeModeListener{

    private static final String TAG = DtcHistoryActivity.class.getCanonicalName();

    /**
     * Created in initViewModel. clickRemoveItem also reads it, walking its current troubles
     * history list to find the records to delete.
     */
    protected DtcHistoryViewModel dtcHistoryViewModel;
    private RecyclerView rvDtcInformation;
    private TextView tvMessage;
    private DtcHistoryListAdapter dtcHistoryListAdapter;
    /**
     * Kept from onCreateOptionsMenu so onChangeMode can toggle the remove item; onChangeMode
     * relies on the menu having been created first.
     */
    private Menu menu;
    /**
     * Handed to the view model on every load. Its listener only logs, so loaded data reaches the
     * screen through the view model's observer, not through this callback.
     */
    private DBController<TroublesHistoryModel> dbController;

    private String getActivityTitle(){
        return getResources().getString(R.string.txt_title_dtc_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtc_history);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getActivityTitle());
        }
        // Order matters: the views must exist before initAdapter touches the RecyclerView, and the
        // controller must exist before loadDtcHistory passes it to the view model.
        initViews();
        iniDBController();
        initViewModel();
        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        final String idProfile = autoProfile.getId();
        // When the view model already holds a list, the adapter is built from it directly.
        // Otherwise a load is requested and the observer builds the adapter when the data arrives.
        if (dtcHistoryViewModel.isLoadedTroublesHistory()){
            initAdapter(dtcHistoryViewModel.getTroublesHistoryList());
        }else {
            loadDtcHistory(idProfile);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_action_bar_dtc_history, menu);
        // The remove item starts hidden and is shown only while the adapter reports edit mode
        // through onChangeMode.
        menu.findItem(R.id.menu_remove_items).setVisible(false);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The boolean from clickRemoveItem is not used here, and the item is still passed on to
        // the superclass.
        if (item.getItemId() == R.id.menu_remove_items) {
            clickRemoveItem();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // In edit mode the first back press only leaves the mode and redraws the cards; a second
        // press finishes. super.onBackPressed is never called; finish is used directly.
        boolean activityFinished = true;
        if (dtcHistoryListAdapter != null && dtcHistoryListAdapter.isEditMode()) {
            dtcHistoryListAdapter.checkMode();
            dtcHistoryListAdapter.notifyDataSetChanged();
            activityFinished = false;
        }
        if (activityFinished) {
            finish();
        }
    }

    @Override
    public void onChangeMode(boolean checkMode) {
        menu.findItem(R.id.menu_remove_items).setVisible(checkMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void iniDBController() {
        // This listener only logs, complain at error level and alert at debug level. The function
        // identifier is printed as "Result" and the request id as "key".
        DtcHistoryManager.ResultCRUDCallBackListener resultCRUDCallBackListener = new DtcHistoryManager.ResultCRUDCallBackListener() {
            @Override
            public void complain(int functionIdentifier, int requestId, String message) {
                Log.e(TAG, message + ". Result = " + functionIdentifier + ", key = " + requestId);
            }

            @Override
            public void alert(int functionIdentifier, int requestId, String message) {
                Log.d(TAG, message + ". Result = " + functionIdentifier + ", key = " + requestId);
            }
        };

        dbController = new DtcHistoryManager(this, resultCRUDCallBackListener);
    }

    private void loadDtcHistory(String idProfile){
        // A null or empty profile id skips loading. The message made visible in initViews then
        // stays on screen and no cards appear.
        if (idProfile != null && !idProfile.isEmpty()) {
            dtcHistoryViewModel.loadTroublesHistory(idProfile, dbController);
        }
    }

    protected void initViewModel(){
        // create is called on the factory directly rather than through a ViewModelProvider, so
        // each onCreate builds its own view model instance.
        dtcHistoryViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(DtcHistoryViewModel.class);
        // Each list the view model publishes first toggles the empty message and then builds or
        // updates the cards.
        dtcHistoryViewModel.setObserverForeverOnTroublesHistory(this, new Observer<List<TroublesHistoryModel>>() {
            @Override
            public void onChanged(final List<TroublesHistoryModel> troublesHistoryModelList) {
                updateUi(troublesHistoryModelList);
                initAdapter(troublesHistoryModelList);
            }
        });
        // The view model is registered as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        getLifecycle().addObserver(dtcHistoryViewModel);
    }

    private void initViews() {
        rvDtcInformation = findViewById(R.id.rv_dtc_history);
        tvMessage = findViewById(R.id.tv_message);

        // The message is shown by default; updateUi hides it once a non-empty list arrives.
        if (rvDtcInformation != null) {
            rvDtcInformation.setLayoutManager(new LinearLayoutManager(this));
        }

        tvMessage.setText(getResources().getString(R.string.txt_dtc_history_message));
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each history record to a card holding its id, date and trouble count, with a click
     * listener bound to that record's date. The card list is then reversed, so records [A, B, C]
     * show as C, B, A. The adapter is created and attached once, with this activity as its mode
     * listener; later calls only swap its items. The list must not be null.
     */
    private void initAdapter(List<TroublesHistoryModel> troublesHistoryModelList){
        List<CardDtcHistoryDateModel> cardModelList = new ArrayList<>(troublesHistoryModelList.size());
        for (TroublesHistoryModel item : troublesHistoryModelList) {
            CardDtcHistoryDateModel cardModel = new CardDtcHistoryDateModel(item.getId(), item.getDate(), item.getTroublesCount(DtcHistoryActivity.this));
            cardModel.setOnCallBackListener(getCardClickListener(item.getDate()));
            cardModelList.add(cardModel);
        }
        Collections.reverse(cardModelList);
        if (dtcHistoryListAdapter != null) {
            dtcHistoryListAdapter.updateItems(cardModelList);
        }else {
            dtcHistoryListAdapter = new DtcHistoryListAdapter(this, cardModelList);
            dtcHistoryListAdapter.setChangeModeListener(this);
            rvDtcInformation.setAdapter(dtcHistoryListAdapter);
        }
    }

    /**
     * A card click stores its date in a static field of DtcHistoryViewModel. The opened
     * DtcHistoryInformationActivity reads that date back for its title and data, because the
     * intent carries no extras.
     */
    private OnCallBackListener getCardClickListener(final long date){
        return new OnCallBackListener() {
            @Override
            public void onCallBack(RecyclerView.ViewHolder holder, View view) {
                DtcHistoryViewModel.setCurrentDate(date);
                showDtcHistoryInformation();
            }
        };
    }

    private void showDtcHistoryInformation(){
        Intent intent = new Intent(this, DtcHistoryInformationActivity.class);
        startActivity(intent);
    }

    private void updateUi(List<TroublesHistoryModel> troublesHistoryList){
        // A null list and an empty list both count as no history.
        if (troublesHistoryList == null || troublesHistoryList.isEmpty()){
            tvMessage.setVisibility(View.VISIBLE);
            return;
        }
        tvMessage.setVisibility(View.GONE);
    }

    /**
     * Returns false without touching the database when no card is checked. Otherwise it starts one
     * removal per matching record and returns true before any result arrives.
     */
    public boolean clickRemoveItem() {
        final List<String> itemsToRemove = dtcHistoryListAdapter.getIdCheckedItems();
        if (itemsToRemove == null || itemsToRemove.size() == 0) {
            return false;
        }
        final AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        DtcHistoryManager.ResultCRUDCallBackListener resultCRUDCallBackListener = new DtcHistoryManager.ResultCRUDCallBackListener() {
            // Counts answered removals. Both callbacks increase it for request id 4, so a failure
            // counts toward completion just like a success.
            private int countEvent = 0;

            @Override
            public void complain(int functionIdentifier, int requestId, String message) {
                if (requestId == 4){
                    countEvent ++;
                }
                // Runs on every callback but acts only once the count equals the number of checked
                // ids. For example, with three checked cards, the third callback carrying request
                // id 4 triggers the reload.
                onResultRemovingEvent(autoProfile.getId(), itemsToRemove.size(), countEvent);
                Log.e(TAG, message + ". Result = " + functionIdentifier + ", key = " + requestId);
            }

            @Override
            public void alert(int functionIdentifier, int requestId, String message) {
                if (requestId == 4){
                    countEvent ++;
                }
                onResultRemovingEvent(autoProfile.getId(), itemsToRemove.size(), countEvent);
                Log.d(TAG, message + ". Result = " + functionIdentifier + ", key = " + requestId);
            }
        };

        DtcHistoryManager dtcHistoryManager = new DtcHistoryManager(this, resultCRUDCallBackListener);

        // Each stored record is compared with each checked id, and every match is removed with
        // request id 4, the value the callbacks above check for. A checked id that matches no
        // record produces no callback, so the count then stays below the checked total.
        for (TroublesHistoryModel item : dtcHistoryViewModel.getTroublesHistoryList()) {
            for (String idItem : itemsToRemove) {
                if (item.getId().equals(idItem)){
                    dtcHistoryManager.remove(4, item);
                }
            }
        }
        return true;
    }

    /**
     * Leaves edit mode and reloads the active profile's history, so the observer redraws the cards
     * without the removed records.
     */
    private void onResultRemovingEvent(String idAutoProfile, int countCheckedItems, int countRemovingEvents){
        if (countCheckedItems == countRemovingEvents){
            dtcHistoryListAdapter.checkMode();
            loadDtcHistory(idAutoProfile);
        }
    }
}
