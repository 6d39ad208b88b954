/*
 * Builds the app's settings screens and answers clicks on them, and gives static getters and
 * setters for the same values held in the default SharedPreferences. The caller constructs it with
 * a Context and the PreferenceManager of the shown screen, calls initPreference with that screen's
 * key to fill list entries, summaries and enabled states, and then forwards clicks to
 * onPreferenceClick and screen changes to onNavigateToScreen. Unit lists store the position of the
 * chosen enum constant as a string, which the static unit getters parse back into a constant. The
 * four trip-notification switches are also copied into one comma-joined shadow string, so that
 * turning trip saving off and on again restores their earlier states. The connection settings also
 * read and write the active vehicle profile from ActiveVehicleProfile.
 */
package com.obmeren.obd.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.BluetoothConnectionActivity;
import com.obmeren.obd.activity.BuyAdapterActivity;
import com.obmeren.obd.activity.ContactDeveloperActivity;
import com.obmeren.obd.activity.LanguageActivity;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.AboutAppDialog;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.loader.AutoProfileAsyncQueryHandler;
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
import com.obmeren.obd.recording.RecordLogger;
import com.obmeren.obd.service.ConnectionManager;
import com.test.dash.dashtest.BackgroundStyleActivity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Suppresses the deprecation warnings raised by the framework android.preference.PreferenceManager
 * calls, Configuration.locale and onBackPressed used below.
 */
@SuppressWarnings("deprecation")
public class SettingsHelper {

    /**
     * Holds the same string as ITEM_CMD_LOG, so the click on that item and isWriteCmdLog read one
     * stored boolean.
     */
    public static final String IS_WRITE_COMMAND_LOG_KEY = "pref_cmd_log";
    /**
     * Key of the shadow string, which holds the four notification switches in daily, weekly,
     * monthly, annual order, for example "true,false,false,true,"; the trailing comma adds no
     * fifth item, because split drops trailing empty strings.
     */
    public static final String ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW = "enable_notification_shadow";
    public static final String ENABLE_SAVE_TRIP_LOGS = "enable_save_trip_logs_preference";
    public static final String ENABLE_EMULATOR_MODE_KEY = "enable_emulator_mode_preference";
    public static final String ENABLE_ANNUAL_TRIP_LOGS = "enable_annual_trip_logs_preference";
    public static final String ENABLE_MONTHLY_TRIP_LOGS = "enable_monthly_trip_logs_preference";
    public static final String ENABLE_WEEKLY_TRIP_LOGS = "enable_weekly_trip_logs_preference";
    public static final String ENABLE_DAILY_TRIP_LOGS = "enable_daily_trip_logs_preference";
    /**
     * Connection type values, compared in setConnectionCategoryEnabled; getConnectionType returns
     * bluetooth when nothing is stored.
     */
    public static final String CONNECTION_TYPE_WIFI = "wifi";
    public static final String CONNECTION_TYPE_BLUETOOTH = "bluetooth";
    /**
     * Port and address returned by getWifiPort and getWifiIp when no value is stored; both are
     * kept as strings because EditTextPreference stores text.
     */
    public static final String DEFAULT_WIFI_PORT = "35000";
    public static final String DEFAULT_WIFI_IP = "192.168.0.10";
    public static final String PREF_CATEGORY_WIFI_KEY = "pref_category_wifi";
    public static final String PREF_CATEGORY_BLUETOOTH_KEY = "pref_category_bluetooth";
    public static final String PREF_WIFI_PORT_KEY = "pref_wifi_port";
    public static final String PREF_WIFI_IP_KEY = "pref_wifi_ip";
    public static final String BLUETOOTH_LIST_KEY = "bluetooth_list_preference";
    public static final String CONNECTION_LIST_KEY = "connection_type_pref";
    public static final String ITEM_USE_GROUP_REQUEST_COMMAND = "pref_group_request_command";
    /**
     * The unit keys store the position of the chosen enum constant as a decimal string, for
     * example "1"; getUnitOrdinal parses it, and each unit getter uses it as an index into
     * values().
     */
    public static final String PREF_UNIT_FUEL_CONSUMPTION = "pref_unit_fuel_consumption";
    public static final String PREF_UNIT_TEMPERATURE = "pref_unit_temperature";
    public static final String PREF_UNIT_DISTANCE = "pref_unit_distance";
    public static final String PREF_UNIT_SPEED = "pref_unit_speed";
    public static final String PREF_UNIT_MAF = "pref_unit_maf";
    public static final String PREF_UNIT_PRESSURE = "pref_unit_pressure";
    public static final String PREF_UNIT_TORQUE = "pref_unit_torque";

    public static final String ITEM_AUTO_PROFILE_KEY = "pref_auto_profile";
    /**
     * Intent extra that holds a Bundle, read after a dashboard reset; its EXTRA_ACTIVITY_NAME
     * entry picks the activity that openActivity starts.
     */
    public static final String ARGS_KEY_OPEN_ACTIVITY = "ARGS_KEY_OPEN_ACTIVITY";
    public static final String PREF_DATE_FORMAT = "pref_date_format_selection";
    public static final String ITEM_DASHBOARD = "pref_dashboard";
    public static final String ITEM_TRIP_LOG = "pref_trip_log";
    public static final String ITEM_AUTO_CONNECTION = "pref_auto_connection";
    public static final String ITEM_WRITE_TO_DEVELOPER = "pref_write_to_developer";
    public static final String ITEM_CMD_LOG = "pref_cmd_log";
    public static final String ITEM_ACCEPT_PRIVACY_POLICY_KEY = "pref_accept_privacy_policy";
    public static final String ITEM_DASHBOARD_BACKGROUND = "pref_dashboard_background";

