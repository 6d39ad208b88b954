/*
 * A first-launch questionnaire screen that asks whether the user has an ELM adapter, then either
 * asks for the connection type or shows a buy recommendation. Taps on adapter items reach the
 * callback listener, which stores answers in the view model's request map keyed by question number
 * (1, 2, 3). The observer registered on that map dispatches every entry to a handler that adds the
 * next question, saves the connection type or opens the seller link. Each handler also copies its
 * answer into an analytics field, and these fields are logged when the user picks the next menu
 * item, just before MainActivity opens.
 */
package com.obmeren.obd.ui.activity;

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
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.data.settings.connectiondevicesettings.ConnectionDeviceSettingHelper;
import com.obmeren.obd.data.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.ui.viewmodel.ConnectionDeviceAndroidViewModel;
import com.obmeren.obd.util.analytics.Firebase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultConnectionDeviceSettingsActivity extends BaseLocaleActivity {
    private static final String TAG = DefaultConnectionDeviceSettingsActivity.class.getName();
    private ConnectionDeviceAndroidViewModel connectionDeviceAndroidViewModel;

    /**
     * Each analytics field starts at 0, meaning not answered, and otherwise holds the last answer
     * id for its question; sendAnalytics turns these ids into event labels.
     */
    private int analyticsUserHasElmAdapter = 0;
    private int analyticsAdapterType = 0;
    private int analyticsClickToBuyAdapter = 0;

    private ConnectionDeviceSettingHelper connectionDeviceSettingHelper;

    private ConnectionDeviceSettingsRecycleViewAdapter mAdapter;
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener callBackListener;
    private RecyclerView rvConnectionDevice;
    private Menu menu;

    // Request keys: 1 = user has an ELM adapter, 2 = connection type, 3 = click to buy an ELM kit
    private void checkChangeData(int fieldKey, int value) {
        // Only key 1 is checked. If the ELM answer changes, for example stored 11 and the user
        // taps 12, items are removed through removeItems(1) and answers 2 and 3 are cleared, so
        // follow-ups from the old branch don't survive.
        if (fieldKey == 1) {
            Pair<Integer, Integer> requestExistsElm = connectionDeviceAndroidViewModel.getRequestData(1);
            if (requestExistsElm != null && requestExistsElm.second != null && value != requestExistsElm.second) {
                mAdapter.removeItems(1);
                connectionDeviceAndroidViewModel.clearRequestData(2);
                connectionDeviceAndroidViewModel.clearRequestData(3);
            }
        }
    }

    /**
     * Answer 11 adds the connection-type question, preselected with any stored key-2 answer; 12
     * adds the buy recommendation; any other value adds nothing.
     */
    private void getAnswerByExistsElm(int value) {
        analyticsUserHasElmAdapter = value;

        ConnectionDeviceModel response;

        switch (value) {
            case 11:
                final Pair<Integer, Integer> responseByConnectionTypeForElm = connectionDeviceAndroidViewModel.getRequestData(2);

                if (responseByConnectionTypeForElm != null && responseByConnectionTypeForElm.second != null) {
                    response = connectionDeviceSettingHelper.getQuestionByConnectionTypeForElm(responseByConnectionTypeForElm.second);
                } else {
                    response = connectionDeviceSettingHelper.getQuestionByConnectionTypeForElmDefault();
                }
                break;

            case 12:
                response = connectionDeviceSettingHelper.getRecommendationForElm();
                break;

            default:
                response = null;
                break;
        }

        // The request map can be dispatched again with the same entries, so the existence check
        // keeps the same question from being added twice.
        if (response != null && !mAdapter.isExistsItem(response.getKey())) {
            mAdapter.addItem(response);
        }
    }

    /**
     * Values other than 23 and 24 leave the saved connection type unchanged but are still recorded
     * for analytics.
     */
    private void getAnswerByConnectionType(int value) {
        analyticsAdapterType = value;

        switch (value) {
            case 23:
                SettingsHelper.setConnectionType(this, "wifi");
                break;

            case 24:
                SettingsHelper.setConnectionType(this, "bluetooth");
                break;
        }
    }

    private void sendToLink(int value) {
        // Set for every key-3 value that reaches here, including the 1010 written below.
        analyticsClickToBuyAdapter = 1;

        if (value == 35) {
            // Rewriting key 3 to 1010 before opening the link means a later dispatch of the map
            // sees a value other than 35 and does not open the browser again.
            connectionDeviceAndroidViewModel.setRequestData(3, 1010);

            final String url = FirebaseRemoteConfig.getInstance().getString("aliexpress_seller_link");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // resolveActivity returns null when no app can handle the URL; skipping startActivity
            // then avoids an ActivityNotFoundException.
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        }
    }

    /**
     * The list starts with only the ELM question, preselected with the stored key-1 answer when
     * the view model already holds one, as after a configuration change.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter createAdapter() {
        final List<ConnectionDeviceModel> list = new ArrayList<>();
        final Pair<Integer, Integer> requestData = connectionDeviceAndroidViewModel.getRequestData(1);

        if (requestData != null && requestData.second != null) {
            list.add(connectionDeviceSettingHelper.getQuestionByExistsElm(requestData.second));
        } else {
            list.add(connectionDeviceSettingHelper.getQuestionByExistsElm());
        }

        return new ConnectionDeviceSettingsRecycleViewAdapter(this, list, getOnCallBackListener());
    }

    /**
     * Created once and reused. It maps item ids to request entries: 11 and 12 go to key 1, 23 and
     * 24 to key 2, and 35 to key 3; any other id is ignored.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
        if (callBackListener == null) {
            callBackListener = new ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener() {
                @Override
                public void onCallBack(int messageItemId) {

                    switch (messageItemId) {
                        case 11:
                            // checkChangeData must run before setRequestData so that it compares
                            // against the previous answer, not the new one.
                            checkChangeData(1, 11);
                            connectionDeviceAndroidViewModel.setRequestData(1, 11);
                            break;

                        case 12:
                            checkChangeData(1, 12);
                            connectionDeviceAndroidViewModel.setRequestData(1, 12);
                            break;

                        case 23:
                            connectionDeviceAndroidViewModel.setRequestData(2, 23);
                            break;

                        case 24:
                            connectionDeviceAndroidViewModel.setRequestData(2, 24);
                            break;

                        case 35:
                            connectionDeviceAndroidViewModel.setRequestData(3, 35);
                            break;

                    }
                }
            };
        }
        return callBackListener;
    }

    private void initView() {
        rvConnectionDevice = findViewById(R.id.rv_connection_device);

        // createAdapter reads the view model and connectionDeviceSettingHelper, so initView must
        // run after both are set in onCreate.
        mAdapter = createAdapter();
        mAdapter.notifyDataSetChanged();

        rvConnectionDevice.setLayoutManager(new LinearLayoutManager(this));
        rvConnectionDevice.setAdapter(mAdapter);
    }

    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_connection_device_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_default_connection_device_settings));

        // ViewModelProviders returns the same view model across configuration changes, so stored
        // answers outlive activity recreation.
        connectionDeviceAndroidViewModel = ViewModelProviders.of(this).get(ConnectionDeviceAndroidViewModel.class);
        connectionDeviceAndroidViewModel.setObserverRequestData(this, new Observer<Map<Integer, Integer>>() {
            @Override
            public void onChanged(Map<Integer, Integer> requestData) {

                // An empty map means nothing has been answered yet, so there is nothing to
                // dispatch.
                if (requestData.isEmpty()) return;

                // Every entry is handled on each change, not only the new one, which is why the
                // handlers guard against repeats.
                for (Map.Entry<Integer, Integer> item : requestData.entrySet()) {
                    switch (item.getKey()) {
                        case 1:
                            getAnswerByExistsElm(item.getValue());
                            break;
                        case 2:
                            getAnswerByConnectionType(item.getValue());
                            break;
                        case 3:
                            sendToLink(item.getValue());
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        connectionDeviceSettingHelper = new ConnectionDeviceSettingHelper(this);

        initView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Inflates the menu into the saved menu only when it has no items, so items are not added
        // twice.
        if (this.menu.size() == 0){
            getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, this.menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {

            case R.id.menu_next_item:
                // Analytics are logged before leaving, because finish() ends this screen and its
                // fields go with it.
                sendAnalytics();
                goToMainActivity();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }


    private void sendAnalytics () {
        // Adapter type is logged only after answer 11 and the buy click only after answer 12.
        // Other values log nothing.
        switch (analyticsUserHasElmAdapter) {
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

            default:
                break;
        }
    }

    private void sendClickToBuyAdapterAnalytics() {
        // 0 means the link was not opened, and 1 means sendLink ran.
        switch (analyticsClickToBuyAdapter) {
            case 0:
                Firebase.getInstance().log("buy_elm_on_app_launch", "event_info", "NO");
                break;

            case 1:
                Firebase.getInstance().log("buy_elm_on_app_launch", "event_info", "ALIEXPRESS");
                break;

            default:
                break;
        }
    }

    private void sendAdapterTypeAnalytics() {
        // 0 means no connection type was chosen; 23 and 24 match the ids saved as wifi and
        // bluetooth.
        switch (analyticsAdapterType) {
            case 0:
                Firebase.getInstance().log("elm_adapter_type", "event_info", "NA");
                break;
            case 23:
                Firebase.getInstance().log("elm_adapter_type", "event_info", "WIFI");
                break;

            case 24:
                Firebase.getInstance().log("elm_adapter_type", "event_info", "BLUETOOTH");
                break;

            default:
                break;
        }
    }
}
