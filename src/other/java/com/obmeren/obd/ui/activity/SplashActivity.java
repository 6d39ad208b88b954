package com.obmeren.obd.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.obdcommands.utils.CmdLogger;
import com.obmeren.obd.service.AlarmTripLogs;
import com.obmeren.obd.service.conectionobd.ObdService;
import com.obmeren.obd.service.connectiontovehicle.ConnectToVehicleService;
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.google.MobileGoogleAdsHelper;
import com.obmeren.obd.util.ads.yandex.MobileYandexAdsHelper;
import com.obmeren.obd.util.animation.SplashScreenAnimation;

@SuppressWarnings("UnusedDeclaration")
public class SplashActivity extends BaseLocaleActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    // Visual elements
    private TextView tvBottomText;
    private TextView tvTopText;
    private ImageView ivLogo;
    private SplashScreenAnimation animation;

    private boolean isAnimationCompleted = false;

    private boolean isShowInteractiveHelp = false;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private final Handler handler = new Handler();

    /**
     * Shows a dialog only when auto-connection is on, battery optimisation still applies to the
     * app, and neither the OBD service nor the connect service is running. Returns true when the
     * dialog is shown. onCreate stores that in isShowInteractiveHelp, which keeps
     * maybeStartMainActivity from navigating on the existing-profile path while the dialog is
     * open.
     */
    private boolean checkKillingConnection() {
        if(SettingsHelper.isAutoConnection(this)
                && !SettingsHelper.isBatteryOptimisationDisabled(this)
                && !ObdService.isRunning()
                && !ConnectToVehicleService.isRunning()
        ) {

            final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed by back or outside touch, so one of the two buttons
            // is the only way out.
            mAlertDialog.setMessage(getResources().getString(R.string.killing_connection_dialog_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Both buttons end in cancel(), so navigation happens exactly
                                    // once, in the cancel listener. The flag must be set before
                                    // cancel() because that listener reads it.
                                    isShowInteractiveHelp = true;
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    isShowInteractiveHelp = false;
                                    dialog.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The pending splash delay is dropped, so it does not navigate a
                            // second time. The start screens are pushed first so the help screen
                            // lands on top of them.
                            handler.removeCallbacksAndMessages(null);
                            startActivities(getStaringActivityIntents());
                                if (isShowInteractiveHelp) {
                                    startActivity(new Intent(SplashActivity.this, InteractiveHelpActivity.class));
                                }
                            finish();
                        }
                    });
            AlertDialog alert = mAlertDialog.create();
            alert.show();
            return true;
        }
        return false;
    }

    private void createChannel(){
        // Notifications posted to these channel ids use these settings. Once a channel exists,
        // calling this again does not change its importance, lights or vibration.
        NotificationChannel chanelConnectionStatus = new NotificationChannel("com.obmeren.obd.connection", getResources().getString(R.string.channel_name_connection_status), NotificationManager.IMPORTANCE_DEFAULT);
        chanelConnectionStatus.enableLights(true);
        chanelConnectionStatus.enableVibration(true);
        chanelConnectionStatus.setLightColor(Color.GREEN);

        NotificationChannel chanelTripLogsNot = new NotificationChannel("com.obmeren.obd.trip.logs", getResources().getString(R.string.channel_name_trip_logs), NotificationManager.IMPORTANCE_LOW);
        chanelTripLogsNot.enableLights(true);
        chanelTripLogsNot.enableVibration(true);
        chanelTripLogsNot.setLightColor(Color.GREEN);

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chanelConnectionStatus);
        manager.createNotificationChannel(chanelTripLogsNot);
    }

    /**
     * Builds the back stack with MainActivity always at the bottom, so back from a target screen
     * returns to main. The target comes from the "activityClassName" extra. Only TripLogActivity,
     * the target the app's trip-log notification sends, is started; any other name yields
     * MainActivity alone. A class that is missing or is not an Activity
     * is caught and falls back to the single intent. "dateRange" is forwarded even when absent.
     */
    private Intent[] getStaringActivityIntents(){
        Intent[] intent = new Intent[] {new Intent(this, MainActivity.class)};
        String className = getIntent().getStringExtra("activityClassName");
        if(TripLogActivity.class.getName().equals(className)) {
            try {
                Class<? extends Activity> clazz = Class.forName(className).asSubclass(Activity.class);
                intent = new Intent[]{new Intent(this, MainActivity.class), new Intent(this, clazz).putExtra("dateRange", getIntent().getStringExtra("dateRange"))};
                if (clazz.getName().equals(TripLogActivity.class.getName())) {
                    FirebaseEvent.logEvent(FirebaseEvent.LogEvent.trip_notification_click);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    // ----------------------------------------------------------------------------

    private void initAlarm(){
        AlarmTripLogs alarm = new AlarmTripLogs();
        alarm.scheduleRepeatingRTCNotification(6, 0);
    }

    private void initViews() {
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvBottomText = (TextView) findViewById(R.id.tv_title);
        tvTopText = (TextView) findViewById(R.id.tv_company_name);
    }


    /**
     * False when the active profile name is empty, the profile is not in the database, or the
     * lookup throws. A null name also fails inside the try and is logged.
     */
    private boolean isExistsProfile(){
        String activeAutoProfile = Settings.getInstance(App.getInstance()).getActiveAutoProfile();

        try {
            if (!activeAutoProfile.isEmpty()) {
                DBExpressions tempDbm = new DBExpressions(this);
                return tempDbm.getAutoProfile(activeAutoProfile) != null;
            }
        } catch (Exception _ex) {
            Log.recordException(TAG, "Active profile " + activeAutoProfile + " doesn't exists!\n" + _ex.getMessage(), _ex);
        }
        return false;
    }


    /**
     * Does nothing until the delay in onCreate has set isAnimationCompleted. Ads are set up only
     * for the free edition with nothing purchased. The rate-dialog flags reset on every launch. A
     * first-started app with an existing profile goes to the start screens, unless the
     * killing-connection dialog is pending, in which case its cancel listener navigates. Every
     * other case goes to FirstAppLaunchActivity, even while that dialog is showing.
     */
    private void maybeStartMainActivity() {
        if (!isAnimationCompleted) {
            return;
        }

        if (Settings.getInstance(App.getInstance()).isFree() && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased() && !Settings.getInstance(App.getInstance()).isDiagnosticsEditionOwned()) {
            MobileGoogleAdsHelper.initMobileAds(this);
            MobileYandexAdsHelper.initMobileAds(this);
            Settings.getInstance(App.getInstance()).setInterstitialShowed(false);
            Settings.getInstance(App.getInstance()).setTimeToShowInterstitialAd(false);
        }
        Settings.getInstance(App.getInstance()).setRateAppDialogShowed(false);
        Settings.getInstance(App.getInstance()).setTimeToShowRateAppDialog(false);

        if(Settings.getInstance(App.getInstance()).isFirstStarted() && isExistsProfile()){
            if(!isShowInteractiveHelp){
                startActivities(getStaringActivityIntents());
                finish();
            }
        }
        else{
            startActivity(new Intent(this, FirstAppLaunchActivity.class));
            finish();
        }
    }

    private static void updateResources() {
        // Applies the stored locale to the application context before setContentView, so the
        // layout inflates with localized resources.
        App.getInstance().localeManager.setLocale(App.getInstance().getBaseContext());
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(android.R.string.ok, null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    void complain(String message) {
        Log.e(TAG, "**** Diagnostician App Error: " + message);
        alert("Error: " + message);
    }

    public boolean isLoaded() {
        Toast.makeText(this, new String(Base64.decode("R2FtZURWQS5jb20="
                , Base64.DEFAULT)), Toast.LENGTH_LONG).show();
        Toast.makeText(this, new String(Base64.decode(
                "R2FtZURWQS5jb20="
                , Base64.DEFAULT)), Toast.LENGTH_LONG).show();
        return true;
    }

    // ----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLoaded();

        super.onCreate(savedInstanceState);
        updateResources();
        setContentView(R.layout.activity_splash);
        initAlarm();

        // The check uses battery optimisation settings, which exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isShowInteractiveHelp = checkKillingConnection();
        }

        CmdLogger.setWriteCmdLog(SettingsHelper.isWriteCmdLog(this));

        Settings.getInstance(App.getInstance()).setIsAppFree(true);
        Settings.getInstance(App.getInstance()).setFullAppSubsPurchased(false);
        Settings.getInstance(App.getInstance()).setDiagnosticsEditionOwned(false);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {

                    }
                });

        initViews();
        animation = new SplashScreenAnimation();

        // The splash stays up for at least 3000 ms. The Handler is bound to the main looper, so
        // navigation runs on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimationCompleted = true;
                maybeStartMainActivity();
            }
        }, 3000);

        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Animation starts once the window has focus and the views are laid out. It runs again
        // each time focus returns.
        if (hasFocus) {
            if (animation != null) {
                animation.animateLogo(ivLogo);
                animation.animateSplashText(tvTopText, tvBottomText);
            }
        }
    }
}