    public static final String ITEM_RATE_APP_KEY = "pref_rate_app";
    public static final String ITEM_BUY_ADAPTER = "pref_buy_adapter";
    public static final String ITEM_CONNECTION_LANGUAGE_KEY = "pref_language";
    public static final String ITEM_DELETE_LOG_FILE = "pref_delete_log_file";
    public static final String ITEM_ABOUT_APP_KEY = "pref_about_app";
    public static final String ITEM_USER_GUIDE_KEY = "pref_user_guide";

    public static final String ITEM_RESET_DASHBOARD = "pref_reset_dashboard";

    public static final String ITEM_CONNECTION_KEY = "pref_connection";
    public static final String ITEM_UNITS_KEY = "pref_units";
    /**
     * Template list whose positions the change listener maps as 0 metric, 1 American and 2
     * imperial.
     */
    public static final String PREF_UNITS_TEMPLATE = "pref_units_template";
    /**
     * Both time lists hold a number as a string; getConnectionDelay and getConnectionPeriod
     * multiply it by 1000.
     */
    public static final String ITEM_CONNECTION_DELAY_LIST_KEY = "pref_connection_delay";
    public static final String ITEM_CONNECTION_PERIOD_LIST_KEY = "pref_connection_period";
    public static final String ITEM_AUTO_CONNECTION_SHOW_DASHBOARD = "pref_auto_connection_show_dashboard";
    /**
     * Prefix of the intent action that openActivity builds: the stored activity name is appended
     * to it, and the result is resolved as an implicit intent.
     */
    private static final String FILTER = "com.obmeren.obd.intent.action.open.activity.";
    private static final String PREF_BATTERY_OPTIMISATION = "pref_battery_optimisation";
    private static final String PREF_IS_PRIVACY_POLICY_ACCEPTED = "pref_accept_privacy_policy";
    /**
     * Must be the manager of the screen being shown, because every lookup by key goes through it
     * and most results are cast and used without a null check.
     */
    private final PreferenceManager mPreferenceManager;
    /**
     * Used to start activities, build dialogs and toasts and read preferences, so it must be able
     * to show dialogs when showDialog or showOkDialog runs.
     */
    private Context mContext;

    /**
     * initPreference expects the preferences of the requested screen to be reachable through the
     * given manager.
     */
    public SettingsHelper(Context context, PreferenceManager preferenceManager) {
        mContext = context;
        mPreferenceManager = preferenceManager;
    }

    /**
     * Titles the activity "Settings" by default; for the dashboard, connection and trip-log keys
     * it uses the title of that nested PreferenceScreen instead, which must then exist in the
     * manager. A null or empty key keeps the default title.
     */
    public void setTitleForPreferenceScreen(String key, FragmentActivity activity) {
        String title = activity.getResources().getString(R.string.txt_btn_main_menu_settings);

        if (key != null && !key.isEmpty()) {
            switch (key) {
                case ITEM_DASHBOARD:
                case ITEM_CONNECTION_KEY:
                case ITEM_TRIP_LOG:
                    final PreferenceScreen preferenceScreen = (PreferenceScreen) mPreferenceManager.findPreference(key);
                    title = (String) preferenceScreen.getTitle();
                    break;
            }
        }

        activity.setTitle(title);
    }

    /**
     * The privacy item's visibility is set on every call, even when the key is null. The
     * connection keys are set up only for the connection screen and the unit lists only for the
     * units screen; countryCode picks the default template and is read only on that path.
     */
    public void initPreference(String key, String countryCode) {
        initPrivacyPolitic();

        if (key == null)
            return;

        if (key.equals(ITEM_CONNECTION_KEY)) {
            initDemoModeEnabled();
            initPrefConnection();
            initPrefWiFi();
            initSomePrefAutoConnection();
            initConnectionTimeList(ITEM_CONNECTION_DELAY_LIST_KEY);
            initConnectionTimeList(ITEM_CONNECTION_PERIOD_LIST_KEY);
            initUseGroupRequestCommand();
        }

        if(key.equals(ITEM_UNITS_KEY)){
            initPrefUnits(countryCode);
        }
    }

