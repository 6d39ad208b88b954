/*
 * Runs a first-launch questionnaire about the user's adapter, shown as a RecyclerView list that
 * grows as questions are answered. Adapter callbacks hand an answer key to the view model, and the
 * view model's observer map (question type to answer key) drives the follow-up: type 1 adds a
 * question or a recommendation, type 2 stores the connection type, and type 3 opens a
 * remote-config link. The tens digit of each answer key matches its question type (11 and 12, 23
 * and 24, 35). Answers are also copied into three int fields that are logged when the next menu
 * item is pressed, just before moving to MainActivity.
 */
package com.obmeren.obd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obmeren.obd.R;
import com.obmeren.obd.analytics.Firebase;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.settings.connectiondevicesettings.ConnectionDeviceSettingHelper;
import com.obmeren.obd.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.viewmodel.ConnectionDeviceAndroidViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity for changing default connections device settings
 */
public class DefaultConnectionDeviceSettingsActivity extends BaseLocaleActivity {

    private static final String TAG = DefaultConnectionDeviceSettingsActivity.class.getName();

    private RecyclerView rvConnectionDevice;
    private Menu menu;

    private ConnectionDeviceAndroidViewModel connectionDeviceAndroidViewModel;
    private ConnectionDeviceSettingsRecycleViewAdapter mAdapter;
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener callBackListener;
    private ConnectionDeviceSettingHelper connectionDeviceSettingHelper;

