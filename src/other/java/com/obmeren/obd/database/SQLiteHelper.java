/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper. onCreate builds all
 * seven tables in their latest form from the CREATE strings held in fields. onUpgrade brings an
 * older file to the same layout by replaying every numbered step from the stored version up to the
 * current one. Step 9 also rewrites trip data through MigrationTripData, which needs the
 * application context kept here. A schema change therefore has to be added in two places: the
 * matching CREATE string, for new installs, and a new case below the last one, with VERSION raised
 * to match.
 */
package com.obmeren.obd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmeren.obd.database.migration.MigrationTripData;
import com.obmeren.obd.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ObdScanner.db";
    /**
     * Raising this number is what makes SQLiteOpenHelper call onUpgrade on existing databases;
     * each value below it needs its own case in onUpgrade, or the default branch throws.
     */
    private static final int VERSION = 12;
    /**
     * These strings are instance fields because they call the instance method
     * getBaseCreateTableWithBaseIdQuery. Every column that onUpgrade adds to AutoProfile is also
     * listed here, so a fresh install and an upgraded database end up with the same columns.
     */
    private final String QUERY_CREATE_TABLE_AUTO_PROFILE =
            getBaseCreateTableWithBaseIdQuery("AutoProfile")
                    + "name" + " TEXT, "
                    + "capacity" + " REAL, "
                    + "weight" + " REAL, "
                    + "fuelPrice" + " REAL, "
                    + "currency" + " TEXT, "
                    + "fuelType" + " INTEGER, "
                    + "tripFlag" + " INTEGER DEFAULT 1, "
                    + "groupRequestCommandFlag" + " INTEGER DEFAULT 0, "
                    + "maxTripIdle" + " INTEGER, "
                    + "connectionProfile" + " TEXT, "
                    + "brand" + " TEXT, "
                    + "enhanced_profile" + " TEXT, "
                    + "correctionFactor" + " REAL DEFAULT 1,"
                    + "enhancedProfilePids" + " TEXT, "
                    + "isUseCrypto" + " INTEGER DEFAULT 0, "
                    + "checkConnectionRaw" + " TEXT, "
                    + "dtaRecordingFlag" + " INTEGER DEFAULT 0" +
                    " );";
    private final String QUERY_CREATE_TABLE_TRIP =
            getBaseCreateTableWithBaseIdQuery("Trip")
                    + "idAutoProfile" + " INTEGER, "
                    + "dateFrom" + " TEXT, "
                    + "dateTo" + " TEXT, "
                    + "fuelConsumption" + " REAL, "
                    + "trip" + " REAL, "
                    + "tripCost" + " REAL, "
                    + "avgFuelConsumption" + " REAL, "
                    + "avgSpeed" + " REAL, "
                    + "maxSpeed" + " REAL );";

    private final String QUERY_CREATE_TABLE_DTC_HISTORY =
            getBaseCreateTableWithBaseIdQuery("DtcHistory")
                    + "idAutoProfile" + " TEXT, "
                    + "date" + " INTEGER );";

    private final String QUERY_CREATE_TABLE_DTC =
            getBaseCreateTableWithBaseIdQuery("Dtc")
                    + "idDtcHistory" + " TEXT, "
                    + "ecuId" + " TEXT, "
                    + "code" + " TEXT, "
                    + "subHeader" + " TEXT, "
                    + "description" + " TEXT, "
                    + "status" + " INTEGER, "
                    + "dtcType" + " TEXT );";
    private final String QUERY_CREATE_TABLE_RECORDING_COMMANDS =
            getBaseCreateTableWithBaseIdQuery("RecordingCommands")
                    + "idAutoProfile" + " TEXT, "
                    + "idCommand" + " TEXT );";
    private final String QUERY_CREATE_TABLE_RECORDING_DATA =
            getBaseCreateTableWithBaseIdQuery("RecordingCommandValues")
                    + "idRecordingCommand" + " TEXT, "
                    + "idAutoProfile" + " TEXT, "
                    + "value" + " REAL, "
                    + "date" + " INTEGER );";
    private final String QUERY_CREATE_TABLE_RECORDING_DATE =
            getBaseCreateTableWithBaseIdQuery("RecordingDate")
                    + "dateFrom" + " INTEGER, "
                    + "dateTo" + " INTEGER, "
                    + "idAutoProfile" + " TEXT );";

    private final Context context;

    /**
     * Every table made with this prefix gets an auto-increment _id primary key. The caller appends
     * the remaining column definitions and the closing ");".
     */
    private String getBaseCreateTableWithBaseIdQuery(String tableName) {
        return "CREATE TABLE " + tableName + " ( "
                + "_id" + "  INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL, ";
    }

    private static String getBaseCreateTableQuery(String tableName) {
        return "CREATE TABLE " + tableName + " ( ";
    }

    /**
     * For example, ADD_COLUMN("Trip", "maxSpeed REAL") gives "ALTER TABLE Trip ADD COLUMN maxSpeed
     * REAL". SQLite adds only one column per ALTER statement, so every new column needs its own
     * call.
     */
    private static String ADD_COLUMN(String tableName, String additionalRequestString) {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + additionalRequestString;
    }

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        // The application context is kept instead of the caller's, so this long-lived helper does
        // not hold on to an Activity; it is used only when step 9 of onUpgrade reads the settings.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet; onUpgrade is not called for a fresh install,
        // so these tables must already have every column.
        db.execSQL(QUERY_CREATE_TABLE_AUTO_PROFILE);
        db.execSQL(QUERY_CREATE_TABLE_TRIP);
        db.execSQL(QUERY_CREATE_TABLE_DTC_HISTORY);
        db.execSQL(QUERY_CREATE_TABLE_DTC);
        db.execSQL(QUERY_CREATE_TABLE_RECORDING_COMMANDS);
        db.execSQL(QUERY_CREATE_TABLE_RECORDING_DATA);
        db.execSQL(QUERY_CREATE_TABLE_RECORDING_DATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step falls through so older databases receive every later change
        switch (oldVersion) {
            // Cases are entered at the stored version and then fall through to the end. For
            // example, oldVersion 9 runs the trip migration, creates the three recording tables
            // and then adds dtaRecordingFlag. Reordering cases or adding a break earlier would
            // leave columns or tables missing.
            case 1:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "connectionProfile" + " TEXT"));
            case 2:
                db.execSQL(ADD_COLUMN("Trip",
                        "maxSpeed" + " REAL"));
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "correctionFactor" + " REAL  DEFAULT 1"));
            case 3:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "brand" + " TEXT"));
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "enhanced_profile" + " TEXT"));
            case 4:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "enhancedProfilePids" + " TEXT"));
            case 5:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "isUseCrypto" + "  INTEGER DEFAULT 0"));
            case 6:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "checkConnectionRaw" + "  TEXT"));
            case 7:
                db.execSQL(QUERY_CREATE_TABLE_DTC_HISTORY);
                db.execSQL(QUERY_CREATE_TABLE_DTC);
            case 8:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "groupRequestCommandFlag" + "  INTEGER DEFAULT 0"));
            case 9:
                // Exceptions inside the trip migration are caught and logged there, so the upgrade
                // always goes on to the later steps.
                MigrationTripData.migrate(context, db);
            case 10:
                db.execSQL(QUERY_CREATE_TABLE_RECORDING_COMMANDS);
                db.execSQL(QUERY_CREATE_TABLE_RECORDING_DATA);
                db.execSQL(QUERY_CREATE_TABLE_RECORDING_DATE);
            case 11:
                db.execSQL(ADD_COLUMN("AutoProfile",
                        "dtaRecordingFlag" + "  INTEGER DEFAULT 0"));
                // Only the last step breaks. Any new step must go after it, and this break must
                // move to the new last case.
                break;
            default:
                // SQLiteOpenHelper calls onUpgrade only with a version between 1 and VERSION - 1,
                // so reaching this branch means a stored version with no case. The error is logged
                // to crash reporting and then thrown, so the upgrade does not finish.
                IllegalStateException exception = new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
                Log.logCrashlyticsException(exception);
                throw exception;

        }

    }
}
