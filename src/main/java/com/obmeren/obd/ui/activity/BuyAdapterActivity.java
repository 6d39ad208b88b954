/*
 * Shows a single-item list recommending an ELM adapter and, when the user taps its buy action,
 * opens a seller link read from Firebase Remote Config. The tap does not open the link directly:
 * the adapter callback writes key 3 with value 35 into the view model, and the observer registered
 * in onCreate reacts by calling sendToLink. sendToLink sets the purchase flag, so the analytics
 * event logged on back or up navigation records whether that path was reached. The view model is
 * obtained before initView builds the adapter whose callback uses it.
 */
package com.obmeren.obd.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.connectiondevicesettings.ConnectionDeviceSettingHelper;
import com.obmeren.obd.data.settings.connectiondevicesettings.ConnectionDeviceSettingsRecycleViewAdapter;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.ui.viewmodel.ConnectionDeviceAndroidViewModel;
import com.obmeren.obd.util.analytics.Firebase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyAdapterActivity extends AppCompatActivity {

    private RecyclerView rvBuyDevice;

    private ConnectionDeviceSettingHelper connectionDeviceSettingHelper;

    private ConnectionDeviceSettingsRecycleViewAdapter mAdapter;

    // ViewModels
    private ConnectionDeviceAndroidViewModel connectionDeviceAndroidViewModel;

    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener callBackListener;
    /**
     * Chooses the analytics value logged when leaving: 0 logs "NO", and sendToLink is the only
     * place that changes it, to 1, so the switch in sendClickToBuyAdapterAnalytics only ever sees
     * these two values.
     */
    private int analyticsClickToBuyAdapter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_adapter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.text_buy_elm_adapter));
        }
        connectionDeviceAndroidViewModel = ViewModelProviders.of(this).get(ConnectionDeviceAndroidViewModel.class);
        // The observer receives the whole request map; entries under any key other than 3 are
        // ignored.
        connectionDeviceAndroidViewModel.setObserverRequestData(this, new Observer<Map<Integer, Integer>>() {
            @Override
            public void onChanged(Map<Integer, Integer> integerIntegerMap) {
                if(integerIntegerMap.isEmpty()){
                    return;
                }
                for (Map.Entry<Integer, Integer> entry : integerIntegerMap.entrySet()) {
                    int key = entry.getKey();
                    int value = entry.getValue();
                    switch (key){
                        case 3 :
                            sendToLink(value);
                            break;
                    }
                }
            }
        });
        // Created before initView because createAdapter reads the recommendation model from this
        // helper.
        connectionDeviceSettingHelper = new ConnectionDeviceSettingHelper(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        // Logged before the superclass call finishes the activity, so leaving by the back key
        // records the current flag.
        sendClickToBuyAdapterAnalytics();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation logs the same event as the back key, then finishes explicitly and reports
        // the event as handled.
        sendClickToBuyAdapterAnalytics();
        finish();
        return true;
    }

    private void initView() {
        rvBuyDevice = findViewById(R.id.rv_buy_device);
        mAdapter = createAdapter();
        mAdapter.notifyDataSetChanged();
        rvBuyDevice.setLayoutManager(new LinearLayoutManager(this));
        rvBuyDevice.setAdapter(mAdapter);
    }

    /**
     * The list holds just one model, the ELM recommendation, so the adapter shows a single row.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter createAdapter() {
        List<ConnectionDeviceModel> recommendationItemsList = new ArrayList<>();
        recommendationItemsList.add(connectionDeviceSettingHelper.getRecommendationForElm());
        return new ConnectionDeviceSettingsRecycleViewAdapter(this,
                recommendationItemsList, getOnCallBackListener());
    }
    /**
     * Built once and reused; only tag 35 is forwarded, as the pair (3, 35), and other tags do
     * nothing.
     */
    private ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener getOnCallBackListener() {
        if (callBackListener == null) {
            callBackListener = new ConnectionDeviceSettingsRecycleViewAdapter.OnCallBackListener() {
                @Override
                public void onCallBack(int clickedResultAnswerTag) {
                    if(clickedResultAnswerTag == 35){
                        connectionDeviceAndroidViewModel.setRequestData(3, 35);
                    }
                }
            };
        }
        return callBackListener;
    }

    /**
     * Both cases log the same event name and key; only the event_info value differs.
     */
    private void sendClickToBuyAdapterAnalytics(){
        switch (analyticsClickToBuyAdapter){
            case 0:
                Firebase.getInstance().log("buy_elm_from_settings",
                        "event_info",
                        "NO");
                break;
            case 1:
                Firebase.getInstance().log("buy_elm_from_settings",
                        "event_info",
                        "ALIEXPRESS");
                break;
        }
    }
    private void sendToLink(int clickedResultAnswerTag) {
        // Set before the tag check, so any value delivered under key 3 counts as a purchase click,
        // including 1010.
        analyticsClickToBuyAdapter = 1;
        if (clickedResultAnswerTag == 35) {
            // Replaces the stored 35 with 1010, so if the map passes through the observer again,
            // sendToLink gets 1010 and does not reopen the link.
            connectionDeviceAndroidViewModel.setRequestData(3, 1010);
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String remoteConfigKey = "aliexpress_seller_link";
            String link = firebaseRemoteConfig.getString(remoteConfigKey);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // The browser intent is started only when some app can handle it; otherwise nothing
            // happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
