/*
 * Collects analytics event names (TITLE) and parameter key and value strings for Firebase.log,
 * with one nested class per event. Several events share the key event_info, so only their titles
 * tell them apart in the logged data.
 */
package com.obmeren.obd.util.analytics;

public class Event {
    /**
     * The connection event carries one parameter, keyed connection_count.
     */
    public static class Connection {
        public static final String TITLE = "connection";
        public static final String PARAM_CONNECTION_COUNT = "connection_count";
    }

    /**
     * Each Promo constant is a distinct parameter string naming one dialog or banner, all grouped
     * under the promo title.
     */
    public static class Promo {
        public static final String TITLE = "promo";
        public static final String PARAM_TWO_STAGE_RATE_DIALOG = "two_stage_rate_dialog";
        public static final String PARAM_RATE_APP_AFTER_QUESTIONNAIRE_DIALOG = "rate_app_after_questionnaire_dialog";
        public static final String PARAM_QUESTIONNAIRE_DIALOG = "questionnaire_dialog";
        public static final String PARAM_SHOW_QUESTIONNAIRE_BANNER = "show_questionnaire_banner";
        public static final String PARAM_RATE_APP_BANNER = "rate_app_banner";
        public static final String PARAM_STARS_BANNER = "stars_banner";
        public static final String PARAM_APP_FOR_FREE_BANNER = "app_for_free_banner";
    }

    public static class Purchase {
        public static final String TITLE = "purchase";
        public static final String PARAM_INFO = "event_info";
    }

    /**
     * This class and the four that follow all use event_info as their parameter key, so their
     * title is the only field that separates them.
     */
    public static class UserHasElmAdapter {
        public static final String TITLE = "user_has_elm_adapter";
        public static final String PARAM_INFO = "event_info";
    }

    public static class ElmAdapterType {
        public static final String TITLE = "elm_adapter_type";
        public static final String PARAM_INFO = "event_info";
    }

    public static class BuyElmAdapterOnFirstAppLaunch {
        public static final String TITLE = "buy_elm_on_app_launch";
        public static final String PARAM_INFO = "event_info";
    }

    public static class BuyElmAdapterFromSettings {
        public static final String TITLE = "buy_elm_from_settings";
        public static final String PARAM_INFO = "event_info";
    }

    public static class BuyAppInRussia {
        public static final String TITLE = "buy_app_in_russia";
        public static final String PARAM_INFO = "event_info";
    }

    /**
     * In Share, PARAM_TITLE is the parameter key, and the PARAM_VALUE_ constants are values logged
     * under it, one per shareable report.
     */
    public static class Share {
        public static final String TITLE = "share";
        public static final String PARAM_TITLE = "event_info";
        public static final String PARAM_VALUE_SHARE_DTC = "share_dtc_report";
        public static final String PARAM_VALUE_SHARE_ON_BOARD_MONITORING = "share_on_board_monitoring_report";
        public static final String PARAM_VALUE_SHARE_READINESS_TESTS = "share_readiness_tests_report";
        public static final String PARAM_SHARE_IOS_APP = "share_ios_app";
    }

    /**
     * Declares only a title, which fits the parameterless Firebase.log(title) overload.
     */
    public static class EcuList {
        public static final String TITLE = "ecu_list";
    }
}
