/*
 * Names the tables, columns and content URIs of the app's OBD data store: vehicle profiles, trips,
 * trouble-code history and its codes, recorded commands with their values, and recording date
 * ranges. Each nested class pairs a TABLE name with a PATH, and the PATH is appended to one shared
 * authority URI to form that class's CONTENT_URI. Five of the nested classes carry an
 * idAutoProfile column. The two nested paths place child rows under a parent row id.
 */
package com.obmeren.obd.data.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Contract implements BaseColumns {
    /**
     * Same column name as BaseColumns._ID, so callers can use Contract._ID. The nested classes
     * don't implement BaseColumns and have no id constant of their own.
     */
    public static final String _ID = BaseColumns._ID;
    static final String AUTHORITY = "obdScanner";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final class AutoProfile {
        /**
         * PATH and TABLE differ only in case here. PATH feeds the URI only, while TABLE is public,
         * unlike the package-private TABLE of the later classes.
         */
        static final String PATH = "autoProfile";
        public static final String TABLE = "AutoProfile";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_BRAND = "brand";
        public static final String COLUMN_FUEL_TYPE = "fuelType";
        public static final String COLUMN_FUEL_PRICE = "fuelPrice";
        public static final String COLUMN_CURRENCY = "currency";
        public static final String COLUMN_DATA_RECORDING_FLAG = "dtaRecordingFlag";
        public static final String COLUMN_TRIP_FLAG = "tripFlag";
        public static final String COLUMN_CONNECTION_PROFILE = "connectionProfile";
        public static final String COLUMN_CHECK_CONNECTION_RAW = "checkConnectionRaw";
        public static final String COLUMN_GROUP_REQUEST_COMMAND_FLAG = "groupRequestCommandFlag";
        public static final String COLUMN_CAPACITY = "capacity";
        public static final String COLUMN_IS_USE_CRYPTO = "isUseCrypto";
        public static final String COLUMN_MAX_TRIP_IDLE = "maxTripIdle";
        public static final String COLUMN_WEIGHT = "weight";
        public static final String COLUMN_CORRECTION_FACTOR = "correctionFactor";
        public static final String COLUMN_ENHANCED_PROFILE = "enhanced_profile";
        public static final String COLUMN_ENHANCED_PROFILE_PIDS = "enhancedProfilePids";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }

    public static final class Trip {
        static final String PATH = "trip";
        public static final String TABLE = "Trip";
        public static final String COLUMN_TRIP = "trip";
        public static final String COLUMN_DATE_FROM = "dateFrom";
        public static final String COLUMN_DATE_TO = "dateTo";
        public static final String COLUMN_MAX_SPEED = "maxSpeed";
        public static final String COLUMN_AVG_SPEED = "avgSpeed";
        public static final String COLUMN_AVG_FUEL_CONSUMPTION = "avgFuelConsumption";
        public static final String COLUMN_FUEL_CONSUMPTION = "fuelConsumption";
        public static final String COLUMN_TRIP_COST = "tripCost";
        /**
         * Same column name as in the other tables that carry an auto profile id, so one name
         * serves each of them.
         */
        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }

    public static final class TroublesHistory {
        static final String PATH = "dtcHistory" ;
        static final String TABLE = "DtcHistory";

        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final String COLUMN_DATE = "date";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }

    public static final class TroublesInformation {
        /**
         * The '#' stands where a DtcHistory row id goes, nesting code rows under one history
         * entry. idDtcHistory names that entry inside each row.
         */
        static final String PATH = "dtcHistory/#/dtc" ;
        static final String TABLE = "Dtc";

        public static final String COLUMN_ECU_ID = "ecuId";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_TYPE = "dtcType";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_SUBHEAD = "subHeader";
        public static final String COLUMN_DTC_STATUS = "status";
        public static final String COLUMN_ID_DTC_HISTORY = "idDtcHistory";

        /**
         * Built from the pattern as written, so this URI holds the literal '#' rather than a real
         * history id.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }

    public static final class RecordingCommands {
        static final String PATH = "recordingCommands" ;
        static final String TABLE = "RecordingCommands";

        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final String COLUMN_ID_COMMAND = "idCommand";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }

    public static final class RecordingCommandValues {
        /**
         * Same nesting as the trouble codes: a recordingCommands row id fills the '#', and
         * idRecordingCommand names it in each value row. CONTENT_URI keeps the '#' literally.
         */
        static final String PATH = "recordingCommands/#/recordingCommandValues" ;
        static final String TABLE = "RecordingCommandValues";

        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_ID_RECORDING_COMMAND = "idRecordingCommand";
        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }

    public static final class RecordingDate {
        static final String PATH = "recordingDate" ;
        static final String TABLE = "RecordingDate";

        /**
         * A recording period is stored as a from/to pair of columns, tied to a profile through
         * idAutoProfile.
         */
        public static final String COLUMN_DATE_FROM = "dateFrom";
        public static final String COLUMN_DATE_TO = "dateTo";
        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
    }
}