    /**
     * These three fields hold 0 until an answer arrives; 0 is reported to analytics as NA or NO.
     */
    private int analyticsUserHasElmAdapter = 0;
    private int analyticsAdapterType = 0;
    private int analyticsClickToBuyAdapter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_connection_device_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_default_connection_device_settings));

        connectionDeviceAndroidViewModel = ViewModelProviders.of(this).get(ConnectionDeviceAndroidViewModel.class);

        // Map keys other than 1, 2 and 3 are skipped. Because the whole map is walked on every
        // change, earlier answers are handled again, which is why the handlers below guard against
        // duplicates.
        connectionDeviceAndroidViewModel.setObserverRequestData(this, new Observer<Map<Integer, Integer>>() {
            @Override
            public void onChanged(Map<Integer, Integer> integerIntegerMap) {
                if (integerIntegerMap.isEmpty())
                    return;

                for (Map.Entry<Integer, Integer> mapData : integerIntegerMap.entrySet()) {
                    switch (mapData.getKey()) {
                        case 1:
                            getAnswerByExistsElm(mapData.getValue());
                            break;
                        case 2:
                            getAnswerByConnectionType(mapData.getValue());
                            break;
                        case 3:
                            sendToLink(mapData.getValue());
                            break;
                    }
                }
            }
        });

        // The helper must exist before initView, because createAdapter uses it to build the first
        // question.
        connectionDeviceSettingHelper = new ConnectionDeviceSettingHelper(this);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, menu);
        // The menu is kept so onPrepareOptionsMenu can refill it if it has lost its items.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This reads the stored field rather than the parameter, so it relies on
        // onCreateOptionsMenu having run first.
        if (this.menu.size() == 0) {
            getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, this.menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The next item logs analytics before MainActivity is started, because that call finishes
        // this activity.
        switch (menuItem.getItemId()) {
            case R.id.menu_next_item:
                sendAnalytics();
                goToMainActivity();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void initView() {
        rvConnectionDevice = (RecyclerView) findViewById(R.id.rv_connection_device);

        mAdapter = createAdapter();

        // This notify happens before the adapter is attached.
        mAdapter.notifyDataSetChanged();
        rvConnectionDevice.setLayoutManager(new LinearLayoutManager(this));
        rvConnectionDevice.setAdapter(mAdapter);
    }


    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The list starts with only the first question. If a type 1 answer is already stored, for
     * example 11, the question is built from that value; otherwise the helper's no-argument form
     * is used.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter createAdapter() {
        List<ConnectionDeviceModel> connectionDeviceList = new ArrayList<>();

        Pair<Long, Integer> requestDataForElm = connectionDeviceAndroidViewModel.getRequestData(1);
        ConnectionDeviceModel model;

        if (requestDataForElm != null && requestDataForElm.second != null) {
            model = connectionDeviceSettingHelper.getQuestionByExistsElm(requestDataForElm.second);
        } else{
            model = connectionDeviceSettingHelper.getQuestionByExistsElm();
        }

        connectionDeviceList.add(model);

        ConnectionDeviceSettingsRecycleViewAdapter adapter = new ConnectionDeviceSettingsRecycleViewAdapter(
                this, connectionDeviceList, getOnCallBackListener());

        return adapter;
    }

    /**
     * The listener is created once and reused, so every adapter built here gets the same instance.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener getOnCallBackListener(){
        if (callBackListener == null){
            callBackListener = new ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener() {
                @Override
                public void onCallBack(int key) {
                    switch (key){
                        // For keys 11 and 12, checkChangeData runs before setRequestData so that
                        // the old answer can be compared before it is overwritten.
                        case 11:
                            checkChangeData(1, key);
                            connectionDeviceAndroidViewModel.setRequestData(1, key);
                            break;
                        case 12:
                            checkChangeData(1, key);
                            connectionDeviceAndroidViewModel.setRequestData(1, key);
                            break;
                        case 23:
                            connectionDeviceAndroidViewModel.setRequestData(2, key);
                            break;
                        case 24:
                            connectionDeviceAndroidViewModel.setRequestData(2, key);
                            break;
                        case 35:
                            connectionDeviceAndroidViewModel.setRequestData(3, key);
                            break;
                    }
                }
            };
        }

        return callBackListener;
    }

    /**
     * This applies only to question type 1. When a stored answer exists and differs, for example
     * 11 stored and 12 chosen, removeItems(1) drops the follow-up rows and types 2 and 3 are
     * cleared, so nothing built from the old answer remains. With no stored answer, nothing
     * changes.
     */
    private void checkChangeData(int typeRequest, int value){
        switch (typeRequest){
            case 1:
                Pair<Long, Integer> requestDataForElm = connectionDeviceAndroidViewModel.getRequestData(1);

                if (requestDataForElm != null && requestDataForElm.second != null){
                    if (value != requestDataForElm.second){
                        mAdapter.removeItems(1);
                        connectionDeviceAndroidViewModel.clearRequestData(2);
                        connectionDeviceAndroidViewModel.clearRequestData(3);
                    }
                }

                break;
        }
    }

    /**
     * Answer 12 yields a recommendation. Answer 11 yields the connection-type question, built from
     * a stored type 2 answer if there is one, or from the default otherwise. The isExistsItem
     * check stops the same row from being added again when the observer replays this answer.
     */
    private void getAnswerByExistsElm(int answerId){
        analyticsUserHasElmAdapter = answerId;
        ConnectionDeviceModel deviceModel = null;

        switch (answerId){
            case 12:
                deviceModel = connectionDeviceSettingHelper.getRecommendationForElm();
                break;
            case 11:
                Pair<Long, Integer> requestData = connectionDeviceAndroidViewModel.getRequestData(2);
                if (requestData != null && requestData.second != null){
                    deviceModel = connectionDeviceSettingHelper.getQuestionByConnectionTypeForElm(requestData.second);
                }else {
                    deviceModel = connectionDeviceSettingHelper.getQuestionByConnectionTypeForElmDefault();
                }

                break;
        }

        if (deviceModel != null && !mAdapter.isExistsItem(deviceModel.getKey())){
            mAdapter.addItem(deviceModel);
        }

    }

    /**
     * Only 23 and 24 change the saved connection type; the raw key is still recorded for
     * analytics.
     */
    private void getAnswerByConnectionType(int answerId){
        analyticsAdapterType = answerId;
        switch (answerId){
            case 23:
                SettingsHelper.setConnectionType(this, "wifi");
                break;
            case 24:
                SettingsHelper.setConnectionType(this, "bluetooth");
                break;
        }
    }

    private void sendToLink(int answerId){
        // The click flag is set for any value, including the 1010 written back below.
        analyticsClickToBuyAdapter = 1;

        switch (answerId){
            case 35:
                // Overwriting type 3 with 1010 means a later observer pass calls this method with
                // 1010, which matches no case, so the link is not opened again.
                connectionDeviceAndroidViewModel.setRequestData(3, 1010);
                String link = FirebaseRemoteConfig.getInstance().getString("aliexpress_seller_link");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));

                // The browser is started only when some activity can handle the intent, which
                // avoids a crash when there is none.
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                }

                break;
        }
    }


    /**
     * A follow-up event is logged only for its branch: YES adds the adapter-type event and NO adds
     * the buy-click event. Nothing at all is logged when the stored value is anything other than
     * 0, 11 or 12.
     */
    private void sendAnalytics(){
        switch (analyticsUserHasElmAdapter){
            case 0:
                Firebase.getInstance().log("user_has_elm_adapter", "event_info", "NA");
                break;
            case 11:
                Firebase.getInstance().log("user_has_elm_adapter", "event_info", "YES");
                sendAdapterTypeAnalytics();
                break;
            case 12:
                Firebase.getInstance().log("user_has_elm_adapter", "event_info", "NO");
                sendClickToBuyAdapterAnalytics();
                break;
        }
    }

    private void sendClickToBuyAdapterAnalytics(){
        switch (analyticsClickToBuyAdapter){
            case 0:
                Firebase.getInstance().log("buy_elm_on_app_launch", "event_info", "NO");
                break;
            case 1:
                Firebase.getInstance().log("buy_elm_on_app_launch", "event_info", "ALIEXPRESS");
                break;
        }
    }

    private void sendAdapterTypeAnalytics(){
        switch (analyticsAdapterType){
            case 0:
                Firebase.getInstance().log("elm_adapter_type", "event_info", "NA");
                break;
            case 23:
                Firebase.getInstance().log("elm_adapter_type", "event_info", "WIFI");
                break;
            case 24:
                Firebase.getInstance().log("elm_adapter_type", "event_info", "BLUETOOTH");
                break;
        }
    }
}
