/*
 * Wraps one private preferences file in typed getters and setters. Every read goes to
 * SharedPreferences directly, so this object caches no values. Every write goes through apply,
 * which updates the in-memory values at once and saves to disk in the background. Each getter
 * passes its own default, so a key that was never written reads as that default. Counters are
 * built from the same helpers as a read followed by a write of the value plus one.
 */
package com.obmeren.obd.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmeren.obd.service.connection.bluetooth.BtConnectionType;

/**
 * App-wide values kept in "SharedPreferences": the active vehicle profile, the OBD protocol, the
 * last Bluetooth connection, counters and flags of the app's screens, and the edition flags.
 * The app starts as the free edition; only a purchase result changes the edition flags.
 */
public class Settings {

    /**
     * Shared by all callers, and replaced only when getInstance receives a different application
     * context.
     */
    private static Settings instance;

    /**
     * Always the application context, never an activity, so the long-lived instance holds no
     * screen in memory.
     */
    private final Context context;
    private final SharedPreferences sharedPreferences;

    /**
     * The name of the preferences file. A different name would start every value over at its
     * default.
     */
    private static final String SETTINGS_NAME = "OBD_SETTINGS";

    /**
     * These strings are the keys stored on disk. Renaming one leaves its old value unread, and the
     * getter falls back to its default.
     */
    private static final String ACTIVE_AUTO_PROFILE = "ACTIVE_AUTO_PROFILE";
    private static final String OBD_PROTOCOL = "OBD_PROTOCOL";
    private static final String APP_CONNECTED_COUNT = "APP_CONNECTED_COUNT";
    private static final String BT_FAILED_CONNECTION_COUNTER = "BT_FAILED_CONNECTION_COUNTER";
    private static final String LAST_CONNECTED_BT_CONNECTION_TYPE = "LAST_CONNECTED_BT_CONNECTION_TYPE";
    private static final String LAST_CONNECTED_BT_DEVICE_ADDRESS = "LAST_CONNECTED_BT_DEVICE_ADDRESS";
    private static final String FIRST_STARTED = "FIRST_STARTED";
    private static final String SELECTED_PARAM_POSITIONS_FOR_CHART = "SELECTED_PARAM_POSITIONS_FOR_CHART";
    private static final String SELECTED_PARAM_POSITIONS_FOR_DASHBOARD = "SELECTED_PARAM_POSITIONS_FOR_DASHBOARD";
    private static final String PID_LIST_SUPPORTED_BY_CAR = "PID_LIST_SUPPORTED_BY_CAR";
    private static final String LOAD_DEFAULT_GAUGES = "LOAD_DEFAULT_GAUGES";
    private static final String LOAD_DEFAULT_TRIP_GAUGES = "LOAD_DEFAULT_TRIP_GAUGES";
    private static final String MIGRATED_GAUGES_KEYS = "MIGRATED_GAUGES_KEYS";
    private static final String SHOW_POPUP_GROUP_REQUEST_COMMAND = "SHOW_POPUP_GROUP_REQUEST_COMMAND";
    private static final String TRIP_LOG_TO_SHOW_ABOUT_DIALOG = "TRIP_LOG_TO_SHOW_ABOUT_DIALOG";

    private static final String INTERNAL_APP_RATING = "INTERNAL_APP_RATING";
    private static final String STEP_WHEN_APP_RATED_INTERNALLY = "STEP_WHEN_APP_RATED_INTERNALLY";
    private static final String APP_RATED = "APP_RATED";
    private static final String RATE_APP_DIALOG_SHOWED = "RATE_APP_DIALOG_SHOWED";
    private static final String TIME_TO_SHOW_RATE_APP_DIALOG = "TIME_TO_SHOW_RATE_APP_DIALOG";
    private static final String PROMO_SHOWED = "PROMO_SHOWED";
    private static final String QUESTIONNAIRE_FILLED = "QUESTIONNAIRE_FILLED";
    private static final String IOS_APP_SHARED = "IOS_APP_SHARED";
    private static final String SHOW_DIAGNOSTIC_SCREEN_COUNT = "SHOW_DIAGNOSTIC_SCREEN_COUNT";
    private static final String SHOW_BANNER_COUNT = "SHOW_BANNER_COUNT";
    private static final String FULL_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT = "FULL_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT";
    private static final String QUESTION_BANNER_NEGATIVE_BTN_CLICKED_COUNT = "QUESTION_BANNER_NEGATIVE_BTN_CLICKED_COUNT";
    private static final String RATE_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT = "RATE_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT";
    private static final String INTERSTITIAL_SHOWED = "INTERSTITIAL_SHOWED";
    private static final String TIME_TO_SHOW_INTERSTITIAL_AD = "TIME_TO_SHOW_INTERSTITIAL_AD";

