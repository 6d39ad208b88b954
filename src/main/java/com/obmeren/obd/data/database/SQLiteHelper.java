/*
 * Creates and upgrades the app's SQLite schema of seven tables: vehicle profiles, trips,
 * trouble-code history and codes, and recorded command values with their recording spans. A fresh
 * install runs every CREATE statement in onCreate. An existing database goes through onUpgrade,
 * which falls through from its old version to the last step, so each step adds only what later
 * versions introduced. The CREATE strings are instance fields built by a helper that prepends an
 * autoincrement _id primary key, and both paths reuse them.
 */
package com.obmeren.obd.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmeren.obd.data.database.migration.MigrationTripData;
import com.obmeren.obd.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes onUpgrade run on existing installs. A case for the previous value must
	 * then be added at the end of the switch, and the same column or table must also go into the
	 * CREATE strings so fresh installs get the same schema.
	 */
	private static final int VERSION = 12;
	private static final String DATABASE_NAME = "ObdScanner.db";

	/**
	 * Already holds every column that the upgrade steps add, so a database created at version 12
	 * matches one upgraded from version 1.
	 */
	private final String QUERY_CREATE_TABLE_AUTO_PROFILE = getBaseCreateTableWithBaseIdQuery("AutoProfile")
			+ "name TEXT, capacity REAL, weight REAL, fuelPrice REAL, currency TEXT, fuelType INTEGER, tripFlag INTEGER DEFAULT 1, groupRequestCommandFlag INTEGER DEFAULT 0, maxTripIdle INTEGER, connectionProfile TEXT, brand TEXT, enhanced_profile TEXT, correctionFactor REAL DEFAULT 1,enhancedProfilePids TEXT, isUseCrypto INTEGER DEFAULT 0, checkConnectionRaw TEXT, dtaRecordingFlag INTEGER DEFAULT 0 );";
	private final String QUERY_CREATE_TABLE_TRIP = getBaseCreateTableWithBaseIdQuery("Trip") 
			+ "idAutoProfile INTEGER, dateFrom TEXT, dateTo TEXT, fuelConsumption REAL, trip REAL, tripCost REAL, avgFuelConsumption REAL, avgSpeed REAL, maxSpeed REAL );";

	private final String QUERY_CREATE_TABLE_DTC_HISTORY = getBaseCreateTableWithBaseIdQuery("DtcHistory")
			+ "idAutoProfile TEXT, date INTEGER );";
	private final String QUERY_CREATE_TABLE_DTC = getBaseCreateTableWithBaseIdQuery("Dtc")
			+ "idDtcHistory TEXT, ecuId TEXT, code TEXT, subHeader TEXT, description TEXT, status INTEGER, dtcType TEXT );";

	private final String QUERY_CREATE_TABLE_RECORDING_COMMANDS =  getBaseCreateTableWithBaseIdQuery("RecordingCommands")
			+ "idAutoProfile TEXT, idCommand TEXT );";
	private final String QUERY_CREATE_TABLE_RECORDING_DATA =  getBaseCreateTableWithBaseIdQuery("RecordingCommandValues")
			+  "idRecordingCommand TEXT, idAutoProfile TEXT, value REAL, date INTEGER );";
	private final String QUERY_CREATE_TABLE_RECORDING_DATE =  getBaseCreateTableWithBaseIdQuery("RecordingDate")
			+  "dateFrom INTEGER, dateTo INTEGER, idAutoProfile TEXT );";

	private final Context context;
	
	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		// The application context is kept instead of the caller's, and it is handed to the trip
		// migration so it can read settings.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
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
		// Cases fall through on purpose. A database at version 3 runs cases 3 to 11 in order,
		// adding the brand and profile columns, the DTC tables, groupRequestCommandFlag, the trip
		// cost migration, the recording tables and finally dtaRecordingFlag.
		switch (oldVersion) {
			case 1:
				db.execSQL(ADD_COLUMN("AutoProfile", "connectionProfile TEXT"));
			case 2:
				db.execSQL(ADD_COLUMN("Trip", "maxSpeed REAL"));
				db.execSQL(ADD_COLUMN("AutoProfile", "correctionFactor REAL  DEFAULT 1"));
				// no break
			case 3:
				db.execSQL(ADD_COLUMN("AutoProfile", "brand TEXT"));
				db.execSQL(ADD_COLUMN("AutoProfile", "enhanced_profile TEXT"));
				// no break
			case 4:
				db.execSQL(ADD_COLUMN("AutoProfile", "enhancedProfilePids TEXT"));
			case 5:
				db.execSQL(ADD_COLUMN("AutoProfile", "isUseCrypto  INTEGER DEFAULT 0"));
			case 6:
				db.execSQL(ADD_COLUMN("AutoProfile", "checkConnectionRaw  TEXT"));
				// no break
			case 7:
				db.execSQL(QUERY_CREATE_TABLE_DTC_HISTORY);
				db.execSQL(QUERY_CREATE_TABLE_DTC);
			case 8:
				db.execSQL(ADD_COLUMN("AutoProfile", "groupRequestCommandFlag  INTEGER DEFAULT 0"));
			case 9:
				// Works only on the Trip table, and runs before the recording tables are created.
				MigrationTripData.migrate(context, db);
				// no break
			case 10:
				db.execSQL(QUERY_CREATE_TABLE_RECORDING_COMMANDS);
				db.execSQL(QUERY_CREATE_TABLE_RECORDING_DATA);
				db.execSQL(QUERY_CREATE_TABLE_RECORDING_DATE);
				// no break
			case 11:
				db.execSQL(ADD_COLUMN("AutoProfile", "dtaRecordingFlag  INTEGER DEFAULT 0"));
				break;
			// Any old version outside 1 to 11 has no upgrade path, so it is reported and the
			// thrown exception aborts the upgrade.
			default:
				Log.logCrashlyticsException(new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion));
				throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
		}
	}

	private static String ADD_COLUMN(String tableName, String column) {
		return "ALTER TABLE " + tableName + " ADD COLUMN " + column;
	}

	private static String getBaseCreateTableQuery(String tableSame) {
		return "CREATE TABLE " + tableSame + " ( ";
	}

	/**
	 * The returned prefix ends with a comma, so each caller appends the remaining column
	 * definitions and the closing parenthesis.
	 */
	private String getBaseCreateTableWithBaseIdQuery(String tableSame) {
		return "CREATE TABLE " + tableSame + " ( _id  INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL, ";
	}
}
