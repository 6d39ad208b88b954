/*
 * Launch screen that prepares app state, shows a timed splash animation and then sends the user
 * on. onCreate sets the locale, schedules the trip-log alarm, may show a battery-optimisation
 * warning dialog, resets purchase flags and starts a Remote Config fetch. It then posts a delayed
 * task that calls maybeStartMainActivity, which opens either FirstAppLaunchActivity or the screens
 * from getStaringActivityIntents. The field isShowInteractiveHelp is shared between the warning
 * dialog and that delayed task, so the task skips starting the main screens while the dialog owns
 * that step.
 */
package com.obmeren.obd.ui.activity.applaunch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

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
import com.obmeren.obd.service.connection.ConnectToVehicleService;
import com.obmeren.obd.ui.activity.BaseLocaleActivity;
import com.obmeren.obd.ui.activity.InteractiveHelpActivity;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.ui.activity.TripLogActivity;
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.ads.google.MobileGoogleAdsHelper;
import com.obmeren.obd.util.ads.yandex.MobileYandexAdsHelper;
import com.obmeren.obd.util.animation.SplashScreenAnimation;

public class SplashActivity extends BaseLocaleActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set only by the delayed task; maybeStartMainActivity does nothing until it is true.
     */
    private boolean isAnimationCompleted = false;
    /**
     * True from the moment the warning dialog is shown, so the delayed task leaves the main
     * screens to the dialog. The dialog buttons then reuse it to decide whether
     * InteractiveHelpActivity also opens: OK sets true, Cancel sets false.
     */
    private boolean isShowInteractiveHelp = false;
    private ImageView ivLogo;
    private TextView tvBottomText;
    private TextView tvTopText;
    private SplashScreenAnimation animation;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there;
     * onDestroy and the dialog's cancel listener empty its queue.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the locale manager's locale before the layout is inflated.
        updateResources();

        setContentView(R.layout.activity_splash);

        initAlarm();

        // The warning check runs only on API 23 and above; on older devices the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isShowInteractiveHelp = checkKillingConnection();
        }

        CmdLogger.setWriteCmdLog(SettingsHelper.isWriteCmdLog(this));

        // These writes set the flags that the ad check in maybeStartMainActivity reads three
        // seconds later.
        Settings.getInstance(App.getInstance()).setIsAppFree(true);
        Settings.getInstance(App.getInstance()).setFullAppSubsPurchased(false);
        Settings.getInstance(App.getInstance()).setDiagnosticsEditionOwned(false);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are fetched at most once per hour (3600 s), and the XML defaults apply
        // until a fetch is activated. The completion listener ignores the result, so startup never
        // waits for the fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                    }
                });

        initViews();

        animation = new SplashScreenAnimation();

        // After 3000 ms the flag is set first, so the guard in maybeStartMainActivity passes.
        handler.postDelayed(new Runnable(){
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

    private void initAlarm() {
        AlarmTripLogs alarmTripLogs = new AlarmTripLogs();
        alarmTripLogs.scheduleRepeatingRTCNotification(6, 0);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending splash task so it cannot start activities after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvBottomText = (TextView) findViewById(R.id.tv_title);
        tvTopText = (TextView) findViewById(R.id.tv_company_name);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every gain of focus, so the animation can replay when focus returns, for example
        // after the warning dialog closes.
        if (hasFocus) {
            // Run animation.
            if (animation != null) {
                animation.animateLogo(ivLogo);
                animation.animateSplashText(tvTopText, tvBottomText);
            }
        }
    }

    /**
     * Logs the message with a fixed prefix and shows it with "Error: " in front.
     */
    void complain(String message) {
        Log.e(TAG, "**** Diagnostician App Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means the OK button only dismisses the dialog.
        bld.setNeutralButton(android.R.string.ok, null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    private void maybeStartMainActivity() {
        if (isAnimationCompleted) {

            // Ads are initialised only for the free edition with neither a subscription nor the
            // diagnostics edition. The interstitial flags are reset on each launch.
            if (Settings.getInstance(App.getInstance()).isFree()
                    && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased()
                    && !Settings.getInstance(App.getInstance()).isDiagnosticsEditionOwned()) {
                MobileGoogleAdsHelper.initMobileAds(this);
                MobileYandexAdsHelper.initMobileAds(this);
                Settings.getInstance(App.getInstance()).setInterstitialShowed(false);
                Settings.getInstance(App.getInstance()).setTimeToShowInterstitialAd(false);
            }

            Settings.getInstance(App.getInstance()).setRateAppDialogShowed(false);
            Settings.getInstance(App.getInstance()).setTimeToShowRateAppDialog(false);

            // With isFirstStarted true and a stored active profile, the main screens open;
            // otherwise, including a missing or unreadable profile, FirstAppLaunchActivity opens.
            // While the warning dialog is shown, the first branch does nothing and the dialog's
            // cancel listener starts the screens instead.
            if (Settings.getInstance(App.getInstance()).isFirstStarted() && isExistsProfile()) {
                if (!isShowInteractiveHelp) {
                    startActivities(getStaringActivityIntents());
                    finish();
                }
            } else {
                startActivity(new Intent(this, FirstAppLaunchActivity.class));
                finish();
            }
        }
    }

    /**
     * Returns false for an empty name, for a name with no stored profile, and when the lookup
     * throws. A null name throws on isEmpty and is caught, which also gives false.
     */
    private boolean isExistsProfile() {
        String profileName = Settings.getInstance(App.getInstance()).getActiveAutoProfile();

        boolean exist = false;
        try {
            if (profileName.isEmpty()) {
                return false;
            }

            DBExpressions dbExpressions = new DBExpressions(this);
            exist = dbExpressions.getAutoProfile(profileName) != null;
        } catch (Exception e) {
            Log.recordException(TAG, "Active profile " + profileName + " doesn't exists!\n" + e.getMessage(), e);
        }
        return exist;
    }

    /**
     * Builds the stack for startActivities. By default this is MainActivity alone; when the
     * launching intent's activityClassName extra names TripLogActivity, TripLogActivity is placed
     * on top of MainActivity.
     */
    private Intent[] getStaringActivityIntents() {
        Intent[] intents = {new Intent(this, MainActivity.class)};

        String activityClassName = getIntent().getStringExtra("activityClassName");
        if (activityClassName == null || activityClassName.isEmpty()) {
            return intents;
        }

        // Only the screen the app's own trip-log notification names is started from here.
        if (!activityClassName.equals(TripLogActivity.class.getName())) {
            return intents;
        }

        try {
            // asSubclass throws if the class is not an Activity, and any exception leaves the
            // default array. The dateRange extra is copied unchanged, null included.
            Class<? extends Activity> activityClass = Class.forName(activityClassName).asSubclass(Activity.class);
            intents = new Intent[] {
                new Intent(this, MainActivity.class),
                new Intent(this, activityClass).putExtra("dateRange",
                        getIntent().getStringExtra("dateRange"))
            };

            // Records that the screen was reached from the trip-log notification.
            if (activityClass.getName().equals(TripLogActivity.class.getName())) {
                FirebaseEvent.logEvent(FirebaseEvent.LogEvent.trip_notification_click);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intents;
    }

    /**
     * Shows a dialog warning that the auto connection may be killed by battery optimisation,
     * when auto connection is on and no connection service is running.
     *
     * @return true if the dialog was shown
     */
    private boolean checkKillingConnection() {
        // No dialog is shown when auto connection is off, battery optimisation is already
        // disabled, or either connection service is running.
        if (!SettingsHelper.isAutoConnection(this) ||
                SettingsHelper.isBatteryOptimisationDisabled(this) ||
        ObdService.isRunning() || ConnectToVehicleService.isRunning()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Back and outside taps cannot close the dialog, so it closes only through its buttons.
        // Each button cancels it, which runs the cancel listener below.
        builder.setMessage(getResources().getString(R.string.killing_connection_dialog_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        isShowInteractiveHelp = true;
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isShowInteractiveHelp = false;
                        dialogInterface.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The splash delay may still be pending; it must not start the screens again.
                handler.removeCallbacksAndMessages(null);
                // The main screens start whichever button was pressed; the help screen goes on top
                // only after OK.
                startActivities(getStaringActivityIntents());

                if (isShowInteractiveHelp) {
                    startActivity(new Intent(SplashActivity.this, InteractiveHelpActivity.class));
                }
                finish();
            }
        });
        AlertDialog alert = builder.create();

        alert.show();

        return true;
    }

    /**
     * Creates two channels: connection status at default importance and trip logs at low
     * importance, both with green lights and vibration. Calling this on each launch is harmless
     * because Android keeps an existing channel's user settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // create channel for connection to OBD status
        NotificationChannel chanConnectStatus = new NotificationChannel("com.obmeren.obd.connection",
                getResources().getString(R.string.channel_name_connection_status),
                NotificationManager.IMPORTANCE_DEFAULT);
        chanConnectStatus.enableLights(true);
        chanConnectStatus.enableVibration(true);
        chanConnectStatus.setLightColor(Color.GREEN);

        // create channel for the trip logs
        NotificationChannel chanTripLogs = new NotificationChannel("com.obmeren.obd.trip.logs",
                getResources().getString(R.string.channel_name_trip_logs),
                NotificationManager.IMPORTANCE_LOW);
        chanTripLogs.enableLights(true);
        chanTripLogs.enableVibration(true);
        chanTripLogs.setLightColor(Color.GREEN);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(chanConnectStatus);
        notificationManager.createNotificationChannel(chanTripLogs);
    }

    /**
     * Static because it works only through the App singleton, applying the locale to the
     * application's base context.
     */
    private static void updateResources() {
        App.getInstance().localeManager.setLocale(App.getInstance().getBaseContext());
    }
}