    /**
     * The edition and purchase keys. Several of them default to the free state when missing.
     */
    private static final String APP_FREE = "APP_FREE";
    private static final String FULL_APP_SUBS_PURCHASED = "FULL_APP_SUBS_PURCHASED";
    private static final String DIAGNOSTICS_EDITION_OWNED = "DIAGNOSTICS_EDITION_OWNED";
    private static final String RUS_APP_FREE = "RUS_APP_FREE";
    private static final String RUS_DIAGNOSTICS_EDITION_OWNED = "RUS_DIAGNOSTICS_EDITION_OWNED";
    private static final String RUS_PURCHASES_EMAIL = "RUS_PURCHASES_EMAIL";
    private static final String RUSSIAN_ADS = "RUSSIAN_ADS";
    private static final String ADS_REMOVED = "ADS_REMOVED";
    private static final String LIVE_DATA_UNLOCKED = "LIVE_DATA_UNLOCKED";
    private static final String FREEZE_FRAME_UNLOCKED = "FREEZE_FRAME_UNLOCKED";

    private Settings(Context context) {
        this.context = context.getApplicationContext();
        // MODE_PRIVATE keeps the file readable by this app only.
        sharedPreferences = this.context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (a new process) gets its own.
     */
    public static synchronized Settings getInstance(Context context) {
        // Application contexts are compared by identity. Calls from any activity of the same
        // process map to the same application context and reuse the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Settings(context);
        }
        return instance;
    }

    /**
     * All typed accessors below go through these helpers, so they all read and write this one
     * file.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        // apply returns at once. Reads in this process see the new value right away, and the disk
        // write follows in the background.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key) {
        // Integer keys always default to 0, so a counter that was never written starts at 0.
        return sharedPreferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    private void increment(String key) {
        // A read followed by a write: a stored 4 becomes 5, and a missing key becomes 1.
        putInt(key, getInt(key) + 1);
    }

    private String getString(String key, String defaultValue) {
        // Returns the default when the key is missing. The getters that pass null as the default
        // return null until something is stored.
        return sharedPreferences.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    // Vehicle and connection

    /**
     * The id of the active vehicle profile, "" until one is chosen.
     */
    public String getActiveAutoProfile() {
        return getString(ACTIVE_AUTO_PROFILE, "");
    }

    public void setActiveAutoProfile(String id) {
        putString(ACTIVE_AUTO_PROFILE, id);
    }

    /**
     * The ELM327 protocol number ("0" is automatic search).
     */
    public String getObdProtocol() {
        return getString(OBD_PROTOCOL, "0");
    }

    public void setObdProtocol(String protocol) {
        putString(OBD_PROTOCOL, protocol);
    }

    public int getAppConnectedCount() {
        // Only incrementAppConnectedCount changes this value; no method in this class resets it.
        return getInt(APP_CONNECTED_COUNT);
    }

    public void incrementAppConnectedCount() {
        increment(APP_CONNECTED_COUNT);
    }

    public int getBtFailedConnectionCounter() {
        // Grows by one per incrementBtFailConnectionCounter call, and no method in this class
        // resets it.
        return getInt(BT_FAILED_CONNECTION_COUNTER);
    }

    public void incrementBtFailConnectionCounter() {
        increment(BT_FAILED_CONNECTION_COUNTER);
    }

    /**
     * The name of the socket type of the last Bluetooth connection, null before the first one.
     */
    public String getLastConnectedBtConnectionType() {
        return getString(LAST_CONNECTED_BT_CONNECTION_TYPE, null);
    }

    public void setLastConnectedBtConnectionType(BtConnectionType type) {
        // Stores the enum constant's name, and the getter returns that text, not the enum.
        // Renaming a BtConnectionType constant leaves stored values that no longer match a
        // constant.
        putString(LAST_CONNECTED_BT_CONNECTION_TYPE, type.name());
    }

    public String getLastConnectedBtDeviceAddress() {
        // null until an address has been saved.
        return getString(LAST_CONNECTED_BT_DEVICE_ADDRESS, null);
    }

    public void setLastConnectedBtDeviceAddress(String address) {
        putString(LAST_CONNECTED_BT_DEVICE_ADDRESS, address);
    }

    // Screens

    /**
     * True once the first-start settings have been done.
     */
    public boolean isFirstStarted() {
        return getBoolean(FIRST_STARTED, false);
    }

    public void setFirstStarted(boolean value) {
        putBoolean(FIRST_STARTED, value);
    }

    public String getSelectedParamPositionsForChart() {
        // Empty string when nothing has been selected; the text is stored exactly as the caller
        // gives it.
        return getString(SELECTED_PARAM_POSITIONS_FOR_CHART, "");
    }

    public void setSelectedParamPositionsForChart(String positions) {
        putString(SELECTED_PARAM_POSITIONS_FOR_CHART, positions);
    }

