/*
 * Runs a first-launch questionnaire about the user's connection device as a list that grows as
 * questions are answered. Taps in the list adapter arrive as answer codes through the callback
 * listener. The listener checks whether the first answer changed and stores each answer in
 * ConnectionDeviceAndroidViewModel under its question key. The observer registered in onCreate
 * receives question-to-answer maps from that view model and dispatches them to add the next
 * question, save the connection type, or open a purchase link. The answers are also copied into
 * three int fields, which sendAnalytics logs when the user presses next, before MainActivity
 * starts and this activity finishes.
 */
package com.obmeren.obd.ui.activity.settings;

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
import com.obmeren.obd.ui.activity.BaseLocaleActivity;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.ui.viewmodel.ConnectionDeviceAndroidViewModel;
import com.obmeren.obd.util.analytics.Firebase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultConnectionDeviceSettingsActivity extends BaseLocaleActivity {
    private static final String TAG = DefaultConnectionDeviceSettingsActivity.class.getName();

    private RecyclerView rvConnectionDevice;
    private ConnectionDeviceSettingsRecycleViewAdapter mAdapter;
    private ConnectionDeviceSettingHelper connectionDeviceSettingHelper;
    /**
     * Menu from onCreateOptionsMenu, kept so onPrepareOptionsMenu can inflate items into it again
     * when it is empty.
     */
    private Menu menu;

    private ConnectionDeviceAndroidViewModel connectionDeviceAndroidViewModel;
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener callBackListener;

    /**
     * Last answer code received for each question, used only for analytics; 0 means no answer
     * arrived, which sendAnalytics logs as "NA".
     */
    private int analyticsUserHasElmAdapter = 0;
    private int analyticsAdapterType = 0;
    private int analyticsClickToBuyAdapter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_connection_device_settings);

        // Up navigation is turned off; moving forward goes through the next menu item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_default_connection_device_settings));

        // The view model is set up before initView, because createAdapter reads the stored first
        // answer from it to build the first question.
        connectionDeviceAndroidViewModel = ViewModelProviders.of(this).get(ConnectionDeviceAndroidViewModel.class);
        connectionDeviceAndroidViewModel.setObserverRequestData(this, new Observer<Map<Integer, Integer>>() {
            @Override
            public void onChanged(Map<Integer, Integer> idsQueryAnswerKeys) {
                if (idsQueryAnswerKeys.isEmpty()) {
                    return;
                }
                // Question keys: 1 - has ELM adapter, 2 - connection type, 3 - buy link
                for (Map.Entry<Integer, Integer> entity : idsQueryAnswerKeys.entrySet()) {
                    // Each entry is handled on its own; keys other than 1, 2 and 3 fall through
                    // the switch and are ignored.
                    switch (entity.getKey()) {
                        case 1:
                            getAnswerByExistsElm(entity.getValue());
                            break;
                        case 2:
                            getAnswerByConnectionType(entity.getValue());
                            break;
                        case 3:
                            sendToLink(entity.getValue());
                            break;
                    }
                }
            }
        });
        // The helper must also exist before initView, which uses it to build the first list item.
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
        // If the kept menu has no items, the first-launch menu is inflated into it again so the
        // next item is present.
        if (this.menu.size() == 0) {
            getMenuInflater().inflate(R.menu.menu_action_bar_first_launch_settings, this.menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pressing next logs the collected answers and then leaves for MainActivity; other items
        // go straight to the superclass.
        if (item.getItemId() == R.id.menu_next_item) {
            sendAnalytics();
            goToMainActivity();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        rvConnectionDevice = findViewById(R.id.rv_connection_device);
        mAdapter = createAdapter();
        mAdapter.notifyDataSetChanged();
        rvConnectionDevice.setLayoutManager(new LinearLayoutManager(this));
        rvConnectionDevice.setAdapter(mAdapter);
    }

    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the questionnaire off the back stack, so going back from MainActivity
        // doesn't return here.
        finish();
    }

    /**
     * Starts the list with only the first question; when the view model already holds an answer
     * for question 1, that answer code is passed to the helper, otherwise its no-argument variant
     * is used.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter createAdapter() {
        List<ConnectionDeviceModel> items = new ArrayList<>();
        Pair<Long, Integer> pair = connectionDeviceAndroidViewModel.getRequestData(1);
        ConnectionDeviceModel item;
        if (pair != null && pair.second != null) {
            item = connectionDeviceSettingHelper.getQuestionByExistsElm(pair.second);
        } else {
            item = connectionDeviceSettingHelper.getQuestionByExistsElm();
        }
        items.add(item);
        return new ConnectionDeviceSettingsRecycleViewAdapter(this, items, getOnCallBackListener());
    }

    /**
     * Creates the listener once and reuses it. Codes 11 and 12 answer question 1, 23 and 24
     * question 2, and 35 question 3; other codes are ignored. For question 1 the change check runs
     * before the new answer is stored, because it compares against the stored one; storing first
     * would hide every change.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
        if (callBackListener == null) {
            callBackListener = new ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener() {
                @Override
                public void onCallBack(int id) {
                    switch (id) {
                        case 11:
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

    /**
     * Only question 1 is checked. With stored answer 11 and new answer 12, mAdapter.removeItems(1)
     * runs and questions 2 and 3 lose their stored answers. With no stored answer, or the same
     * answer again, nothing is removed.
     */
    private void checkChangeData(int questionKey, int answerKey) {
        switch (questionKey) {
            case 1:
                Pair<Long, Integer> pair = connectionDeviceAndroidViewModel.getRequestData(1);
                // A changed answer to the first question drops the follow-up questions
                if ((pair != null && pair.second != null) && answerKey != pair.second) {
                    mAdapter.removeItems(1);
                    connectionDeviceAndroidViewModel.clearRequestData(2);
                    connectionDeviceAndroidViewModel.clearRequestData(3);
                }
                break;
        }
    }

    /**
     * Picks the follow-up to the first answer. 11 gives the connection-type question, built from a
     * stored answer to question 2 when there is one; 12 gives a recommendation item. The item is
     * added only when the adapter has none with the same key, so the same map delivered twice
     * doesn't duplicate it; other codes add nothing.
     */
    private void getAnswerByExistsElm(int answer) {
        ConnectionDeviceModel item = null;
        // Any code is kept for analytics, even one the switch below doesn't handle.
        analyticsUserHasElmAdapter = answer;
        switch (answer) {
            case 11:
                Pair<Long, Integer> pair = connectionDeviceAndroidViewModel.getRequestData(2);
                if (pair != null && pair.second != null) {
                    item = connectionDeviceSettingHelper.getQuestionByConnectionTypeForElm(pair.second);
                } else {
                    item = connectionDeviceSettingHelper.getQuestionByConnectionTypeForElmDefault();
                }
                break;
            case 12:
                item = connectionDeviceSettingHelper.getRecommendationForElm();
                break;
        }
        if (item != null && !mAdapter.isExistsItem(item.getKey())) {
            mAdapter.addItem(item);
        }
    }

    /**
     * Answer 23 saves "wifi" and 24 saves "bluetooth" as the connection type in settings; any
     * other code is only recorded for analytics.
     */
    private void getAnswerByConnectionType(int answer) {
        analyticsAdapterType = answer;
        switch (answer) {
            case 23:
                SettingsHelper.setConnectionType(this, "wifi");
                break;
            case 24:
                SettingsHelper.setConnectionType(this, "bluetooth");
                break;
        }
    }

    /**
     * Any delivered answer sets the click flag to 1 for analytics; only 35 stores 1010 under
     * question 3 and opens the URL read from remote config.
     */
    private void sendToLink(int answer) {
        analyticsClickToBuyAdapter = 1;
        switch (answer) {
            case 35:
                connectionDeviceAndroidViewModel.setRequestData(3, 1010);
                String url = FirebaseRemoteConfig.getInstance().getString("aliexpress_seller_link");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The intent is started only when some activity can handle it; otherwise
                // startActivity would throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Logs the first answer as YES for 11, NO for 12, or NA when none arrived, and other values
     * log nothing. The adapter type is logged only after YES, and the purchase click only after
     * NO.
     */
    private void sendAnalytics() {
        switch (analyticsUserHasElmAdapter) {
            case 11:
                Firebase.getInstance().log(
                        "user_has_elm_adapter",
                        "event_info",
                        "YES");
                sendAdapterTypeAnalytics();
                break;
            case 12:
                Firebase.getInstance().log(
                        "user_has_elm_adapter",
                        "event_info",
                        "NO");
                sendClickToBuyAdapterAnalytics();
                break;
            case 0:
                Firebase.getInstance().log(
                        "user_has_elm_adapter",
                        "event_info",
                        "NA");
                break;
        }
    }

    /**
     * 0 logs NO and 1 logs the click; the flag changes only in sendToLink, where it is set to 1.
     */
    private void sendClickToBuyAdapterAnalytics() {
        switch (analyticsClickToBuyAdapter) {
            case 0:
                Firebase.getInstance().log(
                        "buy_elm_on_app_launch",
                        "event_info",
                        "NO"
                );
                break;
            case 1:
                Firebase.getInstance().log(
                        "buy_elm_on_app_launch",
                        "event_info",
                        "ALIEXPRESS");
                break;
        }
    }

    /**
     * 23 logs WIFI, 24 logs BLUETOOTH and 0 logs NA; the value comes from
     * getAnswerByConnectionType.
     */
    private void sendAdapterTypeAnalytics() {
        switch (analyticsAdapterType) {
            case 23:
                Firebase.getInstance().log(
                        "elm_adapter_type",
                        "event_info",
                        "WIFI");
                break;
            case 24:
                Firebase.getInstance().log(
                        "elm_adapter_type",
                        "event_info",
                        "BLUETOOTH");
                break;
            case 0:
                Firebase.getInstance().log(
                        "elm_adapter_type",
                        "event_info",
                        "NA");
                break;
        }
    }

}