    /**
     * Hides the privacy-policy item on API levels 21 and 22 and shows it on all others; the click
     * handler skips the same two levels, so the two checks stay in step.
     */
    private void initPrivacyPolitic() {
        Preference accept_privacy_policy = mPreferenceManager.findPreference(ITEM_ACCEPT_PRIVACY_POLICY_KEY);

        if (accept_privacy_policy != null) {
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                accept_privacy_policy.setVisible(false);
            } else {
                accept_privacy_policy.setVisible(true);
            }
        }
    }

    /**
     * Looks up both categories by key and passes them to the private overload, which enables at
     * most one of them.
     */
    public void setConnectionCategoryEnabled(String type) {
        final PreferenceCategory wifiCategory = (PreferenceCategory) mPreferenceManager.findPreference(PREF_CATEGORY_WIFI_KEY);
        final PreferenceCategory bluetoothCategory = (PreferenceCategory) mPreferenceManager.findPreference(PREF_CATEGORY_BLUETOOTH_KEY);

        setConnectionCategoryEnabled(type, bluetoothCategory, wifiCategory);
    }

    /**
     * With auto connection on, demo mode is unchecked and disabled. Otherwise it stays usable only
     * while no socket is connected and no connection job is running. The ConnectionManager made
     * here serves only these two status queries and gets no listeners.
     */
    private void initDemoModeEnabled() {
        final CheckBoxPreference allowDemo = (CheckBoxPreference) mPreferenceManager.findPreference(ENABLE_EMULATOR_MODE_KEY);

        boolean isEnabled = false;

        if (isAutoConnection(App.getInstance().getBaseContext())) {
            allowDemo.setChecked(false);
        } else {
            ConnectionManager connectionManager = new ConnectionManager();
            connectionManager.setConnectionToObdListener(null);
            connectionManager.setConnectionToVehicleListener(null);
            isEnabled = !connectionManager.isSocketConnected() && !connectionManager.isJobAlive();
        }
        allowDemo.setEnabled(isEnabled);
    }

    /**
     * Shows the stored connection type, which is bluetooth when none is stored, and enables the
     * matching category. The listener returns true, so the list persists the new value after the
     * categories change.
     */
    private void initPrefConnection() {
        final ListPreference prefListConnectionType = (ListPreference) mPreferenceManager.findPreference(CONNECTION_LIST_KEY);
        prefListConnectionType.setValue(getConnectionType(mContext));
        setConnectionCategoryEnabled(getConnectionType(mContext));

        prefListConnectionType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                // newValue is the entry value chosen, so it compares directly against
                // CONNECTION_TYPE_WIFI and CONNECTION_TYPE_BLUETOOTH.
                setConnectionCategoryEnabled(newValue.toString());
                return true;
            }
        });
    }

    /**
     * Shows the stored address and port both as editable text and as summaries, with defaults when
     * nothing is stored. The address listener accepts any text and only updates the summary.
     */
    private void initPrefWiFi() {
        final EditTextPreference preferenceWifiIp = (EditTextPreference) mPreferenceManager.findPreference(PREF_WIFI_IP_KEY);
        preferenceWifiIp.setText(getWifiIp(mContext));
        preferenceWifiIp.setSummary(getWifiIp(mContext));
        preferenceWifiIp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });

        final EditTextPreference preferenceWifiPort = (EditTextPreference) mPreferenceManager.findPreference(PREF_WIFI_PORT_KEY);
        preferenceWifiPort.setText(getWifiPort(mContext));
        preferenceWifiPort.setSummary(getWifiPort(mContext));
        preferenceWifiPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                // Returning false rejects the edit and keeps the old port. Only the number format
                // is checked: "35a" shows the toast, while "-5" passes because parseInt accepts a
                // sign.
                try {
                    String newPortString = newValue.toString();
                    // Only accept numeric port values
                    Integer.parseInt(newPortString);
                    preference.setSummary(newPortString);
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_valid_port_value), Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * The delay list and the show-dashboard checkbox are enabled only while auto connection is on,
     * which is read from the stored value.
     */
    private void initSomePrefAutoConnection() {
        setConnectionDelayEnabled(isAutoConnection(mContext));
        setAutoConnectionShowDashboardEnabled(isAutoConnection(mContext));
    }

    /**
     * A null entry means no stored value matches an entry value, so position 1 is selected. The
     * static getters read element 1 of connection_time_entries for their default. The initial
     * summary is the entry label; on a change the summary shows the raw new value string.
     */
    private void initConnectionTimeList(String itemKey) {
        final ListPreference listPreference = (ListPreference) mPreferenceManager.findPreference(itemKey);

        if (listPreference.getEntry() == null) {
            listPreference.setValueIndex(1);
        }
        listPreference.setSummary(listPreference.getEntry());
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });
    }

    /**
     * Runs only when the list exists and has no matched entry. It builds labels from each
     * DateFormat's getFormat() and values from positions, so three formats give values "0", "1"
     * and "2". The stored or locale-based index from getDateFormat is then used directly as a
     * position in entries, so it must lie between 0 and the count minus 1.
     */
    private void initDateFormatList() {
        ListPreference listPreference = (ListPreference) mPreferenceManager.findPreference(PREF_DATE_FORMAT);
        if (listPreference != null && listPreference.getEntry() == null) {
            int defaultDateFormat = getDateFormat(App.getInstance().getApplicationContext());

            String[] entries = new String[DateFormat.values().length];
            String[] entryValues = new String[DateFormat.values().length];

            for (int i = 0; i < DateFormat.values().length; i++) {
                entries[i] = DateFormat.values()[i].getFormat();
                entryValues[i] = String.valueOf(i);
            }

            listPreference.setEntries(entries);
            listPreference.setEntryValues(entryValues);
            listPreference.setValueIndex(defaultDateFormat);

            listPreference.setSummary(listPreference.getEntries()[defaultDateFormat]);
            // Maps the chosen value back to its position so that the summary shows the format
            // label, not the index string.
            listPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                int defaultDateFormat1 = listPreference.findIndexOfValue(newValue.toString());
                preference.setSummary(listPreference.getEntries()[defaultDateFormat1]);
                return true;
            });
        }
    }

    /**
     * With no matched entry, the template defaults to American (1) when the given country code
     * equals "US" ignoring case, and to metric (0) for null or any other code. Choosing a template
     * rewrites six unit lists; the MAF unit is not among them.
     */
    private void initUnitsTemplateList(String itemKey, String countryCode) {
        final ListPreference templatePreference = (ListPreference) mPreferenceManager.findPreference(itemKey);

        if (templatePreference.getEntry() == null) {
            if (countryCode != null && countryCode.equalsIgnoreCase(Locale.US.getCountry())) {
                templatePreference.setValueIndex(1);
            } else {
                templatePreference.setValueIndex(0);
            }
        }
        templatePreference.setSummary(templatePreference.getEntry());
        templatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selected = newValue.toString();
                int selectedIndex = templatePreference.findIndexOfValue(selected);
                preference.setSummary(templatePreference.getEntries()[selectedIndex]);
                // Positions 0, 1 and 2 apply metric, American and imperial units; any other
                // position falls back to metric.
                switch (selectedIndex) {
                    case 0:
                        setMetricUnits();
                        break;
                    case 1:
                        setAmericanUnits();
                        break;
                    case 2:
                        setImperialUnits();
                        break;
                    default:
                        setMetricUnits();
                }
                return true;
            }
        });
    }

    /**
     * Shows the group-request flag of the active vehicle profile; the click on this switch writes
     * the change back to the profile.
     */
    private void initUseGroupRequestCommand() {
        final SwitchPreference prefUseGroupRequestCommand = (SwitchPreference) mPreferenceManager.findPreference(ITEM_USE_GROUP_REQUEST_COMMAND);

        AutoProfile activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        prefUseGroupRequestCommand.setChecked(activeVehicleProfile.isUseGroupRequestCommand());
    }

    /**
     * Reached only through the template listener, after initPrefUnits has filled each list's entry
     * values, which setValueIndex reads. Each list first stores its new position, and
     * setUnitPreference then reads it back through getUnitOrdinal to set the value and summary. It
     * matches setAmericanUnits except for fuel consumption, which is MPG_EN here.
     */
    private void setImperialUnits() {
        final ListPreference preferenceTemp = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TEMPERATURE);
        preferenceTemp.setValueIndex(Temperature.F.ordinal());
        setUnitPreference(Temperature.class, preferenceTemp);
        final ListPreference preferenceDist = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_DISTANCE);
        preferenceDist.setValueIndex(Distance.MILES.ordinal());
        setUnitPreference(Distance.class, preferenceDist);
        final ListPreference preferenceSpeed = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_SPEED);
        preferenceSpeed.setValueIndex(Speed.MPH.ordinal());
        setUnitPreference(Speed.class, preferenceSpeed);
        final ListPreference preferenceConsumption = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_FUEL_CONSUMPTION);
        preferenceConsumption.setValueIndex(FuelConsumption.MPG_EN.ordinal());
        setUnitPreference(FuelConsumption.class, preferenceConsumption);
        final ListPreference preferencePressure = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_PRESSURE);
        preferencePressure.setValueIndex(PressureUnits.psi.ordinal());
        setUnitPreference(PressureUnits.class, preferencePressure);
        final ListPreference preferenceTorque = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TORQUE);
        preferenceTorque.setValueIndex(TorqueUnit.DFFT.ordinal());
        setUnitPreference(TorqueUnit.class, preferenceTorque);
    }

    /**
     * Same order as setImperialUnits: store the position first, then rebuild the list so that its
     * summary follows; fuel consumption is MPG_US.
     */
    private void setAmericanUnits() {
        final ListPreference preferenceTemp = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TEMPERATURE);
        preferenceTemp.setValueIndex(Temperature.F.ordinal());
        setUnitPreference(Temperature.class, preferenceTemp);
        final ListPreference preferenceDist = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_DISTANCE);
        preferenceDist.setValueIndex(Distance.MILES.ordinal());
        setUnitPreference(Distance.class, preferenceDist);
        final ListPreference preferenceSpeed = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_SPEED);
        preferenceSpeed.setValueIndex(Speed.MPH.ordinal());
        setUnitPreference(Speed.class, preferenceSpeed);
        final ListPreference preferenceConsumption = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_FUEL_CONSUMPTION);
        preferenceConsumption.setValueIndex(FuelConsumption.MPG_US.ordinal());
        setUnitPreference(FuelConsumption.class, preferenceConsumption);
        final ListPreference preferencePressure = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_PRESSURE);
        preferencePressure.setValueIndex(PressureUnits.psi.ordinal());
        setUnitPreference(PressureUnits.class, preferencePressure);
        final ListPreference preferenceTorque = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TORQUE);
        preferenceTorque.setValueIndex(TorqueUnit.DFFT.ordinal());
        setUnitPreference(TorqueUnit.class, preferenceTorque);
    }

    /**
     * Metric set: Celsius, km, km/h, L_PER_KM, Pa and NM, each stored before setUnitPreference
     * rereads it.
     */
    private void setMetricUnits() {
        final ListPreference preferenceTemp = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TEMPERATURE);
        preferenceTemp.setValueIndex(Temperature.CELSIUS.ordinal());
        setUnitPreference(Temperature.class, preferenceTemp);
        final ListPreference preferenceDist = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_DISTANCE);
        preferenceDist.setValueIndex(Distance.KM.ordinal());
        setUnitPreference(Distance.class, preferenceDist);
        final ListPreference preferenceSpeed = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_SPEED);
        preferenceSpeed.setValueIndex(Speed.KMH.ordinal());
        setUnitPreference(Speed.class, preferenceSpeed);
        final ListPreference preferenceConsumption = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_FUEL_CONSUMPTION);
        preferenceConsumption.setValueIndex(FuelConsumption.L_PER_KM.ordinal());
        setUnitPreference(FuelConsumption.class, preferenceConsumption);
        final ListPreference preferencePressure = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_PRESSURE);
        preferencePressure.setValueIndex(PressureUnits.Pa.ordinal());
        setUnitPreference(PressureUnits.class, preferencePressure);
        final ListPreference preferenceTorque = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TORQUE);
        preferenceTorque.setValueIndex(TorqueUnit.NM.ordinal());
        setUnitPreference(TorqueUnit.class, preferenceTorque);
    }

    /**
     * Order matters: the date list and template come first, and the template may store its
     * default. Each unit list then gets its entries and the stored position, or a default from
     * getDefaultIndexByKey. Those per-unit defaults use the network country from
     * getCountryCodeValue, while the template default uses the countryCode argument.
     */
    private void initPrefUnits(String simCountryCodeValue) {
        initDateFormatList();
        initUnitsTemplateList(PREF_UNITS_TEMPLATE, simCountryCodeValue);
        final ListPreference preferenceTemp = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TEMPERATURE);
        setUnitPreference(Temperature.class, preferenceTemp);
        final ListPreference preferenceDist = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_DISTANCE);
        setUnitPreference(Distance.class, preferenceDist);
        final ListPreference preferenceSpeed = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_SPEED);
        setUnitPreference(Speed.class, preferenceSpeed);
        final ListPreference preferenceConsumption = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_FUEL_CONSUMPTION);
        setUnitPreference(FuelConsumption.class, preferenceConsumption);
        final ListPreference preferencePressure = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_PRESSURE);
        setUnitPreference(PressureUnits.class, preferencePressure);
        final ListPreference preferenceTorque = (ListPreference) mPreferenceManager.findPreference(PREF_UNIT_TORQUE);
        setUnitPreference(TorqueUnit.class, preferenceTorque);
    }

    /**
     * Handles clicks by key. The key must not be null, because a switch on a null String throws
     * NullPointerException. Keys not listed here do nothing.
     */
    public void onPreferenceClick(String key, FragmentActivity activity) {
        switch (key) {
            case ENABLE_DAILY_TRIP_LOGS:
            case ENABLE_WEEKLY_TRIP_LOGS:
            case ENABLE_MONTHLY_TRIP_LOGS:
            case ENABLE_ANNUAL_TRIP_LOGS:
                // Any of the four notification switches saves all four current states into the
                // shadow string, so that the save-trip toggle can restore them later.
                saveNotificationPreferenceValues(getNotificationPreferences());
                break;
            case ITEM_BUY_ADAPTER:
                mContext.startActivity(new Intent(mContext, BuyAdapterActivity.class));
                break;
            case ITEM_ABOUT_APP_KEY:
                AboutAppDialog aboutAppDialog = new AboutAppDialog(mContext);
                aboutAppDialog.show();
                break;
            case ITEM_USER_GUIDE_KEY:
                DialogHelper.showUserGuideMenu(mContext);
                break;
            case ITEM_DELETE_LOG_FILE:
                // The record log is deleted only when the command log deletion reports success;
                // otherwise only the error toast appears.
                if (CmdLogger.deleteLogFile(mContext)) {
                    RecordLogger.deleteLogFile(mContext);
                    Toast.makeText(mContext, R.string.pref_delete_cmnd_log_file_toast_msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.txt_general_error_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case ITEM_WRITE_TO_DEVELOPER:
                // Copies the extras prepared by ContactDeveloperActivity.getStartIntent onto a new
                // intent started from mContext.
                Bundle extras = ContactDeveloperActivity.getStartIntent(activity).getExtras();
                Intent intent = new Intent(mContext, ContactDeveloperActivity.class);
                intent.putExtras(extras);
                mContext.startActivity(intent);
                break;
            case ITEM_CMD_LOG:
                // Pushes the stored flag, which defaults to true, into CmdLogger.
                CmdLogger.setWriteCmdLog(isWriteCmdLog(mContext));
                break;
            case ITEM_RATE_APP_KEY:
                TwoStageRate.with(mContext, 4).getRatePromptDialog(mContext, true).show();
                break;
            case ITEM_AUTO_PROFILE_KEY:
                // The auto-profile dialog opens only outside emulator mode and is told whether a
                // socket is connected at that moment.
                if (!isEmulatorModeEnabled(mContext)) {
                    ConnectionManager connectionManager = new ConnectionManager();
                    boolean isSocketConnected = connectionManager.isSocketConnected();
                    DialogHelper.showAutoProfileDialog(activity.getBaseContext(), activity.getSupportFragmentManager(), isSocketConnected);
                }
                break;
            case ITEM_RESET_DASHBOARD:
                // Asks for confirmation first; only OK clears the saved dashboard positions and
                // flags both default gauge sets to load again.
                showDialog(mContext.getResources().getString(R.string.reset_dashboard_title)
                        , mContext.getResources().getString(R.string.reset_dashboard_message)
                        , (dialog, which) -> {
                    dialog.dismiss();
                    Settings.getInstance(activity).setSelectedParamPositionsForDashboard("");
                    DefaultGaugesCreator.setLoadDefaultGauge(true);
                    DefaultTripGaugesCreator.setLoadDefaultTripGauge(true);
                    Bundle args = activity.getIntent().getBundleExtra(ARGS_KEY_OPEN_ACTIVITY);
                    // Without an EXTRA_ACTIVITY_NAME in the args, or when no activity answers the
                    // built action, the user goes back. Otherwise the named activity has already
                    // been started, and this one finishes.
                    if (args == null || !openActivity(args)) {
                        activity.onBackPressed();
                    } else {
                        activity.finish();
                    }
                });
                break;
            case ITEM_AUTO_CONNECTION_SHOW_DASHBOARD:
                ConnectionManager connectionManager = new ConnectionManager();
                connectionManager.updateObdNotification();
                break;
            case ITEM_DASHBOARD_BACKGROUND:
                Intent backgroundIntent = new Intent(mContext, BackgroundStyleActivity.class);
                mContext.startActivity(backgroundIntent);
                break;
            case ITEM_ACCEPT_PRIVACY_POLICY_KEY:
                // Mirrors initPrivacyPolitic: on API 21 and 22 the click is ignored.
                if (Build.VERSION.SDK_INT != 21 && Build.VERSION.SDK_INT != 22)
                    showOkAcceptPrivacyPolicyDialog(activity);
                break;
            case ENABLE_SAVE_TRIP_LOGS:
                SwitchPreference preferenceSaveTrip = (SwitchPreference) mPreferenceManager.findPreference(ENABLE_SAVE_TRIP_LOGS);
                AutoProfile activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
                // The profile stores trip saving as 1 or 0, taken from the switch state after the
                // click, and is then handed off for storage.
                int flag = preferenceSaveTrip.isChecked() ? 1 : 0;
                activeVehicleProfile.setTripFlag(flag);
                updateActiveVehicleProfileData(activeVehicleProfile);
                SwitchPreference[] switchPreferences = getNotificationPreferences();
                // Turning trip saving off unchecks all four notification switches but leaves the
                // shadow string as it is. Turning it back on restores them from that string, and
                // does nothing if it was never saved.
                if (!preferenceSaveTrip.isChecked()) {
                    for (SwitchPreference switchPreference : switchPreferences) {
                        switchPreference.setChecked(false);
                    }
                } else {
                    setNotificationPreferences(switchPreferences);
                }
                break;
            case ITEM_CONNECTION_LANGUAGE_KEY:
                mContext.startActivity(new Intent(mContext, LanguageActivity.class));
                break;
            case ITEM_USE_GROUP_REQUEST_COMMAND:
                SwitchPreference preferenceGroupRequestCommand = (SwitchPreference) mPreferenceManager.findPreference(ITEM_USE_GROUP_REQUEST_COMMAND);
                // Writes the switch state into the active profile as 1 or 0 and stores the
                // profile, the reverse of initUseGroupRequestCommand.
                activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
                activeVehicleProfile.setGroupRequestCommandFlag(preferenceGroupRequestCommand.isChecked() ? 1 : 0);
                updateActiveVehicleProfileData(activeVehicleProfile);
                break;
            case ENABLE_EMULATOR_MODE_KEY:
                CheckBoxPreference emulatorPref = (CheckBoxPreference) mPreferenceManager.findPreference(ENABLE_EMULATOR_MODE_KEY);
                // Checking demo mode switches ActiveVehicleProfile to its demo profile; unchecking
                // only fetches the active profile.
                if (emulatorPref.isChecked()) {
                    ActiveVehicleProfile.getInstance().setDemoProfile();
                } else {
                    ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
                }
                break;
            case BLUETOOTH_LIST_KEY:
                mContext.startActivity(new Intent(mContext, BluetoothConnectionActivity.class));
                break;
        }
    }

    /**
     * Called when a nested screen opens; only the trip-log screen is handled. The key must not be
     * null for the same reason as in onPreferenceClick.
     */
    public void onNavigateToScreen(String key) {
        switch (key) {
            case ITEM_TRIP_LOG:
                AutoProfile activeVehicleProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
                boolean tripFlag = activeVehicleProfile.isSaveTrip();
                // Copies the profile's save-trip flag into the stored switch value, so the screen
                // shows the profile's state rather than the last stored one.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(ENABLE_SAVE_TRIP_LOGS, tripFlag).apply();
                // LinkedHashMap keeps insertion order, so iterating it walks daily, weekly,
                // monthly and annual in the same order as the shadow string.
                Map<String, Boolean> notificationPreferenceTripMap = new LinkedHashMap<>(4);
                notificationPreferenceTripMap.put(ENABLE_DAILY_TRIP_LOGS, false);
                notificationPreferenceTripMap.put(ENABLE_WEEKLY_TRIP_LOGS, false);
                notificationPreferenceTripMap.put(ENABLE_MONTHLY_TRIP_LOGS, false);
                notificationPreferenceTripMap.put(ENABLE_ANNUAL_TRIP_LOGS, false);
                setNotificationPreferences(tripFlag, notificationPreferenceTripMap);
                break;
        }
    }

    /**
     * Hands the changed profile to AutoProfileAsyncQueryHandler for storage, with a new handler on
     * each call.
     */
    private void updateActiveVehicleProfileData(AutoProfile autoProfile) {
        AutoProfileAsyncQueryHandler handler = new AutoProfileAsyncQueryHandler(mContext);
        handler.updateAutoProfile(autoProfile);
    }

    /**
     * Returns the switches in daily, weekly, monthly, annual order, the order that
     * saveNotificationPreferenceValues writes and both restore methods read.
     */
    private SwitchPreference[] getNotificationPreferences() {
        SwitchPreference preferenceDaily = (SwitchPreference) mPreferenceManager.findPreference(ENABLE_DAILY_TRIP_LOGS);
        SwitchPreference preferenceWeekly = (SwitchPreference) mPreferenceManager.findPreference(ENABLE_WEEKLY_TRIP_LOGS);
        SwitchPreference preferenceMonthly = (SwitchPreference) mPreferenceManager.findPreference(ENABLE_MONTHLY_TRIP_LOGS);
        SwitchPreference preferenceAnnual = (SwitchPreference) mPreferenceManager.findPreference(ENABLE_ANNUAL_TRIP_LOGS);
        SwitchPreference[] switchPreferences = {preferenceDaily, preferenceWeekly, preferenceMonthly, preferenceAnnual};
        return switchPreferences;
    }

    /**
     * An empty shadow string leaves the switches unchanged. Otherwise item i sets switch i,
     * checked when the item contains "true", so "false,true,false,false," checks only the weekly
     * switch.
     */
    private void setNotificationPreferences(SwitchPreference[] switchPreferences) {
        String sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext).getString(ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW, "");
        if (sharedPreference.isEmpty()) return;
        String[] split = sharedPreference.split(",");
        for (int i = 0; i < split.length; i++) {
            switchPreferences[i].setChecked(split[i].contains("true"));
        }
    }

    /**
     * Writes the four stored booleans, not the widgets. Nothing is written while the shadow string
     * is empty, so the getEnabled*TripLogs getters keep their default of true.
     */
    private void setNotificationPreferences(boolean tripFlag, Map<String, Boolean> notificationPreferenceTripMap) {
        String sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext).getString(ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW, "");
        if (sharedPreference.isEmpty()) return;
        String[] split = sharedPreference.split(",");
        int index = 0;
        for (Map.Entry<String, Boolean> notificationPreferenceMap : notificationPreferenceTripMap.entrySet()) {
            // Each value is the shadow item ANDed with the trip flag. For example, flag true with
            // "true,false,true,false," stores true, false, true, false, and flag false stores
            // false for all four.
            boolean fl = tripFlag && split.length > 0 && split[index].contains("true");
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(notificationPreferenceMap.getKey().toString(), fl).apply();
            index++;
        }
    }

    /**
     * Writes each state followed by a comma; daily on and the rest off gives
     * "true,false,false,false,".
     */
    private void saveNotificationPreferenceValues(SwitchPreference[] switchNotificationPreferences) {
        StringBuilder notificationPreferenceString = new StringBuilder();
        for (SwitchPreference preference : switchNotificationPreferences) {
            notificationPreferenceString.append(preference.isChecked()).append(",");
        }
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(ENABLE_NOTIFICATIONS_TRIP_LOGS_SHADOW, notificationPreferenceString.toString()).apply();
    }

    /**
     * Builds an implicit intent whose action is FILTER plus the stored name, carries all args
     * along and adds FLAG_ACTIVITY_CLEAR_TOP. It returns false for a null or empty name, or when
     * no activity handles the action, and the caller then goes back instead.
     */
    private boolean openActivity(Bundle args) {
        //start activity by name
        try {
            String activityName = args.getString("EXTRA_ACTIVITY_NAME");
            if (activityName == null || activityName.isEmpty()) return false;
            Intent intent = new Intent(FILTER + activityName);
            intent.putExtras(args);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Command logging counts as on until the user stores false.
     */
    public static boolean isWriteCmdLog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_WRITE_COMMAND_LOG_KEY, true);
    }

    public static boolean isEmulatorModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_EMULATOR_MODE_KEY, false);
    }

    public static boolean isBatteryOptimisationDisabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_BATTERY_OPTIMISATION, false);
    }

    /**
     * True only when the stored type, or the bluetooth default, equals CONNECTION_TYPE_BLUETOOTH
     * exactly.
     */
    public static boolean isSelectBluetoothConnectionType(Context context) {
        return getConnectionType(context).equals(CONNECTION_TYPE_BLUETOOTH);
    }

    public static String getConnectionType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CONNECTION_LIST_KEY, CONNECTION_TYPE_BLUETOOTH);
    }

    /**
     * The stored or default position indexes values() directly, so it must be within the enum's
     * range; the same holds for each unit getter below.
     */
    public static Temperature getTemperatureUnit(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_TEMPERATURE);
        return Temperature.values()[ord];
    }

    public static Distance getDistanceUnit(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_DISTANCE);
        return Distance.values()[ord];
    }

    public static Speed getSpeedUnit(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_SPEED);
        return Speed.values()[ord];
    }

    public static FuelConsumption getFuelConsumptionUnit(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_FUEL_CONSUMPTION);
        return FuelConsumption.values()[ord];
    }

    public static PressureUnits getPressureUnits(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_PRESSURE);
        return PressureUnits.values()[ord];
    }

    public static TorqueUnit getTorqueUnits(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_TORQUE);
        return TorqueUnit.values()[ord];
    }

    /**
     * MAF is never shown in a list set up here, so this returns the stored value or the default
     * position 0.
     */
    public static MAF getMAFUnit(Context context) {
        int ord = getUnitOrdinal(context, PREF_UNIT_MAF);
        return MAF.values()[ord];
    }

    public static String getWifiIp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_WIFI_IP_KEY, DEFAULT_WIFI_IP);
    }

    public static String getWifiPort(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_WIFI_PORT_KEY, DEFAULT_WIFI_PORT);
    }

    /**
     * Parses the stored index string; when none is stored, it falls back to the key chosen for the
     * current locale, and that string must be numeric for Integer.valueOf.
     */
    public static int getDateFormat(Context context) {
        return Integer.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DATE_FORMAT, getDefaultDateFormatIndexByKey()));
    }

    /**
     * Starts from the UK format's key and replaces it with the key of every DateFormatByLocation
     * whose locale() equals the current locale string, ignoring case; if several match, the last
     * one wins.
     */
    private static String getDefaultDateFormatIndexByKey() {
        int dateFormat = DateFormatByLocation.UK.getFormat().getKey();

        Locale currentLocale = App.getInstance().getApplicationContext().getResources().getConfiguration().locale;

        for (DateFormatByLocation dateFormatByLocation : DateFormatByLocation.values()) {
            if (currentLocale.toString().equalsIgnoreCase(dateFormatByLocation.locale())) {
                dateFormat = dateFormatByLocation.getFormat().getKey();
            }
        }

        return String.valueOf(dateFormat);
    }

    /**
     * Parses the stored string for the key, or the country default, into the position used by the
     * unit getters and by setUnitPreference.
     */
    private static int getUnitOrdinal(Context context, String key) {
        return Integer.valueOf(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, getDefaultIndexByKey(key)));
    }

    /**
     * With a US network country, temperature, distance, speed and torque default to position 1 and
     * fuel consumption and pressure to 2; every other key, and every other country, defaults to 0.
     */
    private static String getDefaultIndexByKey(String key) {
        int index = 0;
        if (getCountryCodeValue().equalsIgnoreCase(Locale.US.getCountry())) {
            switch (key) {
                case PREF_UNIT_TEMPERATURE:
                case PREF_UNIT_DISTANCE:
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
     * Reads the ISO code of the current network country from TelephonyManager; callers compare it
     * with "US" ignoring case.
     */
    public static String getCountryCodeValue() {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = manager.getNetworkCountryIso();
        return countryCodeValue;
    }

    public static boolean isAutoConnection(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ITEM_AUTO_CONNECTION, false);
    }

    public static boolean isAutoConnectionShowDashboard(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ITEM_AUTO_CONNECTION_SHOW_DASHBOARD, false);
    }

    /**
     * The stored string is multiplied by 1000, so a stored "5" gives 5000. With nothing stored,
     * element 1 of connection_time_entries is parsed instead.
     */
    public static int getConnectionDelay(Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(ITEM_CONNECTION_DELAY_LIST_KEY, context.getResources().getStringArray(R.array.connection_time_entries)[1])) * 1000;
    }

    public static int getConnectionPeriod(Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(ITEM_CONNECTION_PERIOD_LIST_KEY, context.getResources().getStringArray(R.array.connection_time_entries)[1])) * 1000;
    }

    /**
     * The four trip-log getters return true until a value has been written, for example by
     * setNotificationPreferences.
     */
    public static boolean getEnabledDailyTripLogs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_DAILY_TRIP_LOGS, true);
    }

    public static boolean getEnabledWeeklyTripLogs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_WEEKLY_TRIP_LOGS, true);
    }

    public static boolean getEnabledMonthlyTripLogs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_MONTHLY_TRIP_LOGS, true);
    }

    public static boolean getEnabledAnnualTripLogs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_ANNUAL_TRIP_LOGS, true);
    }

    /**
     * Language reading and saving both go through the application's localeManager.
     */
    public static String getLanguage() {
        return App.getInstance().localeManager.getLanguage();
    }

    /**
     * Returns the string that setBluetoothDeviceKey saved under BLUETOOTH_LIST_KEY.
     */
    public static String getBluetoothDeviceName(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(BLUETOOTH_LIST_KEY, "");
    }

    public static void setLanguage(String localeString) {
        App.getInstance().localeManager.saveLanguage(localeString);
    }

    /**
     * getDefaultSharedPreferencesName exists only from API 24 (N), so older devices open the
     * default preferences through the androidx helper with the app's base context. Both branches
     * write under the same key that getBluetoothDeviceName reads.
     */
    public static void setBluetoothDeviceKey(Context context, String value) {
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(App.getInstance().getBaseContext());

        sharedPreferences.edit().putString(BLUETOOTH_LIST_KEY, value).apply();
    }

    /**
     * Same file selection as setBluetoothDeviceKey; the stored value is what getConnectionType and
     * initPrefConnection read.
     */
    public static void setConnectionType(Context context, String value) {
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(App.getInstance().getBaseContext());

        sharedPreferences.edit().putString(CONNECTION_LIST_KEY, value).apply();
    }

    /**
     * Both categories are disabled first, then only the one matching the type is enabled; any
     * other type string leaves both disabled.
     */
    private void setConnectionCategoryEnabled(String connectionType, PreferenceCategory prefCategoryBluetooth, PreferenceCategory prefCategoryWifi) {
        prefCategoryBluetooth.setEnabled(false);
        prefCategoryWifi.setEnabled(false);
        if (connectionType.equals(CONNECTION_TYPE_BLUETOOTH))
            prefCategoryBluetooth.setEnabled(true);
        else if (connectionType.equals(CONNECTION_TYPE_WIFI))
            prefCategoryWifi.setEnabled(true);
    }

    private void setConnectionDelayEnabled(boolean isEnabled) {
        final ListPreference listPreferenceDelay = (ListPreference) mPreferenceManager.findPreference(ITEM_CONNECTION_DELAY_LIST_KEY);
        listPreferenceDelay.setEnabled(isEnabled);
    }

    private void setAutoConnectionShowDashboardEnabled(boolean isEnabled) {
        final CheckBoxPreference autoConnectionShowDashboard = (CheckBoxPreference) mPreferenceManager.findPreference(ITEM_AUTO_CONNECTION_SHOW_DASHBOARD);
        autoConnectionShowDashboard.setEnabled(isEnabled);
    }

    /**
     * Same API-dependent file choice as setConnectionType; the stored flag drives isAutoConnection
     * and the enabled state of the delay and show-dashboard items.
     */
    public static void setAutoConnection(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(App.getInstance().getBaseContext());

        sharedPreferences.edit().putBoolean(ITEM_AUTO_CONNECTION, enabled).apply();
    }

    /**
     * Labels are each constant's getSymbol, and values are positions as strings. For an enum with
     * three constants, the values are "0", "1" and "2", and choosing "2" sets the summary to the
     * third constant's symbol. The selected position comes from the stored value or the country
     * default through getUnitOrdinal.
     */
    private <T extends Unit> void setUnitPreference(final Class<T> unit, final ListPreference listPreference) {
        String[] entries = new String[unit.getEnumConstants().length];
        String[] entryValues = new String[unit.getEnumConstants().length];

        for (int i = 0; i < unit.getEnumConstants().length; i++) {
            entries[i] = unit.getEnumConstants()[i].getSymbol(mContext);
            entryValues[i] = String.valueOf(i);
        }

        listPreference.setEntries(entries);
        listPreference.setEntryValues(entryValues);
        listPreference.setValueIndex(getUnitOrdinal(mContext, listPreference.getKey()));
        listPreference.setSummary(listPreference.getEntry());
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                int index = Integer.valueOf(newValue.toString());
                preference.setSummary(unit.getEnumConstants()[index].getSymbol(mContext));
                return true;
            }
        });
    }

    /**
     * Shows a dialog whose only button, OK, closes it.
     */
    private void showOkDialog(final String title, final String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
    }

    /**
     * Delegates to DialogHelper using the activity's support fragment manager.
     */
    private void showOkAcceptPrivacyPolicyDialog(FragmentActivity activity) {
        DialogHelper.showAcceptPrivacyPolicyDialog(activity.getSupportFragmentManager());
    }

    /**
     * The given listener runs on OK; Cancel only dismisses. show() both builds and displays the
     * dialog.
     */
    private void showDialog(final String title, final String message,
                            DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