    public String getSelectedParamPositionsForDashboard() {
        // Kept apart from the chart selection under its own key, with the same empty default.
        return getString(SELECTED_PARAM_POSITIONS_FOR_DASHBOARD, "");
    }

    public void setSelectedParamPositionsForDashboard(String positions) {
        putString(SELECTED_PARAM_POSITIONS_FOR_DASHBOARD, positions);
    }

    /**
     * The setter has a different name: setCarSupportedPidList writes the flag that this getter
     * reads.
     */
    public boolean isPidListSupportedByCar() {
        return getBoolean(PID_LIST_SUPPORTED_BY_CAR, false);
    }

    public void setCarSupportedPidList(boolean value) {
        putBoolean(PID_LIST_SUPPORTED_BY_CAR, value);
    }

    public boolean isLoadDefaultGauges() {
        // Defaults to true, so default gauges load until a caller stores false.
        return getBoolean(LOAD_DEFAULT_GAUGES, true);
    }

    public void setLoadDefaultGauge(boolean value) {
        putBoolean(LOAD_DEFAULT_GAUGES, value);
    }

    public boolean isLoadDefaultTripGauges() {
        // Defaults to true, like the plain gauge flag, but is kept under its own key.
        return getBoolean(LOAD_DEFAULT_TRIP_GAUGES, true);
    }

    public void setLoadDefaultTripGauge(boolean value) {
        putBoolean(LOAD_DEFAULT_TRIP_GAUGES, value);
    }

    public boolean isMegrationdGaugesKeys() {
        // One-way: the setter can only write true and no method in this class clears it, so once
        // set it stays set.
        return getBoolean(MIGRATED_GAUGES_KEYS, false);
    }

    public void setMegrationdGaugesKeys() {
        putBoolean(MIGRATED_GAUGES_KEYS, true);
    }

    public boolean isShowPopupGroupRequestCommand() {
        // True until a caller stores false.
        return getBoolean(SHOW_POPUP_GROUP_REQUEST_COMMAND, true);
    }

    public void setShowPopupGroupRequestCommand(boolean value) {
        putBoolean(SHOW_POPUP_GROUP_REQUEST_COMMAND, value);
    }

    public boolean isTripLogToShowAboutDialog() {
        // True until a caller stores false.
        return getBoolean(TRIP_LOG_TO_SHOW_ABOUT_DIALOG, true);
    }

    public void setTripLogToShowAboutDialog(boolean value) {
        putBoolean(TRIP_LOG_TO_SHOW_ABOUT_DIALOG, value);
    }

    // Rating, questionnaire, banners and interstitials

    public int getInternalAppRating() {
        // 0 when no rating has been stored; the value is stored exactly as given.
        return getInt(INTERNAL_APP_RATING);
    }

    public void setInternalAppRating(int rating) {
        putInt(INTERNAL_APP_RATING, rating);
    }

    public int getStepWhenAppRatedInternally() {
        // 0 when no step has been stored.
        return getInt(STEP_WHEN_APP_RATED_INTERNALLY);
    }

    public void setStepWhenAppRatedInternally(int step) {
        putInt(STEP_WHEN_APP_RATED_INTERNALLY, step);
    }

    public boolean isAppRated() {
        // One-way: setThatAppRated can only write true, and no method in this class sets it back.
        return getBoolean(APP_RATED, false);
    }

    public void setThatAppRated() {
        putBoolean(APP_RATED, true);
    }

    public void setRateAppDialogShowed(boolean value) {
        putBoolean(RATE_APP_DIALOG_SHOWED, value);
    }

    public void setTimeToShowRateAppDialog(boolean value) {
        putBoolean(TIME_TO_SHOW_RATE_APP_DIALOG, value);
    }

    public void setThatPromoShowed() {
        putBoolean(PROMO_SHOWED, true);
    }

    public boolean isQuestionnaireFilled() {
        // One-way: setQuestionnaireFilled only writes true.
        return getBoolean(QUESTIONNAIRE_FILLED, false);
    }

    public void setQuestionnaireFilled() {
        putBoolean(QUESTIONNAIRE_FILLED, true);
    }

    public boolean isIosAppShared() {
        // False until a caller stores true; the setter can also store false again.
        return getBoolean(IOS_APP_SHARED, false);
    }

    public void setIosAppShared(boolean value) {
        putBoolean(IOS_APP_SHARED, value);
    }

    public int getShowDiagnosticScreenCount() {
        // Starts at 0 and only grows, one per incrementShowDiagnosticScreen call.
        return getInt(SHOW_DIAGNOSTIC_SCREEN_COUNT);
    }

    public void incrementShowDiagnosticScreen() {
        increment(SHOW_DIAGNOSTIC_SCREEN_COUNT);
    }

