/*
 * Runs the main screen of an OBD vehicle app: a connect button, connection and recording status
 * icons, an edition label, and a menu of icons that open other screens. Connection updates from
 * the base connection activity come in through updateUiByConnectionStatus and
 * updateUiByConnectionProgress. Error codes from the vehicle service arrive on the Handler built
 * in setHandler, and most of them end in a retry dialog. Billing callbacks and onResume call
 * updateUi, which refreshes the edition label, stores whether the app is still free in isFreeApp,
 * and drops the purchase icon once it is not. Menu screens open through an interstitial result
 * launcher. On Android 13 and later a notification rationale comes first and asks for the
 * permission when dismissed. Back press asks to exit; confirming it closes connections, unbinds
 * the service and finishes.
 */
package com.obmeren.obd.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.dialog.FeedbackWithRatingReceivedListener;
import com.renbetix.dialog.RatingReceivedListener;
import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.model.menu.MainIconModel;
import com.obmeren.obd.model.stateconnection.ConnectionState;
import com.obmeren.obd.model.stateconnection.DescriptionConnectionStateHelper;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.stateconnection.icons.IconConnectionHelper;
import com.obmeren.obd.service.connection.ConnectToVehicleDelegate;
import com.obmeren.obd.ui.activity.contract.InterstitialActivityResultHelper;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;
import com.obmeren.obd.ui.activity.settings.BluetoothConnectionActivity;
import com.obmeren.obd.ui.adapter.IconRecyclerViewAdapter;
import com.obmeren.obd.ui.dialog.DefaultDialog;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.dialog.permissions.notification.NotificationsPermissionRationaleDialogFragment;
import com.obmeren.obd.ui.viewmodel.EnhancedProfilesAndroidViewModel;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.InterstitialAds;
import com.obmeren.obd.util.ads.InterstitialAdsKt;
import com.obmeren.obd.util.analytics.Firebase;
import com.obmeren.obd.util.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener so the connect button can route to onClick below, which
 * only reacts to btn_connect.
 */
