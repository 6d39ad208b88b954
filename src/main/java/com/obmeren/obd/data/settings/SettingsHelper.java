/*
 * Reads and writes the app's default shared preferences for connection, units, date format, trip
 * logging and auto-connect, and drives a settings screen built on those same keys. Static getters
 * read one key each and fall back to defaults, some of which come from the network country or the
 * system locale. An instance holds a Context and a PreferenceManager: initPreference fills and
 * wires the controls of the sub-screen named by its root key, onPreferenceClick reacts to taps by
 * key, and onNavigateToScreen syncs the trip log switches when that screen is opened. Unit and
 * date lists store indexes as strings, which the getters parse and use to index enum values. Trip
 * period switches are kept in a comma-separated shadow string so they can be restored when the
 * master trip switch is turned back on.
 */
package com.obmeren.obd.data.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.android.ump.FormError;
import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.dataformat.DateFormat;
import com.obmeren.obd.model.dataformat.DateFormatByLocation;
import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator;
import com.obmeren.obd.model.defaultgauge.DefaultTripGaugesCreator;
import com.obmeren.obd.obdcommands.utils.CmdLogger;
import com.obmeren.obd.obdcommands.utils.units.Distance;
import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.MAF;
import com.obmeren.obd.obdcommands.utils.units.PressureUnits;
import com.obmeren.obd.obdcommands.utils.units.Speed;
import com.obmeren.obd.obdcommands.utils.units.Temperature;
import com.obmeren.obd.obdcommands.utils.units.TorqueUnit;
import com.obmeren.obd.obdcommands.utils.units.Unit;
import com.obmeren.obd.service.ConnectionManager;
import com.obmeren.obd.ui.activity.ContactDeveloperActivity;
import com.obmeren.obd.ui.activity.settings.BluetoothConnectionActivity;
import com.obmeren.obd.ui.activity.BuyAdapterActivity;
import com.obmeren.obd.ui.activity.DtcHistoryActivity;
import com.obmeren.obd.ui.activity.settings.LanguageActivity;
import com.obmeren.obd.ui.dialog.AboutAppDialog;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.util.ads.MobileAdsHelper;
import com.obmeren.obd.util.recording.RecordLogger;
import com.test.dash.dashtest.BackgroundStyleActivity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SettingsHelper {
    /**
     * openActivity builds its intent action by appending the activity name from the args bundle to
     * this prefix.
     */
    private static final String FILTER = "com.obmeren.obd.intent.action.open.activity.";
    /**
     * Key of the Bundle extra in the hosting activity's intent; the dashboard reset reads it to
     * decide where to go after confirming.
     */
    public static final String ARGS_KEY_OPEN_ACTIVITY = "ARGS_KEY_OPEN_ACTIVITY";
    /**
     * Only read, by isBatteryOptimisationDisabled; no method here writes it.
     */
    private static final String PREF_BATTERY_OPTIMISATION = "pref_battery_optimisation";

    /**
     * Category keys that setConnectionCategoryEnabled switches so only the controls for the chosen
     * transport are enabled.
     */
    public static final String PREF_CATEGORY_BLUETOOTH_KEY = "pref_category_bluetooth";
    public static final String PREF_CATEGORY_WIFI_KEY = "pref_category_wifi";
    /**
     * Holds the chosen Bluetooth device address. Tapping this item opens
     * BluetoothConnectionActivity instead of editing the value in place.
     */
    public static final String BLUETOOTH_LIST_KEY = "bluetooth_list_preference";

    /**
     * Read by getWifiIp and getWifiPort, with DEFAULT_WIFI_IP and DEFAULT_WIFI_PORT as fallbacks.
     * The port is kept as a string, and only the edit listener in initPrefWiFi checks that it
     * parses as an integer.
     */
    public static final String PREF_WIFI_IP_KEY = "pref_wifi_ip";
    public static final String PREF_WIFI_PORT_KEY = "pref_wifi_port";

    /**
     * Stores a DateFormat index as a string, for example "0" for the first format.
     */
    public static final String PREF_DATE_FORMAT = "pref_date_format_selection";

    /**
     * Both time lists store a number of seconds as a string; the getters turn it into
     * milliseconds.
     */
    public static final String ITEM_CHECK_CONNECTION_PERIOD_LIST_KEY = "pref_check_connection_period";
    public static final String ITEM_CONNECTION_DELAY_LIST_KEY = "pref_connection_delay";
    /**
     * ITEM_CMD_LOG and IS_WRITE_COMMAND_LOG_KEY are the same key string, so the tapped switch and
     * isWriteCmdLog share one stored boolean.
     */
    public static final String ITEM_CMD_LOG = "pref_cmd_log";
    public static final String ITEM_AUTO_CONNECTION = "pref_auto_connection";
    public static final String ITEM_AUTO_CONNECTION_SHOW_DASHBOARD = "pref_auto_connection_show_dashboard";
    /**
     * ITEM_CONNECTION_KEY, ITEM_UNITS_KEY and ITEM_PRIVACY_POLICY_KEY also serve as root keys in
     * initPreference; ITEM_DASHBOARD and ITEM_TRIP_LOG are used as root keys for screen titles.
     */
    public static final String ITEM_CONNECTION_KEY = "pref_connection";
    public static final String ITEM_USE_GROUP_REQUEST_COMMAND = "pref_group_request_command";
    public static final String ITEM_UNITS_KEY = "pref_units";
    public static final String ITEM_ABOUT_APP_KEY = "pref_about_app";
    public static final String ITEM_BUY_ADAPTER = "pref_buy_adapter";
    public static final String ITEM_DTC_HISTORY = "pref_dtc_history";
    public static final String ITEM_AUTO_PROFILE_KEY = "pref_auto_profile";
    public static final String ITEM_CONNECTION_LANGUAGE_KEY = "pref_language";
    public static final String ITEM_DASHBOARD = "pref_dashboard";
    public static final String ITEM_DASHBOARD_BACKGROUND = "pref_dashboard_background";
    public static final String ITEM_RESET_DASHBOARD = "pref_reset_dashboard";
    public static final String ITEM_TRIP_LOG = "pref_trip_log";
    public static final String ITEM_PUBLIC_OFFER_RUS_KEY = "pref_public_offer_rus";
    public static final String ITEM_PRIVACY_POLICY_KEY = "pref_privacy_policy";
    public static final String ITEM_ACCEPT_PRIVACY_POLICY_KEY = "pref_accept_privacy_policy";
    public static final String ITEM_ADS_PRIVACY_OPTIONS_FORM = "pref_ads_privacy_options_form";
    public static final String ITEM_USER_GUIDE_KEY = "pref_user_guide";
    public static final String ITEM_WRITE_TO_DEVELOPER = "pref_write_to_developer";
    public static final String ITEM_DELETE_LOG_FILE = "pref_delete_log_file";
    public static final String ITEM_RATE_APP_KEY = "pref_rate_app";

    /**
     * The values stored under CONNECTION_LIST_KEY; getConnectionType returns
     * CONNECTION_TYPE_BLUETOOTH when nothing is stored.
     */
    public static final String CONNECTION_TYPE_WIFI = "wifi";
    public static final String CONNECTION_TYPE_BLUETOOTH = "bluetooth";

    public static final String CONNECTION_LIST_KEY = "connection_type_pref";
    public static final String ENABLE_EMULATOR_MODE_KEY = "enable_emulator_mode_preference";
    public static final String IS_WRITE_COMMAND_LOG_KEY = "pref_cmd_log";

    /**
     * Master trip switch; onPreferenceClick copies it into the active vehicle profile's trip flag,
     * and onNavigateToScreen copies it back from the profile.
     */
    public static final String ENABLE_SAVE_TRIP_LOGS = "enable_save_trip_logs_preference";
    /**
     * The four period switches default to true in their getters. The order daily, weekly, monthly,
     * annual is also the order of values in the shadow string.
     */
    public static final String ENABLE_DAILY_TRIP_LOGS = "enable_daily_trip_logs_preference";
    public static final String ENABLE_WEEKLY_TRIP_LOGS = "enable_weekly_trip_logs_preference";
    public static final String ENABLE_MONTHLY_TRIP_LOGS = "enable_monthly_trip_logs_preference";
    public static final String ENABLE_ANNUAL_TRIP_LOGS = "enable_annual_trip_logs_preference";

    /**
     * Holds a string such as "true,false,true,false,", with one value per period switch in daily,
     * weekly, monthly, annual order. saveNotificationPreferenceValues writes it.
     */
    public static final String ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW = "enable_notification_shadow";

    public static final String DEFAULT_WIFI_IP = "192.168.0.10";
    public static final String DEFAULT_WIFI_PORT = "35000";

    /**
     * The selected position matches UnitTemplateIndex: 0 metric, 1 American, 2 imperial. Choosing
     * one rewrites all six unit lists shown on the units screen.
     */
    public static final String PREF_UNITS_TEMPLATE = "pref_units_template";

    /**
     * Each unit key stores an enum ordinal as a string; for example, "1" selects the second
     * constant. initPrefUnits and the template setters never touch PREF_UNIT_MAF, so getMAFUnit
     * relies on the stored value or the country default.
     */
    public static final String PREF_UNIT_TEMPERATURE = "pref_unit_temperature";
    public static final String PREF_UNIT_DISTANCE = "pref_unit_distance";
    public static final String PREF_UNIT_SPEED = "pref_unit_speed";
    public static final String PREF_UNIT_FUEL_CONSUMPTION = "pref_unit_fuel_consumption";
    public static final String PREF_UNIT_PRESSURE = "pref_unit_pressure";
    public static final String PREF_UNIT_TORQUE = "pref_unit_torque";
    public static final String PREF_UNIT_MAF = "pref_unit_maf";

    /**
     * Context used for starting activities, toasts, dialogs and preference reads in the instance
     * methods.
     */
    private Context mContext;
    /**
     * Finds controls on the screen currently shown. Most init methods cast the result and use it
     * without a null check, so the key must exist on the current screen or a NullPointerException
     * follows.
     */
    private final PreferenceManager mPreferenceManager;

    public SettingsHelper(Context context, PreferenceManager preferenceManager) {
        this.mContext = context;
        this.mPreferenceManager = preferenceManager;
    }

    /**
     * Defaults to true, so command logging is on until the user turns it off.
     */
    public static boolean isWriteCmdLog(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.IS_WRITE_COMMAND_LOG_KEY, true);
        return result;
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean isEmulatorModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_EMULATOR_MODE_KEY, false);
    }

    /**
     * Auto-connect and its show-dashboard option both default to false.
     */
    public static boolean isAutoConnection(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.ITEM_AUTO_CONNECTION, false);
        return result;
    }
    public static boolean isAutoConnectionShowDashboard(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.ITEM_AUTO_CONNECTION_SHOW_DASHBOARD, false);
        return result;
    }

    /**
     * Returns an empty string when no device has been chosen. It reads through the framework
     * PreferenceManager, which uses the same default file name as the androidx one, so it sees
     * values written by setBluetoothDeviceKey.
     */
    public static String getBluetoothDeviceAddress(Context context) {
        String bluetoothDeviceKey = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.BLUETOOTH_LIST_KEY, "");
        return bluetoothDeviceKey;
    }

    /**
     * From Android N on, it opens the default preferences file by name through the given context.
     * Before N it uses the application's base context, and the passed context is ignored. apply()
     * writes asynchronously.
     */
    public static void setBluetoothDeviceKey(Context context, String bluetoothDeviceKey) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            preferences = context.getSharedPreferences(
                    android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(
                    App.getInstance().getBaseContext());
        }
        preferences.edit().putString(SettingsHelper.BLUETOOTH_LIST_KEY, bluetoothDeviceKey).apply();
    }

    /**
     * Each period getter defaults to true, so all four periods count as enabled until a value has
     * been stored.
     */
    public static boolean getEnabledDailyTripLogs(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.ENABLE_DAILY_TRIP_LOGS, true);
        return result;
    }

    public static boolean getEnabledAnnualTripLogs(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.ENABLE_ANNUAL_TRIP_LOGS, true);
        return result;
    }

    public static boolean getEnabledWeeklyTripLogs(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.ENABLE_WEEKLY_TRIP_LOGS, true);
        return result;
    }

    public static boolean getEnabledMonthlyTripLogs(Context context) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SettingsHelper.ENABLE_MONTHLY_TRIP_LOGS, true);
        return result;
    }

    public static int getConnectionDelay(Context context) {
        // The fallback is the first item of R.array.connection_time_entries, so that item must be
        // numeric text. For example, a stored "5" gives 5000.
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.ITEM_CONNECTION_DELAY_LIST_KEY,
                        context.getResources().getStringArray(R.array.connection_time_entries)[0]);
        return Integer.valueOf(value) * 1000; //Convert in ms
    }

    public static int getCheckConnectionPeriod(Context context) {
        // Same as getConnectionDelay, but the fallback is the second item of the same array.
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.ITEM_CHECK_CONNECTION_PERIOD_LIST_KEY,
                        context.getResources().getStringArray(R.array.connection_time_entries)[1]);
        return Integer.valueOf(value) * 1000; //Convert in ms
    }

    public static String getConnectionType(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.CONNECTION_LIST_KEY, SettingsHelper.CONNECTION_TYPE_BLUETOOTH);
        return value;
    }

    public static boolean isSelectBluetoothConnectionType(Context context) {
        // Returns true only when the stored type equals "bluetooth". "wifi" or any other stored
        // value gives false.
        if (SettingsHelper.getConnectionType(context).equals(SettingsHelper.CONNECTION_TYPE_BLUETOOTH)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getWifiIp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.PREF_WIFI_IP_KEY, SettingsHelper.DEFAULT_WIFI_IP);
    }

    public static String getWifiPort(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.PREF_WIFI_PORT_KEY, SettingsHelper.DEFAULT_WIFI_PORT);
    }

    /**
     * Parses the stored index, or the locale-based default when none is stored. A non-numeric
     * stored value throws NumberFormatException.
     */
    public static int getDateFormat(Context context) {
        return Integer.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsHelper.PREF_DATE_FORMAT, getDefaultDateFormatIndexByKey()));
    }

    public static Temperature getTemperatureUnit(Context context) {
        // Each unit getter indexes the enum by the stored ordinal. An ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        int index = getUnitOrdinal(context, PREF_UNIT_TEMPERATURE);
        return Temperature.values()[index];
    }

    public static Distance getDistanceUnit(Context context) {
        int index = getUnitOrdinal(context, PREF_UNIT_DISTANCE);
        return Distance.values()[index];
    }

    public static Speed getSpeedUnit(Context context) {
        int index = getUnitOrdinal(context, PREF_UNIT_SPEED);
        return Speed.values()[index];
    }

    public static FuelConsumption getFuelConsumptionUnit(Context context) {
        int index = getUnitOrdinal(context, PREF_UNIT_FUEL_CONSUMPTION);
        return FuelConsumption.values()[index];
    }

    public static PressureUnits getPressureUnits(Context context) {
        int index = getUnitOrdinal(context, PREF_UNIT_PRESSURE);
        return PressureUnits.values()[index];
    }

    public static TorqueUnit getTorqueUnits(Context context) {
        int index = getUnitOrdinal(context, PREF_UNIT_TORQUE);
        return TorqueUnit.values()[index];
    }

    public static MAF getMAFUnit(Context context) {
        int index = getUnitOrdinal(context, PREF_UNIT_MAF);
        return MAF.values()[index];
    }

    /**
     * Parses the string stored under key; when the key is absent it uses the country default. For
     * example, on a US network an unset PREF_UNIT_SPEED gives "1" and so 1.
     */
    private static int getUnitOrdinal(Context context, String key) {
        return Integer.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, getDefaultIndexByKey(key)));
    }

    /**
     * On a network whose ISO country equals "US" (ignoring case, since the telephony code is lower
     * case), distance, temperature, speed and torque default to index 1, and fuel consumption and
     * pressure to 2. Every other key, including MAF, and every key outside the US default to 0.
     * For example, country "us" with PREF_UNIT_PRESSURE gives "2", and an empty country gives "0".
     */
    private static String getDefaultIndexByKey(String key) {
        int index = 0;
        String countryCode = getCountryCodeValue();
        if (countryCode.equalsIgnoreCase(Locale.US.getCountry())) {
            switch (key) {
                case PREF_UNIT_DISTANCE:
                case PREF_UNIT_TEMPERATURE:
                case PREF_UNIT_SPEED:
                case PREF_UNIT_TORQUE:
                    index = 1;
                    break;
                case PREF_UNIT_FUEL_CONSUMPTION:
                case PREF_UNIT_PRESSURE:
                    index = 2;
                    break;
            }
        }
        return String.valueOf(index);
    }

    /**
     * Starts from the UK format key and replaces it when a DateFormatByLocation locale string
     * equals the system locale (for example "en_US"), ignoring case. If several match, the last in
     * enum order wins. Uses Configuration.locale, which is the primary locale.
     */
    private static String getDefaultDateFormatIndexByKey() {
        int format = DateFormatByLocation.UK.getFormat().getKey();
        String systemLanguage = App.getInstance().getApplicationContext().getResources().getConfiguration().locale.toString();
        for (DateFormatByLocation dateFormatByLocation : DateFormatByLocation.values()) {
            if (systemLanguage.equalsIgnoreCase(dateFormatByLocation.locale())) {
                format = dateFormatByLocation.getFormat().getKey();
            }
        }

        return String.valueOf(format);
    }

    public void initPreference(String rootKey, String countryCode) {
        // A null root means the top-level screen. There, only the visibility of the public offer
        // and privacy policy items is set, and the method returns before the switch.
        if (rootKey == null) {
            initPublicOfferRus();
            initPrivacyPolicy();
            return;
        }
        // Roots other than these three, such as the dashboard and trip log screens, need no setup
        // here. countryCode is used only for the units template default.
        switch (rootKey) {
            case ITEM_CONNECTION_KEY:
                initPrefConnection();
                initPrefWiFi();
                initSomePrefAutoConnection();
                initConnectionTimeList(SettingsHelper.ITEM_CONNECTION_DELAY_LIST_KEY);
                initConnectionTimeList(SettingsHelper.ITEM_CHECK_CONNECTION_PERIOD_LIST_KEY);
                initUseGroupRequestCommand();
                break;
            case ITEM_UNITS_KEY:
                initPrefUnits(countryCode);
                break;
            case ITEM_PRIVACY_POLICY_KEY:
                initAdsPrivacyOptionsForm();
                initApplicationPrivacyPolicy();
                break;
        }
    }

    /**
     * Handles a tap by preference key; keys not listed do nothing. Switch keys are handled here
     * too, and each reads the switch's current state.
     */
    public void onPreferenceClick(String key, final FragmentActivity activity) {
        switch (key) {
            case SettingsHelper.ITEM_BUY_ADAPTER:
                mContext.startActivity(new Intent(mContext, BuyAdapterActivity.class));
                break;
            case SettingsHelper.BLUETOOTH_LIST_KEY:
                mContext.startActivity(new Intent(mContext, BluetoothConnectionActivity.class));
                break;
            case SettingsHelper.ITEM_DTC_HISTORY:
                mContext.startActivity(new Intent(mContext, DtcHistoryActivity.class));
                break;
            case SettingsHelper.ITEM_WRITE_TO_DEVELOPER:
                Intent intent = ContactDeveloperActivity.getStartIntent(mContext, "");
                mContext.startActivity(intent);
                break;
            case SettingsHelper.ITEM_USER_GUIDE_KEY:
                DialogHelper.showUserGuideMenu(mContext);
                break;
            case SettingsHelper.ITEM_ABOUT_APP_KEY:
                new AboutAppDialog(mContext).show();
                break;
            // Opens the public offer page in a Custom Tab with the page title shown.
            case SettingsHelper.ITEM_PUBLIC_OFFER_RUS_KEY:
                new CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .build()
                        .launchUrl(mContext, Uri.parse("https://vendor.example/ru/oferta_bepaid/"));
                break;
            // Reads the command log flag back from preferences and passes it to CmdLogger, so
            // logging follows the switch without a restart.
            case SettingsHelper.ITEM_CMD_LOG:
                CmdLogger.setWriteCmdLog(SettingsHelper.isWriteCmdLog(mContext));
                break;
            // The record log is deleted, and the success toast shown, only when deleting the
            // command log succeeds. On failure a general error is shown and the record log is
            // kept.
            case SettingsHelper.ITEM_DELETE_LOG_FILE:
                if (CmdLogger.deleteLogFile(mContext)) {
                    RecordLogger.deleteLogFile(mContext);
                    Toast.makeText(mContext, R.string.pref_delete_cmnd_log_file_toast_msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.txt_general_error_message, Toast.LENGTH_SHORT).show();
                }
                break;
            // After OK, clears the saved dashboard positions and marks both default gauge sets for
            // reload.
            case SettingsHelper.ITEM_RESET_DASHBOARD:
                showDialog(mContext.getResources().getString(R.string.reset_dashboard_title),
                        mContext.getResources().getString(R.string.reset_dashboard_message),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Settings
                                        .getInstance(activity)
                                        .setSelectedParamPositionsForDashboard("");
                                DefaultGaugesCreator.setLoadDefaultGauge(true);
                                DefaultTripGaugesCreator.setLoadDefaultTripGauge(true);


                                // If the launching intent carries an args bundle naming an
                                // activity that can be started, that activity is opened and this
                                // one finishes. Otherwise the reset just acts like Back.
                                Bundle args = activity.getIntent().getBundleExtra(ARGS_KEY_OPEN_ACTIVITY);
                                if ((args == null) || !openActivity(args)) {
                                    activity.onBackPressed();
                                } else {
                                    activity.finish();
                                }
                            }
                        });
                break;
            case SettingsHelper.ITEM_ADS_PRIVACY_OPTIONS_FORM: {
                // A null FormError means the form closed without an error, so only real errors
                // produce a toast.
                MobileAdsHelper.showPrivacyOptionsForm(activity, (FormError formError) -> {
                    if (formError != null) {
                        Toast.makeText(activity, formError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case SettingsHelper.ITEM_ACCEPT_PRIVACY_POLICY_KEY:
                // Acts only on API 23 and above; initApplicationPrivacyPolicy also hides this item
                // below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showOkAcceptPrivacyPolicyDialog(activity);
                }
                break;
            case SettingsHelper.ITEM_RATE_APP_KEY: {
                // Shows the rate prompt dialog right away on each tap.
                TwoStageRate.with(mContext, 4)
                        .getRatePromptDialog(mContext, true)
                        .show();
                break;
            }
            case SettingsHelper.ITEM_AUTO_PROFILE_KEY: {
                // The socket connection state is taken once, at tap time, and passed to the auto
                // profile dialog.
                boolean connected = new ConnectionManager().isSocketConnected();
                DialogHelper.showAutoProfileDialog(
                        activity.getBaseContext(),
                        activity.getSupportFragmentManager(),
                        connected);
                break;
            }
            // Any change to one period switch saves all four into the shadow string. The user's
            // last choice then survives when the master switch clears them.
            case SettingsHelper.ENABLE_DAILY_TRIP_LOGS:
            case SettingsHelper.ENABLE_WEEKLY_TRIP_LOGS:
            case SettingsHelper.ENABLE_MONTHLY_TRIP_LOGS:
            case SettingsHelper.ENABLE_ANNUAL_TRIP_LOGS:
                saveNotificationPreferenceValues(getNotificationPreferences());
                break;
            case SettingsHelper.ENABLE_SAVE_TRIP_LOGS:
                // Copies the master switch into the active profile as 1 or 0 and persists the
                // profile asynchronously.
                SwitchPreference trip = (SwitchPreference) mPreferenceManager
                        .findPreference(SettingsHelper.ENABLE_SAVE_TRIP_LOGS);

                ActiveVehicleProfile.getInstance()
                        .getActiveVehicleProfile()
                        .setTripFlag(trip.isChecked() ? 1 : 0);

                updateActiveVehicleProfileData(
                        ActiveVehicleProfile.getInstance().getActiveVehicleProfile());

                SwitchPreference[] preferences = getNotificationPreferences();

                // Turning the master switch off clears all four period switches. setChecked does
                // not go through this click handler, so the shadow string keeps the earlier
                // choices. Turning it on restores them from the shadow.
                if (!trip.isChecked()) {
                    for (SwitchPreference pref : preferences) {
                        pref.setChecked(false);
                    }
                } else {
                    setNotificationPreferences(preferences);
                }
                break;
            case SettingsHelper.ITEM_AUTO_CONNECTION_SHOW_DASHBOARD:
                // Asks a new ConnectionManager to update the OBD notification after this option
                // changes.
                ConnectionManager connectionManager = new ConnectionManager();
                connectionManager.updateObdNotification();
                break;
            case SettingsHelper.ITEM_DASHBOARD_BACKGROUND:
                Intent backgroundStylingItem = new Intent(mContext, BackgroundStyleActivity.class);
                mContext.startActivity(backgroundStylingItem);
                break;
            case SettingsHelper.ITEM_CONNECTION_LANGUAGE_KEY:
                mContext.startActivity(new Intent(mContext, LanguageActivity.class));
                break;
            case SettingsHelper.ITEM_USE_GROUP_REQUEST_COMMAND:
                // Same pattern as the trip switch: the group request flag is stored in the active
                // profile as 1 or 0 and persisted. initUseGroupRequestCommand reads it back from
                // the profile.
                SwitchPreference groupRequest = (SwitchPreference) mPreferenceManager
                        .findPreference(SettingsHelper.ITEM_USE_GROUP_REQUEST_COMMAND);

                ActiveVehicleProfile.getInstance()
                        .getActiveVehicleProfile()
                        .setGroupRequestCommandFlag(groupRequest.isChecked() ? 1 : 0);

                updateActiveVehicleProfileData(
                        ActiveVehicleProfile.getInstance().getActiveVehicleProfile());
                break;
        }
    }

    /**
     * Called with the key of the screen being opened; only the trip log screen is handled.
     */
    public void onNavigateToScreen(String key) {
        switch (key) {
            case SettingsHelper.ITEM_TRIP_LOG:
                // The active profile, not the stored switch, decides the master state, so each
                // vehicle profile carries its own trip setting.
                boolean flag =
                        ActiveVehicleProfile.getInstance()
                                .getActiveVehicleProfile()
                                .isSaveTrip();

                PreferenceManager
                        .getDefaultSharedPreferences(mContext)
                        .edit()
                        .putBoolean(SettingsHelper.ENABLE_SAVE_TRIP_LOGS, flag)
                        .apply();

                // LinkedHashMap keeps insertion order, so position i in the map matches position i
                // in the shadow string. The false values placed in the map are never read.
                Map<String, Boolean> prefs = new LinkedHashMap<>(4);

                prefs.put(SettingsHelper.ENABLE_DAILY_TRIP_LOGS, false);
                prefs.put(SettingsHelper.ENABLE_WEEKLY_TRIP_LOGS, false);
                prefs.put(SettingsHelper.ENABLE_MONTHLY_TRIP_LOGS, false);
                prefs.put(SettingsHelper.ENABLE_ANNUAL_TRIP_LOGS, false);

                setNotificationPreferences(flag, prefs);
                break;
        }
    }

    /**
     * Country code of the registered mobile network. It is empty when unknown, such as without a
     * SIM, and the defaults then fall to 0.
     */
    public static String getCountryCodeValue() {
        TelephonyManager tm = (TelephonyManager) App.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    /**
     * Language get and set both go through the application's localeManager.
     */
    public static String getLanguage() {
        return App.getInstance().localeManager.getLanguage();
    }

    public static void setLanguage(String newLanguage) {
        App.getInstance().localeManager.saveLanguage(newLanguage);
    }

    /**
     * Builds an implicit intent from FILTER plus EXTRA_ACTIVITY_NAME, forwards the whole bundle as
     * extras, and clears activities above an existing instance.
     */
    private boolean openActivity(Bundle args) {
        try {
            String activityName = args.getString("EXTRA_ACTIVITY_NAME");

            // A missing or empty name, or no activity handling the action, gives false, and the
            // caller then falls back to Back.
            if ((activityName == null) || activityName.isEmpty()) {
                return false;
            } else {
                Intent intent = new Intent(FILTER + activityName);
                intent.putExtras(args);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the switch from the active vehicle profile rather than from its stored preference
     * value.
     */
    private void initUseGroupRequestCommand() {
        SwitchPreference pref = (SwitchPreference) mPreferenceManager.findPreference(ITEM_USE_GROUP_REQUEST_COMMAND);
        boolean flag = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().isUseGroupRequestCommand();
        pref.setChecked(flag);
    }

    /**
     * Uses the same version split as setBluetoothDeviceKey: before N, the application's base
     * context is used instead of the given one.
     */
    public static void setAutoConnection(Context context, boolean enabled) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            preferences = context.getSharedPreferences(
                    android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(
                    App.getInstance().getBaseContext());
        }
        preferences.edit().putBoolean(SettingsHelper.ITEM_AUTO_CONNECTION, enabled).apply();
    }

    /**
     * Defaults to false when nothing is stored under the key.
     */
    public static boolean isBatteryOptimisationDisabled(Context context) {
        String key = PREF_BATTERY_OPTIMISATION;
        boolean result = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, false);
        return result;
    }

    /**
     * Same version split as the other setters. The Bluetooth and Wi-Fi categories on an open
     * screen are not changed here; setConnectionCategoryEnabled does that.
     */
    public static void setConnectionType(Context context, String connectionType) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            preferences = context.getSharedPreferences(
                    android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(
                    App.getInstance().getBaseContext());
        }
        preferences.edit().putString(SettingsHelper.CONNECTION_LIST_KEY, connectionType).apply();
    }

    /**
     * Looks up both categories on the current screen; both must exist, or the private overload
     * throws a NullPointerException.
     */
    public void setConnectionCategoryEnabled(String connectionType) {
        PreferenceCategory bluetoothPreferenceCategory = (PreferenceCategory) mPreferenceManager
                .findPreference(SettingsHelper.PREF_CATEGORY_BLUETOOTH_KEY);
        PreferenceCategory wifiPreferenceCategory = (PreferenceCategory) mPreferenceManager
                .findPreference(SettingsHelper.PREF_CATEGORY_WIFI_KEY);
        setConnectionCategoryEnabled(connectionType, bluetoothPreferenceCategory, wifiPreferenceCategory);
    }

    private void setConnectionCategoryEnabled(String connectionType,
                                              PreferenceCategory bluetoothPreferenceCategory,
                                              PreferenceCategory wifiPreferenceCategory) {
        // Both categories are disabled first and then at most one is enabled again, so an unknown
        // type leaves both disabled.
        bluetoothPreferenceCategory.setEnabled(false);
        wifiPreferenceCategory.setEnabled(false);

        if (connectionType.equals(SettingsHelper.CONNECTION_TYPE_BLUETOOTH)) {
            bluetoothPreferenceCategory.setEnabled(true);
        } else if (connectionType.equals(SettingsHelper.CONNECTION_TYPE_WIFI)) {
            wifiPreferenceCategory.setEnabled(true);
        }
    }

    /**
     * Writes each switch state followed by a comma, in getNotificationPreferences order. For
     * example, daily and annual on give "true,false,false,true,".
     */
    private void saveNotificationPreferenceValues(SwitchPreference[] preferences) {
        StringBuilder sb = new StringBuilder();
        for (SwitchPreference pref : preferences) {
            sb.append(pref.isChecked())
                    .append(",");
        }
        PreferenceManager
                .getDefaultSharedPreferences(mContext)
                .edit()
                .putString(ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW, sb.toString())
                .apply();
    }

    /**
     * String.split drops trailing empty strings, so "true,false,false,true," gives four values,
     * matched by position to the array. An empty shadow means nothing was saved, and the switches
     * are left unchanged.
     */
    private void setNotificationPreferences(SwitchPreference[] preferences) {
        String shadowSettings = PreferenceManager
                .getDefaultSharedPreferences(mContext)
                .getString(ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW, "");

        if (shadowSettings.isEmpty()) return;

        String[] shadowValues = shadowSettings.split(",");

        for (int i = 0; i < shadowValues.length; i++) {
            // A value counts as enabled when it contains "true"; anything else sets the switch
            // off.
            boolean enabled = shadowValues[i].contains("true");
            preferences[i].setChecked(enabled);
        }
    }

    /**
     * The array order daily, weekly, monthly, annual is the order used when saving and restoring
     * the shadow string.
     */
    private SwitchPreference[] getNotificationPreferences() {
        SwitchPreference daily = (SwitchPreference) mPreferenceManager
                .findPreference(SettingsHelper.ENABLE_DAILY_TRIP_LOGS);

        SwitchPreference weekly = (SwitchPreference) mPreferenceManager
                .findPreference(SettingsHelper.ENABLE_WEEKLY_TRIP_LOGS);

        SwitchPreference monthly = (SwitchPreference) mPreferenceManager
                .findPreference(SettingsHelper.ENABLE_MONTHLY_TRIP_LOGS);

        SwitchPreference annual = (SwitchPreference) mPreferenceManager
                .findPreference(SettingsHelper.ENABLE_ANNUAL_TRIP_LOGS);

        SwitchPreference[] preferences = {daily, weekly, monthly, annual};

        return preferences;
    }

    /**
     * Writes each period key straight to preferences. When value is false, every key is stored
     * false. When it is true, key i is stored true only if shadow item i contains "true". For
     * example, with shadow "false,true,false,false," and value true, only the weekly key becomes
     * true.
     */
    private void setNotificationPreferences(boolean value, Map<String, Boolean> preferences) {

        String shadowSettings = PreferenceManager
                .getDefaultSharedPreferences(mContext)
                .getString(ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW, "");

        // With no shadow saved, it returns before writing, so the stored period values stay as
        // they are even when value is false.
        if (shadowSettings.isEmpty()) return;

        String[] shadowPreferenceValues = shadowSettings.split(",");
        int index = 0;

        for (Map.Entry<String, Boolean> pref : preferences.entrySet()) {
            boolean enabled = false;
            if (value) {
                if ((shadowPreferenceValues.length > 0) && shadowPreferenceValues[index].contains("true")) {
                    enabled = true;
                }
            }

            PreferenceManager
                    .getDefaultSharedPreferences(mContext)
                    .edit()
                    .putBoolean(pref.getKey().toString(), enabled)
                    .apply();
            index++;
        }
    }

    /**
     * Defaults to the main settings title. For these four root keys it uses the title of the
     * matching PreferenceScreen, which must be on the current screen.
     */
    public void setTitleForPreferenceScreen(String root, FragmentActivity activity) {
        String title = activity.getResources().getString(R.string.txt_btn_main_menu_settings);

        if (root != null && !root.isEmpty()) {
            switch (root) {
                case ITEM_DASHBOARD:
                case ITEM_PRIVACY_POLICY_KEY:
                case ITEM_CONNECTION_KEY:
                case ITEM_TRIP_LOG:
                    PreferenceScreen screen = (PreferenceScreen) mPreferenceManager
                            .findPreference(root);
                    title = (String) screen.getTitle();
                    break;
                default:
                    break;
            }
        }
        activity.setTitle(title);
    }

    private void initApplicationPrivacyPolicy() {
        // The accept-policy item is shown only on API 23 and above, matching the check in
        // onPreferenceClick.
        Preference privacyPolicy = mPreferenceManager.findPreference(ITEM_ACCEPT_PRIVACY_POLICY_KEY);
        if (privacyPolicy != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                privacyPolicy.setVisible(true);
            } else {
                privacyPolicy.setVisible(false);
            }
        }
    }

    private void initAdsPrivacyOptionsForm() {
        // Visibility follows MobileAdsHelper.isPrivacyOptionsRequired as it is at init time; a
        // later change to the flag needs another init.
        Preference adsPrivacy = mPreferenceManager.findPreference(ITEM_ADS_PRIVACY_OPTIONS_FORM);
        if (adsPrivacy == null) return;

        adsPrivacy.setVisible(MobileAdsHelper.isPrivacyOptionsRequired);
    }

    private void initPrivacyPolicy() {
        Preference preference = mPreferenceManager.findPreference(ITEM_PRIVACY_POLICY_KEY);

        if (preference == null) return;

        // The privacy policy entry is shown when either sub-item can be visible: the accept item
        // on API 23+ or the ads form when privacy options are required.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                || MobileAdsHelper.isPrivacyOptionsRequired) {
            preference.setVisible(true);
        } else {
            preference.setVisible(false);
        }
    }

    private void initPublicOfferRus() {
        Preference preference = mPreferenceManager.findPreference(ITEM_PUBLIC_OFFER_RUS_KEY);

        if (preference == null) return;

        // Hidden only when isRusFree is true and the Rus diagnostics edition is not owned; in
        // every other case it is shown.
        if (!Settings.getInstance(App.getInstance()).isRusFree() ||
                Settings.getInstance(App.getInstance()).isRusDiagnosticsEditionOwned()) {
            preference.setVisible(true);
        } else {
            preference.setVisible(false);
        }
    }

    /**
     * Both controls are always enabled here, whatever the stored auto-connect value.
     */
    private void initSomePrefAutoConnection() {
        setConnectionDelayEnabled(true);
        setAutoConnectionShowDashboardEnabled(true);
    }

    private void showOkAcceptPrivacyPolicyDialog(FragmentActivity activity) {
        DialogHelper.showAcceptPrivacyPolicyDialog(activity.getSupportFragmentManager());
    }

    /**
     * Shows a dialog with a single OK button that only dismisses it.
     */
    private void showOkDialog(String title, String text) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Cancel only dismisses. The caller's OK listener is expected to dismiss the dialog itself, as
     * the dashboard reset listener does.
     */
    private void showDialog(String title,
                            String message,
                            DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void setConnectionDelayEnabled(boolean enabled) {
        ListPreference connectionDelayPreference = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.ITEM_CONNECTION_DELAY_LIST_KEY);
        connectionDelayPreference.setEnabled(enabled);
    }

    private void setAutoConnectionShowDashboardEnabled(boolean enabled) {
        CheckBoxPreference showDashboardPreference = (CheckBoxPreference) mPreferenceManager.findPreference(SettingsHelper.ITEM_AUTO_CONNECTION_SHOW_DASHBOARD);
        showDashboardPreference.setEnabled(enabled);
    }

    private void initPrefConnection() {
        // Selects the stored type, Bluetooth by default, and enables the matching category before
        // any change happens.
        final ListPreference lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.CONNECTION_LIST_KEY);
        lp.setValue(SettingsHelper.getConnectionType(mContext));
        setConnectionCategoryEnabled(SettingsHelper.getConnectionType(mContext));
        lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                setConnectionCategoryEnabled(value.toString());
                return true;
            }
        });
    }

    private void initConnectionTimeList(String key) {
        final ListPreference tp = (ListPreference) mPreferenceManager.findPreference(key);
        // When the stored value matches no entry, the first item is selected and stored.
        if (tp.getEntry() == null) {
            tp.setValueIndex(0);
        }
        tp.setSummary(tp.getEntry());
        tp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // After a change, the summary shows the raw entry value, not the entry label shown
                // at init.
                preference.setSummary(value.toString());
                return true;
            }
        });
    }

    private void initPrefWiFi() {
        EditTextPreference wifi = (EditTextPreference) mPreferenceManager.findPreference(PREF_WIFI_IP_KEY);
        // The text and summary show the stored value or the default IP. The IP listener accepts
        // any text without checking it.
        wifi.setText(getWifiIp(mContext));
        wifi.setSummary(getWifiIp(mContext));
        wifi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preference.setSummary(value.toString());
                return true;
            }
        });
        EditTextPreference wifiPort = (EditTextPreference) mPreferenceManager.findPreference(PREF_WIFI_PORT_KEY);

        wifiPort.setText(getWifiPort(mContext));
        wifiPort.setSummary(getWifiPort(mContext));
        wifiPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // A port is accepted only if Integer.parseInt succeeds. For example, "35000" is
                // stored and shown, while "abc" shows a toast and returning false keeps the old
                // value.
                try {
                    String port = value.toString();
                    Integer.parseInt(port);
                    preference.setSummary(port);
                    return true;
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_valid_port_value), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        });
    }


    /**
     * The date format comes first, then the template default, then the six unit lists. Each list
     * rebuilds its entries from its enum and selects the stored or country-default ordinal.
     */
    private void initPrefUnits(String countryCode) {
        initDateFormatList();
        initUnitsTemplateList(PREF_UNITS_TEMPLATE, countryCode);
        setUnitPreference(
                Temperature.class,
                (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TEMPERATURE));

        setUnitPreference(
                Distance.class,
                (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_DISTANCE));

        setUnitPreference(
                Speed.class,
                (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_SPEED));

        setUnitPreference(
                FuelConsumption.class,
                (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_FUEL_CONSUMPTION));

        setUnitPreference(
                PressureUnits.class,
                (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_PRESSURE));

        setUnitPreference(
                TorqueUnit.class,
                (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TORQUE));
    }

    private void initDateFormatList() {
        final ListPreference listPreference = (ListPreference) mPreferenceManager.findPreference(PREF_DATE_FORMAT);
        if (listPreference != null) {
            // Fills the list only when it has no selected entry, such as when its entries are not
            // set yet. Entries are DateFormat patterns and values are their indexes "0", "1", and
            // so on.
            if (listPreference.getEntry() == null) {
                int index = SettingsHelper.getDateFormat(App.getInstance().getApplicationContext());
                String[] dateFormats = new String[DateFormat.values().length];
                String[] entryValues = new String[DateFormat.values().length];

                for (int i = 0; i < DateFormat.values().length; i++) {
                    dateFormats[i] = DateFormat.values()[i].getFormat();
                    entryValues[i] = String.valueOf(i);
                }

                listPreference.setEntries(dateFormats);
                listPreference.setEntryValues(entryValues);
                // The index comes from getDateFormat, so a stored or default index outside
                // DateFormat's range throws an exception here.
                listPreference.setValueIndex(index);
                listPreference.setSummary(listPreference.getEntries()[index]);

                listPreference.setOnPreferenceChangeListener((preference, o) -> {
                    // Maps the chosen value back to its position so the summary shows the format
                    // pattern rather than the index.
                    int newIndex = listPreference.findIndexOfValue(o.toString());
                    preference.setSummary(listPreference.getEntries()[newIndex]);
                    return true;
                });
            }
        }
    }

    private <T extends Unit> void setUnitPreference(final Class<T> enumUnits, ListPreference lp) {
        // Entries are the unit symbols and values are the ordinals as strings, so the third
        // constant gets the value "2". That is the string the unit getters parse.
        String[] entries = new String[enumUnits.getEnumConstants().length];
        String[] entryValues = new String[enumUnits.getEnumConstants().length];

        for (int i = 0; i < enumUnits.getEnumConstants().length; i++) {
            entries[i] = enumUnits.getEnumConstants()[i].getSymbol(mContext);
            entryValues[i] = String.valueOf(i);
        }

        lp.setEntries(entries);
        lp.setEntryValues(entryValues);
        // The selection comes from the stored ordinal, or the country default when none is stored,
        // so the list matches what the static getters return.
        lp.setValueIndex(getUnitOrdinal(mContext, lp.getKey()));
        lp.setSummary(lp.getEntry());
        lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The value is the ordinal string from entryValues, so the summary becomes the
                // symbol of that constant.
                int selectedUnitOrdinal = Integer.valueOf(value.toString());
                preference.setSummary(enumUnits.getEnumConstants()[selectedUnitOrdinal].getSymbol(mContext));
                return true;
            }
        });
    }

    private void initUnitsTemplateList(String key, String countryCode) {
        final ListPreference unitsTemplatesList = (ListPreference) mPreferenceManager.findPreference(key);
        // With no selection yet, a US country code picks position 1 (American) and a null or other
        // code picks 0 (metric).
        if (unitsTemplatesList.getEntry() == null) {
            if ((countryCode == null) || !countryCode.equalsIgnoreCase(Locale.US.getCountry())) {
                unitsTemplatesList.setValueIndex(0);
            } else {
                unitsTemplatesList.setValueIndex(1);
            }
        }
        unitsTemplatesList.setSummary(unitsTemplatesList.getEntry());
        unitsTemplatesList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                String templateName = value.toString();
                // Finds the list position of the chosen template. Positions 0 to 2 apply their
                // template, and any other position falls back to metric.
                int index = unitsTemplatesList.findIndexOfValue(templateName);
                preference.setSummary(unitsTemplatesList.getEntries()[index]);
                switch (index) {
                    case UnitTemplateIndex.METRIC:
                        setMetricUnits();
                        break;
                    case UnitTemplateIndex.AMERICAN:
                        setAmericanUnits();
                        break;
                    case UnitTemplateIndex.IMPERIAL:
                        setImperialUnits();
                        break;
                    default:
                        setMetricUnits();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Each list is first set to the template's constant, which stores that ordinal.
     * setUnitPreference then rereads the stored value, so the selection and the summary both show
     * the new unit.
     */
    private void setMetricUnits() {
        ListPreference lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_TEMPERATURE);
        lp.setValueIndex(Temperature.CELSIUS.ordinal());
        setUnitPreference(Temperature.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_DISTANCE);
        lp.setValueIndex(Distance.KM.ordinal());
        setUnitPreference(Distance.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_SPEED);
        lp.setValueIndex(Speed.KMH.ordinal());
        setUnitPreference(Speed.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_FUEL_CONSUMPTION);
        lp.setValueIndex(FuelConsumption.L_PER_KM.ordinal());
        setUnitPreference(FuelConsumption.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_PRESSURE);
        lp.setValueIndex(PressureUnits.Pa.ordinal());
        setUnitPreference(PressureUnits.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_TORQUE);
        lp.setValueIndex(TorqueUnit.NM.ordinal());
        setUnitPreference(TorqueUnit.class, lp);
    }

    /**
     * The American and imperial templates differ only in fuel consumption: MPG_US here, MPG_EN
     * there.
     */
    private void setAmericanUnits() {
        ListPreference lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_TEMPERATURE);
        lp.setValueIndex(Temperature.F.ordinal());
        setUnitPreference(Temperature.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_DISTANCE);
        lp.setValueIndex(Distance.MILES.ordinal());
        setUnitPreference(Distance.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_SPEED);
        lp.setValueIndex(Speed.MPH.ordinal());
        setUnitPreference(Speed.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_FUEL_CONSUMPTION);
        lp.setValueIndex(FuelConsumption.MPG_US.ordinal());
        setUnitPreference(FuelConsumption.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_PRESSURE);
        lp.setValueIndex(PressureUnits.psi.ordinal());
        setUnitPreference(PressureUnits.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_TORQUE);
        lp.setValueIndex(TorqueUnit.DFFT.ordinal());
        setUnitPreference(TorqueUnit.class, lp);
    }

    private void setImperialUnits() {
        ListPreference lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_TEMPERATURE);
        lp.setValueIndex(Temperature.F.ordinal());
        setUnitPreference(Temperature.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_DISTANCE);
        lp.setValueIndex(Distance.MILES.ordinal());
        setUnitPreference(Distance.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_SPEED);
        lp.setValueIndex(Speed.MPH.ordinal());
        setUnitPreference(Speed.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_FUEL_CONSUMPTION);
        lp.setValueIndex(FuelConsumption.MPG_EN.ordinal());
        setUnitPreference(FuelConsumption.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_PRESSURE);
        lp.setValueIndex(PressureUnits.psi.ordinal());
        setUnitPreference(PressureUnits.class, lp);

        lp = (ListPreference) mPreferenceManager.findPreference(SettingsHelper.PREF_UNIT_TORQUE);
        lp.setValueIndex(TorqueUnit.DFFT.ordinal());
        setUnitPreference(TorqueUnit.class, lp);
    }

    /**
     * Positions in the units template list, as compared with findIndexOfValue; these are not enum
     * ordinals.
     */
    private class UnitTemplateIndex {
        public static final int METRIC = 0;
        public static final int AMERICAN = 1;
        public static final int IMPERIAL = 2;
    }

    /**
     * The caller has already changed the in-memory profile; this only writes it to the database
     * through the asynchronous query handler.
     */
    private void updateActiveVehicleProfileData(final AutoProfile profile) {
        AutoProfileAsyncQueryHandler asyncHandler = new AutoProfileAsyncQueryHandler(mContext);
        asyncHandler.updateAutoProfile(profile);
    }
}