    public int getShowBannerCount() {
        // Starts at 0 and grows by one per incrementShowBannerCount call.
        return getInt(SHOW_BANNER_COUNT);
    }

    public void incrementShowBannerCount() {
        increment(SHOW_BANNER_COUNT);
    }

    public int getFullAppBannerNegativeBtnClickedCount() {
        return getInt(FULL_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT);
    }

    public void setFullAppBannerNegativeBtnClickedCount(int count) {
        // Stored as given, not incremented, so the caller computes the new count, for example a
        // read of 2 followed by a set of 3.
        putInt(FULL_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT, count);
    }

    public int getQuestionBannerNegativeBtnClickedCount() {
        return getInt(QUESTION_BANNER_NEGATIVE_BTN_CLICKED_COUNT);
    }

    public void setQuestionBannerNegativeBtnClickedCount(int count) {
        // Stored as given, like the other banner click counts.
        putInt(QUESTION_BANNER_NEGATIVE_BTN_CLICKED_COUNT, count);
    }

    public int getRateAppBannerNegativeBtnClickedCount() {
        return getInt(RATE_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT);
    }

    public void setRateAppBannerNegativeBtnClickedCount(int count) {
        // Stored as given, like the other banner click counts.
        putInt(RATE_APP_BANNER_NEGATIVE_BTN_CLICKED_COUNT, count);
    }

    public void setInterstitialShowed(boolean value) {
        putBoolean(INTERSTITIAL_SHOWED, value);
    }

    public void setTimeToShowInterstitialAd(boolean value) {
        putBoolean(TIME_TO_SHOW_INTERSTITIAL_AD, value);
    }

    // Editions. Free until a purchase result says otherwise.

    public boolean isFree() {
        // True when the key was never written. It becomes false only after setIsAppFree(false) is
        // stored.
        return getBoolean(APP_FREE, true);
    }

    public void setIsAppFree(boolean value) {
        putBoolean(APP_FREE, value);
    }

    public boolean isFullAppSubsPurchased() {
        // False until a purchase result stores true; the setter can also store false.
        return getBoolean(FULL_APP_SUBS_PURCHASED, false);
    }

    public void setFullAppSubsPurchased(boolean value) {
        putBoolean(FULL_APP_SUBS_PURCHASED, value);
    }

    public boolean isDiagnosticsEditionOwned() {
        // False until a caller stores true.
        return getBoolean(DIAGNOSTICS_EDITION_OWNED, false);
    }

    public void setDiagnosticsEditionOwned(boolean value) {
        putBoolean(DIAGNOSTICS_EDITION_OWNED, value);
    }

    public boolean isRusFree() {
        // Kept under its own key, with its own true default, apart from APP_FREE, so the two flags
        // are set separately.
        return getBoolean(RUS_APP_FREE, true);
    }

    public void setIsRusAppFree(boolean value) {
        putBoolean(RUS_APP_FREE, value);
    }

    public boolean isRusDiagnosticsEditionOwned() {
        // False until a caller stores true; independent of DIAGNOSTICS_EDITION_OWNED.
        return getBoolean(RUS_DIAGNOSTICS_EDITION_OWNED, false);
    }

    public void setRusDiagnosticsEditionOwned(boolean value) {
        putBoolean(RUS_DIAGNOSTICS_EDITION_OWNED, value);
    }

    public String getRusPurchasesEmail() {
        // Empty string when none has been stored.
        return getString(RUS_PURCHASES_EMAIL, "");
    }

    public void setRusPurchasesEmail(String email) {
        putString(RUS_PURCHASES_EMAIL, email);
    }

    public boolean isRussianAds() {
        // False until a caller stores true.
        return getBoolean(RUSSIAN_ADS, false);
    }

    public void setIsRussianAds(boolean value) {
        putBoolean(RUSSIAN_ADS, value);
    }

    // Soft unlocks given by the questionnaire

    public boolean isAdsRemoved() {
        // The unlock setters in this group only write true, and no method in this class removes an
        // unlock.
        return getBoolean(ADS_REMOVED, false);
    }

    public void setAdsRemoved() {
        putBoolean(ADS_REMOVED, true);
    }

    public boolean isLiveDataUnlocked() {
        // One-way, like the other unlocks.
        return getBoolean(LIVE_DATA_UNLOCKED, false);
    }

    public void setLiveDataUnlocked() {
        putBoolean(LIVE_DATA_UNLOCKED, true);
    }

    public boolean isFreezeFrameUnlocked() {
        // One-way, like the other unlocks.
        return getBoolean(FREEZE_FRAME_UNLOCKED, false);
    }

    public void setFreezeFrameUnlocked() {
        putBoolean(FREEZE_FRAME_UNLOCKED, true);
    }
}