public class MainActivity extends BaseConnectToVehicleServiceActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * Bundle key used to keep isPromoDialogShown across recreation; onSaveInstanceState writes it
     * and checkSavedInstanceState reads it back.
     */
    private final String PROMO_DIALOG_STATUS_KEY = "PROMO_DIALOG_STATUS_KEY";
    private AppCompatButton btnConnect;
    private IconRecyclerViewAdapter iconsAdapter;
    private List<MainIconModel> mainIconsList;
    private ProgressBar pbConnection;
    private TextView tvConnectionDescription;
    private ImageView ivIcCar;
    private ImageView ivIcConnection;
    private ImageView ivIcRecording;
    private TextView tvAppEdition;
    /**
     * Drives ivIcConnection and ivIcCar; it and the description helper below are created in
     * initView, so anything using them, such as updateUi, must run after initView.
     */
    private ConnectionState iconConnectionHelper;
    private ConnectionState descriptionConnectionStateHelper;
    private InterstitialAds interstitialAds;
    private boolean isPromoDialogShown;
    /**
     * Null until the first updateUi call in onCreate, then true only when the free edition has no
     * full-app subscription.
     */
    private Boolean isFreeApp = null;
    /**
     * Auto-connection setting as it was when onCreate ran; onRestart compares it with the current
     * setting to catch a change made on another screen.
     */
    private boolean connectionMode;
    private BillingManager.PurchasesCallbackListener purchasesCallBackListener;
    private BillingManager billingManager;
    private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;
    private InterstitialActivityResultHelper interstitialActivityResultHelper;
    /**
     * The retry button reconnects only if still disconnected, since the connection may have come
     * up while the dialog was open.
     */
    private void showRetryDialog(String message) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (isConnected()) {
                return;
            }
            connectToVehicle();
        };
        DialogHelper.showRetryDialog(getSupportFragmentManager(), message, listener);
    }

    @Override
    public String getActivityTitle() {
        // The plain app name is shown only for a free app without the full subscription; for
        // example, a free app with the subscription gets the pro name.
        return Settings.getInstance(getApplicationContext()).isFree() && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased() ? getResources().getString(R.string.app_name) : getResources().getString(R.string.app_name_pro);
    }


    @Override
    public Handler setHandler() {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // After exit is confirmed, isActive is set false, so late service messages no
                // longer open dialogs or screens during teardown.
                if (!isActive) {
                    return false;
                }
                Log.d(TAG, "Message received on handler: " + msg.what);
                // Stays empty for codes not matched below, so the default branch shows a retry
                // dialog with an empty message.
                String error = "";
                // Message codes sent by the vehicle connection service
                switch (msg.what) {
                    case ConnectToVehicleDelegate.OBD_COMMAND_FAILURE:

                        error = getString(R.string.text_obd_connection_error) + "\n" + getString(R.string.text_obd_command_failure_utc_description);
                        showRetryDialog(error);
                        break;
                    case ConnectToVehicleDelegate.OBD_COMMAND_FAILURE_UTC:
                        // This code needs a non-null msg.obj; its text is placed between the error
                        // title and the description.
                        error = getString(R.string.text_obd_connection_error) + " " + msg.obj.toString() + "\n" + getString(R.string.text_obd_command_failure_utc_description);
                        showRetryDialog(error);
                        break;
                    case ConnectToVehicleDelegate.CANNOT_CONNECT_TO_WIFI_DEVICE:
                        error = getString(R.string.text_wifi_error_connecting);
                        showRetryDialog(error);
                        break;
                    case ConnectToVehicleDelegate.BLUETOOTH_IS_OFF:
                        error = getString(R.string.text_bluetooth_is_off);
                        showRetryDialog(error);
                        break;
                    case ConnectToVehicleDelegate.CANNOT_CONNECT_TO_BT_DEVICE:
                        error = getString(R.string.text_bluetooth_error_connecting_list);
                        showRetryDialog(error);
                        break;
                    case ConnectToVehicleDelegate.NO_BLUETOOTH_DEVICE_SELECTED:
                    // All three codes send the user to the Bluetooth connection screen to fix the
                    // setup instead of offering a retry.
                    case ConnectToVehicleDelegate.BLUETOOTH_HAS_NO_PAIR:
                    case ConnectToVehicleDelegate.NO_BT_PERMISSIONS:
                        startActivity(new Intent(App.getInstance().getBaseContext(), BluetoothConnectionActivity.class));
                        break;
                    case ConnectToVehicleDelegate.PROFILE_IS_NOT_EXISTS:
                        // connectionManager may still be null here, so it is checked before
                        // disconnecting.
                        if (connectionManager != null) {
                            connectionManager.disconnect();
                        }

                        Toast.makeText(getBaseContext(), "Not found active vehicle profile.", Toast.LENGTH_LONG).show();

                        // onBackPressed is overridden to show the exit dialog, so the user
                        // confirms leaving instead of the activity closing at once.
                        onBackPressed();
                        break;
                    default:
                        showRetryDialog(error);
                        break;

                }
                return false;
            }
        });
    }

    // Asks for the notification permission when the rationale is dismissed, unless only because the
    // screen is being recreated: the rationale restored with the new screen asks then.
    private final NotificationsPermissionRationaleDialogFragment.Callback notificationsRationaleCallback = () -> {
        // Field initializers run at construction, so this callback already exists when the
        // fragment factory in onCreate captures it.
        if (!isChangingConfigurations())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rationale restored with a recreated screen gets its callback again.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                if (className.equals(NotificationsPermissionRationaleDialogFragment.class.getName()))
                    return new NotificationsPermissionRationaleDialogFragment(notificationsRationaleCallback);
                // Any other fragment class is built the default way.
                return super.instantiate(classLoader, className);
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        billingManager = App.getInstance().getBillingManager();
        // Each billing callback recomputes isFreeApp through updateUi; only acknowledgedPurchases
        // also shows a thank-you alert.
        this.purchasesCallBackListener = new BillingManager.PurchasesCallbackListener() {

            @Override
            public void complainMessage(String message) {
                isFreeApp = updateUi();
                Log.e(TAG, "**** Diagnostician Error: " + message);
            }

            @Override
            public void complainRequestCode(int requestCode) {
                isFreeApp = updateUi();
            }

            @Override
            public void acknowledgedPurchases(String sku) {
                isFreeApp = updateUi();
                alert("Thank you for upgrading to full version!");
            }

            @Override
            public void updated(String sku, boolean premium) {
                isFreeApp = updateUi();
            }
        };

        // Registered again in onResume, so this screen's listener is the current one each time it
        // comes back to the foreground.
        billingManager.setCallBackListener(purchasesCallBackListener);

        // BillingManager observes this activity's lifecycle.
        getLifecycle().addObserver(billingManager);
        initTwoStage();
        // Reads the promo flag before the views are built; it touches no views.
        checkSavedInstanceState(savedInstanceState);
        initView();
        // updateUi needs the views and state helpers from initView, so this order must stay.
        isFreeApp = updateUi();
        connectionMode = SettingsHelper.isAutoConnection(this);
        interstitialAds = InterstitialAdsKt.getInterstitialAd(this);

        interstitialActivityResultHelper = new InterstitialActivityResultHelper(interstitialAds);
        // Launchers must be registered while the activity is being created; showActivity later
        // uses this one for every menu launch.
        interstitialActivityResultLauncher = registerForActivityResult(interstitialActivityResultHelper.getContract(), interstitialActivityResultHelper.getResultCallback(this));

        EnhancedProfilesAndroidViewModel viewModel = ViewModelProviders.of(this).get(EnhancedProfilesAndroidViewModel.class);
        // Shows the current progress value right away, then follows later changes through the
        // observer.
        showProgressDialog(viewModel.isProgress());
        viewModel.setObserverProgress(this, (Observer<Boolean>) isProgress -> showProgressDialog(isProgress));

        // Android 13+ shows notifications only with this permission: the rationale comes first and
        // the permission is asked when it is dismissed.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Shown only on a fresh start; after recreation the fragment manager restores an open
            // rationale on its own.
            new NotificationsPermissionRationaleDialogFragment(notificationsRationaleCallback)
                    .show(getSupportFragmentManager(), NotificationsPermissionRationaleDialogFragment.class.getName());
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag goes into the same bundle that checkSavedInstanceState reads on recreation.
        outState.putBoolean(PROMO_DIALOG_STATUS_KEY, isPromoDialogShown);
    }

    @Override
    protected void checkSavedInstanceState(@Nullable Bundle savedInstanceState) {
        // On a fresh start nothing is restored and the superclass restore step is skipped as well.
        if (savedInstanceState == null)
            return;

        isPromoDialogShown = savedInstanceState.getBoolean(PROMO_DIALOG_STATUS_KEY, false);

        super.checkSavedInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad banner is set up on every start, including returns from other screens.
        initAdBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers this screen's billing listener.
        billingManager.setCallBackListener(purchasesCallBackListener);

        isFreeApp = updateUi();
        // Removes any fragment tagged DefaultDialog.TAG, the tag looked up for the exit dialog;
        // commitAllowingStateLoss lets the removal go through even if state was already saved.
        hideExitAppDialog();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only reacts when the auto-connection setting changed while away. If the service is
        // running and its job is alive and paused, that connection is closed. If the service is
        // not running and auto mode is now on, a connection starts: for example, turning auto on
        // in settings with no service running calls connectToVehicleDefault with true.
        if (connectionMode != SettingsHelper.isAutoConnection(this)) {
            connectionMode = SettingsHelper.isAutoConnection(this);
            if (connectionManager.isServiceVehicleRunning()) {
                if (connectionManager.isJobAlive() && connectionManager.isJobPause()) {
                    connectionManager.closeConnectToVehicle();
                }
            } else if (connectionMode) {
                connectionManager.connectToVehicleDefault(uiConnectionResultReceiver, connectionMode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rating helper set up in initTwoStage.
        TwoStageRate.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect) {
            // && binds tighter than ||: disconnect when auto mode is on, or when the service is
            // running and either it is bound and not paused or the vehicle is connected. For
            // example, auto off, service running, bound but paused, not connected leads to the
            // connect branch.
            if (SettingsHelper.isAutoConnection(this) || connectionManager.isServiceVehicleRunning() && (connectionManager.isVehicleServiceBound() && !connectionManager.isJobPause() || isConnected())) {
                connectionManager.disconnect();
            } else {
                String bluetoothDeviceAddress = SettingsHelper.getBluetoothDeviceAddress(this);
                // The second argument is true only when a Bluetooth device address has been saved.
                // getBluetoothDeviceAddress must not return null.
                connectionManager.connectToVehicleDefault(uiConnectionResultReceiver, !bluetoothDeviceAddress.isEmpty());
            }
        }
    }

    void complain(String message) {
        Log.e(TAG, "**** Diagnostician Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // A plain message dialog whose OK button only dismisses it, since its listener is null.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState) {
        // The final status has arrived, so connection progress is no longer shown.
        pbConnection.setVisibility(View.INVISIBLE);

        iconsAdapter.setIconColor(connectionState.getIconsColor());
        // In auto-connection mode the button always shows the waiting state, whatever the real
        // state is.
        if (SettingsHelper.isAutoConnection(this))
            updateUiBtnConnection(StateConnection.connectionWait);
        else
            updateUiBtnConnection(connectionState);

        iconConnectionHelper.updateState(connectionState);
        descriptionConnectionStateHelper.updateState(connectionState);
        // Only disconnect changes the menu, locking dashboard and diagnostics again; the connect
        // case leaves them as the progress updates set them through updateIcons(false).
        switch (connectionState) {
            case disconnect:
                updateIcons(true);
                break;
            case connect:
                break;
            default:
                break;


        }
        // A full refresh so the new icon colour reaches every item.
        iconsAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateUiByConnectionProgress(int progress) {
        // While connecting, the button shows waiting, the bar shows the progress value, and
        // dashboard and diagnostics are unlocked through updateIcons(false).
        super.updateUiByConnectionProgress(progress);
        updateUiBtnConnection(StateConnection.connectionWait);
        pbConnection.setProgress(progress);
        pbConnection.setVisibility(ProgressBar.VISIBLE);
        updateIcons(false);
        iconConnectionHelper.updateState(progress);
        descriptionConnectionStateHelper.updateState(progress);
    }

    private void updateUiBtnConnection(StateConnection connectionState) {
        // The superclass status handling runs with the state the button shows, which in auto mode
        // is connectionWait rather than the real state.
        super.updateUiByConnectionStatus(connectionState);
        btnConnect.setText(connectionState.getConnection());
        btnConnect.setTextColor(getResources().getColor(connectionState.getBtnColor()));
        // The button background must be a StateListDrawable whose children are GradientDrawables;
        // any other drawable makes these casts throw ClassCastException.
        StateListDrawable bkg = (StateListDrawable) btnConnect.getBackground();

        // Editing the shared constant state recolours the stroke of every state drawable, such as
        // pressed and normal, in one pass; empty child slots are skipped.
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) bkg.getConstantState();
        if (drawableContainerState != null) {
            Drawable[] children = drawableContainerState.getChildren();

            for (Drawable child : children) {
                if (child != null) {
                    GradientDrawable frame = (GradientDrawable) child;
                    frame.setStroke((int) getResources().getDimension(R.dimen.stroke_width_2), getResources().getColor(connectionState.getBtnColor()));
                }
            }
        }

    }

    /**
     * isShowAlertToConnect marks an item that needs a vehicle connection. If it is false the
     * screen opens; if it is true and disconnected, the connect dialog shows and nothing opens; if
     * it is true and connected, the screen opens. The dialog can appear even for an item with no
     * activity class.
     */
    private IconRecyclerViewAdapter.CallBackListener itemClickListener = new IconRecyclerViewAdapter.CallBackListener() {
        @Override
        public void itemClickListener(int position, boolean isShowAlertToConnect, Bundle extras) {
            boolean isCanOpen = !isShowAlertToConnect;
            Class<?> activityClass = iconsAdapter.getMainIconsList().get(position).getActivityClass();

            if (isShowAlertToConnect && !isConnected()) {
                isCanOpen = false;
                showConnectToCarDialog(-1);
            } else if (isShowAlertToConnect && isConnected()) {
                isCanOpen = true;
            }

            if (activityClass == null) {
                return;
            }

            if (isCanOpen) {
                // Launch failures are only logged, so one broken menu entry cannot crash the main
                // screen.
                try {
                    Intent intent = new Intent(MainActivity.this, activityClass);
                    if (extras != null)
                        intent.putExtras(extras);
                    showActivity(intent);

                } catch (Exception e) {
                    Log.e(TAG, "#itemClickListener by icon -> position " + position + "\nException: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    };

    private void initView() {
        RecyclerView revIcons = findViewById(R.id.rev_icons);
        btnConnect = findViewById(R.id.btn_connect);
        pbConnection = findViewById(R.id.pb_connection);
        tvConnectionDescription = findViewById(R.id.tv_connection_description);
        tvAppEdition = findViewById(R.id.tv_app_edition);
        ivIcCar = findViewById(R.id.iv_ic_car);
        ivIcConnection = findViewById(R.id.iv_ic_connection);
        ivIcRecording = findViewById(R.id.iv_ic_recording);

        mainIconsList = initIcons();

        // With no change animation, the notifyItemChanged calls from updateIcon redraw items at
        // once.
        revIcons.getItemAnimator().setChangeDuration(0);

        iconsAdapter = new IconRecyclerViewAdapter(mainIconsList, itemClickListener);
        revIcons.setAdapter(iconsAdapter);

        btnConnect.setOnClickListener(this);
        iconConnectionHelper = new IconConnectionHelper(ivIcConnection, ivIcCar);
        descriptionConnectionStateHelper = new DescriptionConnectionStateHelper(tvConnectionDescription);

        // The first display knows only connected or disconnected; progress states come later from
        // the base class.
        StateConnection stateConnection;
        if (isConnected())

            stateConnection = StateConnection.connect;
        else
            stateConnection = StateConnection.disconnect;

        iconConnectionHelper.updateState(stateConnection);
        descriptionConnectionStateHelper.updateState(stateConnection);
    }

    private void showActivity(Intent intent) {
        if (intent != null) {
            // Every menu screen is launched through the interstitial contract so an ad can be
            // handled around it.
            interstitialActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Picks the edition label in order: not free gives full; free with subscription gives full;
     * free with the diagnostics edition gives diagnostic; otherwise free. For example, a free app
     * with only the diagnostics edition shows the diagnostic title and returns true, because the
     * full subscription is missing.
     */
    private boolean updateUi() {
        descriptionConnectionStateHelper.setConnectionState(tvConnectionDescription);

        updateConnectionIcons();
        updateDataRecordingIcon();
        boolean isFree = Settings.getInstance(getApplicationContext()).isFree();
        boolean isFullAppSubsPurchased = Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased();
        boolean isDiagEditionPurchased = Settings.getInstance(getApplicationContext()).isDiagnosticsEditionOwned();

        if (!isFree) {
            tvAppEdition.setText(R.string.buy_app_full_edition_title);
        } else if (isFullAppSubsPurchased) {
            tvAppEdition.setText(R.string.buy_app_full_edition_title);
        } else if (isDiagEditionPurchased) {
            tvAppEdition.setText(R.string.buy_app_diagnostic_edition_title);
        } else {
            tvAppEdition.setText(R.string.buy_app_free_edition_title);
        }
        updateMainMenu();
        return isFree && !isFullAppSubsPurchased;
    }

    private void updateDataRecordingIcon() {
        // Requires an active vehicle profile to exist; the recording icon shows only while it
        // records data.
        boolean isDataRecording = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().isDataRecording();

        ivIcRecording.setVisibility(isDataRecording ? View.VISIBLE : View.GONE);
        // On API 21 and later the recording drawable must implement Animatable, and its animation
        // runs only while recording.
        if (Build.VERSION.SDK_INT >= 21) {
            Animatable imageViewAnimatable = (Animatable) ivIcRecording.getDrawable();

            if (isDataRecording) {
                imageViewAnimatable.start();
            } else {
                imageViewAnimatable.stop();
            }
        }
    }

    private void updateConnectionIcons() {
        int iconId;
        if (SettingsHelper.isSelectBluetoothConnectionType(this)) {
            iconId = R.drawable.ic_bluetooth_24;
        } else
            iconId = R.drawable.ic_wifi_24;

        // The tag stores the resource id last set, so the image is replaced only when the
        // connection type changes, for example Bluetooth to Wi-Fi. The null check avoids unboxing
        // a missing tag, and the helper then applies the current state to the new image.
        if (ivIcConnection.getTag(R.id.view_drawable_id_tag_key) == null || ((int) ivIcConnection.getTag(R.id.view_drawable_id_tag_key)) != iconId) {
            ivIcConnection.setImageResource(iconId);
            ivIcConnection.setTag(R.id.view_drawable_id_tag_key, iconId);
            iconConnectionHelper.setConnectionState(ivIcConnection);
        }
    }

    private void updateMainMenu() {

        // Same free test as the value returned by updateUi.
        boolean isFree = Settings.getInstance(getApplicationContext()).isFree() && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased() ;
        // The purchase entry is only shown in the free edition
        if (isFree)
            return;

        // The method returns right after removing the entry, so the list is never iterated again
        // after the change and only the first purchase icon is dropped.
        for (MainIconModel model : mainIconsList) {
            if (model.getActivityClass() != null && model.getActivityClass().equals(PurchaseActivity.class)) {
                mainIconsList.remove(model);
                iconsAdapter.notifyDataSetChanged();
                return;
            }
        }


    }

    private List<MainIconModel> initIcons() {
        // Dashboard and diagnostics need a connection only in manual mode; every other entry opens
        // without one.
        boolean isMustConnectedDefault = !SettingsHelper.isAutoConnection(this);
        List<MainIconModel> list = new ArrayList<>(6);
        // Extras are taken from each screen's own start intent, so menu launches carry the same
        // extras as a direct start.
        Bundle dashboardExtras = DashBoardActivity.getStartIntent(getBaseContext(), CommandsList.LiveDataScreen.dashboard).getExtras();
        MainIconModel iconModel = new MainIconModel(getResources().getString(R.string.txt_btn_main_replace_menu_dashboard),
                R.drawable.ic_main_spidometr,
                DashBoardActivity.class, dashboardExtras, isMustConnectedDefault, true);
        list.add(iconModel);

        iconModel = new MainIconModel(getResources().getString(R.string.txt_btn_main_replace_menu_diagnostic),
                R.drawable.ic_main_check,
                DiagnosticActivity.class, null, isMustConnectedDefault, true);
        list.add(iconModel);

        iconModel = new MainIconModel(getResources().getString(R.string.txt_btn_main_replace_menu_trip_report),
                R.drawable.ic_main_route,
                TripLogActivity.class, null, false, true);
        list.add(iconModel);

        Bundle dataRecordingExtras = DataRecordingActivity.getStartIntent(getBaseContext()).getExtras();
        iconModel = new MainIconModel(getResources().getString(R.string.txt_btn_main_menu_data_recording),
                R.drawable.ic_main_data_reording,
                DataRecordingActivity.class, dataRecordingExtras, false, true);
        list.add(iconModel);


        Bundle contactDeveloperExtras = ContactDeveloperActivity.getStartIntent(getBaseContext()).getExtras();
        iconModel = new MainIconModel(getResources().getString(R.string.txt_btn_main_contact_to_developer),
                R.drawable.ic_main_mail,
                ContactDeveloperActivity.class, contactDeveloperExtras, false, true);
        list.add(iconModel);

        iconModel = new MainIconModel(getResources().getString(R.string.txt_btn_main_replace_menu_settings),
                R.drawable.ic_main_settings,
                SettingsActivity.class, null, false, true);
        list.add(iconModel);

        iconModel = new MainIconModel(getResources().getString(R.string.txt_main_menu_buy_app),
                R.drawable.ic_main_buy_app,
                PurchaseActivity.class, null, false, true);
        list.add(iconModel);

        return list;
    }

    /**
     * Starts true to match the locked dashboard and diagnostics that initIcons builds in manual
     * mode.
     */
    private boolean isIconsMustBeConnected = true;

    private void updateIcons(boolean mustBeConnected) {
        // Progress updates call this repeatedly; returning early avoids notifying the adapter when
        // nothing changed.
        if (isIconsMustBeConnected == mustBeConnected) {
            return;
        }
        isIconsMustBeConnected = mustBeConnected;

        boolean isMustConnected = false;
        // In auto-connection mode these entries never require a connection, whatever is passed in.
        if (!SettingsHelper.isAutoConnection(this)) {
            isMustConnected = mustBeConnected;
        }

        updateIcon(DashBoardActivity.class, isMustConnected);
        updateIcon(DiagnosticActivity.class, isMustConnected);
    }

    private void updateIcon(Class<? extends Activity> activityClass, boolean isMustConnected) {
        // Each matching entry is updated and notified by its own position, so only those rows
        // redraw.
        for (int i = 0; i < mainIconsList.size(); i++) {
            if (mainIconsList.get(i).getActivityClass() != null && mainIconsList.get(i).getActivityClass().equals(activityClass)) {
                mainIconsList.get(i).setMustBeConnected(isMustConnected);
                iconsAdapter.notifyItemChanged(i);
            }
        }
    }

    private void initTwoStage() {
        TwoStageRate twoStageRate = TwoStageRate.with(this, 4);
        twoStageRate.setEventsTimes(2);
        twoStageRate.resetOnDismiss(true);

        // The rating is stored as an int, truncating fractions, so 4.5 is saved as 4; the raw
        // value goes to the analytics log.
        twoStageRate.setRatingReceivedListener(new RatingReceivedListener() {
            @Override
            public void onRatingReceived(float rating) {
                Settings.getInstance(MainActivity.this).setInternalAppRating((int) rating);

                Firebase.getInstance().log("promo", "two_stage_rate_dialog", "RATE_" + rating);
            }
        });

        twoStageRate.setFeedbackWithRatingReceivedListener(new FeedbackWithRatingReceivedListener() {
            @Override
            public void onFeedbackReceived(float rating, @NonNull String feedback) {
                // The feedback text is only written to the local log; the crash report carries
                // just the rating.
                Log.e(TAG, "Feedback: " + feedback + " " + rating);
                Log.logCrashlyticsException(new RuntimeException("" + rating));
                Toast.makeText(MainActivity.this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
            }
        });

        // The two listeners log whether the user went on to rate or cancelled.
        twoStageRate.setConfirmRateListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Firebase.getInstance().log("promo", "two_stage_rate_dialog", "GO_TO_GOOGLE_PLAY");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Firebase.getInstance().log("promo", "two_stage_rate_dialog", "CANCEL");
            }
        });
    }

    private void showConnectToCarDialog(final int tab) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(R.string.connect_to_car_dialog_message)
                .setPositiveButton(R.string.txt_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If a connection already exists, the screen is refreshed as connected
                        // instead of starting another connection.
                        if (isConnected()) {
                            updateUiByConnectionStatus(StateConnection.connect);
                        } else {
                            connectToVehicle();
                        }
                    }
                })
                .setNegativeButton(R.string.txt_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void safeExit() {
        // In manual mode the vehicle, Bluetooth and OBD connections are closed; in auto mode they
        // are left open. The service is unbound in both cases before finishing.
        if ((connectionManager != null) && !SettingsHelper.isAutoConnection(this)) {
            connectionManager.closeConnectToVehicle();
        }
        if (!SettingsHelper.isAutoConnection(this)) {
            connectionManager.closeBluetoothConnection();
            connectionManager.closeObdConnection();
        }
        connectionManager.doUnbindServiceConnectToObd();
        finish();
    }

    private void showExitDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // Set before teardown so the handler ignores messages that arrive while exiting.
            isActive = false;
            safeExit();
        };

        // The exit dialog has an empty title; only the positive action has a listener, which runs
        // safeExit.
        DialogHelper.showDefaultDialog("", getResources().getString(R.string.dialog_message_exit_app), getSupportFragmentManager(), listener, null);
    }

    private void hideExitAppDialog() {
        // Finds the exit dialog by its DefaultDialog tag; nothing happens if none is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DefaultDialog.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
