/*
 * Writes a database file at version 9 with raw SQL, under the name SQLiteHelper opens, then opens
 * it through SQLiteHelper so the upgrade runs. The fuel-consumption unit preference is set to US
 * MPG beforehand, which makes the upgrade convert the old trip cost. The test also checks the new
 * AutoProfile column, that the old row is kept, and that the new RecordingDate table starts empty.
 */
package com.obmeren.obd.data.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.VolumeUnits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

    @Test
    public void version9DatabaseIsUpgradedAndMpgTripCostsConverted() {
        Context context = RuntimeEnvironment.getApplication();
        // The unit is stored as the enum ordinal in string form. commit writes it synchronously,
        // before the helper is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SettingsHelper.PREF_UNIT_FUEL_CONSUMPTION, String.valueOf(FuelConsumption.MPG_US.ordinal())).commit();
        // try-with-resources closes this connection, so SQLiteHelper opens the file afresh and
        // finds version 9.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ObdScanner.db"), null)) {
            old.execSQL("CREATE TABLE AutoProfile (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, capacity REAL, weight REAL, fuelPrice REAL, currency TEXT, fuelType INTEGER, tripFlag INTEGER DEFAULT 1, groupRequestCommandFlag INTEGER DEFAULT 0, maxTripIdle INTEGER, connectionProfile TEXT, brand TEXT, enhanced_profile TEXT, correctionFactor REAL DEFAULT 1, enhancedProfilePids TEXT, isUseCrypto INTEGER DEFAULT 0, checkConnectionRaw TEXT)");
            old.execSQL("CREATE TABLE Trip (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, idAutoProfile INTEGER, dateFrom TEXT, dateTo TEXT, fuelConsumption REAL, trip REAL, tripCost REAL, avgFuelConsumption REAL, avgSpeed REAL, maxSpeed REAL)");
            old.execSQL("CREATE TABLE DtcHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, idAutoProfile TEXT, date INTEGER)");
            old.execSQL("CREATE TABLE Dtc (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, idDtcHistory TEXT, ecuId TEXT, code TEXT, subHeader TEXT, description TEXT, status INTEGER, dtcType TEXT)");
            old.execSQL("INSERT INTO AutoProfile (name) VALUES ('Old car')");
            // 10 l at 4 per gallon was stored as 40.
            old.execSQL("INSERT INTO Trip (idAutoProfile, dateFrom, dateTo, fuelConsumption, trip, tripCost) VALUES (1, '2019-05-01 10:00:00', '2019-05-01 11:00:00', 10, 80, 40)");
            // Version 9 marks the file as older than the helper's version, so getWritableDatabase
            // below runs the upgrade instead of create.
            old.setVersion(9);
        }

        SQLiteDatabase db = new SQLiteHelper(context).getWritableDatabase();
        try (Cursor trip = db.rawQuery("SELECT tripCost FROM Trip", null);
             Cursor profile = db.rawQuery("SELECT dtaRecordingFlag, name FROM AutoProfile", null);
             Cursor recording = db.rawQuery("SELECT count(*) FROM RecordingDate", null)) {
            trip.moveToFirst();
            // Expected cost is 10 × 0.264172 × 4, about 10.567, in place of the stored 40.
            assertEquals(10f * 0.264172f * 4f, trip.getFloat(0), 0.001f);
            // The upgrade's result must match TripModel.calculateTripCostPerLiter for the same
            // inputs, so the upgrade and the model agree.
            assertEquals(TripModel.calculateTripCostPerLiter(FuelConsumption.MPG_US, VolumeUnits.GAL_US, 10f, 4f), trip.getFloat(0), 0.001f);
            profile.moveToFirst();
            // dtaRecordingFlag exists after the upgrade and reads 0 for the old row.
            assertEquals(0, profile.getInt(0));
            assertEquals("Old car", profile.getString(1));
            recording.moveToFirst();
            // RecordingDate is created by the upgrade and starts with no rows.
            assertEquals(0, recording.getInt(0));
        }
    }
}
