package com.obmeren.obd.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Contract implements BaseColumns {

    /**
     * Package-private, so only classes in this package can register or match the authority
     * directly.
     */
    static final String AUTHORITY = "obdScanner";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Redeclares BaseColumns._ID with the same "_id" value, so Contract._ID and BaseColumns._ID
     * are interchangeable.
     */
    public static final String _ID = "_id";

    public static final class AutoProfile {
        /**
         * TABLE is public here and in Trip, but package-private in the other tables.
         */
        static final String PATH = "autoProfile";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
        public static final String TABLE = "AutoProfile";

        /**
         * The string value, not the constant name, is the column name that SQL uses; here the two
         * are spelled differently.
         */
        public static final String COLUMN_DATA_RECORDING_FLAG = "dtaRecordingFlag";
        public static final String COLUMN_GROUP_REQUEST_COMMAND_FLAG = "groupRequestCommandFlag";
        public static final String COLUMN_TRIP_FLAG = "tripFlag";
        public static final String COLUMN_BRAND = "brand";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CAPACITY = "capacity";
        public static final String COLUMN_WEIGHT = "weight";
        public static final String COLUMN_FUEL_TYPE = "fuelType";
        public static final String COLUMN_CORRECTION_FACTOR = "correctionFactor";
        public static final String COLUMN_MAX_TRIP_IDLE = "maxTripIdle";
        public static final String COLUMN_CURRENCY = "currency";
        public static final String COLUMN_FUEL_PRICE = "fuelPrice";
        /**
         * This one column name uses snake case, unlike its camel-case neighbours, so queries must
         * use the string exactly as given.
         */
        public static final String COLUMN_ENHANCED_PROFILE = "enhanced_profile";
        public static final String COLUMN_IS_USE_CRYPTO = "isUseCrypto";
        public static final String COLUMN_CHECK_CONNECTION_RAW = "checkConnectionRaw";
        public static final String COLUMN_ENHANCED_PROFILE_PIDS = "enhancedProfilePids";
        public static final String COLUMN_CONNECTION_PROFILE = "connectionProfile";
    }

    public static final class Trip {
        public static final String TABLE = "Trip";
        static final String PATH = "trip";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

        /**
         * The same idAutoProfile column name appears in five tables: Trip, TroublesHistory,
         * RecordingCommands, RecordingCommandValues and RecordingDate.
         */
        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final String COLUMN_DATE_FROM = "dateFrom";
        public static final String COLUMN_DATE_TO = "dateTo";
        public static final String COLUMN_TRIP = "trip";
        public static final String COLUMN_FUEL_CONSUMPTION = "fuelConsumption";
        public static final String COLUMN_AVG_SPEED = "avgSpeed";
        public static final String COLUMN_AVG_FUEL_CONSUMPTION = "avgFuelConsumption";
        public static final String COLUMN_MAX_SPEED = "maxSpeed";
        public static final String COLUMN_TRIP_COST = "tripCost";
    }

    public static final class TroublesHistory {
        /**
         * The table name "DtcHistory" and the path "dtcHistory" differ in case, so table and path
         * values cannot be swapped for each other.
         */
        static final String TABLE = "DtcHistory";
        static final String PATH = "dtcHistory";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final String COLUMN_DATE = "date";
    }

    public static final class TroublesInformation {
        static final String TABLE = "Dtc";
        /**
         * The path places this table under the dtcHistory path, with the "#" segment between the
         * two.
         */
        static final String PATH = "dtcHistory/#/dtc";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

        /**
         * idDtcHistory is the column that ties each row here to a DtcHistory row.
         */
        public static final String COLUMN_ID_DTC_HISTORY = "idDtcHistory";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_TYPE = "dtcType";
        public static final String COLUMN_SUBHEAD = "subHeader";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DTC_STATUS = "status";
        public static final String COLUMN_ECU_ID = "ecuId";
    }

    public static final class RecordingCommands {
        static final String TABLE = "RecordingCommands";
        static final String PATH = "recordingCommands";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);


        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final String COLUMN_ID_COMMAND = "idCommand";
    }

    public static final class RecordingCommandValues {
        static final String TABLE = "RecordingCommandValues";
        /**
         * The path nests under recordingCommands in the same way that Dtc nests under dtcHistory.
         */
        static final String PATH = "recordingCommands/#/recordingCommandValues";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        /**
         * Each value row carries both idAutoProfile and idRecordingCommand columns.
         */
        public static final String COLUMN_ID_RECORDING_COMMAND = "idRecordingCommand";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_VALUE = "value";
    }

    public static final class RecordingDate {
        static final String TABLE = "RecordingDate";
        static final String PATH = "recordingDate";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

        public static final String COLUMN_ID_AUTO_PROFILE = "idAutoProfile";
        public static final String COLUMN_DATE_FROM = "dateFrom";
        public static final String COLUMN_DATE_TO = "dateTo";
    }
}
