/*
 * Runs the diagnostic menu screen. It builds a fixed list of icon entries, each naming a target
 * activity and optional extras, and shows them in a RecyclerView. Tapping an entry that needs a
 * vehicle connection first offers to connect; otherwise the target starts through an
 * activity-result launcher tied to interstitial ads. Connection errors arrive as handler messages
 * and become a retry dialog that reconnects. Billing callbacks and each resume recompute the free
 * status, and the purchase entry is added to or removed from the adapter only when that status
 * changes.
 */
package com.obmeren.obd.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.dialog.FeedbackWithRatingReceivedListener;
import com.renbetix.dialog.RatingReceivedListener;
import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.model.menu.MainIconModel;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.ui.activity.contract.InterstitialActivityResultCallback;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;
import com.obmeren.obd.ui.adapter.IconRecyclerViewAdapter;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.dialog.shareiosapp.ShareIosAppDelegate;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.InterstitialAds;
import com.obmeren.obd.util.ads.InterstitialAdsKt;
import com.obmeren.obd.util.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticActivity extends BaseConnectToVehicleServiceActivity implements View.OnClickListener {
    private static final String TAG = DiagnosticActivity.class.getName();
    /**
     * View id of a click waiting for a connection to be made; -1 means none, and it survives
     * recreation through the saved-state bundle.
     */
    private int pendingClickViewId;

    private final String PENDING_CLICK_VIEW_ID_KEY = "PENDING_CLICK_VIEW_ID_KEY";

    private BillingManager billingManager;
    private BillingManager.PurchasesCallbackListener purchasesCallBackListener;
    private ShareIosAppDelegate shareiOSAppDelegate;

    /**
     * Full menu in display order, with the purchase entry at index 0; the adapter works on its own
     * copy, so this list stays the reference for where the purchase entry belongs.
     */
    private List<MainIconModel> mainIconsList;
    private IconRecyclerViewAdapter iconsAdapter;

    private InterstitialAds interstitialAds;
    private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;


    // handler message ids
    private static final int CANNOT_CONNECT_TO_BT_DEVICE        = 3;

    private static final int CANNOT_CONNECT_TO_WIFI_DEVICE      = 16;
    private static final int OBD_COMMAND_FAILURE                = 10;
    private static final int OBD_COMMAND_FAILURE_UTC            = 12;
    private static final int BLUETOOTH_IS_OFF                   = 2;
    // end
    private final String PROMO_DIALOG_STATUS_KEY = "PROMO_DIALOG_STATUS_KEY";
    private boolean isPromoDialogShown;
    /**
     * Null until the first updateUi call, which makes that first call always sync the menu;
     * afterwards it holds the last free status applied to the adapter.
     */
    private Boolean isFreeApp = null;

    /**
     * Sets up the rating prompt and connects its rating and feedback callbacks to app settings and
     * logging.
     */
    private void initTwoStage() {
        TwoStageRate twoStageRate = TwoStageRate.with(this, 4);
        twoStageRate.setEventsTimes(2);
        twoStageRate.resetOnDismiss(true);
        twoStageRate.setRatingReceivedListener(new RatingReceivedListener() {
            @Override
            public void onRatingReceived(float rating) {
                // The float rating is truncated toward zero before being stored, so 4.5 is saved
                // as 4.
                int internRating = (int) rating;
                Settings settings = Settings.getInstance(DiagnosticActivity.this);
                settings.setInternalAppRating(internRating);
            }
        });
        twoStageRate.setFeedbackWithRatingReceivedListener(new FeedbackWithRatingReceivedListener() {
            @Override
            public void onFeedbackReceived(float rating, String feedback) {
                Log.e(TAG, "Feedback: " + feedback + " " + rating);
                // Feedback is also reported as an exception whose message is the rating text,
                // alongside the log line.
                Log.logCrashlyticsException(new RuntimeException("" + rating));
                Toast.makeText(DiagnosticActivity.this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
            }
        });
        twoStageRate.setConfirmRateListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initViews() {
        RecyclerView rev_IconList = findViewById(R.id.rev_icons);
        // The adapter gets a copy of mainIconsList, so the later inserts and removals in
        // updateMainMenu only touch the adapter's list.
        iconsAdapter = new IconRecyclerViewAdapter(new ArrayList<>(mainIconsList), new IconRecyclerViewAdapter.CallBackListener() {
            @Override
            public void itemClickListener(int position, boolean connectionNeed, Bundle extras) {
                // A click that arrives after the item left the adapter reports NO_POSITION and is
                // ignored.
                if (position == RecyclerView.NO_POSITION) { return; }
                boolean isConnect = !connectionNeed;

                // The class is read from the adapter's list rather than mainIconsList, because
                // positions shift when the purchase entry is removed.
                Class cls = iconsAdapter.getMainIconsList().get(position).getActivityClass();
                // Only when a connection is needed and missing is the connect dialog shown and the
                // launch skipped; entries that need no connection launch at once.
                if (connectionNeed && !isConnected()) {
                    // need connect to device
                    showConnectToCarDialog(-1);
                    isConnect = false;
                } else if (connectionNeed && isConnected()) {
                    isConnect = true;
                }

                // The connect dialog may already have been shown before this null-class check
                // returns.
                if (cls == null) {
                    return;
                }

                if (isConnect) {
                    try {
                        Intent intent = new Intent(
                                DiagnosticActivity.this,
                                cls);

                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                        // Extras prepared in onCreate are copied onto a fresh intent for each
                        // click.
                        showActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "#itemClickListener by icon -> position " + position + "\nException: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
        rev_IconList.setAdapter(iconsAdapter);
    }

    private void performObdMenuBtnClick(int id) {
    }

    private void safeExit() {
        finish();
    }

    private void showActivity(Intent intent) {
        if(intent != null) {
            // Every screen starts through the launcher registered in onCreate, so its result is
            // handled by the interstitial callback.
            interstitialActivityResultLauncher.launch(intent);
        }
    }

    private void showChooseEcuDialog() {
    }

    @Override
    public void onBackPressed() {
        // Clearing isActive before finishing makes the dialog helpers that check it skip showing
        // dialogs while the screen closes.
        isActive = false;
        safeExit();
    }

    @Override
    protected void checkSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing key restores -1, matching the no-pending-click value.
        pendingClickViewId = savedInstanceState.getInt(PENDING_CLICK_VIEW_ID_KEY, -1);
        isPromoDialogShown = savedInstanceState.getBoolean(PROMO_DIALOG_STATUS_KEY, false);
        super.checkSavedInstanceState(savedInstanceState);
    }

    @Override
    public Handler setHandler(){
    // Builds the handler that turns connection error messages into a retry dialog.
    return new Handler(new Handler.Callback() {
            private void showOkDialog(String title, String message) {
                if (!isActive) {
                    return;
                }
                new AlertDialog.Builder(DiagnosticActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .create().show();
            }


            @Override
            public boolean handleMessage(Message msg) {
                Log.d(TAG, "Message received on handler: " + msg.what);
                String errorText = "";
                // OBD_COMMAND_FAILURE_UTC appends msg.obj's text, so senders of that id must set
                // obj; the other ids use fixed strings only.
                switch (msg.what) {
                    case CANNOT_CONNECT_TO_WIFI_DEVICE: {
                        errorText = getString(R.string.text_wifi_error_connecting);
                    }
                    break;
                    case OBD_COMMAND_FAILURE: {
                        errorText = getString(R.string.text_obd_connection_error) + "\n" +
                                getString(R.string.text_obd_command_failure_utc_description);
                    }
                    break;
                    case OBD_COMMAND_FAILURE_UTC: {
                        errorText = getString(R.string.text_obd_connection_error) + " " + msg.obj.toString() + "\n" +
                                getString(R.string.text_obd_command_failure_utc_description);
                    }
                    break;
                    case CANNOT_CONNECT_TO_BT_DEVICE: {
                        errorText = getString(R.string.text_bluetooth_error_connecting);
                    }
                    break;
                    case BLUETOOTH_IS_OFF: {
                        errorText = getString(R.string.text_bluetooth_is_off);
                    }
                    break;
                }
                // Any error message clears the pending click, so a click queued before a failed
                // connection is dropped.
                pendingClickViewId = -1;
                showRetryDialog(errorText);
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
    }

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_btn_main_replace_menu_diagnostic);
    }

    @Override
    public void onClick(View view) {
        // Without a connection, the clicked view id is handed to the connect dialog so it can be
        // kept as pending.
        if (!isConnected()) {
            showConnectToCarDialog(view.getId());
            return;
        }
        performObdMenuBtnClick(view.getId());
    }

    /**
     * The parameter shadows the field, so the field is set through DiagnosticActivity.this.
     */
    private void showConnectToCarDialog(int pendingClickViewId) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.connect_to_car_dialog_message).
                setPositiveButton(R.string.txt_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If a connection came up while the dialog was open, Yes does nothing and
                        // no pending click is stored.
                        if (isConnected()) {
                            return;
                        }
                        connectToVehicle();
                        DiagnosticActivity.this.pendingClickViewId = pendingClickViewId;
                    }
                })
                .setNegativeButton(R.string.txt_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Skipped when the activity is inactive; its retry button reconnects only if still
     * disconnected.
     */
    private void showRetryDialog(String errorTxt) {
        if (!isActive) {
            return;
        }
        DialogHelper.showRetryDialog(getSupportFragmentManager(), errorTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isConnected()) {
                    return;
                }
                connectToVehicle();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pending click id and promo flag are saved here and read back by checkSavedInstanceState.
        super.onSaveInstanceState(outState);
        outState.putInt(PENDING_CLICK_VIEW_ID_KEY, pendingClickViewId);
        outState.putBoolean(PROMO_DIALOG_STATUS_KEY, isPromoDialogShown);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same listener object created in onCreate is registered again on each resume;
        // onDestroy sets it back to null.
        billingManager.setCallBackListener(purchasesCallBackListener);

        // Purchases made elsewhere while paused show up here, and the menu changes only if the
        // status differs from isFreeApp.
        isFreeApp = updateUi();

        interstitialAds.loadAdInterstitialBanner(DiagnosticActivity.this);

        shareiOSAppDelegate.maybeShowShareAppDialog(getSupportFragmentManager());
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection stateConnection) {
        // On a connect state the Session singleton is fetched before the results receiver is
        // attached again; the receiver is reattached on every status change.
        if(stateConnection.equals(StateConnection.connect)){
             Session.getInstance();
        }
        connectionManager.setResultsReceiver(uiConnectionResultReceiver);
        super.updateUiByConnectionStatus(stateConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diagnostic);
        // The billing manager comes from the App instance and is added as a lifecycle observer of
        // this activity below.
        billingManager = App.getInstance().getBillingManager();
        purchasesCallBackListener = new BillingManager.PurchasesCallbackListener() {
            @Override
            public void acknowledgedPurchases(String sku) {
                // Every billing outcome except complainRequestCode recomputes the free status so
                // the purchase entry follows the current license.
                isFreeApp = updateUi();
                alert("Thank you for upgrading to full version!");
            }

            @Override
            public void complainRequestCode(int response) {}

            @Override
            public void complainMessage(String error) {
                isFreeApp = updateUi();
                Log.e(TAG,"**** Diagnostician Error: " + error);
            }

            @Override
            public void updated(String sku, boolean isPurchased) {
                isFreeApp = updateUi();
            }
        };
        billingManager.setCallBackListener(purchasesCallBackListener);
        getLifecycle().addObserver(billingManager);
        shareiOSAppDelegate = new ShareIosAppDelegate();

        // The purchase entry is added first, so updateMainMenu finds it at index 0 and restores it
        // at that index.
        mainIconsList = new ArrayList<>();
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_main_menu_buy_app),
                R.drawable.ic_menu_buy_app,
                PurchaseActivity.class,
                null,
                false
        ));
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_vehicle_information),
                R.drawable.ic_menu_car_info,
                VehicleInfoActivity.class,
                null,
                true
        ));
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_read_dtc),
                R.drawable.ic_menu_trouble_codes,
                GeneralDtcActivity.class,
                null,
                true
        ));
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_on_board_monitoring),
                R.drawable.ic_menu_ecu,
                OnBoardMonitoringActivity.class,
                null,
                true
        ));
        // An intent is built only to take its extras; they are later put on the launch intent for
        // FullCommandListActivity when its icon is clicked.
        Bundle extras = FullCommandListActivity.getStartIntent(
                getBaseContext(),
                CommandsList.LiveDataScreen.liveData,
                getResources().getString(R.string.txt_btn_main_menu_dynamic_data),
                null
        ).getExtras();
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_dynamic_data),
                R.drawable.ic_menu_live_data,
                FullCommandListActivity.class,
                extras,
                true
        ));
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_readiness_tests),
                R.drawable.ic_menu_readiness_tests,
                ReadinessTestsActivity.class,
                null,
                true
        ));
        // The freeze frame entry reuses the extras variable for its own start extras.
        extras = NewFreezeFrameActivity.getStartIntent(
                getBaseContext()
        ).getExtras();
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_freeze_frame),
                R.drawable.ic_menu_freeze_frame,
                NewFreezeFrameActivity.class,
                extras,
                true
        ));
        mainIconsList.add(new MainIconModel(
                getResources().getString(R.string.txt_btn_main_menu_charts),
                R.drawable.ic_menu_charts,
                ChartsActivity.class,
                null,
                true
        ));

        // mainIconsList must be filled before this, because the adapter copies it here.
        initViews();

        // Runs after initViews because updateMainMenu uses iconsAdapter; for a paid app this
        // removes the purchase entry, leaving 7 of 8 items.
        isFreeApp = updateUi();

        initTwoStage();


        interstitialAds = InterstitialAdsKt.getInterstitialAd(this);
        // Registered inside onCreate, as AndroidX requires registerForActivityResult to be called
        // before the activity is started.
        interstitialActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new InterstitialActivityResultCallback(interstitialAds, this));
        // Restores saved state after the fields it depends on are set up.
        checkSavedInstanceState(savedInstanceState);
        initConnectionStatusFooterView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the billing manager's callback so billing events no longer reach this destroyed
        // activity.
        unregisterPurchasesCallBackListener();
        TwoStageRate.release();
    }

    // Shows the purchase icon for the free version and hides it otherwise
    private void updateMainMenu(boolean isFree){
        // With the free status, an adapter that already holds all entries needs nothing; for
        // example 8 of 8 means the purchase entry is present.
        if(isFree && iconsAdapter.getItemCount() == mainIconsList.size()){
            return;
        }

        // Scans for the PurchaseActivity entry; its index in mainIconsList is where it is inserted
        // into the adapter or removed from it.
        for(int id = 0; id < mainIconsList.size(); id++) {
            MainIconModel iconModel = mainIconsList.get(id);
            if(iconModel.getActivityClass() == null
                    || !iconModel.getActivityClass().equals(PurchaseActivity.class)){
                continue;
            }

            if(isFree){
                // Inserting at index 0 turns 7 items back into 8 and moves every other entry down
                // by one position.
                iconsAdapter.getMainIconsList().add(id, iconModel);
                iconsAdapter.notifyItemInserted(id);
            }else{
                // Removal depends on updateUi calling here only when the status changes; a second
                // paid call would otherwise remove the entry now at index 0.
                if(iconsAdapter.getItemCount() > id) {
                    iconsAdapter.getMainIconsList().remove(id);
                    iconsAdapter.notifyItemRemoved(id);
                }
            }
            break;
        }
    }


    private boolean updateUi() {
        // The app counts as free only if settings mark it free and no full-app subscription is
        // recorded; free plus purchased gives false.
        boolean isFree = Settings.getInstance(getApplicationContext()).isFree()
                && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased();
        // The menu is left alone when the status matches the last applied value, and the stored
        // value is returned.
        if(isFreeApp != null && isFreeApp == isFree){
            return isFreeApp;
        }
        updateMainMenu(isFree);

        return isFree;
    }

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Logs the message as an error and then shows it in an alert with an Error prefix.
     */
    void complain(String message) {
        Log.e(TAG,"**** Diagnostician Error: " + message);
        alert("Error: " + message);
    }

    private void unregisterPurchasesCallBackListener() {
        // Only the billing manager's reference is cleared here; the local field is nulled after
        // it.
        billingManager.setCallBackListener(null);
        purchasesCallBackListener = null;
    }

}
